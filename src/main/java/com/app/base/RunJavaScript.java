/*
 * Bridges page JavaScript and the native browser screen. runOnJavaScript turns a JSON command into
 * a BaseModel. Codes 1200 to 1204 change the BrowserActivity, and any other code goes to
 * Navigator, which may act on it. A model Navigator acted on is kept in mJumpModel. When the
 * activity later reports request code 100, onActivityResult builds a reply JSON carrying that
 * model's callback key and sends it through onResult, which calls android.success in the page.
 */
package com.app.base;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.app.widget.BrowserWebView;
import com.danji.game.R;

import news.BaseModel;
import news.JsonUtils;
import news.Navigator;
import news.NumberUtils;
import news.ToastUtil;
import news.UserSession;

/**
 * js接口调用类
 */

public class RunJavaScript {
    private BrowserActivity mBrowser;

    /**
     * The last command Navigator acted on, whose params supply the callback key. It is reset on
     * each call, so only the newest command can be answered.
     */
    private BaseModel mJumpModel;

    public RunJavaScript(BrowserActivity pBrowser) {
        mBrowser = pBrowser;
    }

    /**
     * 将json串用BaseModel转化后执行,如需要自定义执行操作,在此处定义api
     *
     * @param pData BaseModel转化需要的json
     */
    @JavascriptInterface
    public void runOnJavaScript(String pData) {
        // Cleared first, so a failed or non-navigating command leaves no stale callback behind.
        mJumpModel = null;
        try {
            BaseModel model = JsonUtils.fromJson(pData, BaseModel.class);
            switch (model.code) {
                case 1200://禁用下拉刷新
                    mBrowser.setRefreshEnabled(false);
                    break;
                case 1201://启用下拉刷新
                    mBrowser.setRefreshEnabled(true);
                    break;
                case 1202://AD—custom
                    mBrowser.applyAdConfig(model.params);
                    break;
                case 1203://AD_Youlike
                    mBrowser.loadYoulikeAd(model.params);
                    break;
                case 1204:
                    int isShowTitle = 0;
                    if (model.params != null && model.params.size() > 0) {
                        // For example, params {"isShow":"1"} give 1. Missing params, or a value
                        // parseInt cannot read, leave the fallback 0.
                        isShowTitle = NumberUtils.parseInt(model.params.get("isShow"), 0);
                    }
                    mBrowser.setTitleBarVisible(isShowTitle);
                    break;
                default:
                    // The model is kept only when jumpByAction returns true, and that is what lets
                    // onActivityResult reply later.
                    if (Navigator.jumpByAction(mBrowser, model)) {
                        mJumpModel = model;
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception while parsing or dispatching ends here, and the only effect is the
            // jump_failure toast.
            ToastUtil.show(mBrowser, R.string.jump_failure);
        }
    }

    /**
     * result回调
     */
    public void onActivityResult(BrowserWebView pView, int pRequestCode, int pResultCode, Intent pData) {
        // Does nothing unless a navigating command is pending.
        if (mJumpModel != null) {
            switch (pRequestCode) {
                case 100://登录状态发生变化
                    boolean isLogined = false;
                    // Cookies are synced to the current page URL only for a logged-in user, before
                    // the status is reported.
                    if (UserSession.isLoggedIn()) {
                        isLogined = true;
                        pView.syncCookies(pView.getUrl(), mBrowser.buildCookieList(), false);//同步cookies
                    }
                    onResult(pView, getResultJson(pRequestCode, isLogined));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 主动回调
     */
    public void onActiveCall(WebView pView, String pData) {
        if (pView != null) {
            // pData is spliced into the script as it is, so it must be a valid JavaScript
            // expression such as JSON text.
            pView.loadUrl("javascript:android.activeCall(" + pData + ")");
        }
    }

    /**
     * 正常回调
     */
    public void onResult(WebView pView, String pData) {
        if (pView != null) {
            pView.loadUrl("javascript:android.success(" + pData + ")");
        }
    }

    /**
     * 获取成功回调json
     *
     * @param pStatus true/false
     */
    public String getResultJson(int pCode, boolean pStatus) {
        return getResultJson(pCode, pStatus, "");
    }

    /**
     * 获取成功回调json
     */
    private String getResultJson(int pCode, int pStatus) {
        return getResultJson(pCode, pStatus, "");
    }

    /**
     * 获取成功回调json
     *
     * @param pStatus true/false
     */
    private String getResultJson(int pCode, boolean pStatus, String pMsg) {
        return getResultJson(pCode, pStatus ? 1 : 0, pMsg);
    }

    /**
     * 获取成功回调json
     */
    private String getResultJson(int pCode, int pStatus, String pMsg) {
        // A non-empty message is inserted without quotes, so it must already be a JSON value,
        // while an empty one becomes an empty string literal. For example, code 100, status true
        // and callback cb1 give {"code":100,"status":1,"callback":"cb1","message":""}.
        String message = TextUtils.isEmpty(pMsg) ? "\"\"" : pMsg;
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"code\":").append(pCode);
        buffer.append(",\"status\":").append(pStatus);
        buffer.append(",\"callback\":\"").append(getCallBack()).append("\"");
        buffer.append(",\"message\":").append(message);
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * 获取动态传递的回调key
     */
    private String getCallBack() {
        String callbackId = "";
        try {
            // A null model or null params throws here, and the exception is swallowed, leaving the
            // key empty.
            callbackId = mJumpModel.params.get("callback");
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(callbackId) ? "" : callbackId;
    }
}
