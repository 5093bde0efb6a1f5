package news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

/**
 * Dialog for changing the nickname. A successful change is written to the session user and
 * announced with a Models.UserEvent, so open account screens reload.
 */
public final class NicknameEditor {

    /**
     * Longest nickname accepted, in characters.
     */
    private static final int MAX_LENGTH = 16;

    private NicknameEditor() {
    }

    public static void start(final Activity activity, String nickName) {
        final EditText input = new EditText(activity);
        input.setSingleLine();
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        input.setHint("请输入昵称");
        if (nickName != null) {
            input.setText(nickName);
            input.setSelection(input.getText().length());
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("修改昵称")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
        // Set after show so an empty name keeps the dialog open instead of dismissing it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String newName = input.getText().toString().trim();
                NonEmptyRule rule = new NonEmptyRule("昵称不能为空");
                if (!rule.validate(newName)) {
                    ToastUtil.show(activity, rule.getErrorMessage());
                    return;
                }
                KeyboardUtils.hideKeyboard(activity, input);
                dialog.dismiss();
                submit(activity, newName);
            }
        });
        KeyboardUtil.show(activity, input, 100L);
    }

    private static void submit(final Activity activity, final String newName) {
        DialogHolder.getDialog(activity);
        NewsApi.getInstance().modifyNickname(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                DialogHolder.dismissDialog();
                UserInfo user = UserSession.getUser();
                if (user != null) {
                    user.nickName = newName;
                    UserSession.setUser(user);
                }
                ToastUtil.show(activity, "修改成功");
                AppEventBus.getDefault().post(new Models.UserEvent());
            }

            @Override
            public boolean onError(int code, String message, BaseResponse result) {
                DialogHolder.dismissDialog();
                return false;
            }
        }, newName);
    }
}
