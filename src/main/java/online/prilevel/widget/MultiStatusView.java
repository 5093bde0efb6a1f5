package online.prilevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Frame that shows its own content, or in front of it a loading spinner, an empty notice or an
 * error notice that retries on tap.
 */
public class MultiStatusView extends FrameLayout {

    private ProgressBar loadingView;
    private TextView emptyView;
    private TextView errorView;

    public MultiStatusView(Context context) {
        this(context, null);
    }

    public MultiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        emptyView = createNotice(context, "暂无数据");
        errorView = createNotice(context, "加载失败，点击重试");
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showOnly(null);
    }

    private TextView createNotice(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(0xff999999);
        view.setClickable(true);
        return view;
    }

    private boolean isStatusView(View child) {
        return child == loadingView || child == emptyView || child == errorView;
    }

    /**
     * Shows the given status view above everything, or, for null, only the content.
     */
    private void showOnly(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isStatusView(child)) {
                child.setVisibility(child == statusView ? View.VISIBLE : View.GONE);
            } else {
                child.setVisibility(statusView == null || statusView == loadingView ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (statusView != null) {
            statusView.bringToFront();
        }
    }

    public void showContent() {
        showOnly(null);
    }

    public void showLoading() {
        showOnly(loadingView);
    }

    public void showEmpty() {
        showOnly(emptyView);
    }

    public void showError(final OnClickListener retryListener) {
        errorView.setOnClickListener(retryListener);
        showOnly(errorView);
    }
}
