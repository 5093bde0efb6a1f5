/*
 * Shows one ad template in a vertical layout, set up from layout XML attributes. The constructor
 * copies the scene attributes into a SceneParams and turns on auto-loading when a positive scene
 * is given. Attaching to a window calls start, which applies the current theme and asks AdLoader
 * for templates. The load callback posts the list to EmbedSingleHandler as message 0, so
 * handleResponse adds a container for the first template on the handler's looper. Message 1 is a
 * 500 ms poll that reports exposure for on-screen templates and reschedules itself until every
 * shown template is marked viewed.
 */
package com.qihoo360.apullsdk.apull.exportui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import news.AdLoader;
import news.AdReporter2;
import news.AdResponse;
import news.SdkConfig;
import news.ChannelStore;
import news.ContainerFactory;
import news.ForceStateRegistry;
import news.ItemUpdateListener;
import com.danji.game.R;
import news.SceneParams;
import news.Template;

public class NewsEmbedSingleView extends LinearLayout implements ItemUpdateListener {

    private static final boolean debug = SdkConfig.isDebug();

    /**
     * Shared by the loader callback and the exposure poll. The no-argument Handler constructor
     * binds it to the looper of the thread that builds the view.
     */
    private final EmbedSingleHandler handler = new EmbedSingleHandler(this);

    /**
     * Guards start so that attaching the view again neither registers listeners nor loads a second
     * time.
     */
    private boolean started = false;
    /**
     * Set only when the XML gives a positive scene. The one-argument constructor leaves it false,
     * and start is private, so such a view never loads.
     */
    private boolean autoLoad = false;
    private final SceneParams config = new SceneParams();
    private String channel;

    public NewsEmbedSingleView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public NewsEmbedSingleView(Context context, AttributeSet paramAttributeSet) {
        this(context, paramAttributeSet, 0);
    }

