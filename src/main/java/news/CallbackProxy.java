/*
 * Wraps an AuthListener in a dynamic proxy, so every callback first clears the current platform on
 * SocialAuthManager and then goes to the wrapped listener.
 */
package news;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CallbackProxy {

    private SocialAuthManager manager;

    public CallbackProxy(SocialAuthManager manager) {
        this.manager = manager;
    }

    public AuthListener createProxy(final AuthListener listener) {
        AuthListener proxyListener = (AuthListener) Proxy.newProxyInstance(
                AuthListener.class.getClassLoader(),
                new Class[]{AuthListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                        // reset runs before forwarding, so the manager is cleared even if the
                        // listener throws. With a null listener the call is dropped and returns
                        // null, matching the void return of each AuthListener method.
                        manager.reset();
                        return listener != null ? method.invoke(listener, args) : null;
                    }
                });
        return proxyListener;
    }
}
