package news;

import rx.Observable;

public interface FeedbackApi {

    /**
     * Keys in the annotations are literal, so renaming the Java parameters changes nothing sent.
     */
    @btg
    @btq(a = "feedback/submit")
    Observable<BaseResponse> submit(@bte(a = "msg") String msg, @bte(a = "contact") String contact);

}
