package news;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import online.prilevel.widget.refresh.CoolRefreshView;

/**
 * The app's pull header: a small spinner and a hint that follows the pull ("下拉刷新", "释放立即刷新",
 * "正在刷新...").
 */
public class AppPullHeader implements PullHeader {

    private ProgressBar progressBar;
    private TextView hintView;

    public AppPullHeader() {
    }

    @Override
    public View createView(CoolRefreshView parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int height = (int) (56 * density + 0.5f);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        int size = (int) (20 * density + 0.5f);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = (int) (8 * density + 0.5f);
        layout.addView(progressBar, progressParams);

        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hintView.setTextColor(0xff999999);
        hintView.setText("下拉刷新");
        layout.addView(hintView);
        return layout;
    }

    @Override
    public void onPull(CoolRefreshView parent, float fraction) {
        progressBar.setVisibility(View.GONE);
        hintView.setText(fraction >= 1f ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onRefreshStart(CoolRefreshView parent) {
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText("正在刷新...");
    }

    @Override
    public void onRefreshComplete(CoolRefreshView parent) {
        progressBar.setVisibility(View.GONE);
        hintView.setText("下拉刷新");
    }
}
