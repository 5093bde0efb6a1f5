package news;

import rx.Observable;

public interface HallApi {

    @bth(a = "int/getGamehall")
    Observable<HomeData> fetchGamehall();

    @bth(a = "int/getIndexNotice")
    Observable<NoticeResult> fetchIndexNotice();

    /**
     * Only this call takes input, and the page number travels under the key pageNo.
     */
    @btg
    @btq(a = "account/getAccountLog")
    Observable<RecordPage> fetchAccountLog(@bte(a = "pageNo") int pageNo);

}
