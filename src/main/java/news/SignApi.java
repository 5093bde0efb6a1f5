/*
 * Singleton that issues SignService's sign-in and award-claim requests and forwards each result to
 * a Callback through BaseService.subscribe.
 */
package news;

public class SignApi extends BaseService {

    /**
     * Declared before the constructor, but field initializers still run after super(...), so
     * create sees the base URL.
     */
    private SignService signService = create(SignService.class);

    private SignApi() {
        super("https://app.example/api", ApiHelper.getPlainInterceptors());
    }

    public void doSign(Callback<SignInfo> callback) {
        subscribe(signService.doSign(), callback);
    }

    public void receiveAward(Callback<SignAward> callback) {
        subscribe(signService.receiveAward(), callback);
    }

    public static SignApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    interface InstanceHolder {
        SignApi INSTANCE = new SignApi();
    }
}
