/*
 * Shows a web page in a WebView with a title bar, pull-to-refresh, a progress bar, a status view
 * and two ad slots. The static helpers decide first whether a URL leaves the app: launch sends
 * only jump=browser URLs to the system browser, while tryOpenExternal also sends URLs outside the
 * remote trusted-domain list. onCreate reads url, title, cookie and post data from the saved state
 * or the intent, builds the views, syncs the session cookies for the trusted domains plus any
 * passed ones, then loads the page by GET or POST. setTitleBarVisible, setRefreshEnabled and the
 * ad methods post their view changes through runOnUiThread, and the ad loader reports back through
 * onAdsLoaded and onAdsFailed.
 */
package com.app.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.widget.BrowserWebView;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;
import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.news.view.AdVideoPlayView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import news.AdContainerLoader;
import news.AppConfig2;
import news.AppInfoUtils;
import news.ChannelUtils;
import news.DialogHolder;
import news.DomainConfig;
import news.DomainManager;
import news.DomainUtils;
import news.KeyboardUtils;
import news.NumberUtils;
import news.RefreshListener;
import news.ResourceInterceptor;
import news.SdkConfig;
import news.SceneParams;
import news.ToastUtil;
import news.UserInfo;
import news.UserSession;

import online.prilevel.widget.MultiStatusView;
import online.prilevel.widget.refresh.CoolRefreshView;

/**
 * 通用H5页面Activity，默认启用沉浸状态栏
 */
@SuppressLint("InlinedApi")
public class BrowserActivity extends BaseImmersionActivity implements AdContainerLoader.AdLoadListener {

    protected TitleBarLayout titleBar;
    protected CoolRefreshView refreshView;
    protected ProgressBar progressBar;
    protected MultiStatusView statusView;

    protected BrowserWebView webView;
    private FrameLayout adImageContainer;
    private AdVideoPlayView adVideoView;
    private AdContainerLoader adLoader;

    private String pageTitle;
    private String pageUrl;
    /**
     * Extra cookie strings passed in by the launcher; they are appended after the session cookies
     * in buildCookieList, and the field may be null.
     */
    private ArrayList<String> cookies;
    /**
     * 本次的POST数据内容
     */
    private String postData = "";

    /**
     * S2JS网页交互实现
     */
    private final RunJavaScript jsBridge = new RunJavaScript(this);

    /**
     * 打开一个URL，使用默认的Activity展示内容
     *
     * @param context 应用程序上下文对象
     * @param url     要展示的URL
     * @param title   页面标题
     */
    public static void start(final Context context, final String url, final String title) {
        // No extra cookies are passed here; the session cookies are added later by buildCookieList
        // when the page loads.
        ArrayList<String> cookieList = new ArrayList<>();
        launch(context, url, title, cookieList, BrowserActivity.class);
    }

