/*
 * Extends WebView so that from API 17 on, the client, chrome-client and JavaScript-interface calls
 * go straight to the platform. Below API 17 they are routed to a JavascriptBridge, whose own
 * clients are installed on the view at construction. On API 11 and up, three built-in interface
 * names are removed when the view is created. Each override uses the same version test as init, so
 * the bridge fields are only used on the levels where init created them.
 */
package online.prilevel.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import news.JavascriptBridge;

/**
 * Custom WebView that doesn't expose the problematic {@code addJavascriptInterface}
 * method in API level < 17.
 */
public class SafeWebView extends WebView {

  /**
   * Stays null on API 17 and up; only init sets it, and only below that level.
   */
  private JavascriptBridge delegate;
  private JavascriptBridge.BridgeWebViewClient webViewClientDelegate;
  private JavascriptBridge.BridgeWebChromeClient chromeClientDelegate;

  public SafeWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public SafeWebView(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    if (supportsJsInterfaceRemoval()) {
      super.removeJavascriptInterface("searchBoxJavaBridge_");
      super.removeJavascriptInterface("accessibility");
      super.removeJavascriptInterface("accessibilityTraversal");
    }
    if (!isModernWebView()) {
      delegate = new JavascriptBridge();
      webViewClientDelegate = delegate.getWebViewClient();
      chromeClientDelegate = delegate.getWebChromeClient();
      // These go through super because the overridden setters below would pass them to the
      // delegates instead of installing them on the view.
      super.setWebViewClient(webViewClientDelegate);
      super.setWebChromeClient(chromeClientDelegate);
    }
  }

  @Override public void setWebViewClient(WebViewClient client) {
    if (isModernWebView()) {
      super.setWebViewClient(client);
    } else {
      // Below API 17 the caller's client is handed to the bridge's client, and the bridge's client
      // stays installed on the view.
      webViewClientDelegate.setWebViewClient(client);
    }
  }

  @Override public void setWebChromeClient(WebChromeClient client) {
    if (isModernWebView()) {
      super.setWebChromeClient(client);
    } else {
      chromeClientDelegate.setWebChromeClient(client);
    }
  }

  @Override public void addJavascriptInterface(Object obj, String interfaceName) {
    if (isModernWebView()) {
      super.addJavascriptInterface(obj, interfaceName);
    } else {
      delegate.addJavascriptInterface(obj, interfaceName);
    }
  }

  /**
   * NewApi is suppressed because the super call is guarded by the API 11 check.
   */
  @SuppressLint("NewApi") @Override
  public void removeJavascriptInterface(String interfaceName) {
    if (supportsJsInterfaceRemoval()) {
      super.removeJavascriptInterface(interfaceName);
    }
    // Below API 17 the name is removed from the bridge as well as from the platform (API 11 and
    // up), since addJavascriptInterface stored it in the bridge there.
    if (!isModernWebView()) {
      delegate.removeJavascriptInterface(interfaceName);
    }
  }

  private boolean isModernWebView() {
    // From API level 17 on, the platform's own addJavascriptInterface is used.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  private boolean supportsJsInterfaceRemoval() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

}
