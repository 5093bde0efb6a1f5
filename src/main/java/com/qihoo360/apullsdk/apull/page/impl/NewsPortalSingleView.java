/*
 * Shows one news channel as a pull-to-refresh list of ad templates, backed by a cache keyed by
 * scene, subscene and channel, and filled through AdLoader. start() registers this view with the
 * reporting, template and theme stores and, when pageInfo.scene is positive, inflates the list,
 * adapter and loading view. show() then either reuses cached items or requests fresh ones. Each
 * request posts a delayed timeout to MessageHandler, and the loader callback posts its response to
 * the same handler, so both are handled in one queue and a response cancels pending timeouts.
 * Items scrolled into view are registered for exposure reporting, and a first-view report runs
 * three seconds after show().
 */
package com.qihoo360.apullsdk.apull.page.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.qihoo360.apullsdk.apull.page.common.RefreshListView;
import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.LoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import news.AdLoader;
import news.AdReporter;
import news.AdResponse;
import news.AppListAdapter;
import news.ChannelStore;
import news.ChannelUtil;
import news.ContainerFactory;
import news.CountCache;
import news.DimenUtil;
import news.ItemUpdateListener;
import news.KeyFormatter;
import news.ReportSender;
import news.Resources2;
import news.SceneChannelCache;
import news.SceneParams;
import news.SceneStatus;
import news.SdkConfig;
import news.Template;
import news.ThemeListener;
import news.WeakItemRegistry;

public class NewsPortalSingleView extends LinearLayout implements View.OnClickListener, ItemUpdateListener, AdReporter.ReportListener, ThemeListener {
    private static final boolean debug = SdkConfig.isDebug();
    private static final String TAG = "NewsPortalSingleView";

    // request actions and handler message types
    private static final class Action {
        static final int ACTION_INIT = 0;
        static final int ACTION_REFRESH = 1;
        static final int ACTION_LOAD_MORE = 2;

        static final int MESSAGE_RESPONSE = 0;
        static final int MESSAGE_TIMEOUT = 1;
        static final int MESSAGE_PV_REPORT = 2;
    }

    // display states of the list, the loading view and the error view
    private static final class State {
        static final int LOADING = 0;
        static final int EMPTY = 1;
        static final int OK = 2;
        static final int ERROR = 3;
    }

    protected RefreshListView listView;
    private AppListAdapter adapter;
    protected String channelId;
    private LoadingView loadingView;
    private final MessageHandler handler = new MessageHandler(this);
    private View netErrorView;
    /**
     * Supplies scene, subscene, the pull-to-refresh flag and cleanCacheTime, which start() and
     * show() read, so its fields need setting before they run.
     */
    protected SceneParams pageInfo = new SceneParams();

