package news;

/**
 * Client of the account token endpoint, with the common parameters and cookies.
 */
public final class ApiClient extends BaseService {

    private final TokenService service;

    private ApiClient() {
        super("https://api.example/api", ApiHelper.getPlainInterceptors());
        service = create(TokenService.class);
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public TokenService getService() {
        return service;
    }

    interface InstanceHolder {
        ApiClient INSTANCE = new ApiClient();
    }
}
