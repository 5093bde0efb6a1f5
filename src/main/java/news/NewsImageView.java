/*
 * Shows one news image, using a GIF view for URLs ending in ".gif" and a photo view otherwise,
 * with a centered loading spinner and a tap-to-retry failure panel above them. bindItem picks the
 * image info and calls loadImage. The download or image-loader callbacks become numbered messages
 * that handleMsg uses to toggle the loading and failure views. For still images,
 * loadImageWithFallback shows a cached preview bitmap while the full image loads. currentUrl is
 * shared state: GIF results and failures for any other URL are ignored, so a reused view does not
 * show a stale result.
 */
package news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.ui.common.AutoRotateImageView;
import com.qihoo360.apullsdk.ui.common.GifView;
import com.qihoo360.apullsdk.ui.photowall.PhotoView;
import com.qihoo360.apullsdk.ui.photowall.PhotoViewAttacher;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class NewsImageView extends FrameLayout implements View.OnClickListener, MessageDispatcher.MessageCallback {

    private NewsItemData newsItemData;
    private PhotoView photoView;
    private GifView gifView;
    private LinearLayout failView;
    private AutoRotateImageView loadingView;
    /**
     * Kept so that children created later can receive it; the GIF view reuses it for plain clicks.
     */
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    /**
     * Callbacks post through this dispatcher instead of touching child views directly, and it
     * delivers them back to handleMsg.
     */
    private MessageDispatcher handler;
    private OnLongClickListener longClickListener;

    /**
     * Remembered so that a click on the failure panel can retry with the same preview and full
     * URLs.
     */
    private NewsItemData.NewsImageInfo currentInfo;
    private String currentUrl;

    /**
     * Message codes for handleMsg. They are final fields with constant initializers, which makes
     * them compile-time constants the switch can use as case labels.
     */
    private final int resetMsg = 1;
    private final int gifReadyMsg = 2;
    private final int failedMsg = 3;
    private final int loadedMsg = 4;

    /**
     * Passed to the image size helper as the upper bound when it works out the target size for the
     * memory-cache key.
     */
    private ImageSize screenSize;

    public NewsImageView(Context context) {
        super(context);
        handler = new MessageDispatcher(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenSize = new ImageSize(dm.widthPixels, dm.heightPixels);
        // The spinner is created up front but hidden, so handleMsg can toggle it on any message
        // without a null check.
        ensureLoadingView();
    }

    public void bindItem(NewsItemData newsItemData, int pos) {
        try {
            this.newsItemData = newsItemData;
            // The view is tagged with the full URL before loading starts; loadImage sets the same
            // tag again.
            currentInfo = this.newsItemData.items.get(pos);
            currentUrl = currentInfo.url;
            setTag(currentUrl);
            loadImage(currentInfo.previewUrl, currentUrl);
        } catch (Exception e) {
        }
    }

    private void loadImage(String prevUrl, final String url) {
        try {
            setTag(url);
            // The suffix test is case-sensitive, so a URL ending in ".GIF" takes the still-image
            // path.
            if (url.endsWith(".gif")) {
                showGifView();
                // Each child is tagged with the URL it was asked to show.
                gifView.setTag(url);
                FileDownloadManager.getInstance().fetchFile(getContext(), url,
                        new FileDownloadManager.DownloadListener2() {
                            @Override
                            public void onSuccess(String gifUrl, String path) {
                                // The GIF result carries both the URL and the local path, so
                                // handleMsg can drop it if currentUrl has changed since the
                                // request.
                                final Message msg = handler.obtainMessage(gifReadyMsg);
                                Bundle bundle = new Bundle();
                                bundle.putString("filePath", path);
                                bundle.putString("fileUrl", gifUrl);
                                msg.obj = bundle;
                                msg.sendToTarget();
                            }

                            @Override
                            public void onStart(String url) {
                                handler.obtainMessage(resetMsg).sendToTarget();
                            }

                            @Override
                            public void onFail(String gifUrl) {
                                Message msg = handler.obtainMessage(failedMsg);
                                msg.obj = gifUrl;
                                msg.sendToTarget();
                            }
                        });
            } else {
                showPhotoView();
                photoView.setTag(url);
                loadImageWithFallback(photoView, prevUrl, url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // This is handled synchronously rather than posted, so the spinner and
                        // cleared photo appear before the loader continues.
                        handleMsg(handler.obtainMessage(resetMsg));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Message msg = handler.obtainMessage(failedMsg);
                        msg.obj = imageUri;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Unlike failures, completion carries no URL, so handleMsg hides the
                        // spinner without checking currentUrl.
                        handler.sendEmptyMessage(loadedMsg);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    // Loads the full image; while it is not cached yet, a cached preview bitmap is shown in its place.
    private void loadImageWithFallback(ImageView image, String prevUrl, final String url, final ImageLoadingListener listener) {

        // With only one of the two URLs present, that URL is loaded directly with the helper's
        // no-memory options and the preview logic is skipped.
        if (TextUtils.isEmpty(prevUrl) && !TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, image, ImageLoaderHelper.noMemoryOptions, listener);
            return;
        }

        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(prevUrl)) {
            ImageLoader.getInstance().displayImage(prevUrl, image, ImageLoaderHelper.noMemoryOptions, listener);
            return;
        }

        // Start is reported here once; the inner listeners below leave onLoadingStarted empty or
        // use it only to show the preview, so the caller never sees it twice.
        if (listener != null) {
            listener.onLoadingStarted(url, image);
        }
        // The key combines the URL with the view's target size, bounded by the screen size, so a
        // hit means this exact size is already in memory.
        final String mem = MemoryCacheUtils.generateKey(url, ImageSizeUtils.defineTargetSizeForView(new ImageViewAware(image), screenSize));

        boolean hasMem = false;
        boolean hasFile = false;
        if (ImageLoader.getInstance().getMemoryCache().get(mem) != null) {
            hasMem = true;
        }

        // The disk is checked only on a memory miss. An empty file counts as a miss.
        if (!hasMem) {
            CacheStore diskCache = ImageLoader.getInstance().getDiskCache();
            File file = diskCache != null ? diskCache.resolveFile(url) : null;
            if (file != null && file.exists() && file.length() > 0) {
                hasFile = true;
            }
        }

        // The full image is cached, so it is shown at once with no preview step. Its callbacks are
        // forwarded unchanged to the caller's listener.
        if (hasFile || hasMem) {
            ImageLoader.getInstance().displayImage(url, image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (listener != null) {
                        listener.onLoadingFailed(imageUri, view, failReason);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (listener != null) {
                        listener.onLoadingComplete(imageUri, view, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (listener != null) {
                        listener.onLoadingCancelled(imageUri, view);
                    }
                }

            });
            return;
        }

        Bitmap finalBmp = null;
        // Any cached size of the preview will do. The first bitmap that is not recycled is used.
        List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(prevUrl, ImageLoader.getInstance().getMemoryCache());
        if (list != null && list.size() > 0) {
            for (Bitmap bmp : list) {
                if (bmp != null && !bmp.isRecycled()) {
                    finalBmp = bmp;
                    break;
                }
            }
        }

        // If nothing is in memory, the preview file from the disk cache is decoded at full size. A
        // decode exception leaves finalBmp null.
        if (finalBmp == null) {
            CacheStore diskCache = ImageLoader.getInstance().getDiskCache();
            File prevFile = diskCache != null ? diskCache.resolveFile(prevUrl) : null;
            if (prevFile != null && prevFile.exists() && prevFile.length() > 0) {
                try {
                    finalBmp = BitmapFactory.decodeFile(prevFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Queues the preview URL into the view first. The second displayImage call for the same
        // view follows immediately, with the listener that can set the cached preview bitmap.
        ImageLoader.getInstance().displayImage(prevUrl, image);
        final Bitmap finalPrevBmp = finalBmp;
        ImageLoader.getInstance().displayImage(url, image, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                try {
                    // A recycled bitmap cannot be drawn, so it is checked again here because time
                    // may have passed since it was found.
                    if (finalPrevBmp != null && !finalPrevBmp.isRecycled()) {
                        ((ImageView) view).setImageBitmap(finalPrevBmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failure is passed on only when there was no usable preview, so a visible
                // preview is not covered by the failure panel.
                if ((finalPrevBmp == null || finalPrevBmp.isRecycled()) && listener != null) {
                    listener.onLoadingFailed(imageUri, view, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (listener != null) {
                    listener.onLoadingCancelled(imageUri, view);
                }
            }
        });
    }

    /**
     * Hides the GIF child and creates the photo child on first use, adding it at index 0 so the
     * spinner and failure panel draw above it.
     */
    private void showPhotoView() {
        if (gifView != null) {
            gifView.setVisibility(GONE);
        }

        if (photoView == null) {
            photoView = new PhotoView(getContext());
            photoView.setOnPhotoTapListener(photoTapListener);
            addView(photoView,0);
            // Listeners are read only when a child is first created, so they must be set before
            // the first bind to reach that child.
            if (longClickListener != null) {
                photoView.setOnLongClickListener(longClickListener);
            }
        }
        photoView.setVisibility(VISIBLE);
    }

    /**
     * Mirrors showPhotoView for GIFs. The GIF child also gets this view as its click listener, so
     * onClick can forward taps.
     */
    private void showGifView() {
        if (photoView != null) {
            photoView.setVisibility(GONE);
        }

        if (gifView == null) {
            gifView = new GifView(getContext());
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gifView.setOnClickListener(this);
            addView(gifView,0);
            if (longClickListener != null) {
                gifView.setOnLongClickListener(longClickListener);
            }
        }
        gifView.setVisibility(VISIBLE);
    }

    private void ensureLoadingView() {
        if (loadingView == null) {
            loadingView = new AutoRotateImageView(getContext());
            loadingView.setImageResource(Resources2.Drawable2.apullsdk_img_loading);
            // Wrap-content size and centre gravity keep the spinner small in the middle of the
            // frame.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(lp);
            loadingView.setVisibility(GONE);
            addView(loadingView);
        }
    }

    /**
     * Builds the failure panel on first use: a full-size vertical layout holding an icon and a
     * retry hint placed 16 dp below it. Later calls only make it visible again.
     */
    private void showFailView() {
        if (failView == null) {
            failView = new LinearLayout(getContext());
            failView.setOrientation(LinearLayout.VERTICAL);
            failView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            failView.setLayoutParams(lp);
            addView(failView);

            ImageView img = new ImageView(getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setImageResource(Resources2.Drawable2.apullsdk_img_faillogo);
            failView.addView(img);

            TextView txt = new TextView(getContext());
            txt.setTextSize(13);
            txt.setTextColor(Color.parseColor("#505050"));
            LinearLayout.LayoutParams lpTxt = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpTxt.topMargin = DimenUtil.dp2px(getContext(), 16);
            txt.setLayoutParams(lpTxt);
            txt.setText(getResources().getString(Resources2.String.apullsdk_img_reload));
            failView.addView(txt);

            // Clicking anywhere on the panel goes to onClick, which retries the load.
            failView.setOnClickListener(this);
        }
        failView.setVisibility(VISIBLE);
    }

    private void hideFailView() {
        if (failView != null) {
            failView.setVisibility(GONE);
        }
    }

    public NewsItemData getNewsItemData() {
        return this.newsItemData;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg == null) {
            return;
        }

        try {
            switch (msg.what) {
                // Shows the spinner, clears the photo to a transparent resource and hides any
                // earlier failure.
                case resetMsg : {
                    loadingView.setVisibility(VISIBLE);
                    photoView.setImageResource(Resources2.Color2.apullsdk_transparent);
                    hideFailView();
                    break;
                }
                case loadedMsg: {
                    loadingView.setVisibility(GONE);
                    hideFailView();
                    break;
                }
                case gifReadyMsg: {
                    loadingView.setVisibility(GONE);
                    hideFailView();
                    Bundle bundle = (Bundle) msg.obj;
                    final String url = bundle.getString("fileUrl");
                    // Skips a download that finished for an image the view no longer shows.
                    if (currentUrl != null && currentUrl.equals(url)) {
                        String path = bundle.getString("filePath");
                        gifView.setMovieFile(path);
                        gifView.setRepeatCount(-1);
                    }
                    break;
                }
                case failedMsg: {
                    String gifUrl = (String) msg.obj;
                    // A failure for a URL other than currentUrl leaves the current spinner and
                    // content alone.
                    if (currentUrl != null && currentUrl.equals(gifUrl)) {
                        loadingView.setVisibility(GONE);
                        showFailView();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Overridden to store the listener instead of registering it on this frame. showPhotoView
        // and showGifView attach it to each child when they create it.
        this.longClickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (v == failView) {
            // Without a network, retrying is skipped and a short toast is shown instead.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), getResources().getString(Resources2.String.apullsdk_net_no_connect_tips), Toast.LENGTH_SHORT).show();
            } else {
                loadImage(currentInfo.previewUrl, currentUrl);
            }
        } else if (v == gifView) {
            if (photoTapListener != null) {
                // The GIF view has no photo tap handling of its own, so a click on it is passed to
                // the tap listener with zero coordinates.
                photoTapListener.onPhotoTap(this, 0, 0);
            }
        }
    }
}
