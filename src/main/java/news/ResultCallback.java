/*
 * Callback that receives a string result together with a Context.
 */
package news;

import android.content.Context;

public interface ResultCallback {
    void onResult(Context context, String result);
}
