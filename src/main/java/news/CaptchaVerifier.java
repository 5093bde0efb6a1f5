/*
 * Sends an SMS verification code through NewsApi, and switches to requiring a picture captcha when
 * the server answers with error 2012 or 2013. The captcha dialog's image comes from
 * CaptchaRequest, and the cookies returned with it are kept in captchaParams. The next send reads
 * the typed text and the cryptCode entry from those cookies. The dialog's confirm button dismisses
 * it and resends to the phone number. A successful send clears the captcha requirement and
 * notifies the listener.
 */
package news;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.danji.game.R;

import java.util.HashMap;
import java.util.Map;

public class CaptchaVerifier {

    private Context context;
    private String appKey;
    private MaterialDialog captchaDialog;
    private ImageView captchaImage;  // 图形验证码视图
    private EditText captchaInput;  // 验证码输入框
    /**
     * Replaced on each captcha fetch; only the cryptCode entry is read when sending.
     */
    private final Map<String, String> captchaParams = new HashMap<>();  // 服务器返回的验证码参数
    private CaptchaListener listener;
    /**
     * Set by error 2012 or 2013 and cleared by a successful send. While it is true, every send
     * needs non-empty captcha text.
     */
    private boolean captchaRequired = false;  // 标记是否需要图形验证码

    public CaptchaVerifier(Context context, String appKey, CaptchaListener listener) {
        this.context = context;
        this.appKey = appKey;
        this.listener = listener;
    }

    // 显示验证码对话框
    private void showCaptchaDialog(final String phoneNumber) {
        // The dialog is built once and reused. Its confirm listener keeps the phoneNumber from the
        // first call, so later reshows resend to that first number.
        if (captchaDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.setCustomView(R.layout.captcha_dialog)
                    .setTitle("请输入正确的图形校验码")
                    .setViewCreatedListener(new MaterialDialog.OnViewCreatedListener() {
                        @Override
                        public void onViewCreated(View view) {
                            bindCaptchaViews(view);
                        }
                    })
                    .setYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (captchaDialog != null) {
                                captchaDialog.dismiss();
                            }
                            sendCode(phoneNumber);  // 发送验证码
                        }
                    })
                    .setMaxWidth(600)
                    .setCancelable(false)
                    .setNoVisible(false);

            // refreshCaptcha below uses captchaImage, which only bindCaptchaViews sets. The
            // view-created listener must therefore have run by this point.
            captchaDialog = builder.show();
        } else {
            captchaDialog.show();
        }
        refreshCaptcha();  // 刷新验证码图片
    }

    // 刷新验证码图片
    public void refreshCaptcha() {
        // Needs bindCaptchaViews to have run first, because captchaImage is used here without a
        // null check.
        captchaImage.setImageResource(R.drawable.captcha_loading);  // 设置加载中状态
        CaptchaRequest request = new CaptchaRequest(new CaptchaCallback() {
            @Override
            public void onResult(CaptchaResponse response) {
                // 清空参数列表
                captchaParams.clear();

                // 加载验证码参数
                if (response.cookies != null && response.cookies.size() > 0) {
                    // The old parameters were cleared just above, so a response without cookies
                    // leaves no cryptCode and the next send passes null.
                    captchaParams.putAll(response.cookies);
                }

                // 加载图片
                if (captchaImage != null) {
                    CaptchaImageLoader.setCaptchaImage(captchaImage, response);
                }
            }

            @Override
            public void onError(int errorCode) {
                // 加载失败，使用默认图片
                if (captchaImage != null) {
                    captchaImage.setImageResource(R.drawable.captcha_default);
                }
            }
        });

        request.fetchCaptcha(appKey);
    }

    // 绑定验证码视图
    private void bindCaptchaViews(View view) {
        final ImageButton deleteButton = (ImageButton) view.findViewById(R.id.delete_captcha);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaInput.setText("");
            }
        });

        captchaImage = (ImageView) view.findViewById(R.id.captcha_image);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });

        captchaInput = (EditText) view.findViewById(R.id.captcha_text);
        captchaInput.setHint("请输入图形校验码");
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the input holds text.
                if (captchaInput.getText().toString().length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });
    }

    // 请求验证码
    public void requestCode() {
        // Sends with an empty phone number and skips phone validation.
        sendCodeRequest("", false);
    }

    // 发送验证码
    public void sendCode(String phoneNumber) {
        sendCodeRequest(phoneNumber, true);
    }

    /**
     * Checks run in order: captcha text if required, then whether a phone number is present, then
     * its format through PhoneNumberRule. Each failure shows a toast and returns before any
     * request. If a captcha is required and the input is empty, the dialog is shown again so the
     * user can type it.
     */
    private void sendCodeRequest(final String phoneNumber, boolean isPhoneNumberRequired) {
        String captcha = null;
        if (captchaRequired) {
            captcha = captchaInput.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                if (captchaDialog != null) {
                    captchaDialog.show();
                }
                ToastUtil.show(context, "请输入图形校验码");
                return;
            }
        }

        if (isPhoneNumberRequired) {
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.show(context, "请输入手机号");
                return;
            }

            if (PhoneNumberRule.isInvalidPhone(phoneNumber)) {
                ToastUtil.show(context, "无效的手机号");
                return;
            }
        }

        String cryptCode = captchaParams.get("cryptCode");
        // Paired with DialogHolder.dismissDialog in both callbacks below.
        DialogHolder.getDialog(context);

        // 发送验证码请求
        NewsApi.getInstance().sendSmsCode(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                DialogHolder.dismissDialog();
                ToastUtil.show(context, "验证码已发送");
                captchaRequired = false;
                if (captchaDialog != null) {
                    captchaDialog.dismiss();
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public boolean onError(int errorCode, String msg, BaseResponse errResponse) {
                DialogHolder.dismissDialog();
                // Codes 2012 and 2013 are treated as a captcha demand: the flag is set and the
                // dialog opens with a fresh image. Any other code only reaches the listener.
                switch (errorCode) {
                    case 2012:
                    case 2013:
                        captchaRequired = true;
                        showCaptchaDialog(phoneNumber);
                        break;
                }

                // onFailure fires for every error, including the captcha case, so the listener
                // sees a failure before the user has answered the captcha.
                if (listener != null) {
                    listener.onFailure();
                }
                return false;
            }
        }, phoneNumber, appKey, captcha, cryptCode);
    }

    // 监听器接口
    public interface CaptchaListener {
        void onSuccess();
        void onFailure();
    }
}
