/*
 * Vertical news feed that sits inside an outer ScrollView. It loads pages of templates, turns each
 * one into a container view and requests another page when the user scrolls near the bottom. The
 * constructor reads XML attributes into params and per-scene registries. On attach, RefreshHandler
 * starts polling for the scroll parent and for exposure checks, and, if the scene is configured,
 * startInner runs once. Each request arms a 6-second no-data timeout on the same handler, and a
 * successful response cancels it and appends containers above a footer. Loading stops after three
 * successful pages.
 */
package com.qihoo360.apullsdk.apull.exportui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import news.AdReporter2;
import news.BroadcastHelper;
import news.ChannelStore;
import news.ContainerFactory;
import news.DimenUtil;
import news.ForceStateRegistry;
import news.PolicyApplier;
import news.Resources2;
import news.SceneParams;
import news.SdkConfig;
import news.Template;

/**
 * 新闻推荐flow页面。
 * <p/>
 * 查找外层的ScrollView，滚动到底部附近时加载下一页
 */
public class NewsEmbedRefreshView extends LinearLayout {

    /**
     * No attributes are read here, so sceneConfigured stays false and attaching never calls
     * startInner.
     */
    public NewsEmbedRefreshView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public NewsEmbedRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsEmbedRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Missing attributes fall back to the defaults shown; the cache time defaults to 120 * 60
        // = 7200.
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

        // Only a positive scene fills params and sets sceneConfigured; otherwise the feed never
        // starts loading.
        if (scene > 0) {
            params.scene = scene;
            params.subscene = subscene;
            params.referScene = refer_scene;
            params.referSubscene = refer_subscene;
            params.rootScene = scene;
            params.rootSubscene = subscene;
            params.enablePullToRefresh = pulltoRefresh;
            params.customViewWidth = customViewWidth;
            params.forceIgnorePadding = forceIgnorePadding;
            params.cleanCacheTime = cleanCacheTime;

            // Passed to every PolicyApplier request; it is null when the attribute is absent.
            this.channel = channel;
            // Registries are written only for attributes that are present, so absent ones keep any
            // earlier per-scene value.
            if (a.hasValue(Resources2.Styleable.ApullSDKAttr_apullsdk_scene_theme)) {
                ChannelStore.setThemeMode(params.scene, params.subscene, scene_theme);
            }

            if (a.hasValue(Resources2.Styleable.ApullSDKAttr_apullsdk_force_hide_ignore_button)) {
                ForceStateRegistry.setForceHideIgnoreButton(params.scene, params.subscene, forceHideIgnoreButton);
            }

            if (a.hasValue(Resources2.Styleable.ApullSDKAttr_apullsdk_force_show_on_top)) {
                ForceStateRegistry.setForceShowOnTop(params.scene, params.subscene, forceShowOnTop);
            }

            if (a.hasValue(Resources2.Styleable.ApullSDKAttr_apullsdk_force_show_fullscreen)) {
                ForceStateRegistry.setForceShowFullscreen(params.scene, params.subscene, forceShowFullscreen);
            }

            sceneConfigured = true;
        }

