/*
 * Answers whether a view can still scroll vertically, and scrolls a ScrollView to its end. Below
 * API 14 it works the answer out by hand for list, scroll and web views; from API 14 on it defers
 * to ViewCompat.
 */
package news;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class ScrollUtils {
    public static boolean canScrollVertically(View view, int direction) {
        if (Build.VERSION.SDK_INT < 14) {
            if (direction < 0) {
                if (view instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) view;
                    // A list can scroll up if its first visible item is not at position 0, or if
                    // the first child's top sits above the top padding.
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    return ViewCompat.canScrollVertically(view, direction) || view.getScrollY() > 0;
                }
            } else {
                if (view instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) view;
                    final int count = absListView.getCount();
                    if (count <= 0) {
                        return false;
                    } else if (absListView.getLastVisiblePosition() < count - 1) {
                        return true;
                    } else {
                        // When the last item is visible, its child index is its position minus the
                        // first visible position; the list can scroll down if that child extends
                        // past the bottom, and a missing child counts as scrollable.
                        final View lastChild = absListView.getChildAt(absListView.getLastVisiblePosition()
                                - absListView.getFirstVisiblePosition());
                        return lastChild == null || lastChild.getBottom() > absListView.getMeasuredHeight();
                    }
                } else if (view instanceof ScrollView) {
                    final ScrollView scrollView = (ScrollView) view;
                    final View lastChild = scrollView.getChildAt(0);
                    // Scrollable while the offset is below child height minus view height: a
                    // 1500px child in a 1000px view allows offsets up to 500.
                    return lastChild != null
                            && scrollView.getScrollY() < lastChild.getHeight()
                            - scrollView.getMeasuredHeight();
                } else if (view instanceof WebView) {
                    final WebView webView = (WebView) view;
                    // The content height is multiplied by the current scale before the comparison,
                    // so zoomed content gives a larger scroll range.
                    return webView.getScrollY() < webView.getContentHeight() * webView.getScale()
                            - webView.getMeasuredHeight();
                } else {
                    return ViewCompat.canScrollVertically(view, direction);
                }
            }
        } else {
            return ViewCompat.canScrollVertically(view, direction);
        }
    }

    public static void scrollToBottom(ScrollView scrollView) {
        final int measureHeight = scrollView.getHeight();
        final int childCount = scrollView.getChildCount();
        // Targets the last child's bottom plus the bottom padding, so a child ending at 2000 with
        // 20 padding scrolls to 2020; with no children it uses the view's own height.
        scrollView.scrollTo(0, childCount > 0 ? scrollView.getChildAt(childCount - 1)
                .getBottom()
                + scrollView.getPaddingBottom() : measureHeight);
    }
}
