package news;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves a host name on a background thread and hands the addresses to the transport. A name
 * that does not resolve gives an empty array.
 */
public class DnsLookup {
    public static final int FAMILY_ANY = 0;
    public static final int FAMILY_IPV6 = 1;
    public static final int FAMILY_IPV4 = 2;

    /**
     * @param family FAMILY_IPV4, FAMILY_IPV6 or FAMILY_ANY
     * @param flags  not used by this resolver
     */
    public void lookup(final int family, final int flags, final String host, final Transport callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<InetAddress> found = new ArrayList<InetAddress>();
                try {
                    for (InetAddress address : InetAddress.getAllByName(host)) {
                        if (family == FAMILY_ANY
                                || (family == FAMILY_IPV4 && address instanceof Inet4Address)
                                || (family == FAMILY_IPV6 && address instanceof Inet6Address)) {
                            found.add(address);
                        }
                    }
                } catch (Exception e) {
                    if (AppConfig.debug) {
                        Log2.debug("DnsLookup " + host + " failed: " + e);
                    }
                }
                callback.onDnsResolved(found.toArray(new InetAddress[0]));
            }
        }, "DnsLookup");
        thread.setDaemon(true);
        thread.start();
    }
}
