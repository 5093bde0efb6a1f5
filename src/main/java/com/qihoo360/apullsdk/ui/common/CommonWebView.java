/*
 * Wraps WebView so that objects given to addJavascriptInterface are reached through JavaScript
 * prompt() calls rather than the platform bridge. Each registered object becomes a generated
 * JavaScript stub, which the view injects with a javascript: URL when an object is added and again
 * from onPageLoaded. A stub call sends "MyApp:" plus JSON naming the object, the method and the
 * arguments. handleJsPrompt parses that message, finds the Java method by reflection and answers
 * through the JsPromptResult. The class also removes a built-in bridge on API 11–16, survives a
 * missing WebView provider and can switch accessibility off on API 17.
 */
package com.qihoo360.apullsdk.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: webview wrapper
 */

public class CommonWebView extends WebView {
	/**
	 * Maps each JavaScript global name to its Java object. It is the only source for both the
	 * generated stubs and the prompt dispatch.
	 */
	private final HashMap<String, Object> jsInterfaces = new HashMap<String, Object>();
	/**
	 * Method names that are never exposed as stubs and never invoked from a prompt. Inherited
	 * Object methods are filtered by name here.
	 */
	private static final String[] OBJECT_METHODS = { "getClass", "hashCode",
			"notify", "notifyAll", "equals", "toString", "wait" };
	/**
	 * Cached injection script. addJavascriptInterface sets it to null so that the next injection
	 * rebuilds it from jsInterfaces.
	 */
	private String jsScript = null;
	/**
	 * Null means the accessibility workaround has not taken effect yet. It becomes true only once
	 * accessibility was found enabled and switched off.
	 */
	private Boolean accessibilityFixed;

