/*
 * User account model that extends BaseResponse, so UserService calls can return it directly and
 * ResponseObserver can check its code. Gson fills it through the SerializedName keys. The
 * JSONObject constructor and toJson use the same keys, so feeding toJson output back to the
 * constructor restores each field declared here, except that null strings come back empty: put
 * with a null value drops the key, and optString then defaults to "". copyFrom merges a fresh
 * profile into an existing instance but keeps its session tokens.
 */
package news;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseResponse {

    @SerializedName("userId")
    public String userId;
    @SerializedName("username")
    public String username;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("sex")
    public int sex;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("needmobile")
    public int needMobile;
    /**
     * Private, unlike the other fields; after parsing, only resetNoPass and copyFrom change it.
     */
    @SerializedName("no_pass")
    private int noPass;
    @SerializedName("modifypwdtime")
    public String modifyPwdTime;
    /**
     * uu and ut are the values ApiHelper.getCookie writes into the Cookie header as UU and UT.
     */
    @SerializedName("UU")
    public String uu;
    @SerializedName("UT")
    public String ut;
    @SerializedName("balance")
    public long balance;

    /**
     * Missing keys become empty strings and zero numbers through optString, optInt and optLong.
     */
    public UserInfo(JSONObject json) {
        userId = json.optString("userId");
        username = json.optString("username");
        nickName = json.optString("nickName");
        avatar = json.optString("avatar");
        sex = json.optInt("sex");
        birthday = json.optString("birthday");
        mobile = json.optString("mobile");
        needMobile = json.optInt("needmobile");
        noPass = json.optInt("no_pass");
        modifyPwdTime = json.optString("modifypwdtime");
        uu = json.optString("UU");
        ut = json.optString("UT");
        balance = json.optLong("balance");
    }

    public UserInfo() {
    }

    public JSONObject toJson() {
        final JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("username", username);
            object.put("nickName", nickName);
            object.put("avatar", avatar);
            object.put("sex", sex);
            object.put("birthday", birthday);
            object.put("mobile", mobile);
            object.put("needmobile", needMobile);
            object.put("no_pass", noPass);
            object.put("modifypwdtime", modifyPwdTime);
            object.put("UU", uu);
            object.put("UT", ut);
            object.put("balance", balance);
        } catch (JSONException e) {
            // should never happen, but print out stack info, just in case
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Both an empty userId and "0" count as logged out; e.g. userId "0" gives false.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(userId) && !"0".equals(userId);
    }

    public void resetNoPass() {
        noPass = 0;
    }

    /**
     * A null source leaves this instance unchanged, and uu and ut are never copied, so this
     * instance keeps its own tokens.
     */
    public void copyFrom(UserInfo from) {
        if (from != null) {
            userId = from.userId;
            username = from.username;
            nickName = from.nickName;
            avatar = from.avatar;
            sex = from.sex;
            birthday = from.birthday;
            mobile = from.mobile;
            needMobile = from.needMobile;
            noPass = from.noPass;
            modifyPwdTime = from.modifyPwdTime;
            balance = from.balance;
        }
    }
}
