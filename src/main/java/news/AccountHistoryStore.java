/*
 * Keeps a history of login account names in SharedPreferences as one JSON array, under a
 * preference file and a key that are both MD5 hashes of fixed strings. getHistory reads and parses
 * the array and drops empty records. recordAccount wraps a string and hands it to saveAccount.
 * saveAccount reads the current list, removes every record with the same account, appends the new
 * record at the end and writes the whole list back. As a result the newest account is last, and
 * the account just saved appears exactly once.
 */
package news;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountHistoryStore {

    /**
     * Preference file name, computed once when the class loads; saveAccount writes to the same
     * file and key that getHistory reads.
     */
    private static final String prefsName = Md5Utils.md5("login.history.manager");

    private static final String historyKey = Md5Utils.md5("login.history.list");

    /**
     * Returns null, not an empty list, when nothing is stored or when parsing or filtering throws.
     * A stored list whose records are all empty gives an empty list.
     */
    public static List<AccountRecord> getHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        String jsonAccounts = sp.getString(historyKey, "");
        List<AccountRecord> history = null;
        if (!TextUtils.isEmpty(jsonAccounts)) {
            try {
                ArrayList<AccountRecord> accountsList = (ArrayList<AccountRecord>) JsonUtils.fromJson(jsonAccounts,
                        new TypeToken<ArrayList<AccountRecord>>() {}.getType());
                history = new ArrayList<>();
                for (AccountRecord record : accountsList) {
                    if (!record.isEmpty()) {
                        history.add(record);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed parse is reported to the caller the same way as "no history", so
                // saveAccount then starts from an empty list.
                history = null;
            }
        }
        return history;
    }

    /**
     * A null context or an empty account is ignored silently; anything else goes through
     * saveAccount.
     */
    public static void recordAccount(Context context, String account) {
        if (context == null || TextUtils.isEmpty(account)) {
            return;
        }
        AccountRecord record = new AccountRecord(account);
        saveAccount(context, record);
    }

    public static void saveAccount(Context context, AccountRecord account) {
        if (account != null) {
            List<AccountRecord> accountList = getHistory(context);
            if (accountList == null) {
                accountList = new ArrayList<>();
            }
            // 历史记录中删除已有记录
            Iterator<AccountRecord> iterator = accountList.iterator();
            // Removing matches before appending moves an existing account to the end. For example,
            // history [a, b] plus a becomes [b, a], while [a, b] plus b stays [a, b].
            while (iterator.hasNext()) {
                AccountRecord record = iterator.next();
                if (TextUtils.equals(record.getAccount(), account.getAccount())) {
                    iterator.remove();
                }
            }
            accountList.add(account);
            // If serialization gives an empty string, nothing is written and the old history
            // stays. apply() writes asynchronously, so the call returns before the write reaches
            // disk.
            String jsonAccounts = JsonUtils.toJson(accountList, false);
            if (!TextUtils.isEmpty(jsonAccounts)) {
                SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
                sp.edit().putString(historyKey, jsonAccounts).apply();
            }
        }
    }
}
