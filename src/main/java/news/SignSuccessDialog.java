/*
 * Shows a short-lived dialog after a sign-in award. show() puts the SignAward into the arguments.
 * onViewCreated then displays the diamond count and a per-day icon, and schedules the dialog to
 * close after 2000 ms. Cancelling closes it at once and removes that pending task. Both paths call
 * dismiss() and then dismissDialog(), which reaches the host activity through BaseSignDialog.
 */
package news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.danji.game.R;

public class SignSuccessDialog extends BaseSignDialog {

    private ImageView iconView;
    private TextView diamondText;
    /**
     * Kept so the cancel listener can remove the same Runnable that postDelayed queued.
     */
    private Runnable dismissTask;

    @Override
    public int getTheme() {
        return R.style.transparent_dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sign_dialog_success;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconView = findView(R.id.image_view);
        diamondText = findView(R.id.shell_view);
        // Needs arguments that hold this key, so the dialog has to be created through show().
        SignAward award = (SignAward) getArguments().getSerializable("key.sign.award");
        // The colour span covers only the number. For 50 diamonds the text is "获得50钻石" and the
        // span runs from index 2 to 4.
        int startIndex = "获得".length();
        String str = "获得" + award.diamonds;
        int endIndex = str.length();
        str = str + "钻石";
        SpannableString spannable = new SpannableString(str);
        int color = getResources().getColor(R.color.text_golden);
        spannable.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        diamondText.setText(spannable);
        iconView.setImageResource(getIconRes(award.day));
        // Posted on the icon view, so it runs on the UI thread after 2000 ms unless the cancel
        // listener removes it first.
        iconView.postDelayed(dismissTask = new Runnable() {
            @Override
            public void run() {
                dismiss();
                dismissDialog();
            }
        }, 2000);
    }

    /**
     * Days 1–2, 3–4 and 5–6 each map to one icon. Day 7 and any other value, including 0 or a
     * negative number, use the last icon.
     */
    private int getIconRes(int day) {
        int drawableId;
        switch (day) {
            case 1:
            case 2:
                // 第一天、第二天
                drawableId = R.drawable.sign_diamond_10_success;
                break;
            case 3:
            case 4:
                // 第三天、第四天
                drawableId = R.drawable.sign_diamond_15_success;
                break;
            case 5:
            case 6:
                // 第五天、第六天
                drawableId = R.drawable.sign_diamond_20_success;
                break;
            case 7:
            default:
                // 第七天
                drawableId = R.drawable.sign_diamond_50_success;
                break;
        }
        return drawableId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Removing the pending task stops dismiss and dismissDialog from running a second
                // time once the 2000 ms pass.
                iconView.removeCallbacks(dismissTask);
                dismiss();
                dismissDialog();
            }
        });
    }

    /**
     * The fragment is added under its class's simple name as the tag.
     */
    public static void show(FragmentManager host, SignAward award) {
        SignSuccessDialog dialog = new SignSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key.sign.award", award);
        dialog.setArguments(bundle);
        dialog.show(host, SignSuccessDialog.class.getSimpleName());
    }
}