	public CommonWebView(Context context) {
		super(context);
		init(context);
	}

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		removeSearchBoxBridge();
	}

	// Removes the searchBoxJavaBridge_ interface on API 11 to 16.
	private boolean removeSearchBoxBridge() {
		// Returns true whenever the API level falls in range, even if the reflective call fails,
		// because invokeWebViewMethod catches its own exceptions.
		try {
			if (isApi11OrAbove() && !isApi17OrAbove()) {
				invokeWebViewMethod("removeJavascriptInterface",
						"searchBoxJavaBridge_");
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Looks the method up on WebView.class with a single String parameter and makes it accessible
	 * before calling it on this instance.
	 */
	private void invokeWebViewMethod(String methodName, String param) {
		try {
			Method method = WebView.class.getDeclaredMethod(methodName,
					String.class);
			method.setAccessible(true);
			method.invoke(this, param);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not call the platform method. The object is only recorded, and the script is cleared
	 * and injected again so the new stub appears on the current page. An empty or null name is
	 * ignored.
	 */
	@Override
	public void addJavascriptInterface(Object object, String name) {
		if (!TextUtils.isEmpty(name)) {
			jsInterfaces.put(name, object);
			jsScript = null;
			injectJsInterfaces();
		}
	}
	
	// Destroys the view instead of crashing when no WebView provider can be loaded.
	@Override
	public void setOverScrollMode(int mode){
		try{
			super.setOverScrollMode(mode);
		}catch(Exception e){
			Throwable throwable = e;
			String stackTrace = Log.getStackTraceString(throwable);
			// The exception is matched by its stack-trace text. Only these three provider-loading
			// failures lead to destroy(); anything else is thrown again.
			if (stackTrace.contains("android.content.pm.PackageManager$NameNotFoundException")
					||stackTrace.contains("java.lang.RuntimeException: Cannot load WebView")
					||stackTrace.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
				try{
					this.destroy();
				}catch (Exception ex) {
				}
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Only acts on API 17, and only once the workaround has taken effect. If accessibility was
	 * off, the flag stays null, so a later call checks again.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void fixAccessibilityIssue() {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return;
		}

		if (accessibilityFixed != null) {
			return;
		}

		if (isAccessibilityEnabled()) {
			accessibilityFixed = true;
			setAccessibilityEnabled(false);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setAccessibilityEnabled(boolean enabled) {
		AccessibilityManager accessibilityManager = (AccessibilityManager) getContext()
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// Calls the hidden setAccessibilityState method by reflection. Any failure is swallowed,
		// and accessibility is then left as it was.
		try {
			Method method = accessibilityManager.getClass()
					.getDeclaredMethod("setAccessibilityState", Boolean.TYPE);
			method.setAccessible(true);
			method.invoke(accessibilityManager, enabled);
			method.setAccessible(false);
		} catch (Exception e) {
		} 
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean isAccessibilityEnabled() {
		AccessibilityManager accessibilityManager = (AccessibilityManager) getContext()
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		return accessibilityManager.isEnabled();
	}

	public boolean isApi11OrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public boolean isApi17OrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	// Handles prompt() calls made by the injected JavaScript bridge.
	public boolean handleJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		boolean handled = false;

		// "MyApp:" must match promptScheme in appendInterfaceScript. A prompt without this prefix
		// is left alone and the method returns false.
		if (message.startsWith("MyApp:")) {
			message = message.substring("MyApp:".length());
			try {
				JSONObject jsonObject = new JSONObject(message);
				String object = jsonObject.getString("obj");
				String function = jsonObject.getString("func");
				JSONArray jsonArr = jsonObject.getJSONArray("args");
				// args stays null when the JSON array is empty, so invokeJsInterface looks up a
				// method with no parameters.
				Object[] args = null;
				if (jsonArr != null) {
					int len = jsonArr.length();
					if (len > 0) {
						args = new Object[len];
						for (int i = 0; i < len; i++) {
							args[i] = jsonArr.get(i);
						}
					}
				}

				// Returns true only when the Java call succeeded and the result was already
				// confirmed.
				if (invokeJsInterface(result, object, function, args)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached on a JSON parse error or a failed call. The prompt is cancelled and the page
			// gets no value back.
			result.cancel();
		}

		return handled;
	}

	private boolean invokeJsInterface(JsPromptResult result, String object,
			String function, Object[] args) {
		boolean handled = true;
		Object objectInterface = jsInterfaces.get(object);
		// Unknown object names, a null function and Object method names are all refused before any
		// reflection happens.
		if (objectInterface == null || function == null || isObjectMethod(function)) {
			result.cancel();
			handled = false;
		} else {
			Class[] classes = null;
			int length = args != null ? args.length : 0;
			if (length > 0) {
				classes = new Class[length];
				for (int i = 0; i < length; i++) {
					classes[i] = getParamClass(args[i]);
				}
			}

			try {
				Method method = null;
				// A null classes array makes getMethod look for a method with no parameters, which
				// matches the call from a stub that takes no arguments.
				method = objectInterface.getClass().getMethod(function, classes);
				Object funcObj = method.invoke(objectInterface, args);
				// A void Java method makes invoke return null, so it is confirmed with "" like any
				// null result. Other results are sent back as their toString().
				boolean isReturnVoid = funcObj == null || funcObj.getClass() == void.class ? true
						: false;
				if (!isReturnVoid) {
					result.confirm(funcObj.toString());
				} else {
					result.confirm("");
				}
			} catch (NoSuchMethodException e) {
				handled = false;
				e.printStackTrace();
			} catch (Exception e) {
				handled = false;
				e.printStackTrace();
			}

			if (!handled) {
				result.cancel();
			}
		}

		return handled;
	}

	/**
	 * Integer maps to int and Boolean maps to boolean. Every other type is looked up as String.
	 * For example, JSON args [3, true, "x"] give the signature (int, boolean, String).
	 */
	private Class<?> getParamClass(Object object) {
		Class<?> classType = object.getClass();
		return classType == Integer.class ? int.class
				: classType == Boolean.class ? boolean.class : String.class;
	}

	/**
	 * Called after each page load because a new page starts without the injected stubs.
	 */
	public void onPageLoaded(WebView webView) {
		injectJsInterfaces();
	}

	/**
	 * Reuses the cached script when there is one. Otherwise it builds the script first, and if
	 * there are no interfaces, nothing is loaded.
	 */
	public void injectJsInterfaces() {
		if (!TextUtils.isEmpty(jsScript)) {
			loadJsScript();
		} else {
			jsScript = buildJsScript();
			loadJsScript();
		}
	}

	private void loadJsScript() {
		try {
			if (!TextUtils.isEmpty(jsScript)) {
				loadUrl(jsScript);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when no interfaces are registered. If appending throws, the loop stops, but the
	 * function wrapper is still closed so the script stays well-formed up to that point.
	 */
	private String buildJsScript() {
		String jsScript = null;
		if (jsInterfaces.size() == 0) {
			this.jsScript = null;
		} else {
			Iterator<Map.Entry<String, Object>> iterator = jsInterfaces.entrySet()
					.iterator();
			StringBuilder jsBuilder = new StringBuilder();
			jsBuilder
					.append("javascript:(function JsAddJavascriptInterface_(){");
			try {
				while (iterator.hasNext()) {
					Map.Entry<String, Object> entry = iterator.next();
					appendInterfaceScript(entry.getKey(), entry.getValue(),
							jsBuilder);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsBuilder.append("})()");
			jsScript = jsBuilder.toString();
		}

		return jsScript;
	}

	/**
	 * For an object "bridge" with a method String foo(a,b), this emits:
	 * if(typeof(window.bridge)!='undefined'){}else { window.bridge={ foo:function(arg0,arg1) {
	 * return prompt('MyApp:'+JSON.stringify({obj:'bridge',func:'foo',args:[arg0,arg1]})); }, };}.
	 * An existing window.bridge is therefore never overwritten.
	 */
	private void appendInterfaceScript(String objectName, Object object,
			StringBuilder jsBuilder) {
		if (TextUtils.isEmpty(objectName) || object == null || jsBuilder == null) {
			return;
		}

		Class cls = object.getClass();
		jsBuilder
				.append("if(typeof(window.")
				.append(objectName)
				.append(")!='undefined'){")
				.append("}else {")
				.append("    window.")
				.append(objectName)
				.append("={");

		final String promptScheme = "MyApp:";
		// getMethods lists public methods, inherited ones included. Only the names in
		// OBJECT_METHODS are skipped.
		for (Method method : cls.getMethods()) {
			String methodName = method.getName();
			if (!isObjectMethod(methodName)) {
				jsBuilder.append("        ").append(methodName)
						.append(":function(");

				int paramCount = method.getParameterTypes().length;
				if (paramCount > 0) {
					int endCount = paramCount - 1;
					for (int i = 0; i < endCount; i++) {
						jsBuilder.append("arg").append(i).append(",");
					}
					jsBuilder.append("arg").append(paramCount - 1);
				}

				jsBuilder.append(") {");

				// Only non-void methods return prompt()'s string, which carries the value passed
				// to confirm in invokeJsInterface.
				if (method.getReturnType() != void.class) {
					jsBuilder.append("            return ").append("prompt('")
							.append(promptScheme).append("'+");
				} else {
					jsBuilder.append("            prompt('")
							.append(promptScheme).append("'+");
				}

				jsBuilder.append("JSON.stringify({");

				jsBuilder.append("obj").append(":'").append(objectName)
						.append("',");
				jsBuilder.append("func").append(":'").append(methodName)
						.append("',");
				jsBuilder.append("args").append(":[");

				if (paramCount > 0) {
					int endCount = paramCount - 1;
					for (int i = 0; i < endCount; i++) {
						jsBuilder.append("arg").append(i).append(",");
					}

					jsBuilder.append("arg").append(endCount);
				}

				jsBuilder.append("]})");
				jsBuilder.append(");");

				jsBuilder.append("        }, ");
			}
		}

		jsBuilder.append("    };").append("}");
	}

	/**
	 * Plain linear search over OBJECT_METHODS by exact, case-sensitive name.
	 */
	private boolean isObjectMethod(String methodName) {
		boolean exists = false;
		for (String name : OBJECT_METHODS) {
			if (name.equals(methodName)) {
				exists = true;
				break;
			}
		}

		return exists;
	}
}
