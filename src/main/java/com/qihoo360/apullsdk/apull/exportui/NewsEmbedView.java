/*
 * Shows a vertical list of ad templates separated by divider views, set up from layout XML
 * attributes. The constructor fills a SceneParams, attaching calls start, and AdLoader's result
 * reaches handleResponse as message 0 on EmbedHandler, which runs on the main looper.
 * handleResponse builds one container per template, links each to its neighbouring dividers
 * through a Tag, and adds them in order. onTemplateRemoved, reached through the AdReporter
 * listener that start registers, removes a container together with one divider and then relinks
 * the remaining tags. Message 1 is a 500 ms poll that reports exposure for on-screen templates
 * until all are viewed.
 */
package com.qihoo360.apullsdk.apull.exportui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import news.AdLoader;
import news.AdReporter;
import news.AdReporter2;
import news.AdResponse;
import news.SdkConfig;
import news.ChannelStore;
import news.ContainerFactory;
import news.DividerView;
import news.ForceStateRegistry;
import news.ItemUpdateListener;
import com.danji.game.R;
import news.SceneParams;
import news.Template;

public class NewsEmbedView extends LinearLayout implements ItemUpdateListener, AdReporter.ReportListener {

    private static final boolean debug = SdkConfig.isDebug();

    /**
     * Shared by the loader callback and the exposure poll.
     */
    private final EmbedHandler handler = new EmbedHandler(this);

    /**
     * Guards start so that attaching the view again neither registers listeners nor reloads.
     */
    private boolean started = false;
    /**
     * Set only when the XML gives a positive scene. A view built with the one-argument constructor
     * never loads, because start is private.
     */
    private boolean autoLoad = false;
    private final SceneParams config = new SceneParams();
    private String channel;

    public NewsEmbedView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public NewsEmbedView(Context context, AttributeSet paramAttributeSet) {
        this(context, paramAttributeSet, 0);
    }