    /**
     * 打开一个URL，使用指定的Activity展示内容
     *
     * @param context    应用程序上下文对象
     * @param url        要展示的URL
     * @param title      页面标题
     * @param cookies    需要同步的Cookie
     * @param targetType 使用的Activity类型
     */
    public static void launch(final Context context, final String url, final String title,
        final ArrayList<String> cookies, final Class targetType) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(context, "无效的URL！");
            return;
        }

        // Only the jump=browser marker sends the URL out at this point; the trusted-domain check
        // applies to in-page navigation through tryOpenExternal.
        if (isBrowserJump(url)) {
            openInBrowser(context, url);
        } else {
            // These keys must match parseArguments; no post_data is set, so pages started here
            // load by GET.
            Bundle param = new Bundle();
            param.putString("url", url);
            param.putString("title", title);
            param.putSerializable("cookie", cookies);

            Intent intent = new Intent(context, targetType);
            // Needed because context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(param);
            context.startActivity(intent);
        }
    }

    /**
     * 获取要同步的Cookie
     *
     * @return 要同步的Cookie
     */
    public static ArrayList<String> getCookies() {
        ArrayList<String> cookies = new ArrayList<>();
        UserInfo user = UserSession.getUser();
        // Without a logged-in user no cookies are produced, and the page loads without session
        // cookies.
        if (user == null || !user.isLoggedIn()) {
            return cookies;
        }
        DomainConfig domains = DomainManager.getInstance().getRemoteConfig();
        if (domains == null) {
            return cookies;
        }
        List<String> trustDomains = domains.getH5TrustDomains();
        if (trustDomains == null || trustDomains.isEmpty()) {
            return cookies;
        }
        for (String dn : trustDomains) {
            if (TextUtils.isEmpty(dn)) {
                continue;
            }
            // Each non-empty trusted domain yields three cookies scoped to the domain and its
            // subdomains; for domain d and user id 7 the last one is userId=7;Domain=.d;Path=/, so
            // two domains give six strings.
            String tail = String.format(";Domain=.%s;Path=/", dn);
            cookies.add("UU=" + user.uu + tail);
            cookies.add("UT=" + user.ut + tail);
            cookies.add("userId=" + user.userId + tail);
        }

        return cookies;
    }

    public static boolean isTrustedUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lowerUrl = url.toLowerCase();
        // Local files are trusted before the remote config is read, so they pass even when it is
        // missing; intent: URLs are never trusted.
        if (lowerUrl.startsWith("file://")) {
            return true;
        }
        if (lowerUrl.startsWith("intent:")) {
            return false;
        }
        Uri uri = Uri.parse(lowerUrl);
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();

        // Without a remote config no web host is trusted.
        DomainConfig domains = DomainManager.getInstance().getRemoteConfig();
        if (domains == null) {
            return false;
        }
        List<String> trustList = domains.getH5TrustDomains();
        if (trustList != null) {
            for (String domain : trustList) {
                // Entry d matches host d and any host ending in .d, such as a.d, but not ad,
                // because the dot is part of the suffix; the host is lowercased, so only lowercase
                // entries can match.
                if (!TextUtils.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isBrowserJump(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Case-insensitive substring test anywhere in the URL, query included.
        return url.toLowerCase().contains("jump=browser");
    }

    /**
     * 如果该URL要求跳转浏览器或不被信任，该方法会直接使用浏览器打开URL，并返回true。
     * 否则方法直接返回false。
     *
     * @param context 上下文对象
     * @param url     目标URL
     * @return true说明URL已经使用外部浏览器打开；false说明未做处理
     */
    public static boolean tryOpenExternal(final Context context, final String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // Returns true exactly when the URL was handed to the browser, which lets
        // shouldOverrideUrlLoading stop the WebView from loading it.
        if (isBrowserJump(url) || !isTrustedUrl(url)) {
            openInBrowser(context, url);
            return true;
        }
        return false;
    }

    /**
     * 使用浏览器直接打开URL
     *
     * @param context 上下文对象
     * @param url     目标URL
     */
    public static void openInBrowser(final Context context, final String url) {
        try {
            // When no app can handle the URL, startActivity throws; the exception is caught and
            // logged, so the call then does nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the intent, so a recreated activity keeps the URL,
        // title, cookies and post data it had.
        readArguments(savedInstanceState);
        // With no URL there is nothing to show, so the activity finishes before inflating its
        // layout.
        if (TextUtils.isEmpty(pageUrl)) {
            finish();
            return;
        }

        setContentView(R.layout.browser_activity);
        initViews();
        loadContent();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews() {
        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        // The title bar starts hidden; the page can show it through setTitleBarVisible.
        titleBar.setVisibility(View.GONE);
        setTitleText(pageTitle);
        refreshView = (CoolRefreshView) findViewById(R.id.refresh_view);
        // Pull-to-refresh reloads the current page; the spinner stops in finishRefresh once
        // onPageFinished fires.
        refreshView.addOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(final CoolRefreshView v) {
                webView.reload();
            }
        });
        // A URL containing pull=0 disables pull-to-refresh from the start.
        refreshView.setEnabled(!pageUrl.contains("pull=0"));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        statusView = (MultiStatusView) findViewById(R.id.status_view);

        initWebView();
        adImageContainer = (FrameLayout) findViewById(R.id.ad_image);
        adVideoView = (AdVideoPlayView) findViewById(R.id.ad_video_root);
        adVideoView.setVideoStatusListener(new AdVideoPlayView.VideoStatusListener() {
            @Override
            public void onAdEnd(boolean ended) {
                // Reports the end of the video ad to the page with result code 1203 and the ended
                // flag.
                jsBridge.onResult(webView, jsBridge.getResultJson(1203, ended));
            }

            @Override
            public void onVideoStart() {
                // Closes the loading dialog opened by loadYoulikeAd once playback begins, since a
                // loaded video ad leaves it open in onAdsLoaded.
                DialogHolder.dismissDialog();
            }
        });
        // This activity is both context and listener, so load results arrive in onAdsLoaded and
        // onAdsFailed.
        adLoader = new AdContainerLoader(this, this);
    }

    private void initWebView() {
        webView = (BrowserWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createChromeClient());
        webView.requestFocusFromTouch();

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // The bridge is added after JavaScript is enabled and before loadContent loads any page.
        addJsBridge(webView);

        String model = Build.MODEL;
        // MI 2 机型使用软件渲染
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && model != null) {
            if (model.toLowerCase(Locale.getDefault()).startsWith("mi 2")) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        // The app's own tokens are appended to the WebView's default agent string; see
        // buildUserAgent.
        String userAgent = buildUserAgent(setting.getUserAgentString());
        setting.setUserAgentString(userAgent);

        // Subclass hook; it runs after the user agent is set but before the plugin and
        // mixed-content settings below.
        onWebViewReady(webView);

        try {
            // 通过反射调用，方法不存在时忽略
            Method method = setting.getClass().getDeclaredMethod("setPluginsEnabled", boolean.class);
            // Any failure, a missing method included, is caught as Throwable and only logged.
            method.invoke(setting, true);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        setting.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources on API 21 and
            // later.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * 为 WebView 添加 JavaScript 接口，接口名称固定为 "mijiuquwan"。
     * 子类可以通过重写该方法，实现自己的JS交互实例。
     *
     * @param webView WebView 对象
     */
    protected void addJsBridge(final BrowserWebView webView) {
        webView.addJavascriptInterface(jsBridge, "mijiuquwan");
    }

    protected WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Keeps the bar and the loading view up until progress reaches 100.
                updateProgress(newProgress, (newProgress < 100));
            }

            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // A page title only shows when no title was passed in; see setTitleText.
                setTitleText(title);
            }

        };
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (TextUtils.isEmpty(url)) {
                    // Returning false leaves the empty URL to the WebView's own handling.
                    return false;
                }
                String lowerUrl = url.toLowerCase(Locale.getDefault());
                // mailto links and .apk downloads always go to the browser and return true so the
                // WebView does not load them; any other URL stays in the WebView only if it is
                // trusted and not marked jump=browser.
                if (lowerUrl.startsWith("mailto")) {
                    openInBrowser(BrowserActivity.this, url);
                } else if (lowerUrl.endsWith(".apk")) {
                    openInBrowser(BrowserActivity.this, url);
                } else {
                    return tryOpenExternal(BrowserActivity.this, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets the bar to 0 and shows the loading view for each page start.
                updateProgress(0, true);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                updateProgress(100, false);
                // Stops a running pull-to-refresh and offers the final document title to the title
                // bar.
                finishRefresh(view.getTitle());
            }

            /**
             * 拦截某些URL请求，并返回自定义的结果
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                // A null response tells the WebView to fetch the resource normally.
                WebResourceResponse response = ResourceInterceptor.intercept(getApplicationContext(), url);
                if (response != null) {
                    return response;
                } else {
                    return null;
                }
            }

            /**
             * 拦截某些URL请求，并返回自定义的结果
             */
            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                // API 21 and later variant; the request URL goes to the same interceptor as a
                // string, so both paths behave alike.
                String interceptUrl = request.getUrl().toString();
                WebResourceResponse response = ResourceInterceptor.intercept(getApplicationContext(), interceptUrl);
                if (response != null) {
                    return response;
                } else {
                    return null;
                }
            }
        };
    }

    protected void updateProgress(final int progress, final boolean showBar) {
        progressBar.setProgress(progress);
        progressBar.setVisibility((showBar ? View.VISIBLE : View.GONE));
        if (showBar) {
            // The status view follows the bar: loading while it shows, content once it hides.
            statusView.showLoading();
        } else {
            statusView.showContent();
        }
    }

    protected void finishRefresh(final String title) {
        refreshView.setRefreshing(false);
        setTitleText(title);
    }

    protected String buildUserAgent(final String oldUA) {
        // Example: an old agent X becomes X mijiuquwan/<version>/<channel> DevId/<id>
        // DevId2/<id2>, so pages can read the app version, channel and device ids from it.
        StringBuffer sb = new StringBuffer(oldUA);
        sb.append(" mijiuquwan");
        sb.append("/").append(AppInfoUtils.getVersionName(this));
        sb.append("/").append(ChannelUtils.getChannel());
        sb.append(" DevId/").append(AppConfig2.getDeviceId());
        sb.append(" DevId2/").append(SdkConfig.getM2());
        return sb.toString();
    }

    protected void onWebViewReady(final BrowserWebView webView) {
        // nothing
    }

    protected void loadContent() {
        List<String> cookieList = buildCookieList();
        // Cookies are synced before loading so the first request already carries them.
        webView.syncCookies(pageUrl, cookieList, false);

        // postData is null when the extras lack post_data; TextUtils.isEmpty treats that like an
        // empty string, so the page loads by GET.
        if (TextUtils.isEmpty(postData)) {
            webView.loadUrl(pageUrl);
        } else {
            postUrl();
        }
    }

    public List<String> buildCookieList() {
        List<String> cookieList = new ArrayList<>();
        // Session cookies for the trusted domains come first, then the ones passed in the intent.
        cookieList.addAll(getCookies());
        if (cookies != null && !cookies.isEmpty()) {
            cookieList.addAll(cookies);
        }
        return cookieList;
    }

    protected void postUrl() {
        try {
            // The body is sent as UTF-8 bytes; UTF-8 is always supported, but the checked
            // exception still has to be caught.
            webView.postUrl(pageUrl, postData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected void setTitleText(final CharSequence t) {
        // Priority is the passed-in title, then the given text, then the app name; a page title is
        // ignored whenever a title extra was set.
        if (!TextUtils.isEmpty(pageTitle)) {
            titleBar.setTitle(pageTitle);
        } else if (TextUtils.isEmpty(t)) {
            titleBar.setTitle(R.string.app_name);
        } else {
            titleBar.setTitle(t);
        }
    }

    public void setTitleBarVisible(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1 shows the bar and any other value hides it; the change is posted to the UI
                // thread because views may only be touched there.
                titleBar.setVisibility((visible == 1 ? View.VISIBLE : View.GONE));
            }
        });
    }

    /**
     * 读取传入的参数
     *
     * @param savedInstanceState 重启时的Bundle对象
     */
    private void readArguments(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            parseArguments(savedInstanceState);
        } else {
            // 从Intent读取参数
            readIntentArguments();
        }
    }

    /**
     * 从Intent中读取参数
     */
    private void readIntentArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            parseArguments(intent.getExtras());
        }
    }

    /**
     * 解析参数
     *
     * @param arg 参数Bundle对象
     */
    private void parseArguments(final Bundle arg) {
        if (arg != null) {
            pageTitle = arg.getString("title");
            // The URL goes through DomainUtils.rewriteToCurrentDomain, and it is this rewritten
            // URL that onSaveInstanceState stores.
            pageUrl = DomainUtils.rewriteToCurrentDomain(arg.getString("url"));
            // Unchecked cast; a missing cookie extra gives null, which buildCookieList tolerates.
            cookies = (ArrayList<String>) arg.getSerializable("cookie");
            postData = arg.getString("post_data");
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", pageTitle);
        outState.putString("url", pageUrl);
        outState.putSerializable("cookie", cookies);
        // Stored with putSerializable but read back with getString, which returns the same String
        // value.
        outState.putSerializable("post_data", postData);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the bridge together with the WebView, whatever its
        // request code.
        jsBridge.onActivityResult(webView, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        // When the ad player consumes back, nothing else happens.
        if (adVideoView.onBackPressed()) {
            return;
        }
        if (!webView.canGoBack()) {
            finish();
            return;
        }

        WebBackForwardList webHisList = webView.copyBackForwardList();
        boolean foundTarget = false;
        int currentIndex = webHisList.getCurrentIndex();
        int targetIndex = 0;
        WebHistoryItem currentItem = webHisList.getCurrentItem();
        // 当前URL
        String currentUrl = currentItem.getUrl();
        // A blank page has nothing worth returning to, so back closes the activity.
        if (currentUrl.equalsIgnoreCase("about:blank")) {
            finish();
            return;
        }
        try {
            Uri uri = Uri.parse(currentUrl);
            String fragment = uri.getFragment(); // 这里要过滤掉 #hash# 的情况
            Set<String> queryNames = uri.getQueryParameterNames(); // 这里要过滤掉 ?_r= 的情况
            // A URL with no fragment and exactly one query parameter, _r, also closes the activity
            // instead of stepping back; if parsing throws, the history scan below runs.
            if (TextUtils.isEmpty(fragment) && queryNames.size() == 1 && queryNames.contains("_r")) {
                finish();
                return;
            }
        } catch (Throwable ex) {
            // 分析URL失败，直接忽略
        }
        // Walks back to the nearest entry whose URL differs from the current one and is not blank.
        // Example: history A, B, B with current index 2 skips index 1 and stops at 0, so
        // goBackOrForward receives 0 - 2 = -2.
        for (int i = currentIndex - 1; i >= 0; i--) {
            WebHistoryItem item = webHisList.getItemAtIndex(i);
            String itemUrl = item.getUrl();
            if (!itemUrl.equals(currentUrl) && !itemUrl.equalsIgnoreCase("about:blank")) {
                // 直接返回该URL位置
                targetIndex = i;
                foundTarget = true;
                break;
            }
        }
        if (foundTarget) {
            webView.goBackOrForward(targetIndex - currentIndex);
        } else {
            // Only blank entries or copies of the current URL lie behind it, so the activity
            // closes.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.isModernWebView();
        }
        if (adLoader != null) {
            adLoader.cancelChecks();
        }
        if (adVideoView != null) {
            adVideoView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.forceLayout();
        webView.invalidate();
        webView.onResume();
        adVideoView.onResume();
        // Resume tells the page it is visible again with false, and pause sends true.
        notifyVisibility(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        adVideoView.onPause();
        notifyVisibility(true);
    }

    /**
     * 切换下拉刷新状态
     *
     * @param enabled 是否允许使用下拉刷新
     */
    public void setRefreshEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshView.setEnabled(enabled);
            }
        });
    }

    /**
     * 切换广告状态
     *
     * @param param 广告相关参数
     */
    public void applyAdConfig(Map<String, String> param) {
        if (param == null) {
            return;
        }
        // 是否启用广告
        final int isShow = NumberUtils.parseInt(param.get("isShow"), 0);
        final int canClose = NumberUtils.parseInt(param.get("canClose"), 1);
        final float closeErrorRate = NumberUtils.parseFloat(param.get("closeErrorRate"));
        final int gravity = parseGravity(param, RelativeLayout.ALIGN_PARENT_BOTTOM);
        final SceneParams sceneParams = new SceneParams();
        sceneParams.scene = NumberUtils.parseInt(param.get("scene"), 20000);
        sceneParams.subscene = NumberUtils.parseInt(param.get("subScene"), 2);

        runOnUiThread(new Runnable() {
            public void run() {
                // 更改广告位置
                if (isShow > 0) {
                    // The slot is re-anchored in its RelativeLayout parent by the chosen rule
                    // before the type 2 image ad is requested; it becomes visible only when
                    // onAdsLoaded receives that ad.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(gravity);
                    adImageContainer.setLayoutParams(lp);
                    // 调用加载图片广告
                    adLoader.loadAdsWithOptions(2, sceneParams, "youlike", canClose, closeErrorRate);
                } else {
                    adImageContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 切换全屏广告状态
     *
     * @param param 广告相关参数
     */
    public void loadYoulikeAd(Map<String, String> param) {
        final SceneParams sceneParams = new SceneParams();
        // A null or empty map uses scene 20000 and sub-scene 1.
        if (param != null && param.size() > 0) {
            sceneParams.scene = NumberUtils.parseInt(param.get("scene"), 20000);
            sceneParams.subscene = NumberUtils.parseInt(param.get("subScene"), 1);
        } else {
            sceneParams.scene = 20000;
            sceneParams.subscene = 1;
        }

        runOnUiThread(new Runnable() {
            public void run() {
                // The loading dialog stays up during the video load; it is closed by onVideoStart,
                // by a final failure, or when the type 3 fallback loads.
                DialogHolder.getOrShowDialog(BrowserActivity.this, true);
                // 调用加载视频广告
                adLoader.loadAds(1, sceneParams, "youlike");
            }
        });
    }

    private int parseGravity(final Map<String, String> param, final int defaultValue) {
        // Unknown or missing names keep the default; bottom, top and center map to their
        // RelativeLayout rules.
        int value = defaultValue;
        try {
            String gravityName = param.get("gravity");
            if (TextUtils.equals("bottom", gravityName)) {
                value = RelativeLayout.ALIGN_PARENT_BOTTOM;
            } else if (TextUtils.equals("top", gravityName)) {
                value = RelativeLayout.ALIGN_PARENT_TOP;
            } else if (TextUtils.equals("center", gravityName)) {
                value = RelativeLayout.CENTER_IN_PARENT;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    @Override
    public void onAdsLoaded(int adType, List<ApullContainerBase> adRoots) {
        // An empty result only closes the loading dialog.
        if (adRoots == null || adRoots.size() <= 0) {
            DialogHolder.dismissDialog();
        } else {
            switch (adType) {
                case 2:
                    // Type 2 is the image slot: only the first container is shown, and it replaces
                    // any earlier ad.
                    adImageContainer.removeAllViews();
                    adImageContainer.addView(adRoots.get(0));
                    adImageContainer.setVisibility(View.VISIBLE);
                    DialogHolder.dismissDialog();
                    break;
                case 3:
                    adVideoView.showImages(adRoots);
                    DialogHolder.dismissDialog();
                    break;
                case 1:
                    // Type 1 leaves the dialog open; onVideoStart closes it.
                    adVideoView.showVideo(adRoots.get(0));
                    break;
                default:
                    DialogHolder.dismissDialog();
                    break;
            }
        }
    }

    @Override
    public void onAdsFailed(int adType) {
        switch (adType) {
            case 1:
                // A failed video ad (type 1) falls back to type 3 images with sub-scene 4 and
                // keeps the dialog open; only a failed fallback shows the failure toast.
                SceneParams sceneParams = new SceneParams();
                sceneParams.scene = 20000;
                sceneParams.subscene = 4;
                adLoader.loadAds(3, sceneParams, "youlike");
                break;
            case 3:
                DialogHolder.dismissDialog();
                ToastUtil.show(this, R.string.adv_failed);
                break;
            default:
                DialogHolder.dismissDialog();
                break;
        }
    }

    /**
     * 向网页通知状态发生变化
     *
     * @param changed 当前状态
     */
    private void notifyVisibility(final boolean changed) {
        // Sends result code 1205 to the page with the flag: true on pause, false on resume.
        jsBridge.onActiveCall(webView, jsBridge.getResultJson(1205, changed));
    }

}
