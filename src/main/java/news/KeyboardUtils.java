package news;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard and focus helpers, plus the account and password checks of the login form (an
 * invalid value shows its message as a toast).
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void requestFocus(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    /**
     * Focuses the view and opens the keyboard for it once the view is laid out.
     */
    public static void autoFocus(final View view) {
        if (view == null) {
            return;
        }
        requestFocus(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(view);
            }
        }, 200L);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        showKeyboard(view.getContext(), view);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager manager = imm(context);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        hideKeyboard(view.getContext(), view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = imm(context);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard for whatever view of the activity has focus.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, focus);
    }

    public static boolean isValidAccount(Context context, String account) {
        NonEmptyRule rule = new NonEmptyRule("请输入账号");
        if (!rule.validate(account == null ? null : account.trim())) {
            ToastUtil.show(context, rule.getErrorMessage());
            return false;
        }
        return true;
    }

    public static boolean isValidPassword(Context context, String password) {
        PasswordValidationRule rule = new PasswordValidationRule();
        if (!rule.validate(password)) {
            ToastUtil.show(context, rule.getErrorMessage());
            return false;
        }
        return true;
    }
}
