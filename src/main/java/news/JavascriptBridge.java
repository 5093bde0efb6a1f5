package news;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JavaScript interfaces for WebViews below API 17, where the platform's addJavascriptInterface
 * exposes every public method to the page. Each registered object is injected as a script object
 * whose functions call prompt(); the chrome client catches those prompts and calls the Java
 * method, and only methods marked with @JavascriptInterface can be called.
 */
public class JavascriptBridge {
    private static final String PROMPT_PREFIX = "JsBridge:";
    private static final String[] OBJECT_METHODS = {
            "getClass", "hashCode", "notify", "notifyAll", "equals", "toString", "wait"
    };

    private final Map<String, Object> interfaces = new LinkedHashMap<>();
    private final BridgeWebViewClient webViewClient = new BridgeWebViewClient();
    private final BridgeWebChromeClient chromeClient = new BridgeWebChromeClient();
    /** Built on first injection, dropped whenever an interface is added or removed. */
    private String injectScript;

    public BridgeWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public BridgeWebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    public void addJavascriptInterface(Object obj, String interfaceName) {
        if (obj == null || TextUtils.isEmpty(interfaceName)) {
            return;
        }
        synchronized (interfaces) {
            interfaces.put(interfaceName, obj);
            injectScript = null;
        }
    }

    public void removeJavascriptInterface(String interfaceName) {
        synchronized (interfaces) {
            interfaces.remove(interfaceName);
            injectScript = null;
        }
    }

    private void inject(WebView view) {
        String script;
        synchronized (interfaces) {
            if (interfaces.isEmpty()) {
                return;
            }
            if (injectScript == null) {
                injectScript = buildScript();
            }
            script = injectScript;
        }
        try {
            view.loadUrl(script);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildScript() {
        StringBuilder js = new StringBuilder("javascript:(function(){");
        for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
            String name = entry.getKey();
            js.append("if(typeof(window.").append(name).append(")=='undefined'){");
            js.append("window.").append(name).append("={");
            boolean first = true;
            for (Method method : entry.getValue().getClass().getMethods()) {
                if (!isCallable(method)) {
                    continue;
                }
                if (!first) {
                    js.append(",");
                }
                first = false;
                js.append(method.getName()).append(":function(){return prompt('").append(PROMPT_PREFIX)
                        .append("'+JSON.stringify({obj:'").append(name).append("',func:'").append(method.getName())
                        .append("',args:Array.prototype.slice.call(arguments)}));}");
            }
            js.append("};}");
        }
        js.append("})()");
        return js.toString();
    }

    private static boolean isCallable(Method method) {
        if (!method.isAnnotationPresent(JavascriptInterface.class)) {
            return false;
        }
        for (String name : OBJECT_METHODS) {
            if (name.equals(method.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles a prompt sent by the injected script; other prompts are left to the page's client.
     */
    private boolean handlePrompt(String message, JsPromptResult result) {
        if (message == null || !message.startsWith(PROMPT_PREFIX)) {
            return false;
        }
        try {
            JSONObject call = new JSONObject(message.substring(PROMPT_PREFIX.length()));
            Object target;
            synchronized (interfaces) {
                target = interfaces.get(call.getString("obj"));
            }
            String func = call.getString("func");
            JSONArray args = call.optJSONArray("args");
            int argCount = args == null ? 0 : args.length();
            Method method = findMethod(target, func, argCount);
            if (method == null) {
                result.cancel();
                return true;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[argCount];
            for (int i = 0; i < argCount; i++) {
                values[i] = convert(args.isNull(i) ? null : args.get(i), types[i]);
            }
            Object ret = method.invoke(target, values);
            result.confirm(ret == null ? "" : String.valueOf(ret));
        } catch (Throwable e) {
            e.printStackTrace();
            result.cancel();
        }
        return true;
    }

    private static Method findMethod(Object target, String name, int argCount) {
        if (target == null || TextUtils.isEmpty(name)) {
            return null;
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == argCount
                    && isCallable(method)) {
                return method;
            }
        }
        return null;
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return value == null ? null : String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        return value;
    }

    /**
     * Installed on the WebView; injects the interfaces as pages load and hands every callback to
     * the client set by the WebView's owner.
     */
    public class BridgeWebViewClient extends WebViewClient {
        private WebViewClient client;

        public void setWebViewClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client != null ? client.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            inject(view);
            if (client != null) {
                client.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            inject(view);
            if (client != null) {
                client.onPageFinished(view, url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (client != null) {
                client.onLoadResource(view, url);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            inject(view);
            if (client != null) {
                client.doUpdateVisitedHistory(view, url, isReload);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (client != null) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return client != null ? client.shouldInterceptRequest(view, url) : null;
        }
    }

    /**
     * Installed on the WebView; answers the bridge prompts and hands every other callback to the
     * client set by the WebView's owner.
     */
    public class BridgeWebChromeClient extends WebChromeClient {
        private WebChromeClient client;

        public void setWebChromeClient(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            inject(view);
            if (client != null) {
                client.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            inject(view);
            if (client != null) {
                client.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (handlePrompt(message, result)) {
                return true;
            }
            return client != null ? client.onJsPrompt(view, url, message, defaultValue, result)
                    : super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return client != null ? client.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return client != null ? client.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return client != null ? client.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                    : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (client != null) {
                client.onCloseWindow(window);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return client != null ? client.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                    : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
