/*
 * Shows the about screen with the title, app name and version text, plus links to the service and
 * privacy pages opened in BrowserActivity. All clickable views route through the single onClick.
 * It also counts rapid logo taps to open NetDiagnoseActivity and toasts a full version built from
 * AppConfig2's name, minor and patch parts.
 */
package com.app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseImmersionActivity;
import com.app.base.BrowserActivity;
import com.app.net.diagnose.NetDiagnoseActivity;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import news.AppConfig2;
import news.ToastUtil;

public class AboutActivity extends BaseImmersionActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    private TitleBarLayout titleBar;
    private TextView protocolView;

    /**
     * Tap-sequence state shared by successive logo taps. It resets after a gap of more than two
     * seconds, or once diagnostics open.
     */
    private long lastLogoClickTime = 0;
    private int logoClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Made visible on every resume, whatever its state in the layout.
        protocolView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        titleBar = (TitleBarLayout) findView(R.id.title_bar);
        titleBar.setTitle("关于我们");
        protocolView = (TextView) findView(R.id.about_protocol);

        findView(R.id.about_logo).setOnClickListener(this);
        protocolView.setOnClickListener(this);
        String versionName = AppConfig2.getVersionName();
        TextView versionNameView = (TextView) findView(R.id.about_version);
        versionNameView.setOnClickListener(this);
        versionNameView.setText(getString(R.string.about_version_name, versionName));
        TextView appNameView = (TextView) findView(R.id.about_app_name);
        appNameView.setText(getString(R.string.app_name));

        findView(R.id.about_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_logo:
                // five taps on the logo within two seconds of each other open network diagnostics
                long current = System.currentTimeMillis();
                // The tap that starts a sequence leaves the count at 0, and each later tap within
                // 2000 ms of the previous one adds one. So the sixth quick tap reaches 5, opens
                // diagnostics, and the count restarts from 0.
                if (current - lastLogoClickTime > 2000) {
                    logoClickCount = 0;
                } else {
                    logoClickCount++;
                }
                lastLogoClickTime = current;
                if (logoClickCount >= 5) {
                    NetDiagnoseActivity.start(this);
                    logoClickCount = 0;
                }
                break;
            case R.id.about_protocol:
                BrowserActivity.start(this, "https://www.app-site.example/user/service.html", getString(R.string.about_protocol));
                break;
            case R.id.about_privacy:
                BrowserActivity.start(this, "https://www.app-site.example/user/privacy.html", getString(R.string.about_privacy));
                break;
            case R.id.about_version:
                ToastUtil.show(this, "V" + AppConfig2.getVersionName() + "." +
                        AppConfig2.getVersionMinor() + "." + AppConfig2.getVersionPatch());
                break;
        }
    }
}
