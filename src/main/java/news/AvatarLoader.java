package news;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.danji.game.R;

/**
 * Loads the user's avatar. A new upload keeps the same URL, so every load is keyed with a
 * timestamp that refreshTimestamp renews; until then the cached image is reused.
 */
public final class AvatarLoader {

    private static long timestamp = System.currentTimeMillis();

    private AvatarLoader() {
    }

    /**
     * url may be a remote address or a local file path; an empty one shows the placeholder.
     */
    public static void loadAvatar(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .signature(new StringSignature(String.valueOf(timestamp)))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Makes the next loadAvatar fetch the image again instead of using the cached one.
     */
    public static void refreshTimestamp() {
        timestamp = System.currentTimeMillis();
    }
}
