/*
 * Sets up a web view with JavaScript, DOM storage, app cache and database storage on and zoom off.
 * It also offers cookie helpers built on CookieManager and CookieSyncManager. syncCookies and the
 * static init clear or set cookies and then flush them with sync(). isModernWebView detaches and
 * destroys the view, and touch handling moves the scroll position off zero when a touch starts at
 * the top.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import java.util.List;

import online.prilevel.webkit.SafeWebView;

/**
 * 自定义网页视图
 */
public class BrowserWebView extends SafeWebView {

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        supportsJsInterfaceRemoval();
    }

    public BrowserWebView(Context context) {
        super(context);
        supportsJsInterfaceRemoval();
    }

    /**
     * Called from both constructors, so each instance gets the same settings. The cache and
     * database paths are private app directories created by getDir with mode 0.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void supportsJsInterfaceRemoval() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Application Caches
        settings.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        // Caps the app cache at 128 MiB (128 × 1024 × 1024 bytes).
        settings.setAppCacheMaxSize(128L * 1024 * 1024);
        settings.setAppCacheEnabled(true);
        // Database storage
        settings.setDatabasePath(getContext().getDir("databases", 0).getPath());
        settings.setDatabaseEnabled(true);
        // DOM Storage
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSavePassword(false);
    }

    @SuppressWarnings("deprecation")
    public void syncCookies(String documentUrl, List<String> cookies, boolean removeAll) {
        try {
            CookieSyncManager.createInstance(getContext());
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            if (removeAll) {
                manager.removeAllCookie();
            }
            if (cookies != null && !cookies.isEmpty()) {
                for (String cookie : cookies) {
                    manager.setCookie(documentUrl, cookie);
                }
            }
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all cookies.
     */
    @SuppressWarnings("deprecation")
    public static void init(Context context) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the view from its parent, then stops, clears and destroys it; the instance must not
     * be used afterwards.
     */
    public void isModernWebView() {
        try {
            ViewParent parent = getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(BrowserWebView.this);
            }
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            clearView();
            removeAllViews();
            destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // When a touch goes down at or above the top, scrolls to y = 1 so the gesture
                // never starts at scroll position 0.
                if (getScrollY() <= 0) {
                    scrollTo(getScrollX(), 1);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

}
