package news;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.apullsdk.ui.photowall.DragUpDownLayout;
import com.qihoo360.apullsdk.ui.photowall.PhotoViewAttacher;

/**
 * One page per image of a NewsItemData: a NewsImageView inside a layout that closes the viewer
 * when the image is dragged up or down. A tap on the image is reported as a gesture.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final NewsItemData data;
    private ImageGestureHelper.OnGestureListener gestureListener;
    private DragUpDownLayout.OnDragChangeListener dragChangeListener;

    public ImagePagerAdapter(Context context, NewsItemData data) {
        this.context = context;
        this.data = data;
    }

    public void setOnGestureListener(ImageGestureHelper.OnGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnDragChangeListener(DragUpDownLayout.OnDragChangeListener listener) {
        dragChangeListener = listener;
    }

    @Override
    public int getCount() {
        return data != null && data.items != null ? data.items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final DragUpDownLayout page = new DragUpDownLayout(context);
        page.setChangeListener(dragChangeListener);
        NewsImageView imageView = new NewsImageView(context);
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (gestureListener != null) {
                    gestureListener.onGesture(page, 0, 0);
                }
            }
        });
        imageView.bindItem(data, position);
        page.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
