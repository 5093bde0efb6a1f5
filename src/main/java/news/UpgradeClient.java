package news;

/**
 * Client of the version check endpoint.
 */
public final class UpgradeClient extends BaseService {

    private final UpgradeApi api;

    private UpgradeClient() {
        super("https://api.example/api", ApiHelper.getPlainInterceptors());
        api = create(UpgradeApi.class);
    }

    public static UpgradeClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void checkVersion(Callback<UpgradeInfo> callback) {
        subscribe(api.checkVersion(), callback);
    }

    interface InstanceHolder {
        UpgradeClient INSTANCE = new UpgradeClient();
    }
}
