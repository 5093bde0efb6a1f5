package news;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Lets the in-app browser load page resources that ship with the app instead of fetching them:
 * a request for http(s)://host/path is answered from the asset "h5/host/path" when that asset
 * exists.
 */
public class ResourceInterceptor {
    private static final String ASSET_ROOT = "h5";

    /**
     * Returns null, so the WebView loads from the network, for other schemes, for paths without a
     * file name and when no asset matches.
     */
    public static WebResourceResponse intercept(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        String host = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path) || path.endsWith("/")) {
            return null;
        }
        String assetPath = ASSET_ROOT + "/" + host.toLowerCase(Locale.US) + path;
        InputStream in;
        try {
            in = context.getAssets().open(assetPath);
        } catch (IOException e) {
            return null;
        }
        return new WebResourceResponse(guessMimeType(path), "UTF-8", in);
    }

    private static String guessMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType = null;
        if (!TextUtils.isEmpty(extension)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        return TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
    }
}
