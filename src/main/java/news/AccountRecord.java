/*
 * One remembered login account, stored by Gson under the name "account". Equality and the hash
 * code depend on the account string alone, and isEmpty marks records that
 * AccountHistoryStore.getHistory filters out.
 */
package news;

import com.google.gson.annotations.SerializedName;
import android.text.TextUtils;

import java.io.Serializable;

public class AccountRecord implements Serializable {

    @SerializedName("account")
    private String account = "";

    public AccountRecord(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof AccountRecord) {
            AccountRecord record = (AccountRecord) obj;
            // Two records are equal when their account strings match; no other field is compared.
            return record.account.equals(account);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return account.hashCode();
    }

    /**
     * True for both null and "".
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(account);
    }
}
