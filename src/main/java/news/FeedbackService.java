/*
 * Singleton that builds FeedbackApi through BaseService against a fixed base URL and subscribes a
 * caller's Callback to each submit request.
 */
package news;

public class FeedbackService extends BaseService {

    private FeedbackService() {
        super("https://app.example/api", ApiHelper.getPlainInterceptors());
    }

    /**
     * Field initializers run after super(...) returns, so create uses the base URL and
     * interceptors set up there.
     */
    private FeedbackApi feedbackApi = create(FeedbackApi.class);

    public void submitFeedback(Callback<BaseResponse> callback, String msg, String contact) {
        subscribe(feedbackApi.submit(msg, contact), callback);
    }

    public static FeedbackService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder's constant is built on first access to the holder, which makes the singleton lazy
     * and lets class initialization guard its creation.
     */
    interface InstanceHolder {
        FeedbackService INSTANCE = new FeedbackService();
    }
}
