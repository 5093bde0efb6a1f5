/*
 * Full-screen image viewer. launch packs image URLs, optional preview URLs and a start index into
 * a Bundle, and initData later unpacks that Bundle into a NewsItemData for an ImagePagerAdapter.
 * onCreate wraps the inflated layout in a DragDownLayout. It then runs initViews, which wires the
 * pager's touch handling, before initData, which fills the pager, so the views exist before the
 * data arrives. On the first page, a rightward drag scrolls the whole window content; on release
 * an ObjectAnimator drives setViewPagerTransX either back to 0 or out to minus the screen width,
 * where the activity finishes. Gestures and drags reported by the adapter's pages either close the
 * viewer or fade the alpha background.
 */
package com.qihoo360.apullsdk.apull.page;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.qihoo360.apullsdk.ui.photowall.DragDownLayout;
import com.qihoo360.apullsdk.ui.photowall.DragUpDownLayout;
import com.qihoo360.apullsdk.ui.photowall.SliderViewPager;

import java.util.ArrayList;

import news.SdkConfig;
import news.Resources2;
import news.DimenUtil;
import news.ImageGestureHelper;
import news.ImagePagerAdapter;
import news.NewsItemData;
import news.PageLauncher;

public class ApullImagePage extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        DragUpDownLayout.OnDragChangeListener, ImageGestureHelper.OnGestureListener {
    private static final boolean DEBUG = SdkConfig.isDebug();
    private static final String TAG = ApullImagePage.class.getSimpleName();

    private ViewGroup contentView;
    private DragDownLayout dragLayout;
    private SliderViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private NewsItemData imageData;
    private float scaleFactor;

    private int screenWidth;
    private View overlayView;

    /**
     * Backdrop whose alpha follows the horizontal drag offset through applyAlpha.
     */
    private View alphaBackground;

    /**
     * Created lazily on the first touch and fed every pager touch event; its velocity is read on
     * ACTION_UP.
     */
    private VelocityTracker velocityTracker;
    /**
     * Raw screen X where the current gesture started. 0 means no start is recorded: ACTION_MOVE
     * then uses the first move position, and ACTION_UP sets it back to 0.
     */
    private int downX;
    /**
     * Fling thresholds from ViewConfiguration, in pixels per second and scaled to the device
     * density.
     */
    private int minVelocity;
    private int maxVelocity;

