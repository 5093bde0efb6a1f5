/*
 * Singleton over HallApi against a fixed base URL. Each load method starts one request and hands
 * its result to the caller's Callback through BaseService.subscribe. loadAccountLog passes the
 * page number through unchanged.
 */
package news;

public class NoticeRepository extends BaseService {

    private NoticeRepository() {
        super("https://app.example/api", ApiHelper.getPlainInterceptors());
    }

    /**
     * Initialized after super(...) has run, so create uses the base URL passed there.
     */
    private HallApi hallApi = create(HallApi.class);

    public void loadGamehall(Callback<HomeData> callback) {
        subscribe(hallApi.fetchGamehall(), callback);
    }

    public void loadIndexNotice(Callback<NoticeResult> callback) {
        subscribe(hallApi.fetchIndexNotice(), callback);
    }

    public void loadAccountLog(Callback<RecordPage> callback, int pageNo) {
        subscribe(hallApi.fetchAccountLog(pageNo), callback);
    }

    public static NoticeRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder's constant is built on first access, which makes the singleton lazy.
     */
    interface InstanceHolder {
        NoticeRepository INSTANCE = new NoticeRepository();
    }
}