    public NewsPortalSingleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NewsPortalSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public NewsPortalSingleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    /**
     * Listeners are registered even when scene is not positive, but only a positive scene inflates
     * the list; show(), showState and handleResponse dereference listView, loadingView and
     * adapter, so they rely on start() having taken that branch first.
     */
    public void start() {
        if (debug) {
            Log.d(TAG, "start channel = " + channelId);
        }
        SceneChannelCache.initScene(pageInfo.scene, pageInfo.subscene, channelId);
        // The timer listener is keyed by the normalized channel id, while the template and theme
        // listeners below use the raw channelId.
        ReportSender.addTimerListener(pageInfo.scene, pageInfo.subscene, ChannelUtil.normalizeChannel(channelId), this);
        AdReporter.registerTemplateListener(pageInfo.scene, pageInfo.subscene, channelId, this);
        ChannelStore.addKeyedThemeListener(pageInfo.scene, pageInfo.subscene, channelId, this);
        if (pageInfo.scene > 0) {
            inflate(getContext(), Resources2.Layout2.apullsdk_layout_listview, this);
            listView = (RefreshListView) findViewById(Resources2.Id.lv_portal_fragment);
            adapter = new AppListAdapter(getContext());
            loadingView = (LoadingView) findViewById(Resources2.Id.news_listview_loading);
            listView.setAdapter(adapter);
            // Only disables pull-to-refresh; a true flag leaves RefreshListView's own setting in
            // place.
            if (!pageInfo.enablePullToRefresh) {
                listView.setPullRefreshEnable(false);
            }
            // Applies the current theme right away instead of waiting for a theme notification.
            onThemeChanged(ChannelStore.getThemeMode(pageInfo.scene, pageInfo.subscene),
                           ChannelStore.getThemeStyle(pageInfo.scene, pageInfo.subscene));
            // The spinner state holds until show() picks cached data or a request result.
            showState(State.LOADING);
            listView.setOnRefreshListener(new RefreshListView.RefreshListener() {
                @Override
                public void onRefresh() {
                    if (debug) {
                        Log.d(TAG, "onRefresh");
                    }
                    requestData(Action.ACTION_REFRESH);
                }
            });
            listView.setOnLoadNextPageListener(new RefreshListView.LoadNextPageListener() {
                @Override
                public void onLoadNextPage() {
                    if (debug) {
                        Log.d(TAG, "onLoadNextPage");
                    }
                    requestData(Action.ACTION_LOAD_MORE);
                }
            });

            listView.setOnInterceptScrollListener(new RefreshListView.InterceptScrollListener() {
                @Override
                public void onScrollStateChanged2(AbsListView view, int scrollState) {
                    // When scrolling stops, the items registered during the scroll are reported
                    // and their registration cleared.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        WeakItemRegistry.reportAndClear(getContext(), pageInfo.scene, pageInfo.subscene, channelId);
                    }
                }

                @Override
                public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (listView != null && adapter != null) {
                        // Positions run from firstVisibleItem to firstVisibleItem +
                        // visibleItemCount - 1; e.g. first 5 and count 3 checks items 5, 6 and 7.
                        int size = visibleItemCount;
                        for (int i = 0; i < size; i++) {
                            Template t = adapter.getItemAt(i + firstVisibleItem);
                            // The loaded flag keeps an item from being registered again on every
                            // scroll callback; items already marked viewed are skipped.
                            if (t != null && !t.viewed && !t.loaded) {
                                // register item for visible on screen
                                t.loaded = true;
                                WeakItemRegistry.register(pageInfo.scene, pageInfo.subscene, channelId, t);
                            }
                        }
                    }
                }
            });