    /**
     * A null image list becomes an empty list, so the receiver always finds that key. The preview
     * list and the position are stored only when non-empty or above 0, and initData treats their
     * absence as no previews and a start at item 0.
     */
    public static void launch(Context context, ArrayList<String> subThumbs, ArrayList<String> simpleTypes,
            int subPosition) {
        Bundle args = new Bundle();
        args.putSerializable("extra_key_simpletype",
                simpleTypes == null ? new ArrayList<String>() : simpleTypes);
        if (subThumbs != null && subThumbs.size() > 0) {
            args.putSerializable("extra_key_subthumb", subThumbs);
        }
        if (subPosition > 0) {
            args.putInt("extra_key_subposoiton", subPosition);
        }

        PageLauncher.openImagePage(context, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure to set the transparent format is ignored, so the page still opens.
        try {
            getWindow().setFormat(PixelFormat.TRANSPARENT); // 使窗口支持透明度
        } catch (Exception e) {
        }
        contentView =
                (ViewGroup) View.inflate(this, Resources2.Layout2.apullsdk_page_imagelist, null);

        // The drag layout becomes the root so the whole content can be dragged as one view.
        dragLayout = new DragDownLayout(this);
        dragLayout.addView(contentView);
        setContentView(dragLayout);

        // initViews needs the content set first because it looks views up with findViewById, and
        // initData needs the pager that initViews fetches.
        initViews();

        initData();
    }

    private void initViews() {
        screenWidth = DimenUtil.getScreenWidth(this);
        ViewConfiguration viewConfig = ViewConfiguration.get(this);
        minVelocity = viewConfig.getScaledMinimumFlingVelocity();
        maxVelocity = viewConfig.getScaledMaximumFlingVelocity();
        // This listener acts only when a drag reports a close, in which case it finishes the
        // activity.
        dragLayout.setChangeListener(new DragUpDownLayout.OnDragChangeListener() {

            @Override
            public void onDragOffsetChanged(int dx, int dy) {
            }

            @Override
            public void onDragFinished(boolean isClosed) {
                if (isClosed) {
                    finish();
                }
            }

        });
        // drag-down closing is disabled
        dragLayout.setDragEnable(false);

        alphaBackground = findViewById(Resources2.Id.news_image_alphabg);

        viewPager = (SliderViewPager) findViewById(Resources2.Id.news_image_pager);
        // Keeps two pages on each side of the current one alive, so nearby images stay loaded
        // while swiping.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }

                // Any overlay view present is removed on a touch of any kind.
                if (overlayView != null) {
                    contentView.removeView(overlayView);
                    overlayView = null;
                }

                // Every event goes into the tracker before the switch, so ACTION_UP can compute a
                // velocity covering the whole gesture.
                velocityTracker.addMovement(event);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Swipe-to-close applies only on the first page, where a rightward drag
                        // has no earlier page to show.
                        if (viewPager.getCurrentItem() == 0) {
                            int moveX = (int) event.getRawX();
                            // When no ACTION_DOWN was recorded, the first move becomes the origin,
                            // so the offset starts at 0.
                            if (downX == 0) {
                                downX = moveX;
                            }

                            moveX -= downX;
                            if (moveX > 0) {
                                View topView = getWindow().getDecorView();

                                if (topView != null) {
                                    ViewGroup root = (ViewGroup) topView;
                                    // A negative scroll shifts the window content right by the
                                    // finger's travel; a 200 px drag gives scrollX -200. Returning
                                    // true keeps the pager from paging as well.
                                    root.setScrollX(-moveX);
                                    return true;
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        View topView = getWindow().getDecorView();

                        if (viewPager.getCurrentItem() == 0) {
                            if (velocityTracker != null && topView != null) {
                                // Velocity in pixels per second, capped at maxVelocity.
                                velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                                int velocityY = (int) velocityTracker.getYVelocity(0);
                                // fling close this page
                                if (Math.abs(velocityY) > minVelocity
                                        && event.getRawX() - downX > 0) {
                                    // Animates from the current scroll to minus the screen width;
                                    // setViewPagerTransX finishes the activity on that last value.
                                    ObjectAnimator mExitAnimator = ObjectAnimator.ofInt(
                                            ApullImagePage.this, "viewPagerTransX", new int[] {
                                                    ((ViewGroup) topView).getScrollX(),
                                                    -DimenUtil.getScreenWidth(ApullImagePage.this) });
                                    mExitAnimator.setDuration(300);
                                    mExitAnimator.start();

                                    return true;
                                }

                                // Without a fling, a release beyond a third of the screen closes
                                // the page and anything less snaps back. On a 1080 px screen a
                                // scroll of -400 exceeds 360 and closes, while -200 animates back
                                // to 0.
                                if (Math.abs(((ViewGroup) topView).getScrollX()) > DimenUtil
                                        .getScreenWidth(ApullImagePage.this) / 3) {
                                    ObjectAnimator mExitAnimator = ObjectAnimator.ofInt(
                                            ApullImagePage.this, "viewPagerTransX", new int[] {
                                                    ((ViewGroup) topView).getScrollX(),
                                                    -DimenUtil.getScreenWidth(ApullImagePage.this) });
                                    mExitAnimator.setDuration(300);
                                    mExitAnimator.start();
                                } else {
                                    ObjectAnimator mExitAnimator = ObjectAnimator.ofInt(
                                            ApullImagePage.this, "viewPagerTransX", new int[] {
                                                    ((ViewGroup) topView).getScrollX(), 0 });
                                    mExitAnimator.setDuration(300);
                                    mExitAnimator.start();
                                }
                            }
                        }
                        // Resetting the origin marks the next gesture as not yet started.
                        downX = 0;
                        break;
                }

                // The pager still receives the event for paging, except where a branch above
                // returned true.
                return viewPager.onTouchEvent(event);
            }

        });
    }