        a.recycle();
    }

    /**
     * Initialized before the constructor body runs, so it exists before onAttachedToWindow posts
     * to it.
     */
    private final RefreshHandler handler = new RefreshHandler(this);

    /**
     * All message work runs on this handler's thread. Holding the view weakly lets it be collected
     * while messages are still queued; such messages are then ignored.
     */
    static class RefreshHandler extends Handler {
        static final int WHAT_RESPONSE = 0;
        static final int WHAT_RESPONSE_NODATA = 1;
        static final int WHAT_SCROLL_PARAM_INIT = 2;
        static final int WHAT_TASK = 3;

        private final WeakReference<NewsEmbedRefreshView> viewRef;

        public RefreshHandler(NewsEmbedRefreshView view) {
            this.viewRef = new WeakReference<NewsEmbedRefreshView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsEmbedRefreshView view = viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case WHAT_RESPONSE:
                    // This removes every queued no-data timeout, not only the one for this
                    // response's page.
                    removeMessages(WHAT_RESPONSE_NODATA);

                    view.handleResponse(msg);
                    break;
                case WHAT_RESPONSE_NODATA:
                    view.handleEmptyResponse(msg);
                    break;
                case WHAT_SCROLL_PARAM_INIT:
                    // Polls every 50 ms until a ScrollView ancestor has been found and this view
                    // has a measured height. It then tries to register the scroll listener once
                    // and stops polling, whether or not registration succeeds.
                    if (view.hasScrollParent() && view.getMeasuredHeight() > 0) {
                        view.registerScrollListener();
                    } else {
                        view.findScrollParent();
                        sendEmptyMessageDelayed(WHAT_SCROLL_PARAM_INIT, 50);
                    }
                    break;
                case WHAT_TASK:
                    // Rechecks exposure every 500 ms until every shown template is marked viewed.
                    if (!view.checkAllTemplatesReady()) {
                        sendEmptyMessageDelayed(WHAT_TASK, 500);
                    }
                    break;
            }
        }
    }

    private ScrollView scrollView;
    private TextView tipText;
    private ImageView loadingProgress;
    private View footerView;
    /**
     * Counts non-empty responses handled; at 3, loadFull stops further page loads.
     */
    private int pageCount = 0;
    private boolean loadFull = false;
    /**
     * Set before a next-page request and cleared by the response listener or the no-data timeout,
     * so only one scroll-triggered request runs at a time.
     */
    private boolean loading = false;
    private final SceneParams params = new SceneParams();
    private String channel;
    private boolean innerStarted = false;
    private boolean sceneConfigured = false;

    /**
     * Returns the JSON of each container's template in child order, skipping the footer, other
     * non-container children and null templates; it returns an empty list when there are none.
     */
    public List<String> getViewDatas() {
        Log.d("NewsEmbedRefreshView", "getViewDatas");

        List<String> jsons = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ApullContainerBase) {
                Template template = ((ApullContainerBase) child).getTemplate();
                if (template != null) {
                    jsons.add(template.toJsonString());
                }
            }
        }
        return jsons;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Both polls start on every attach, but startInner does its work only the first time.
        handler.sendEmptyMessageDelayed(RefreshHandler.WHAT_SCROLL_PARAM_INIT, 50);
        handler.sendEmptyMessageDelayed(RefreshHandler.WHAT_TASK, 500);

        if (sceneConfigured) {
            startInner(null);
        }
    }

    /**
     * Walks up the parent chain and keeps the nearest ScrollView. The cast can throw once the walk
     * reaches a parent that is not a View; the catch then ends the search and scrollView stays
     * null. A scroll parent that has already been found is never replaced.
     */
    private void findScrollParent() {
        Log.d("NewsEmbedRefreshView", "finding scroll parent");
        if (scrollView == null) {
            try {
                View pView = this;
                while (true) {
                    pView = (View) pView.getParent();
                    if (null == pView) {
                        break;
                    }
                    if (pView instanceof ScrollView) {
                        scrollView = (ScrollView) pView;
                        Log.d("NewsEmbedRefreshView", "finded scroll parent = " + scrollView.toString());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasScrollParent() {
        return scrollView != null;
    }

    /**
     * Registers only when the content is taller than the viewport by more than 10dp. For example,
     * with a 1000 px viewport, 1020 px of content and 10dp = 30 px, 1020 > 1030 fails, so no
     * listener is added and the footer keeps its inflated visibility.
     */
    private void registerScrollListener() {
        if (scrollView != null && footerView != null) {
            int height = scrollView.getHeight();
            int measuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
            Log.d("NewsEmbedRefreshView", "register scroll listener:" + "ScrolllViewHeight=" + height + ",first child = " + measuredHeight);
            if (measuredHeight > height + DimenUtil.dipToPx(getContext(), 10)) {
                footerView.setVisibility(View.VISIBLE);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        checkScrollPosition();
                    }
                });
            }
        }
    }

    /**
     * Loads when the viewport bottom comes within 160dp of the content end. For example, with
     * scrollY 2000, height 1000 and 160dp = 480 px, 3480 > 3400 triggers a load for 3400 px of
     * content.
     */
    protected void checkScrollPosition() {
        int scrollY = scrollView.getScrollY();
        int height = scrollView.getHeight();
        int measuredHeight = scrollView.getChildAt(0).getMeasuredHeight();

        Log.d("NewsEmbedRefreshView", "scrollY:" + scrollY + "height:" + height + "scrollViewMeasuredHeight:" + measuredHeight);

        if (!loading && !loadFull && (scrollY + height + DimenUtil.dipToPx(getContext(), 160) > measuredHeight)) {
            // Set before the request so that further scroll events during it do nothing.
            loading = true;
            loadNextPage();
        }
    }

    /**
     * Every scroll-triggered load asks for page value 2, whatever pageCount is; only the first
     * load uses 0.
     */
    private void loadNextPage() {
        Log.d("NewsEmbedRefreshView", "loadNextPage");
        loadingProgress.startAnimation(createRotateAnimation());
        loadingProgress.setVisibility(VISIBLE);
        requestPage(2);
    }

    /**
     * A non-empty list is posted as if it were a page-0 response; onAttachedToWindow passes null,
     * so that path requests page 0 from the network.
     */
    private void startInner(List<Template> templates) {
        Log.d("NewsEmbedRefreshView", "innerStart");
        
        if (!innerStarted) {
            innerStarted = true;
            setOrientation(LinearLayout.VERTICAL);
            // The footer is created here; the no-data handler assumes startInner has already run,
            // and the scroll poll registers nothing before it has.
            footerView = LayoutInflater.from(getContext()).inflate(Resources2.Layout2.apullsdk_layout_listview_footer, null);
            // Gives the footer 10dp of padding above and below.
            footerView.setPadding(0, DimenUtil.dipToPx(getContext(), 10), 0, DimenUtil.dipToPx(getContext(), 10));
            tipText = (TextView) footerView.findViewById(Resources2.Id.tv_listview_load_tip);
            loadingProgress = (ImageView) footerView.findViewById(Resources2.Id.iv_loading_progress);

            if (templates != null && templates.size() > 0) {
                Message msg = handler.obtainMessage();
                msg.what = RefreshHandler.WHAT_RESPONSE;
                msg.obj = templates;
                msg.arg1 = 0;
                msg.arg2 = templates.size();
                handler.sendMessage(msg);
            } else {
                requestPage(0);
            }
        }
    }

    /**
     * Queues the 6-second no-data timeout first, with the page in arg1, and then starts the
     * request.
     */
    private void requestPage(final int page) {
        Message msg = this.handler.obtainMessage();
        msg.what = RefreshHandler.WHAT_RESPONSE_NODATA;
        msg.arg1 = page;
        this.handler.sendMessageDelayed(msg, 6000);        // 6秒超时

        PolicyApplier.apply(getContext(), params, page, channel, new PolicyApplier.ResponseListener() {
            @Override
            public void onResponse(List<Template> templates) {
                // An empty or fully filtered result posts nothing, so the queued timeout later
                // runs handleEmptyResponse for this page.
                ContainerFactory.removeInvalid(templates);

                // Cleared even when nothing is posted, so the next scroll can retry.
                NewsEmbedRefreshView.this.loading = false;

                if (templates != null && templates.size() > 0) {
                    Message msg = NewsEmbedRefreshView.this.handler.obtainMessage();
                    msg.what = RefreshHandler.WHAT_RESPONSE;
                    msg.obj = templates;
                    msg.arg1 = page;
                    msg.arg2 = templates.size();
                    NewsEmbedRefreshView.this.handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Ignores messages that carry no list. The response and the timeout message both reach this
     * view through the handler, so UI changes stay on its thread.
     */
    private void handleResponse(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }

        // New containers may be on screen, so the exposure poll is restarted.
        handler.sendEmptyMessageDelayed(RefreshHandler.WHAT_TASK, 500);

        List<Template> templates = (List<Template>) msg.obj;
        int page = msg.arg1;
        int size = msg.arg2;

        if (templates != null && templates.size() > 0) {
            // The footer is removed and added again so that it always stays the last child, below
            // the new containers.
            this.removeView(footerView);
            for (Template template : templates) {
                ApullContainerBase container = ContainerFactory.createContainer(getContext(), template);
                if (container != null) {
                    container.addView(new View(getContext()), container.getChildCount());
                    NewsEmbedRefreshView.this.addView(container);
                }
            }

            this.addView(footerView);

            // After the third non-empty response, loadFull is set, the tip shows the full message
            // and the spinner is hidden; checkScrollPosition then never loads again.
            pageCount++;
            if (pageCount >= 3) {
                loadFull = true;
                tipText.setText(Resources2.String.load_full);
                loadingProgress.setVisibility(View.GONE);
            }

            // Sends a REFRESH_SUCCESS broadcast with size 1, action 0 and the scene pair; any
            // exception while building or sending it is swallowed.
            try {
                Intent intent = new Intent();
                intent.setAction("com.qihoo360.newssdk.REFRESH_SUCCESS");
                intent.putExtra("size", 1);
                intent.putExtra("action", 0);
                intent.putExtra("scene", params.scene);
                intent.putExtra("subscene", params.subscene);
                BroadcastHelper.getInstance(getContext()).sendBroadcast(intent);
            } catch (Exception e) {
            }

            // Together with the post above, two exposure checks are queued 500 ms out, and each
            // reschedules itself independently while templates remain unviewed.
            handler.sendEmptyMessageDelayed(RefreshHandler.WHAT_TASK, 500);
        } else {
            // Reached only for a message whose list is empty; both senders post only lists with at
            // least one item.
            scrollAfterNoData(page);
        }
    }

    /**
     * Reports exposure for each unviewed, visible template. viewed takes the report's result, so a
     * failed report is retried on the next poll. The method returns true when no unviewed template
     * remains, including when there are no containers.
     */
    private boolean checkAllTemplatesReady() {
        boolean allReady = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof ApullContainerBase) {
                Template template = ((ApullContainerBase) child).getTemplate();
                if (template != null) {
                    if (template != null && !template.viewed && isViewVisible(child)) {
                        template.viewed = AdReporter2.reportExposure(getContext(), template);
                    }

                    if (template != null && !template.viewed) {
                        allReady = false;
                    }
                }
            }
        }
        return allReady;
    }

    /**
     * Only the top edge's screen y is tested, and it must lie strictly between 0 and the screen
     * height. A view whose top is at y = -50 counts as hidden even if part of it shows. If the
     * location call throws, loc stays {0, 0} and the view counts as hidden.
     */
    private boolean isViewVisible(View view) {
        boolean viewVisible = true;
        int[] loc = new int[2];
        try {
            view.getLocationOnScreen(loc);
        } catch (Exception e) {
        }
        if (loc[1] <= 0 || loc[1] >= SdkConfig.getScreenHeight()) {
            viewVisible = false;
        }
        return viewVisible;
    }

    /**
     * Runs when the 6-second timeout fires with no response posted; it clears loading so that a
     * later scroll can request again.
     */
    private void handleEmptyResponse(Message msg) {
        if (msg != null) {
            scrollAfterNoData(msg.arg1);
            loading = false;
        }
    }

    /**
     * The content left below the viewport is contentHeight - scrollY - viewportHeight, and
     * distance is the part of the footer showing. For example, with a 100 px footer, 3000 px of
     * content, scrollY 2000 and a 950 px viewport, 50 px remain, so distance is 50 and the view
     * scrolls up 52 px after 200 ms. If 150 px remain, distance is -50, no scroll happens and the
     * spinner keeps turning.
     */
    private void scrollAfterNoData(int page) {
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int footerHeight = footerView.getHeight();
            int scrollViewMeasuredHeight = scrollView.getChildAt(0).getHeight();
            int distance = footerHeight - (scrollViewMeasuredHeight - scrollY - scrollView.getHeight());
            Log.d("NewsEmbedRefreshView", "handleResponseNodata");
            Log.d("NewsEmbedRefreshView", scrollY + ":" + footerHeight + ":" + scrollViewMeasuredHeight + ":" + distance);
            if (footerView != null && scrollView != null && distance >= 0) {
                final int finalDistance = distance;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, -finalDistance - 2);
                        loadingProgress.clearAnimation();
                    }
                }, 200);
            }
        }
    }

    /**
     * Spins a full turn around its centre every 1000 ms at a steady rate and repeats without end;
     * it stops only when the delayed runnable in scrollAfterNoData clears it.
     */
    private Animation createRotateAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

}
