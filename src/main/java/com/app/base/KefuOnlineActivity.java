/*
 * Hosts the online customer-service chat page inside the shared BrowserActivity, and adds what
 * that page needs: a transparent status bar with dark font, a disabled refreshView, popup windows
 * whose links go to BrowserActivity.openInBrowser, and file upload. onShowFileChooser keeps the
 * page's callback in multiFileCallback and starts a system picker with request code 1.
 * onActivityResult later matches that code and hands the picked Uris back through
 * handleFileChooserResult. The callback is then cleared, so each pick is answered once.
 */
package com.app.base;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.danji.game.R;

import java.util.ArrayList;

import news.ChatUrlBuilder;
import news.StatusBarBuilder;

public class KefuOnlineActivity extends BrowserActivity {
    /**
     * Pending upload callbacks from the page. A non-null value means a pick is still waiting for
     * its answer.
     */
    private ValueCallback<Uri> singleFileCallback;
    private ValueCallback<Uri[]> multiFileCallback;

    @Override
    public void applyImmersion() {
        StatusBarBuilder.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshView.setEnabled(false);
    }

    @Override
    protected WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView pView, boolean pIsDialog, boolean pIsUserGesture, Message pResultMsg) {
                // The popup view is added as a child of the page and handed to the WebView through
                // the transport in the message, and sendToTarget completes the window creation.
                WebView newWebView = new WebView(KefuOnlineActivity.this);
                pView.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) pResultMsg.obj;
                transport.setWebView(newWebView);
                pResultMsg.sendToTarget();
                // Nothing loads inside the popup: each URL it tries is passed to openInBrowser,
                // and returning true cancels the load in the popup.
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        BrowserActivity.openInBrowser(KefuOnlineActivity.this, url);
                        return true;
                    }
                });
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored before the picker starts so onActivityResult can answer it, and request
                // code 1 must match the check there.
                multiFileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Allows any MIME type, limited to content that can be opened.
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
                return true;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // With no pending callback the result is not meant for the page, so it is dropped.
            if (null == singleFileCallback && null == multiFileCallback) return;
            // A cancelled pick or a missing intent gives null, which is the value the single-file
            // path passes on.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (multiFileCallback != null) {//5.0+的处理方式
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (singleFileCallback != null) {
                singleFileCallback.onReceiveValue(result);
                singleFileCallback = null;
            }
        }
    }

    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (null == multiFileCallback) return;
            // Stays null on cancel or missing data, which tells the page that nothing was chosen.
            Uri[] results = null;
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // With several clip items, each Uri is copied in order. A data string, when
                // present, replaces them with its single Uri, so two clip items plus a data string
                // end as a one-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Cleared after answering, so a later result with code 1 stops at the null check
            // above.
            multiFileCallback.onReceiveValue(results);
            multiFileCallback = null;
        }
    }

    public static void startOnlineService(Context context) {
        // Opens the ChatUrlBuilder chat URL in this activity with an empty string list and the
        // online-service title.
        BrowserActivity.launch(context, ChatUrlBuilder.getChatUrl(), "在线客服", new ArrayList<String>(), KefuOnlineActivity.class);
    }
}
