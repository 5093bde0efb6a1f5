/*
 * A full-width, 0.5dp-high view whose background is the list divider drawable; setDividerDrawable
 * can swap that background.
 */
package news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class DividerView extends View {

    public DividerView(Context context) {
        super(context);
        init();
    }

    public void setDividerDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    private void init() {
        float height = 0.5F;
        // -1 is MATCH_PARENT for the width; the 0.5dp height becomes pixels through DimenUtil.
        setLayoutParams(new ViewGroup.LayoutParams(-1, DimenUtil.dpToPx(getContext(), height)));
        setBackgroundResource(Resources2.Drawable2.apullsdk_listview_divider);
    }

}
