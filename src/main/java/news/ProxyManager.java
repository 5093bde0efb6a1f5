package news;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The HTTP proxy downloads go through: set by init from an InetSocketAddress or "host:port" text;
 * anything else (null included) means a direct connection.
 */
public class ProxyManager {
    private Proxy proxy = Proxy.NO_PROXY;

    public void init(Object address) {
        proxy = Proxy.NO_PROXY;
        if (address instanceof InetSocketAddress) {
            proxy = new Proxy(Proxy.Type.HTTP, (InetSocketAddress) address);
        } else if (address instanceof String) {
            String text = (String) address;
            int colon = text.lastIndexOf(':');
            if (colon > 0) {
                try {
                    int port = Integer.parseInt(text.substring(colon + 1));
                    proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(text.substring(0, colon), port));
                } catch (NumberFormatException e) {
                    proxy = Proxy.NO_PROXY;
                }
            }
        }
    }

    public Proxy getProxy() {
        return proxy;
    }
}
