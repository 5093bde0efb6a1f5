package news;

import android.view.View;
import android.view.ViewGroup;

/**
 * Thin name for the support library's PagerAdapter; a(container, position, object) is the
 * destroyItem that subclasses override.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    /**
     * Removes the page; subclasses must override this or destroyItem.
     */
    public void a(ViewGroup container, int position, Object object) {
        super.destroyItem((View) container, position, object);
    }
}