    public NewsEmbedSingleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ApullSDKAttr);
        final int scene = a.getInteger(R.styleable.ApullSDKAttr_apullsdk_scene, 0);
        final int subscene = a.getInteger(R.styleable.ApullSDKAttr_apullsdk_subscene, 0);
        final String ch = a.getString(R.styleable.ApullSDKAttr_apullsdk_channel);
        final int pv_refer_scene = a.getInteger(R.styleable.ApullSDKAttr_apullsdk_refer_scene, 0);
        final int pv_refer_subscene = a.getInteger(R.styleable.ApullSDKAttr_apullsdk_refer_subscene, 0);
        boolean force_hide_ignore_button = a
                .getBoolean(R.styleable.ApullSDKAttr_apullsdk_force_hide_ignore_button, false);
        boolean force_show_on_top = a
                .getBoolean(R.styleable.ApullSDKAttr_apullsdk_force_show_on_top, false);
        boolean force_show_fullscreen = a
                .getBoolean(R.styleable.ApullSDKAttr_apullsdk_force_show_fullscreen, false);
        final boolean enable_pull_to_refresh = a
                .getBoolean(R.styleable.ApullSDKAttr_apullsdk_enable_pull_to_refresh, true);
        final int custom_view_width = a
                .getInteger(R.styleable.ApullSDKAttr_apullsdk_custom_view_width, 0);
        final boolean force_ignore_padding = a
                .getBoolean(R.styleable.ApullSDKAttr_apullsdk_force_ignore_padding, false);
        // When the attributes are absent, theme defaults to -1 and the cache clean time to 7200.
        final int theme = a.getInt(R.styleable.ApullSDKAttr_apullsdk_scene_theme, -1);
        final int cleancachetime = a.getInt(R.styleable.ApullSDKAttr_apullsdk_clean_cache_time, 7200);
        // Every attribute is ignored unless scene is positive. Otherwise config keeps its defaults
        // and the view stays empty.
        if (scene > 0) {
            config.scene = scene;
            config.subscene = subscene;
            config.referScene = pv_refer_scene;
            config.referSubscene = pv_refer_subscene;
            config.rootScene = scene;
            config.rootSubscene = subscene;
            config.enablePullToRefresh = enable_pull_to_refresh;
            config.forceIgnorePadding = force_ignore_padding;
            config.customViewWidth = custom_view_width;
            config.cleanCacheTime = cleancachetime;

            this.channel = ch;
            // Each hasValue check makes sure only attributes written in the layout overwrite the
            // shared per-scene settings. An omitted attribute leaves whatever was stored for this
            // scene pair before.
            if (a.hasValue(R.styleable.ApullSDKAttr_apullsdk_scene_theme)) {
                ChannelStore.setThemeMode(config.rootScene, config.rootSubscene, theme);
            }
            if (a.hasValue(R.styleable.ApullSDKAttr_apullsdk_force_hide_ignore_button)) {
                ForceStateRegistry.setForceHideIgnoreButton(config.rootScene, config.rootSubscene,
                        force_hide_ignore_button);
            }
            if (a.hasValue(R.styleable.ApullSDKAttr_apullsdk_force_show_on_top)) {
                ForceStateRegistry.setForceShowOnTop(config.rootScene, config.rootSubscene,
                        force_show_on_top);
            }
            if (a.hasValue(R.styleable.ApullSDKAttr_apullsdk_force_show_fullscreen)) {
                ForceStateRegistry.setForceShowFullscreen(config.rootScene, config.rootSubscene, force_show_fullscreen);
            }
            autoLoad = true;
        }
        // Recycled only after the last read, because the TypedArray must not be used once
        // recycled.
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The poll starts on every attach, even before data arrives. With no containers, the first
        // run returns true and the poll stops.
        handler.sendEmptyMessageDelayed(1, 500);

        if (autoLoad) {
            start(null);
        }
    }

    private void start(final List<Template> data) {

        if (debug) {
            Log.d("NewsEmbedSingleView", "innerStart");
        }

        // Loading needs both a positive scene and a non-empty channel. A view declared without a
        // channel attribute stays empty.
        if (started || config.scene <= 0 || TextUtils.isEmpty(channel)) {
            return;
        }
        started = true;

        // The listener is registered before the current mode is applied, so later theme changes
        // also recolor the background.
        ChannelStore.addThemeListener(config.rootScene, config.rootSubscene, this);
        final int style = ChannelStore.getThemeStyle(config.rootScene, config.rootSubscene);
        onThemeChanged(ChannelStore.getThemeMode(config.rootScene, config.rootSubscene), style);

        // Supplied data takes the same posted path as a loader result. onAttachedToWindow always
        // passes null, so the loader path is the one taken.
        if (data != null && data.size() > 0) {
            handler.obtainMessage(0, data).sendToTarget();
        } else {
            AdLoader.loadAds(getContext(), config, 0, channel, 0, 0, null,
                    new AdLoader.AdLoadCallback() {
                        @Override
                        public void onAdsLoaded(AdResponse response,
                                                List<Template> data, int cacheSize) {
                            // Posting, instead of calling handleResponse directly, moves the
                            // addView work onto the handler's looper whatever thread delivers the
                            // callback.
                            handler.obtainMessage(0, data).sendToTarget();
                        }
                    });
        }
    }

    private void handleResponse(List<Template> data) {
        //delete invalid data
        ContainerFactory.removeInvalid(data);

        // Only the first surviving template is shown and any others are dropped. If
        // createContainer returns null, nothing is added and the poll is not restarted.
        if (data != null && data.size() > 0) {
            ApullContainerBase container = ContainerFactory.createContainer(getContext(), data.get(0));
            if (container != null) {
                addView(container);
                // Removing the pending poll before scheduling a new one keeps a single poll chain
                // running, which checks the new container 500 ms later.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    /**
     * Walks the children and reports exposure once for each unviewed template now on screen.
     * viewed takes the return value of reportExposure, so a report that returns false is tried
     * again on the next poll. Returns false while any container's template is still unviewed;
     * non-container children and null templates do not count.
     */
    private boolean allTemplatesReady() {
        boolean allreported = true;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null && debug) {
            }
            if (v != null && v instanceof ApullContainerBase) {
                Template t = ((ApullContainerBase) v).getTemplate();
                if (t != null && !t.viewed
                        && isOnScreen(v)) {
                    t.viewed = AdReporter2
                            .reportExposure(getContext(), t);
                }
                if (t != null && !t.viewed) {
                    allreported = false;
                }
            }
        }
        return allreported;
    }

    /**
     * Returns one JSON string per container template, in child order, or an empty list when no
     * container has been added.
     */
    public List<String> getViewDatas() {
        if (debug) {
            Log.d("NewsEmbedSingleView", "getViewDatas");
        }
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof ApullContainerBase) {
                Template t = ((ApullContainerBase) v).getTemplate();
                if (t != null) {
                    result.add(t.toJsonString());
                }
            }
        }
        return result;
    }

    /**
     * Here resid names a typed-array resource. Its portal background entry colors the view, with
     * opaque light gray 0xfff5f5f5 as the fallback. Any exception leaves the background as it was.
     */
    @Override
    public void onThemeChanged(int attr, int resid) {
        try {
            TypedArray typedArrayTheme = getResources().obtainTypedArray(
                    resid);
            setBackgroundColor(typedArrayTheme
                    .getColor(R.styleable.ApullSDKTheme_apullsdk_portal_bg_color,
                            0xfff5f5f5));
            typedArrayTheme.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * A static class holding only a WeakReference, so queued messages do not keep the view alive.
     * Messages that arrive after the view is collected are dropped.
     */
    static class EmbedSingleHandler extends Handler {

        private final WeakReference<NewsEmbedSingleView> viewRef;

        public EmbedSingleHandler(NewsEmbedSingleView outer) {
            super();
            viewRef = new WeakReference<NewsEmbedSingleView>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsEmbedSingleView outer = viewRef.get();
            if (outer != null) {
                switch (msg.what) {
                    case 1:
                        // Reschedules only while some template is unviewed, so the chain ends once
                        // all are reported.
                        if (!outer.allTemplatesReady()) {
                            sendEmptyMessageDelayed(1, 500);
                        }
                        break;
                    case 0:
                        @SuppressWarnings("unchecked")
                        List<Template> data = (List<Template>) msg.obj;
                        outer.handleResponse(data);
                        break;

                }
            }
        }
    }

    /**
     * Checks only the top edge against the screen height from SdkConfig. For example, with a
     * height of 1920, a top y of 800 gives true, while 0, a negative value (scrolled above the
     * screen) or 1920 gives false. If getLocationOnScreen throws, position stays {0, 0} and the
     * result is false.
     */
    private boolean isOnScreen(View v) {
        int screenW = SdkConfig.getScreenHeight();
        int[] position = new int[2];
        try {
            v.getLocationOnScreen(position);
        } catch (Exception ignored) {
        }
        int topHeight = position[1];
        int screenH = screenW;
        boolean visiable = (topHeight > 0 && topHeight < screenH);
        return visiable;
    }

}
