package news;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages for previewing picked photos. It works on its own copy of the list, so
 * removing or unchecking pages changes the caller's list only when it is written back.
 */
public class PhotoPreviewAdapter extends PagerAdapter {

    private final Context context;
    private final List<ImageItem> images;

    public PhotoPreviewAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images != null ? new ArrayList<>(images) : new ArrayList<ImageItem>();
    }

    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public void setChecked(int position, boolean checked) {
        if (position >= 0 && position < images.size()) {
            images.get(position).selected = checked;
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < images.size()) {
            images.remove(position);
        }
    }

    /**
     * Every page, checked or not.
     */
    public List<ImageItem> getImageList() {
        return images;
    }

    /**
     * The pages still checked.
     */
    public List<ImageItem> getSelectedList() {
        List<ImageItem> result = new ArrayList<>();
        for (ImageItem image : images) {
            if (image.selected) {
                result.add(image);
            }
        }
        return result;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(images.get(position).path).fitCenter().into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after notifyDataSetChanged, since a removal shifts every later page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
