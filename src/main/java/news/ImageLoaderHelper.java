/*
 * initImageLoader configures the shared ImageLoader and creates the listener that fades in images
 * loaded from the network. Each get*Options method builds DisplayImageOptions on its first call,
 * caches them in a static field and returns that object afterwards. Each clones defaultOptions or
 * fadeInOptions and attaches the listener. Call initImageLoader first: options built earlier
 * capture a null listener and keep it, because they are never rebuilt.
 */
package news;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Initializes the image loader and builds the display options used to show images.
 */
public class ImageLoaderHelper {

	/**
	 * The three presets differ only in cacheInMemory; fadeInOptions is built exactly like
	 * defaultOptions.
	 */
	public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.DisplayOptionsBuilder().cacheInMemory(true).cacheOnDisk(true).build();

	public static final DisplayImageOptions fadeInOptions = new DisplayImageOptions.DisplayOptionsBuilder().cacheInMemory(true).cacheOnDisk(true).build();

	public static final DisplayImageOptions noMemoryOptions = new DisplayImageOptions.DisplayOptionsBuilder().cacheInMemory(false).cacheOnDisk(true).build();

	private static DisplayImageOptions placeholderOptions;

	private static DisplayImageOptions centerCropOptions;

	private static DisplayImageOptions cardOptions;

	private static DisplayImageOptions listOptions;

    private static DisplayImageOptions avatarOptions;

	private static DisplayImageOptions roundedOptions;

    /**
     * ARGB light grey whose alpha is 0x99 (153 of 255).
     */
    private static int placeholderColor = 0x99e8e8e8;

    public static NameGenerator imageCache;

	public static void initImageLoader(Context context) {
		imageCache = new FileNameGenerator();

        // Sets the bitmap first, then fades in only network loads, from alpha 0.1 to 1.0 over 300
        // ms. Memory and disk hits appear with no animation.
        loadListener = new BitmapLoadListener() {
            @Override
            public void onLoadingComplete(final Bitmap loadedBitmap, ImageAware imageAware, LoadedFrom from) {

                imageAware.setBitmap(loadedBitmap);

                final ImageView imageView = (ImageView) imageAware.getWrappedView();
                if (imageView != null && from == LoadedFrom.NETWORK) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1.0f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    imageView.startAnimation(alphaAnimation);

                }
            }
        };
		// Any exception during configuration is swallowed, which leaves the loader uninitialized.
		try {

			// This local shadows the static defaultOptions. It sets only disk caching and becomes
			// the loader's default, while the getters clone the static field.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.DisplayOptionsBuilder()
					.cacheOnDisk(true)
					.build();

			ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
			// A quarter of the app's memory class in bytes. For example, a class of 64 MB gives
			// 1024*1024*64/4 = 16,777,216 bytes.
			int memoryCacheSize = 1024 * 1024 * am.getMemoryClass() / 4;


			LoaderConfiguration.LoaderConfigBuilder config = new LoaderConfiguration.LoaderConfigBuilder(context);
			config.defaultDisplayImageOptions(defaultOptions);
			// Separate FIFO executors: one for image tasks in general and one for images already
			// cached.
			config.taskExecutor(ExecutorFactory.create(8, 4, QueueType.FIFO));
			config.taskExecutorForCachedImages(ExecutorFactory.create(3, 4, QueueType.FIFO));
			config.writeDebugLogs();
			config.diskCacheFileNameGenerator(imageCache);
			config.diskCacheSize(32 * 1024 * 1024); // 32 Mb
			config.memoryCacheSize(memoryCacheSize);
			ImageLoader.getInstance().init(config.build());
		} catch (Exception e) {
		}
	}

	public static DisplayImageOptions getPlaceholderOptions(Context context) {
		// One ColorDrawable serves the loading, empty-URI and failure states.
		if (placeholderOptions == null) {
            ColorDrawable placeHolder = new ColorDrawable(placeholderColor);
			placeholderOptions = new DisplayImageOptions.DisplayOptionsBuilder().cloneFrom(defaultOptions).showImageOnLoading(placeHolder).showImageForEmptyUri(placeHolder)
					.showImageOnFail(placeHolder).loadListener(loadListener).build();
		}
		return placeholderOptions;
	}

	/**
	 * Runs each loaded bitmap through ImageUtil.makeCircleBitmap(bitmap, 0, 0) and shows nothing
	 * while loading, on an empty URI or on failure.
	 */
	public static DisplayImageOptions getCenterCropOptions(Context context) {
        BitmapProcessor processor = new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap loadedBitmap) {
                return ImageUtil.makeCircleBitmap(loadedBitmap,0,0);
            }
        };
		if (centerCropOptions == null) {
			centerCropOptions = new DisplayImageOptions.DisplayOptionsBuilder().cloneFrom(defaultOptions).showImageOnLoading(null).showImageForEmptyUri(null)
					.showImageOnFail(null).postProcessor(processor).loadListener(loadListener).build();
		}
		return centerCropOptions;
	}

	/**
	 * Cloned from fadeInOptions rather than defaultOptions, with the same grey placeholder for all
	 * three states.
	 */
	public static DisplayImageOptions getCardOptions(Context context) {
		if (cardOptions == null) {
            ColorDrawable placeHolder = new ColorDrawable(placeholderColor);
			cardOptions = new DisplayImageOptions.DisplayOptionsBuilder().cloneFrom(fadeInOptions).showImageOnLoading(placeHolder).showImageForEmptyUri(placeHolder)
					.showImageOnFail(placeHolder).loadListener(loadListener).build();
		}
		return cardOptions;
	}

	public static DisplayImageOptions getListOptions(Context context) {
        if (listOptions == null) {
            ColorDrawable placeHolder = new ColorDrawable(placeholderColor);
            listOptions = new DisplayImageOptions.DisplayOptionsBuilder().cloneFrom(defaultOptions).showImageOnLoading(placeHolder).showImageForEmptyUri(placeHolder)
                    .showImageOnFail(placeHolder).loadListener(loadListener).build();
        }
		return listOptions;
	}

    public static DisplayImageOptions getAvatarOptions(Context context) {
        if (avatarOptions == null) {
            // The avatar drawable comes from the first caller's context; later calls reuse the
            // cached options whatever context they pass.
            Drawable avatar = context.getResources().getDrawable(Resources2.Drawable2.apullsdk_default_avatar);
            avatarOptions = new DisplayImageOptions.DisplayOptionsBuilder().cloneFrom(defaultOptions).showImageOnLoading(avatar).showImageForEmptyUri(avatar)
                    .showImageOnFail(avatar).loadListener(loadListener).build();
        }
        return avatarOptions;
    }

	/**
	 * Uses ImageUtil.cropToAspectRatio as a post-processor. Because the options are cached, the
	 * processor from the first call, with that call's ratio, roundRatio and roundMode, serves
	 * every later call.
	 */
	public static DisplayImageOptions getRoundedOptions(Context context,final float ratio, final int roundRatio,
			final int roundMode) {
        BitmapProcessor processor = new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap loadedBitmap) {
                return ImageUtil.cropToAspectRatio(loadedBitmap, ratio, roundRatio, roundMode);
            }
        };
		if (roundedOptions == null) {
			roundedOptions = new DisplayImageOptions.DisplayOptionsBuilder().cloneFrom(defaultOptions).showImageOnLoading(null).showImageForEmptyUri(null)
					.showImageOnFail(null).postProcessor(processor).loadListener(loadListener).build();
		}
		return roundedOptions;
	}

    /**
     * Assigned in initImageLoader and null until then.
     */
    private static BitmapLoadListener loadListener;
}
