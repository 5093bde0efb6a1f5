/*
 * Maps platform names to handler class names and builds handler instances by reflection when first
 * asked. getHandler creates a missing handler from its registered class name and caches the
 * result, even null. On every call it initializes the handler with the context and the platform's
 * PlatformRegistry info.
 */
package news;

import android.content.Context;
import android.text.TextUtils;

import com.app.login.socialize.handler.SocializeAuthHandler;

import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry {

    private Map<String, SocializeAuthHandler> handlers = new HashMap<>();
    private Map<String, String> handlerClassNames = new HashMap<>();
    private Context context;

    public HandlerRegistry(Context context) {
        this.context = context;
    }

    private SocializeAuthHandler createHandler(String handlerClassName) {
        SocializeAuthHandler handler = null;
        try {
            // The class needs a public no-argument constructor. Any failure, including a null
            // class name, is printed and yields null.
            Class localClass = Class.forName(handlerClassName);
            handler = (SocializeAuthHandler) localClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handler;
    }

    public SocializeAuthHandler getHandler(String platform) {
        SocializeAuthHandler handler;
        handler = handlers.get(platform);
        // The keySet check lets a cached null stop further attempts, so a class that failed once
        // is not loaded again. A platform never asked for before is always tried.
        if (handler == null && !handlers.keySet().contains(platform)) {
            handler = createHandler(handlerClassNames.get(platform));
        }
        if (handler != null) {
            PlatformRegistry.PlatformInfo info = PlatformRegistry.getPlatform(platform);
            handler.initialize(context, info);
        }
        handlers.put(platform, handler);
        return handler;
    }


    /**
     * Register authentication handler for specific platform
     *
     * @param platform     platform name
     * @param className    handler class name
     */
    public void registerHandler(String platform, String className, boolean override) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(platform)) {
            return;
        }
        // Registering the same class name again only fills an empty handler slot, and only when
        // override is set. A new class name replaces the recorded one, and without override it
        // leaves any cached handler in place.
        if (className.equals(handlerClassNames.get(platform))) {
            if (override && handlers.get(platform) == null) {
                handlers.put(platform, createHandler(className));
            }
            return;
        }
        handlerClassNames.put(platform, className);
        if (override) {
            handlers.put(platform, createHandler(className));
        }
    }
}
