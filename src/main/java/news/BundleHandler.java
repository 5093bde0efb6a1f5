/*
 * Declares a handler that either acts on a Bundle or answers one with a result Bundle.
 */
package news;

import android.content.Context;
import android.os.Bundle;

public interface BundleHandler {
    void handle(Context context, Bundle bundle);
    Bundle handleForResult(Context context, Bundle bundle);
}
