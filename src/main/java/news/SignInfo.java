package news;

import java.util.List;

public class SignInfo extends BaseResponse {

    @aiv(a = "startDate")
    public String startDate;
    @aiv(a = "endDate")
    public String endDate;
    @aiv(a = "signCount")
    public int signCount;
    @aiv(a = "isReceiveAward")
    public int receiveStatus; // 1 表示已领取奖励
    @aiv(a = "award")
    public List<SignAward> awards;

    /**
     * Only exactly 1 counts as received; 0, 2 or any other value does not.
     */
    public boolean isAwardReceived() {
        return receiveStatus == 1;
    }
}
