/*
 * Displays an ad landing page in a WebView with JavaScript and DOM storage on, switching between
 * an optional loading view, the page itself and an optional fallback view. PageClient drives the
 * switch: a load error sets loadFailed and shows the fallback, while onPageFinished posts message
 * 1 through MessageDispatcher, which handleMsg turns into showing the page. ChromeClient feeds
 * page progress to an optional ProgressBar, and downloads as well as tel: and sms: links are
 * handed to other apps as ACTION_VIEW intents.
 */
package com.qihoo360.apullsdk.apull.ui.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qihoo360.apullsdk.ui.common.CommonWebView;

import news.CommonWebChromeClient;
import news.Controllable;
import news.MessageDispatcher;
import news.SdkConfig;
import news.WebConfig;

/**
 * Specific WebView to load a AD page
 */
public class AdWebView extends CommonWebView implements MessageDispatcher.MessageCallback {
    public static boolean debug = SdkConfig.isDebug();
    private boolean loadFailed = false;
    private ProgressBar progressBar;
    private int maxProgress = 100;
    private View fallbackView;
    private Controllable loadingView;
    private MessageDispatcher messageDispatcher;

    public AdWebView(Context context) {
        super(context);
        initSettings();
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    /**
     * If applying the settings throws, fixAccessibilityIssue runs and only JavaScript is enabled
     * again; a failing WebConfig.init is ignored.
     */
    private void initSettings() {
        messageDispatcher = new MessageDispatcher(this);
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
        setDownloadListener(new DownloadHandler());
        WebSettings settings = getSettings();
        try {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setSupportZoom(false);
            settings.setUseWideViewPort(true);
            settings.setDefaultTextEncodingName("UTF-8");
        } catch (Exception e) {
            fixAccessibilityIssue();
            settings.setJavaScriptEnabled(true);
        }
        try {
            WebConfig.init(getContext());
        } catch (Exception e) {}
    }

    /**
     * Takes the bar's own maximum when positive, otherwise keeps 100, so updateProgress compares
     * against the bar's scale; returns this so the setters chain.
     */
    public AdWebView setProgressBar(ProgressBar bar) {
        progressBar = bar;
        if (progressBar != null) {
            int m = progressBar.getMax();
            if (m > 0) {
                this.maxProgress = m;
            }
        }
        return this;
    }

    public AdWebView setFallbackView(View fallback) {
        this.fallbackView = fallback;
        return this;
    }

    public AdWebView setLoadingView(Controllable loader) {
        this.loadingView = loader;
        return this;
    }

    /**
     * The WebView becomes INVISIBLE rather than GONE in the loading and fallback states, so it
     * keeps its layout space.
     */
    private void showFallback() {
        if (loadingView != null) {
            loadingView.show();
            loadingView.setVisibility(GONE);
        }
        setVisibility(INVISIBLE);
        if (fallbackView != null) {
            fallbackView.setVisibility(VISIBLE);
        }
    }

    private void showWebView() {
        if (loadingView != null) {
            loadingView.show();
            loadingView.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        if (fallbackView != null) {
            fallbackView.setVisibility(GONE);
        }
    }

    /**
     * loadingView is made visible and hide() is called on it here, while the page and fallback
     * states call show() and then make it GONE.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            loadingView.hide();
        }
        setVisibility(INVISIBLE);
        if (fallbackView != null) {
            fallbackView.setVisibility(GONE);
        }
    }

    @Override
    public void reload() {
        // Clears the failure flag so onPageFinished of the reloaded page can show it again.
        loadFailed = false;
        super.reload();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                showWebView();
                break;
        }
    }

    /**
     * With max 100, progress 40 makes a GONE bar visible and sets 40; progress 100 sets the full
     * value, fades the bar out over 600 ms and marks it GONE.
     */
    private void updateProgress(final int newProgress) {
        if (progressBar != null) {
            final ProgressBar bar = progressBar;
            if (newProgress < maxProgress && bar.getVisibility() == GONE) {
                bar.setVisibility(VISIBLE);
            }
            bar.setProgress(newProgress);
            if (newProgress == maxProgress) {
                bar.setProgress(maxProgress);
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setDuration(600);
                alpha.setFillAfter(true);
                bar.startAnimation(alpha);
                bar.setVisibility(GONE);
            }
        }
    }

    class PageClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Every error except ERROR_UNSUPPORTED_SCHEME switches to the fallback.
            if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                // show the fallback
                loadFailed = true;
                showFallback();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links are loaded through loadUrl with the loading state shown; tel:
            // and sms: go to an ACTION_VIEW intent and return true so the WebView does not
            // navigate itself; other URLs, and any exception while starting the intent, return
            // false.
            if (null == view || null == url) {
                return false;
            }
            try {
                if (url.startsWith("http") || url.startsWith("https")) {
                    loadUrl(url);
                    showLoading();
                } else if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                if (debug) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Skipped after an error so the fallback stays visible.
            if (!loadFailed) {
                // Removing pending message 1 first leaves at most one queued, even when several
                // finishes arrive in a row.
                messageDispatcher.removeMessages(1);
                Message msg = messageDispatcher.obtainMessage(1);
                messageDispatcher.sendMessageDelayed(msg, 0L);
            }
        }
    }

    class ChromeClient extends CommonWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(newProgress);
        }
    }

    class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String mimetype, String mediaType, long size) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
