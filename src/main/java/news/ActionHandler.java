package news;

import android.content.Context;
import android.os.Bundle;

/**
 * Handler interface for actions
 */
public interface ActionHandler {
    /**
     * Handle an action
     *
     * @param context Context
     * @param actionType Action type
     * @param params Optional parameters (can be null)
     * @return true if action was handled
     */
    boolean handleAction(Context context, String actionType, Bundle params);

    /**
     * Handle an action with data
     *
     * @param context Context
     * @param actionType Action type
     * @param actionData Action data
     * @param params Optional parameters
     * @return true if action was handled
     */
    boolean handleActionWithParam(Context context, String actionType, String actionData, Bundle params);

    /**
     * Dispatch an action
     *
     * @param context Context
     * @param actionType Action type
     * @param actionData Action data
     * @param params Optional parameters
     * @return true if action was dispatched successfully
     */
    boolean dispatchAction(Context context, String actionType, String actionData, Bundle params);
}
