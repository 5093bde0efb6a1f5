/*
 * Computes pixel widths for ad card content from a container width, which is the template's
 * customViewWidth or else the screen width, minus the container's left and right padding
 * dimensions. One method measures a text view and fits content beside it. The other splits the
 * inner width into three equal item widths.
 */
package news;

import android.content.Context;
import android.view.View;

public class CardWidthUtils {
    public static int calcWidthWithView(Context context, Template adapterTemplate, View adText){
        // Inner width equals the container width minus both paddings. When adText is given, its
        // natural width is subtracted, one right padding is added back, and 16dp plus 1px is
        // added.
        int width = (int) (getContainerWidth(context,adapterTemplate) - (context.getResources().getDimension(Resources2.Dimen.apullsdk_cantiner_padding_left) + context.getResources().getDimension(Resources2.Dimen.apullsdk_cantiner_padding_right)));
        if (null != adText) {
            width = (int) (width - measureViewWidth(adText) + context.getResources().getDimension(Resources2.Dimen.apullsdk_cantiner_padding_right));
            width += (DimenUtil.dip2px(context,16.0F)+1);
        }

        return width;
    }

    public static int  calcItemWidth(Context context,Template adapterTemplate){
        // Subtracts both paddings and 6dp, then integer-divides by three. Example: container 1080,
        // paddings 30 each, 6dp=18 gives (1080-78)/3 = 334.
        int width = (int) (getContainerWidth(context,adapterTemplate) - (context.getResources().getDimension(Resources2.Dimen.apullsdk_cantiner_padding_left)
                + context.getResources().getDimension(Resources2.Dimen.apullsdk_cantiner_padding_right)
                + DimenUtil.dip2px(context,6.0F))

        )/3;
        return width;
    }

    private static int measureViewWidth(View view){
        // UNSPECIFIED specs let the view report its natural, unconstrained width.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    private static int getContainerWidth(Context context,Template adapterTemplate){
        // A null template or a customViewWidth of 0 means no custom width, so the screen width is
        // used.
        if (adapterTemplate == null || adapterTemplate.customViewWidth == 0) {
            return DimenUtil.getScreenWidth(context);
        }
        return adapterTemplate.customViewWidth;
    }



}