            listView.setSelection(0);
        }
    }

    /**
     * Cached items are reused only if this channel was last shown less than cleanCacheTime seconds
     * ago; e.g. cleanCacheTime 600 and a gap of 300000 ms gives 300000 < 600000, so the cache is
     * asked for 20 items and no request is made. An empty cache or an older show starts an INIT
     * request under the EMPTY state.
     */
    public void show() {
        if (debug) {
            Log.d(TAG, "show channel = " + channelId);
        }
        long now = System.currentTimeMillis();
        String key = KeyFormatter.formatKeyWithSuffix(pageInfo.scene, pageInfo.subscene, channelId);
        long lastTime = SceneStatus.getLastShowTime(getContext(), key);
        // Math.abs keeps a last-show time later than now, e.g. after a clock change, from giving a
        // negative gap that would always pass the check.
        long delta = Math.abs(now - lastTime);
        if (debug) {
            Log.d(TAG, "show now:" + now + " lastTime:" + lastTime + " deltaTime:" + delta);
        }
        if (delta < pageInfo.cleanCacheTime * 1000L) {
            List<Template> cacheData = SceneChannelCache.loadInitData(pageInfo.scene,
                                                                      pageInfo.subscene, channelId, 20);
            if (cacheData != null && cacheData.size() > 0) {
                adapter.setItems(cacheData);
                adapter.notifyDataSetChanged();
                showState(State.OK);
            } else {
                requestData(Action.ACTION_INIT);
                showState(State.EMPTY);
            }
        } else {
            requestData(Action.ACTION_INIT);
            showState(State.EMPTY);
        }
        // Saved on every call, so each show restarts the reuse window from now.
        SceneStatus.setLastShowTime(getContext(), key, now);
        // reportFirstPv walks the list's current children, so it runs three seconds after show()
        // rather than at once.
        handler.sendEmptyMessageDelayed(Action.MESSAGE_PV_REPORT, 3000L);
    }

    /**
     * Both the timeout and the response carry the caller's action in arg1 and the counter-derived
     * realAction in arg2; AdLoader receives realAction, not action. The timeout is queued before
     * the load starts, so the response's removeMessages can cancel it even if the callback fires
     * at once.
     */
    private void requestData(final int action) {
        final int realAction = CountCache.getCounter(pageInfo.scene, pageInfo.subscene, channelId, action);
        final Message msg = handler.obtainMessage();
        msg.what = Action.MESSAGE_TIMEOUT;
        msg.arg1 = action;
        msg.arg2 = realAction;
        handler.sendMessageDelayed(msg, 6000L);
        AdLoader.loadAds(getContext(), pageInfo, realAction, channelId, 0, 0,
                         null, new AdLoader.AdLoadCallback() {
            @Override
            public void onAdsLoaded(AdResponse response, List<Template> items, int position) {
                // Invalid items are dropped before the list is handed to the handler, so
                // handleResponse sees only what remains.
                ContainerFactory.removeInvalid(items);
                Message msg = handler.obtainMessage();
                msg.what = Action.MESSAGE_RESPONSE;
                msg.obj = items;
                msg.arg1 = action;
                msg.arg2 = realAction;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * A message whose obj is null is handled as a timeout. Each action gets the full list that
     * refreshData returns from the cache, not just the new items.
     */
    private void handleResponse(Message msg) {
        if (debug) {
            Log.d(TAG, "handleResponse");
        }
        List<Template> data = null;
        if (msg != null && msg.obj != null) {
            // handle data
            data = (List<Template>) msg.obj;
            final int action = msg.arg1;
            final int realAction = msg.arg2;
            final int dataCount = data.size();
            if (debug) {
                Log.d(TAG, "handleResponse action:" + action + " realAction:" + realAction + " count:" + dataCount);
            }
            // An INIT that got items clears the cache and a REFRESH that got items trims it with a
            // limit of 300; an empty result leaves the cache untouched before the merge.
            if (action == Action.ACTION_INIT && dataCount > 0) {
                // clear
                SceneChannelCache.clearScene(pageInfo.scene, pageInfo.subscene, channelId);
            } else if (action == Action.ACTION_REFRESH && dataCount > 0) {
                SceneChannelCache.trimScene(pageInfo.scene, pageInfo.subscene, channelId, 300);
            }
            // Records this response's count under the same key and action that getCounter read in
            // requestData.
            CountCache.updateCounter(pageInfo.scene, pageInfo.subscene, channelId, action, dataCount);
            List<Template> result = SceneChannelCache.refreshData(pageInfo.scene, pageInfo.subscene,
                                                                  channelId, action, data);
            if (action == Action.ACTION_INIT) {
                adapter.setItems(result);
                adapter.notifyDataSetChanged();
                // An empty first load shows the error view, whose click retries the INIT request.
                if (data.size() > 0) {
                    showState(State.OK);
                } else {
                    showState(State.ERROR);
                }
            } else if (action == Action.ACTION_REFRESH) {
                // refresh
                adapter.setItems(result);
                adapter.notifyDataSetChanged();
                listView.finishRefresh();
            } else if (action == Action.ACTION_LOAD_MORE) {
                adapter.setItems(result);
                adapter.notifyDataSetChanged();
                if (data.size() > 0) {
                    // Reports 1 after a page with items and 2 after an empty page; a timed-out
                    // load-more also sends 2.
                    listView.onLoadFinished(1);
                } else {
                    listView.onLoadFinished(2);
                }
            }
        } else if (msg != null) {
            handleTimeout(msg);
        }
    }

    /**
     * INIT goes to the error view, REFRESH closes the pull header, and the remaining positive
     * action, LOAD_MORE, ends loading with 2. A response that arrives after its timeout is still
     * handled normally afterwards.
     */
    private void handleTimeout(Message msg) {
        if (debug) {
            Log.d(TAG, "handleTimeout");
        }
        if (msg != null) {
            final int action = msg.arg1;
            final int realAction = msg.arg2;
            if (action == Action.ACTION_INIT) {
                showState(State.ERROR);
            } else if (action == Action.ACTION_REFRESH) {
                listView.finishRefresh();
            } else if (action > 0) {
                listView.onLoadFinished(2);
            }
        }
    }

    /**
     * Gathers the templates of list children that are ApullContainerBase views, visible on screen
     * per WeakItemRegistry and not yet viewed, and reports them in one call.
     */
    private void reportFirstPv() {
        if (debug) {
            Log.d(TAG, "handleFirstPvReport");
        }
        List<Template> list = new ArrayList<Template>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View v = listView.getChildAt(i);
            if (v != null && debug) {
                Log.d(TAG, "v:" + v);
                Log.d(TAG, "v isSee:" + WeakItemRegistry.isVisibleOnScreen(v));
            }
            if (v != null && v instanceof ApullContainerBase) {
                if (WeakItemRegistry.isVisibleOnScreen(v)) {
                    Template t = ((ApullContainerBase) v).getTemplate();
                    if (t != null && !t.viewed) {
                        list.add(t);
                    }
                }
            }
        }
        WeakItemRegistry.reportAll(getContext(), pageInfo.scene, pageInfo.subscene, channelId, list);
    }

    /**
     * LOADING and EMPTY both show loadingView but call show() and hide() on it respectively, while
     * OK and ERROR make it GONE; an unknown state changes nothing.
     */
    private void showState(int state) {
        if (state == State.LOADING) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.show();
            if (netErrorView != null) {
                netErrorView.setVisibility(GONE);
            }
        } else if (state == State.OK) {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingView.show();
            if (netErrorView != null) {
                netErrorView.setVisibility(GONE);
            }
        } else if (state == State.EMPTY) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.hide();
            if (netErrorView != null) {
                netErrorView.setVisibility(GONE);
            }
        } else if (state == State.ERROR) {
            // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
            // inflated view is kept in netErrorView and reused on later errors.
            if (netErrorView == null) {
                ViewStub stub = (ViewStub) findViewById(Resources2.Id.vs_net_error);
                netErrorView = stub.inflate();
                netErrorView.setVisibility(VISIBLE);
                netErrorView.setOnClickListener(this);
            } else {
                netErrorView.setVisibility(VISIBLE);
            }
            listView.setVisibility(View.GONE);
            loadingView.show();
            loadingView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // A click on the error view retries the first load.
        showState(State.EMPTY);
        requestData(Action.ACTION_INIT);
    }

    /**
     * themeStyle is used as the id of a typed-array resource; a missing background attribute falls
     * back to 0xFFF5F5F5 and the divider height is 0.5 dp in pixels. Any exception, including one
     * from a theme change before listView is inflated, is swallowed and the theme is left as far
     * as it got.
     */
    @Override
    public void onThemeChanged(int themeColor, int themeStyle) {
        try {
            TypedArray a = getResources().obtainTypedArray(themeStyle);
            NewsPortalSingleView.this.setBackgroundColor(a.getColor(Resources2.Styleable.ApullSDKTheme_apullsdk_portal_bg_color, 0xFFF5F5F5));
            Drawable drawable = a.getDrawable(Resources2.Styleable.ApullSDKTheme_apullsdk_listview_divider);
            listView.setDivider(drawable);
            listView.setDividerHeight(DimenUtil.dpToPx(getContext(),(float) 0.5));
            a.recycle();
        } catch (Exception e) {}
    }

    @Override
    public void onTimer() {
    }

    /**
     * The cache entry is found by the template's own scene, subscene and channel, and the adapter
     * is reloaded with the list the cache returns, unless start() never created the adapter.
     */
    @Override
    public void onTemplateRemoved(Template template) {
        List<Template> result = SceneChannelCache.removeItem(template.scene, template.subscene, template.channel, template);
        if (adapter != null) {
            adapter.setItems(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the view weakly, so delayed timeout and report messages do not keep a detached view
     * alive; messages arriving after it is collected are dropped.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<NewsPortalSingleView> viewRef;

        public MessageHandler(NewsPortalSingleView view) {
            viewRef = new WeakReference<NewsPortalSingleView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsPortalSingleView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case Action.MESSAGE_TIMEOUT:
                    view.handleTimeout(msg);
                    break;
                case Action.MESSAGE_RESPONSE:
                    // Clears every pending timeout, including those of other requests still in
                    // flight, since only the what code is matched.
                    removeMessages(Action.MESSAGE_TIMEOUT);
                    view.handleResponse(msg);
                    break;
                case Action.MESSAGE_PV_REPORT:
                    view.reportFirstPv();
                    break;
                default:
                    break;
            }
        }
    }
}
