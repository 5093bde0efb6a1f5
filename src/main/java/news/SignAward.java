package news;

public class SignAward extends BaseResponse {

    @aiv(a = "award")
    public long diamonds; // 钻石数量

    /**
     * The day selects the success icon, and values past 6 share one icon.
     */
    @aiv(a = "day")
    public int day; // 第几天

}
