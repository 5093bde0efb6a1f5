package news;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * TLS settings of the app's HTTP clients. configure allows modern TLS with a fallback to the
 * compatible suite and plain http; configureFallback (for the config downloads) starts from the
 * compatible suite. Root domains that failed a TLS handshake are remembered.
 */
public final class TlsConfigurer {

    private static final Set<String> FAILED_DOMAINS = Collections.synchronizedSet(new HashSet<String>());

    private TlsConfigurer() {
    }

    public static void configure(OkHttpClient.Builder builder) {
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS,
                ConnectionSpec.CLEARTEXT));
    }

    public static void configureFallback(OkHttpClient.Builder builder) {
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
    }

    public static void markFailed(String rootDomain) {
        if (rootDomain != null) {
            FAILED_DOMAINS.add(rootDomain);
        }
    }
}