    private void initData() {
        // Any failure, such as an intent with no extras, is swallowed and leaves the pager without
        // an adapter.
        try {
            Intent intent = getIntent();

            Bundle args = intent.getExtras();
            scaleFactor = 4;
            ArrayList<String> simpleType =
                    args.getStringArrayList("extra_key_simpletype");
            ArrayList<String> subThums = null;
            if (args.containsKey("extra_key_subthumb")) {
                subThums = args.getStringArrayList("extra_key_subthumb");
            }
            if (simpleType != null) {
                imageData = new NewsItemData();
                imageData.items = new ArrayList<NewsItemData.NewsImageInfo>();
                // Creates one image entry per URL. A preview URL is attached only when the preview
                // list has an entry at the same index, so a shorter list leaves later entries
                // without previews.
                for (int i = 0; i < simpleType.size(); ++i) {
                    NewsItemData.NewsImageInfo NewsImageInfo = new NewsItemData.NewsImageInfo();
                    NewsImageInfo.url = simpleType.get(i);
                    if (subThums != null && i >= 0 && i < subThums.size()) {
                        NewsImageInfo.previewUrl = subThums.get(i);
                    }
                    imageData.items.add(NewsImageInfo);
                }

                int position = args.containsKey("extra_key_subposoiton") ? Integer
                        .valueOf(args.getInt("extra_key_subposoiton")) : 0;

                imageData.count = position;

                pagerAdapter = new ImagePagerAdapter(ApullImagePage.this, imageData);
                // The adapter reports page gestures to this activity's onGesture and drags to its
                // onDragOffsetChanged and onDragFinished.
                pagerAdapter.setOnGestureListener((ImageGestureHelper.OnGestureListener) this);
                pagerAdapter.setOnDragChangeListener((DragUpDownLayout.OnDragChangeListener) this);
                viewPager.setAdapter(pagerAdapter);

                // Positions outside 1 to count minus 1 keep the pager on item 0. With 3 images,
                // position 2 is selected, but 5 is ignored.
                if (position <= 0 || position >= pagerAdapter.getCount()) {

                } else {
                    viewPager.setCurrentItem(position);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Any gesture reported from a page closes the viewer, whatever its velocity.
     */
    @Override
    public void onGesture(View view, float xvel, float yvel) {
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A close-down clears the backdrop before finishing; otherwise the backdrop returns to full
     * opacity.
     */
    @Override
    public void onDragFinished(boolean isCloseDown) {
        if (isCloseDown) {
            alphaBackground.setAlpha(0f);
            finish();
        } else {
            applyAlpha(alphaBackground, 0, 0);
        }
    }

    /**
     * Alpha falls linearly with the horizontal offset and dy is ignored. With a 1080 px screen, a
     * dx of 270 gives 0.75 and a dx of 1080 gives 0.
     */
    private void applyAlpha(View view, int dx, int dy) {
        view.setAlpha(1f - Math.abs(dx) * 1f / screenWidth);
    }

    @Override
    public void onDragOffsetChanged(int dx, int dy) {
        applyAlpha(alphaBackground, dx, dy);
    }

    /**
     * Target of the "viewPagerTransX" animations: scrolls the window content sideways and closes
     * the page once it has slid a full screen width away.
     */
    public void setViewPagerTransX(int x) {
        getWindow().getDecorView().setScrollX(x);
        // An x of 0 never finishes, so the snap-back animation leaves the page open.
        if (x != 0 && Math.abs(x) >= DimenUtil.getScreenWidth(this)) {
            finish();
        }
    }

}
