/*
 * Launch screen that picks one of three paths at start. A login request opens the login screen and
 * goes on to the main screen when it returns. A first run or a raised version code shows the
 * agreement guide page. Otherwise a splash runs with a count-down, which is 3 seconds, or 5 when
 * the cached config has an open guide advert with an image; that advert is then shown and can be
 * tapped or skipped. Each path ends by starting the main screen and finishing this one;
 * onSplashFinished also stores the current version code so the guide is not shown again for that
 * version.
 */
package com.app.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.app.base.BaseActivity;
import com.app.base.BrowserActivity;
import com.app.login.AllLoginActivity;
import com.danji.game.R;

import news.AppConfig2;
import news.ConfigApi;
import news.DebouncedClickListener;
import news.Navigator;
import news.PrefsUtil;
import news.SystemConfig;
import news.ToastUtil;
import news.TuiaReporter;
import news.ImageLoader2;

import online.prilevel.widget.CircleProgressBar;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Static, so it stays true for the life of the process: the config fetch in onCreate runs at
     * most once per process, even when the splash is created again.
     */
    private static boolean initialized = false;

    private View splashView;
    private View guideView;
    private ViewPager guideViewPager;

    private View countDownView;
    private CircleProgressBar countDownProgress;
    private CountDownTimer countDownTimer;

    private ImageView advertisingImage;
    /**
     * Count-down length in milliseconds, also used as the progress bar maximum; showAdvertisement
     * raises it to 5000 before startCountDown reads it.
     */
    protected int countDownDuration = 3000;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher intent (MAIN action with LAUNCHER category) reaching an activity that is not
        // the task root means the task already has activities below, so this copy finishes at once
        // without setting any views.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_MAIN.equals(action) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.splash_activity);
        initViews();
        // This runs before the config fetch below is started, so the advert check inside it reads
        // whatever ConfigApi.loadCachedConfig() already holds.
        dispatchStart();
        TuiaReporter.reportReferral(this);
        if (!initialized) {
            initialized = true;
            // The callback is null, so nothing here waits for or handles the fetched result.
            ConfigApi.fetchConfig(null);
        }
    }

    private void initViews() {
        splashView = findViewById(R.id.splash_view);
        guideView = findViewById(R.id.splash_guide_view);
        guideViewPager = findViewById(R.id.guide_view_pager);

        advertisingImage = findViewById(R.id.advertising_image);
        advertisingImage.setVisibility(View.INVISIBLE);
        advertisingImage.setOnClickListener(this);

        countDownView = findViewById(R.id.count_down);
        countDownProgress = findViewById(R.id.count_down_progress);
        countDownView.setOnClickListener(this);
    }

    private void dispatchStart() {
        Intent intent = getIntent();
        // A missing intent maps to an empty action, which never matches the login action, so the
        // guide or splash branch runs.
        String action = intent == null ? "" : intent.getAction();
        boolean forLogin = "action.ACTION_FOR_LOGIN".equals(action);
        if (forLogin) {
            showSplash(false);
            // Request code 1 is matched in onActivityResult, which enters the main screen whatever
            // the result code is.
            AllLoginActivity.startForResult(this, 1);
        } else {
            boolean firstRun = PrefsUtil.getBoolean("key.first.run", true);
            int localVersion = PrefsUtil.getInt("key.app.version", 0);
            int currentVersion = AppConfig2.getVersionCode();
            // Example: the stored version is 0 when never saved and the current code is 12, so 0 <
            // 12 shows the guide; once onSplashFinished stores 12, later launches with first-run
            // cleared go to the splash.
            boolean shouldShowGuide = firstRun || localVersion < currentVersion;
            if (shouldShowGuide) {
                showGuide();
            } else {
                // true makes showSplash run the advert check and start the count-down; the login
                // branch passes false, so no timer runs there.
                showSplash(true);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Advert tap: the main screen is started first, then Navigator acts on the cached
            // guide entry if it still has an image, and the splash finishes; the running timer is
            // cancelled in onDestroy.
            case R.id.advertising_image:
                MainActivity.start(this);
                SystemConfig config = ConfigApi.loadCachedConfig();
                if (config != null && config.guide != null) {
                    if (!TextUtils.isEmpty(config.guide.getImg())) {
                        Navigator.jumpByAction(this, config.guide);
                    }
                }
                finish();
                break;
            case R.id.count_down:
                // Cancelling first stops onFinish from also entering the main screen; this skip
                // path does not store the version code.
                cancelCountDown();
                enterMain();
                break;
        }
    }

    private void enterMain() {
        MainActivity.start(this);
        finish();
    }

    private void showGuide() {
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter();
        guideViewPager.setAdapter(guidePagerAdapter);
        splashView.setVisibility(View.GONE);
        guideView.setVisibility(View.VISIBLE);
    }

    /**
     * Pager over the guide pages; the page count is the length of layoutIds, and imageIds and
     * backgroundIds are read at the same position.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private int[] imageIds = {
                R.drawable.splash
        };
        private int[] backgroundIds = {
                R.drawable.splash
        };
        private int[] layoutIds = {
                R.layout.splash_guide_last_view
        };

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own inflated root view, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(SplashActivity.this);
            int layoutId = layoutIds[position];
            // attachToRoot is false because the view is added to the container below and then
            // returned as the page key.
            final View view = layoutInflater.inflate(layoutId, container, false);
            if (layoutId == R.layout.splash_guide_item_view) {
                ImageView imageView = view.findViewById(R.id.guide_image);
                imageView.setImageResource(imageIds[position]);
                view.setBackgroundResource(backgroundIds[position]);
                // Only the final image page gets a tap handler; it clears the first-run flag and
                // finishes the splash.
                if (position == imageIds.length - 1) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrefsUtil.putBoolean("key.first.run", false);
                            onSplashFinished();
                        }
                    });
                }
            } else if (layoutId == R.layout.splash_guide_last_view) {
                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
                String str1 = "我已阅读并同意";
                String str2 = "《用户服务协议》";
                String str3 = "及";
                String str4 = "《用户隐私协议》";
                String all = str1 + str2 + str3 + str4;
                SpannableString spannableString = new SpannableString(all);
                // Span bounds come from indexOf on the joined text, so each link covers exactly
                // its own bracketed title, taking the first match.
                int clickableSpanStart = all.indexOf(str2);
                int clickableSpanEnd = clickableSpanStart + str2.length();
                spannableString.setSpan(new ClickableSpan() {
                    public void updateDrawState(TextPaint paint) {
                        // Links are drawn in this colour with no underline, replacing the default
                        // link style.
                        paint.setColor(Color.parseColor("#F9DC2F"));
                        paint.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        BrowserActivity.start(SplashActivity.this, "https://mini.app.example/user/service.html", "");
                    }
                }, clickableSpanStart, clickableSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickableSpanStart = all.indexOf(str4);
                clickableSpanEnd = clickableSpanStart + str4.length();
                spannableString.setSpan(new ClickableSpan() {
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(Color.parseColor("#F9DC2F"));
                        paint.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        BrowserActivity.start(SplashActivity.this, "https://mini.app.example/user/privacy.html", "");
                    }
                }, clickableSpanStart, clickableSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                checkBox.setText(spannableString);
                // Without LinkMovementMethod the ClickableSpans in the checkbox text would not
                // receive taps.
                checkBox.setMovementMethod(LinkMovementMethod.getInstance());

                View nextButton = view.findViewById(R.id.button);
                // Continuing requires the box to be checked; only then is the first-run flag
                // cleared and the version code stored through onSplashFinished, otherwise a toast
                // asks the user to agree first.
                nextButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View clickedView) {
                        if (checkBox.isChecked()) {
                            PrefsUtil.putBoolean("key.first.run", false);
                            onSplashFinished();
                        } else {
                            ToastUtil.show(SplashActivity.this, "请先阅读相关协议并勾选确认");
                        }
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed completely, so instantiateItem inflates a page again each time it
            // is needed.
            container.removeView((View) object);
        }
    }

    /**
     * The parameter only decides whether the advert check and count-down run.
     */
    private void showSplash(boolean isCountDownFinish) {
        splashView.setVisibility(View.VISIBLE);
        guideView.setVisibility(View.GONE);
        if (isCountDownFinish) {
            showAdvertisement();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending onFinish from starting the main screen after this
        // activity is gone.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Any result, including a cancel, goes on to the main screen.
            enterMain();
        }
    }

    public void startCountDown() {
        // Cancelling an earlier timer first keeps only one running if this is called again.
        cancelCountDown();

        countDownProgress.setMax(countDownDuration);
        updateCountDown(countDownDuration);
        // onTick receives the remaining milliseconds about every 41 ms, and each tick redraws the
        // ring.
        countDownTimer = new CountDownTimer(countDownDuration, 41) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Draws a full ring, since the last onTick can arrive before the remaining time
                // reaches zero.
                updateCountDown(0);
                onSplashFinished();
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void updateCountDown(long millisUntilFinished) {
        // Progress is elapsed time: with 5000 ms in total and 1800 ms left, progress is 3200 of a
        // maximum of 5000.
        long progress = countDownDuration - millisUntilFinished;
        countDownProgress.setProgressAnimated(progress, false);
    }

    /**
     * 显示广告
     */
    private void showAdvertisement(){
        // The advert shows only when the cached config has a guide entry that is open and has an
        // image URL; then the splash art is hidden, the skip control appears and the count-down
        // becomes 5000 ms. The count-down starts in every case, at the default 3000 ms when no
        // advert is shown.
        SystemConfig config = ConfigApi.loadCachedConfig();
        if (config != null && config.guide != null) {
            if (config.guide.isOpen()) {
                if (!TextUtils.isEmpty(config.guide.getImg())) {
                    advertisingImage.setVisibility(View.VISIBLE);
                    ImageLoader2.with(this).load(config.guide.getImg())
                            .applyDefaults()
                            .into(advertisingImage);
                    splashView.setVisibility(View.GONE);
                    countDownView.setVisibility(View.VISIBLE);
                    countDownDuration = 5000;
                }
            }
        }
        startCountDown();
    }

    private void onSplashFinished() {
        /*记录新的版本号*/
        PrefsUtil.putInt("key.app.version", AppConfig2.getVersionCode());
        enterMain();
    }
}
