/*
 * Builds a title bar from a layout chosen by an XML attribute. It then fills the icon, title and
 * "more" views from the other attributes and exposes the three views through getters.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danji.game.R;

/**
 * 自定义内容组标题视图
 */
public class GroupTitleView extends RelativeLayout {
    private ImageView iconView; //图标
    private TextView titleView; //标题
    private TextView moreView; //更多

    public GroupTitleView(Context context) {
        this(context, null);
    }

    public GroupTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indices are used as raw numbers: 1 layout, 0 icon, 4 title, 2 more text, 3
        // more visibility. They must match the order in R.styleable.GroupTitleView.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GroupTitleView);
        try {
            // Falls back to the default layout when the attribute is absent. Any layout used must
            // contain the icon, title and more views, which are used without null checks.
            int layout = array.getResourceId(1,
                    R.layout.group_title_view_default);
            inflate(getContext(), layout, this);
            iconView = findViewById(R.id.icon_view);
            titleView = findViewById(R.id.title_view);
            moreView = findViewById(R.id.more_view);
            // Only attributes actually set in XML are visited, so any attribute left out keeps the
            // layout's own default.
            int attrCount = array.getIndexCount();
            for (int i = 0; i < attrCount; i++) {
                int index = array.getIndex(i);
                switch (index) {
                    case 0:
                        int drawable = array.getResourceId(index, 0);
                        iconView.setImageResource(drawable);
                        break;
                    case 4:
                        String title = array.getString(index);
                        titleView.setText(title);
                        break;
                    case 2:
                        String more = array.getString(index);
                        moreView.setText(more);
                        break;
                    case 3:
                        // Without this attribute the layout's own visibility for the more view
                        // stands; when given, false hides it.
                        boolean hasMore = array.getBoolean(index, false);
                        moreView.setVisibility(hasMore ? VISIBLE : GONE);
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if inflation throws.
            array.recycle();
        }
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMoreView() {
        return moreView;
    }
}