    public NewsEmbedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ApullSDKAttr);
        final int scene = a.getInteger(R.styleable.ApullSDKAttr_apullsdk_scene, 0);
        final int subscene = a.getInteger(R.styleable.ApullSDKAttr_apullsdk_subscene, 0);
        final String ch = a.getString(R.styleable.ApullSDKAttr_apullsdk_channel);
        final int pv_refer_scene = a.getInteger(R.styleable.ApullSDKAttr_apullsdk_refer_scene, 0);
        final int pv_refer_subscene = a.getInteger(R.styleable.ApullSDKAttr_apullsdk_refer_subscene, 0);
        final int theme = a.getInt(R.styleable.ApullSDKAttr_apullsdk_scene_theme, -1);
        final boolean enable_pull_to_refresh = a
                .getBoolean(R.styleable.ApullSDKAttr_apullsdk_enable_pull_to_refresh, true);
        boolean force_hide_ignore_button = a
                .getBoolean(R.styleable.ApullSDKAttr_apullsdk_force_hide_ignore_button, false);
        boolean force_show_on_top = a
                .getBoolean(R.styleable.ApullSDKAttr_apullsdk_force_show_on_top, false);
        boolean force_show_fullscreen = a
                .getBoolean(R.styleable.ApullSDKAttr_apullsdk_force_show_fullscreen, false);
        final int custom_view_width = a
                .getInteger(R.styleable.ApullSDKAttr_apullsdk_custom_view_width, 0);
        final boolean force_ignore_padding = a
                .getBoolean(R.styleable.ApullSDKAttr_apullsdk_force_ignore_padding, false);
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
            config.customViewWidth = custom_view_width;
            config.forceIgnorePadding = force_ignore_padding;
            config.cleanCacheTime = cleancachetime;
            this.channel = ch;

            // These checks key the shared settings by scene and subscene, which here equal the
            // root pair. Only attributes present in the layout overwrite values already stored for
            // that pair.
            if (a.hasValue(R.styleable.ApullSDKAttr_apullsdk_scene_theme)) {
                ChannelStore.setThemeMode(config.scene, config.subscene, theme);
            }
            if (a.hasValue(R.styleable.ApullSDKAttr_apullsdk_force_hide_ignore_button)) {
                ForceStateRegistry.setForceHideIgnoreButton(config.scene, config.subscene,
                        force_hide_ignore_button);
            }
            if (a.hasValue(R.styleable.ApullSDKAttr_apullsdk_force_show_on_top)) {
                ForceStateRegistry.setForceShowOnTop(config.scene, config.subscene,
                        force_show_on_top);
            }
            if (a.hasValue(R.styleable.ApullSDKAttr_apullsdk_force_show_fullscreen)) {
                ForceStateRegistry.setForceShowFullscreen(config.scene, config.subscene, force_show_fullscreen);
            }
            autoLoad = true;
        }
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The poll starts on every attach. With no containers, the first run returns true and the
        // chain stops.
        handler.sendEmptyMessageDelayed(1, 500);
        if (autoLoad) {
            start(null);
        }
    }

    // Dividers placed before and after a container
    static class Tag {
        /**
         * The divider above this container, or null for the first one. onTemplateRemoved rewrites
         * it when containers are removed.
         */
        View previous;
        /**
         * The divider below this container, added right after it. It is null for the last
         * container and is cleared when that divider is removed with the container.
         */
        View next;

        public Tag(View ppre, View pnext) {
            previous = ppre;
            next = pnext;
        }
    }

    private void start(final List<Template> data) {

        if (debug) {
            Log.d("NewsEmbedView", "innerStart");
        }

        // Only a positive scene is required. channel may be null when the attribute is absent, and
        // it is passed on to the reporter and loader unchanged.
        if (started || config.scene <= 0) {
            return;
        }
        started = true;

        ChannelStore.addThemeListener(config.scene, config.subscene, this);
        // Registers for removal callbacks, which arrive through onTemplateRemoved.
        AdReporter.registerTemplateListener(config.scene, config.subscene, channel, this);
        // Theme lookups use the root pair while the listener above uses scene and subscene. In
        // this class the two pairs hold the same values.
        final int style = ChannelStore.getThemeStyle(config.rootScene, config.rootSubscene);
        onThemeChanged(ChannelStore.getThemeMode(config.rootScene, config.rootSubscene), style);

        // Supplied data is handled synchronously here, unlike loader results, so a caller passing
        // data must already be on the main thread. onAttachedToWindow always passes null.
        if (data != null && data.size() > 0) {
            handleResponse(data);
            return;
        } else {
            AdLoader.loadAds(getContext(), config, 0, channel, 0, 0, null,
                    new AdLoader.AdLoadCallback() {


                        @Override
                        public void onAdsLoaded(AdResponse response,
                                                List<Template> data, int cacheSize) {
                            // Posting to the main-looper handler keeps addView on the UI thread
                            // whatever thread delivers the callback.
                            handler.obtainMessage(0,
                                    data).sendToTarget();
                        }
                    });
        }
    }

    private void handleResponse(List<Template> data) {
        if (debug) {
            Log.d("NewsEmbedView", "handleResponse");
        }

        List<ApullContainerBase> containers = new ArrayList<ApullContainerBase>();
        //delete invalid data
        ContainerFactory.removeInvalid(data);

        if (data != null && data.size() > 0) {
            int size = data.size();
            List<View> dividers = new ArrayList<View>();
            // n templates need n - 1 dividers, one between each pair. For example, 3 templates
            // give d0 and d1, and a single template gives none.
            for (int i = 0; i < size - 1; i++) {
                DividerView divider = new DividerView(getContext());
                dividers.add(divider);
            }

            for (int i = 0; i < size; i++) {
                ApullContainerBase container = ContainerFactory.createContainer(getContext(), data.get(i));
                if (container != null) {
                    // A single template means no dividers, so its container gets no tag, and
                    // onTemplateRemoved must accept a null tag.
                    if (dividers != null && dividers.size() > 0) {
                        // Dividers are indexed by template position. With 3 templates the tags
                        // become c0(null, d0), c1(d0, d1) and c2(d1, null).
                        if (i == 0) {
                            DividerView next = (DividerView) dividers.get(i);
                            Tag t = new Tag(null, next);
                            container.setTag(t);
                        } else if (i == size - 1) {
                            DividerView pre = (DividerView) dividers.get(size - 2);
                            Tag t = new Tag(pre, null);
                            container.setTag(t);
                        } else {
                            DividerView pre = (DividerView) dividers.get(i - 1);
                            DividerView next = (DividerView) dividers.get(i);
                            Tag t = new Tag(pre, next);
                            container.setTag(t);
                        }
                    }
                    containers.add(container);
                }
            }
        }
        // Each container is added followed by its next divider, so 3 containers lay out as c0 d0
        // c1 d1 c2. The last container has no next divider, so nothing trails it.
        if (containers != null && containers.size() > 0) {
            for (ApullContainerBase container : containers) {
                if (container != null) {
                    addView(container);
                    Tag t = (Tag) container.getTag();
                    if (t != null && t.next != null) {
                        addView(t.next);
                    }
                }
            }
            // Removing the pending poll first keeps one poll chain, which checks the new
            // containers 500 ms later.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    public void onTemplateRemoved(Template t) {
        if (debug) {
            Log.d("NewsEmbedView", "remove");
        }

        // Matches by uniqueId, which requires t and t.uniqueId to be non-null. The container's
        // next divider is removed, or its previous one if it has none. From c0 d0 c1 d1 c2,
        // removing c1 also removes d1, and removing c2 also removes d1.
        for (int index = 0; index < getChildCount(); index++) {
            View v = getChildAt(index);
            if (v != null && v instanceof ApullContainerBase) {
                Template current = ((ApullContainerBase) v).getTemplate();
                if (current != null && t.uniqueId.equals(current.uniqueId)) {
                    Tag tag = (Tag) v.getTag();
                    //remove this itemView
                    removeView(v);
                    Log.d("NewsEmbedView", "remove child");
                    if (tag != null && tag.next != null) {
                        removeView(tag.next);
                        tag.next = null;
                    } else if (tag != null && tag.previous != null) {
                        removeView(tag.previous);
                        tag.previous = null;
                    }
                }
            }
        }

        // Relinks the remaining containers in child order. Each one's previous divider becomes the
        // next divider of the container before it, so after c1 is removed, c2.previous changes
        // from d1 to d0.
        List<ApullContainerBase> containers = new ArrayList<ApullContainerBase>();
        for (int index = 0; index < getChildCount(); index++) {
            View v = getChildAt(index);
            if (v != null && v instanceof ApullContainerBase) {
                containers.add((ApullContainerBase) v);
            }
        }
        if (containers != null && containers.size() > 0) {
            ApullContainerBase pre = null;
            for (ApullContainerBase item : containers) {
                if (item != null) {
                    Tag itemTag = (Tag) item.getTag();
                    if (pre != null) {
                        // This dereferences both tags, which is safe because a second container
                        // exists only when dividers were built and every container got a tag.
                        Tag preTag = (Tag) pre.getTag();
                        if (preTag.next != null) {
                            itemTag.previous = preTag.next;
                        }
                    }
                    pre = item;
                }
            }
        }
    }

    /**
     * Walks the children and reports exposure once for each unviewed template now on screen.
     * viewed takes the return value of reportExposure, so a report that returns false is retried
     * on the next poll. Returns false while any container's template is still unviewed; null
     * templates and non-container children do not count.
     */
    private boolean allTemplatesReady() {
        boolean allreported = true;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null && debug) {
            }
            if (v != null && v instanceof ApullContainerBase) {
                Template t = ((ApullContainerBase) v).getTemplate();
                if (t != null) {
                    if (t != null && !t.viewed
                            && isOnScreen(v)) {
                        t.viewed = AdReporter2.reportExposure(getContext(), t);
                    }
                    if (t != null && !t.viewed) {
                        allreported = false;
                    }
                }
            }
        }
        return allreported;
    }

    /**
     * Checks only the top edge against the screen height from SdkConfig. For example, with a
     * height of 1920, a top y of 800 is on screen, while 0, a negative value or 1920 is not. If
     * getLocationOnScreen throws, position stays {0, 0} and the result is false.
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

    /**
     * Returns one JSON string per container template in child order; divider children are skipped.
     */
    public List<String> getViewDatas() {
        if (debug) {
            Log.d("NewsEmbedView", "getViewDatas");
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
     * The resource array named by resid supplies the portal background color, with opaque light
     * gray 0xfff5f5f5 as the fallback. Any exception leaves the background unchanged.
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
     * A static class holding only a WeakReference, so pending messages do not keep the view alive.
     * They are ignored once the view is collected.
     */
    static class EmbedHandler extends Handler {

        private final WeakReference<NewsEmbedView> viewRef;

        public EmbedHandler(NewsEmbedView outer) {
            // Bound to the main looper explicitly, so handleResponse and the poll touch views on
            // the UI thread whichever thread creates the view.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<NewsEmbedView>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsEmbedView outer = viewRef.get();
            if (outer != null) {
                switch (msg.what) {
                    case 1:
                        // Reschedules only while some template is unviewed, so the chain ends once
                        // every shown template is reported.
                        if (!outer.allTemplatesReady()) {
                            this.sendEmptyMessageDelayed(1, 500);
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
}
