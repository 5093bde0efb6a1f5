package news;

import rx.Observable;

public interface SignService {

    /**
     * No parameters are sent, so each call depends only on its path.
     */
    @bth(a = "signAct/doSign")
    Observable<SignInfo> doSign();

    @bth(a = "signAct/receiveAward")
    Observable<SignAward> receiveAward();
}
