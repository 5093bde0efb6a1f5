/*
 * Embeddable news list that takes its scene settings from XML attributes. The constructor copies
 * them into the inherited pageInfo and into per-scene registries. Once the view is attached to a
 * window, it starts the list a single time and begins a repeating one-minute report timer. The
 * constructor sets sceneConfigured only when the scene attribute is positive, and
 * onAttachedToWindow checks that flag. reportFirstPv is guarded by innerStarted, so a later
 * re-attach does not restart anything. TimerHandler holds the view weakly, calls onTimerTick to
 * forward to ReportSender for the current scene, and reschedules itself.
 */
package com.qihoo360.apullsdk.apull.exportui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.qihoo360.apullsdk.apull.page.impl.NewsPortalSingleView;

import java.lang.ref.WeakReference;
import java.util.List;

import news.ChannelStore;
import news.CountCache;
import news.ForceStateRegistry;
import news.ReportSender;
import news.Resources2;
import news.SdkConfig;

/**
 * 新闻Listview的子列表版本
 */
public class NewsEmbedListView extends NewsPortalSingleView {
    /**
     * Read once when the class loads; it only decides whether the log lines below are written.
     */
    private static final boolean debug = SdkConfig.isDebug();

    public NewsEmbedListView(Context context) {
        super(context);
    }

    public NewsEmbedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsEmbedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Each read supplies a default, so a missing attribute yields 0, -1, true or false as
        // shown; the cache time defaults to 120 * 60 = 7200.
        TypedArray a = context.obtainStyledAttributes(attrs, Resources2.Styleable.ApullSDKAttr);
        int scene = a.getInteger(Resources2.Styleable.ApullSDKAttr_apullsdk_scene, 0);
        int subscene = a.getInteger(Resources2.Styleable.ApullSDKAttr_apullsdk_subscene, 0);
        String channel = a.getString(Resources2.Styleable.ApullSDKAttr_apullsdk_channel);
        int refer_scene = a.getInteger(Resources2.Styleable.ApullSDKAttr_apullsdk_refer_scene, 0);
        int refer_subscene = a.getInteger(Resources2.Styleable.ApullSDKAttr_apullsdk_refer_subscene, 0);
        int scene_theme = a.getInt(Resources2.Styleable.ApullSDKAttr_apullsdk_scene_theme, -1);
        boolean pulltoRefresh = a.getBoolean(Resources2.Styleable.ApullSDKAttr_apullsdk_enable_pull_to_refresh, true);
        boolean forceHideIgnoreButton = a.getBoolean(Resources2.Styleable.ApullSDKAttr_apullsdk_force_hide_ignore_button, false);
        boolean forceShowOnTop = a.getBoolean(Resources2.Styleable.ApullSDKAttr_apullsdk_force_show_on_top, false);
        boolean forceShowFullscreen = a.getBoolean(Resources2.Styleable.ApullSDKAttr_apullsdk_force_show_fullscreen, false);
        int customViewWidth = a.getInteger(Resources2.Styleable.ApullSDKAttr_apullsdk_custom_view_width, 0);
        boolean forceIgnorePadding = a.getBoolean(Resources2.Styleable.ApullSDKAttr_apullsdk_force_ignore_padding, false);
        int cleanCacheTime = a.getInt(Resources2.Styleable.ApullSDKAttr_apullsdk_clean_cache_time, 120 * 60);

        // With no scene, or a scene of 0 or below, nothing is copied and sceneConfigured stays
        // false, so attaching never starts the list.
        if (scene > 0) {
            pageInfo.scene = scene;
            pageInfo.subscene = subscene;
            pageInfo.referScene = refer_scene;
            pageInfo.referSubscene = refer_subscene;
            // The root scene pair always mirrors the declared scene pair here.
            pageInfo.rootScene = scene;
            pageInfo.rootSubscene = subscene;
            pageInfo.enablePullToRefresh = pulltoRefresh;
            pageInfo.customViewWidth = customViewWidth;
            pageInfo.forceIgnorePadding = forceIgnorePadding;
            pageInfo.cleanCacheTime = cleanCacheTime;

            this.channelId = channel;
            // Registries are written only for attributes that are actually present, so an absent
            // attribute leaves any earlier value for this scene/subscene pair untouched.
            if (a.hasValue(Resources2.Styleable.ApullSDKAttr_apullsdk_scene_theme)) {
                ChannelStore.setThemeMode(pageInfo.scene, pageInfo.subscene, scene_theme);
            }

            if (a.hasValue(Resources2.Styleable.ApullSDKAttr_apullsdk_force_hide_ignore_button)) {
                ForceStateRegistry.setForceHideIgnoreButton(pageInfo.scene, pageInfo.subscene, forceHideIgnoreButton);
            }

            if (a.hasValue(Resources2.Styleable.ApullSDKAttr_apullsdk_force_show_on_top)) {
                ForceStateRegistry.setForceShowOnTop(pageInfo.scene, pageInfo.subscene, forceShowOnTop);
            }

            if (a.hasValue(Resources2.Styleable.ApullSDKAttr_apullsdk_force_show_fullscreen)) {
                ForceStateRegistry.setForceShowFullscreen(pageInfo.scene, pageInfo.subscene, forceShowFullscreen);
            }

            sceneConfigured = true;
        }

        // Recycled only after the last hasValue check, because every lookup above needs the array.
        a.recycle();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (sceneConfigured) {
            reportFirstPv();
        }
    }

    /**
     * Its body runs once per instance: it schedules the first timer tick 60000 ms later, resets
     * the counts for this scene and then calls start and show.
     */
    private void reportFirstPv() {
        if (debug) Log.d("NewsEmbedListView", "innerStart");
        if (!innerStarted) {
            innerStarted = true;
            timerHandler.sendEmptyMessageDelayed(TimerHandler.WHAT_TIMER, 60000);

            CountCache.clearCounts(pageInfo.scene, pageInfo.subscene);

            start();
            show();
        }
    }

    private boolean innerStarted = false;
    private boolean sceneConfigured = false;

    /**
     * Always returns null; only the debug log runs.
     */
    public List<String> getViewDatas() {
        if (debug) Log.d("NewsEmbedListView", "getViewDatas");

        return null;
    }

    private void onTimerTick() {
        if (debug) Log.d("NewsEmbedListView", "handleTimer");

        ReportSender.fireTimers(pageInfo.scene, pageInfo.subscene);
    }


    /**
     * A field initializer, so it exists before the constructor body and before any attach can send
     * it messages.
     */
    private final TimerHandler timerHandler = new TimerHandler(this);

    /**
     * The weak reference lets a pending timer message outlive the view without keeping it alive;
     * once the view is collected the message is dropped and the loop stops.
     */
    static class TimerHandler extends Handler {
        static final int WHAT_TIMER = 0;

        private final WeakReference<NewsEmbedListView> viewRef;

        public TimerHandler(NewsEmbedListView view) {
            this.viewRef = new WeakReference<NewsEmbedListView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsEmbedListView view = viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case WHAT_TIMER:
                    // Clearing queued timer messages first collapses duplicates into one chain,
                    // and the next tick is queued 60000 ms after this one runs, e.g. ticks at
                    // about 60 s, 120 s and so on.
                    removeMessages(WHAT_TIMER);

                    view.onTimerTick();

                    sendEmptyMessageDelayed(WHAT_TIMER, 60000);
                    break;
            }
        }
    }

}
