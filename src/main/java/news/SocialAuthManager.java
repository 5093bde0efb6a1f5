/*
 * Process-wide entry point for social login. Platforms are registered with their info and a
 * handler class name, and login looks up the handler and starts authorization. Every listener is
 * wrapped by CallbackProxy, so any callback clears currentPlatform before reaching the caller.
 */
package news;

import android.app.Activity;
import android.content.Context;

import com.app.login.socialize.handler.SocializeAuthHandler;

public class SocialAuthManager {

    private static SocialAuthManager instance;
    private Context mContext;
    private HandlerRegistry handlerRegistry;
    private CallbackProxy callbackProxy;
    private String currentPlatform;

    private SocialAuthManager(Context context) {
        this.currentPlatform = null;
        mContext = context;
        handlerRegistry = new HandlerRegistry(context);
        callbackProxy = new CallbackProxy(this);
    }

    /**
     * The singleton keeps the first context passed. Later calls ignore their argument unless
     * handlerRegistry is null.
     */
    public static synchronized SocialAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocialAuthManager(context);
        }
        if (instance.handlerRegistry == null) {
            instance = new SocialAuthManager(context);
        }
        return instance;
    }

    public void registerPlatform(String platform, PlatformRegistry.PlatformInfo platformInfo, String handlerClassName) {
        registerPlatformWithOverride(platform, platformInfo, handlerClassName, true);
    }

    public void registerPlatformWithOverride(String platform, PlatformRegistry.PlatformInfo platformInfo, String handlerClassName, boolean overrideExisting) {
        // Platform info never replaces an existing entry here; overrideExisting affects only the
        // handler registration.
        PlatformRegistry.registerPlatform(platform, platformInfo, false);
        handlerRegistry.registerHandler(platform, handlerClassName, overrideExisting);
    }

    public void login(Activity activity, String platform, AuthListener listener) {
        this.currentPlatform = platform;
        AuthListener proxyListener = callbackProxy.createProxy(listener);

        SocializeAuthHandler handler = getHandler(platform);
        if (handler == null) {
            // A platform with no usable handler fails at once through the proxy with status 3 and
            // error code 35002. currentPlatform is therefore reset as on any other callback.
            proxyListener.onError(platform, 3, new AuthException(30000, 35002, platform + " not be configed."));
        } else {
            handler.authorize(activity, proxyListener);
        }
    }

    public SocializeAuthHandler getHandler(String platform) {
        if (handlerRegistry != null) {
            return handlerRegistry.getHandler(platform);
        }
        return null;
    }

    public void reset() {
        currentPlatform = null;
    }
}
