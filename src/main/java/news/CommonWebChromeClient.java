package news;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.qihoo360.apullsdk.ui.common.CommonWebView;

/**
 * when Webview is loading an url,it will call the following method
 */
public class CommonWebChromeClient extends WebChromeClient {

    /**
     * @param view the WebView that is initiating the callback.
     * @param newProgress the progress so far (between 0 and 100).
     * Forwarded to CommonWebView.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Errors from syncState are logged and swallowed, so the default handling below still
        // runs.
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webview = (CommonWebView) view;
                webview.onPageLoaded(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * @param view the WebView from which the interface was called.
     * @param url the origin of the page which initiated the prompt.
     * @param message the text of the prompt.
     * @param defaultValue the default value displayed in the prompt's input field.
     * @param result the JsPromptResult used to send the user's reaction back.
     * Handled by CommonWebView first.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // A true result from handleJsPrompt consumes the prompt. Otherwise, or on an exception,
        // the default handling runs.
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webview = (CommonWebView) view;
                if (webview.handleJsPrompt(view, url, message, defaultValue, result)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Forwarded to CommonWebView.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webview = (CommonWebView) view;
                webview.onPageLoaded(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
