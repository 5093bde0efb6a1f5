package com.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line notice bar: shows the adapter's items one at a time, rolling up to the next one every
 * few seconds and starting over after the last. getPosition() tells which item is on show.
 */
public class NoticeBarView extends TextSwitcher {

    /**
     * Holds the items and turns each into the text shown for it.
     */
    public abstract static class Adapter<T> {

        private final List<T> items = new ArrayList<>();
        private NoticeBarView view;

        public abstract CharSequence formatItem(T item);

        /**
         * Null for a position outside the items.
         */
        public T getItem(int position) {
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        int getCount() {
            return items.size();
        }

        public void setItems(List<T> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyChanged();
        }

        public void clear() {
            items.clear();
            notifyChanged();
        }

        CharSequence getText(int position) {
            return formatItem(items.get(position));
        }

        private void notifyChanged() {
            if (view != null) {
                view.onDataChanged();
            }
        }
    }

    private static final long INTERVAL = 3000;

    private Adapter<?> adapter;
    private int position = 0;
    private boolean attached = false;

    private final Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                position = (position + 1) % count;
                setText(adapter.getText(position));
            }
            scheduleRoll();
        }
    };

    public NoticeBarView(Context context) {
        this(context, null);
    }

    public NoticeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return textView;
            }
        });
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.view = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.view = this;
        }
        onDataChanged();
    }

    /**
     * Index of the item on show.
     */
    public int getPosition() {
        return position;
    }

    /**
     * New data starts again from the first item.
     */
    private void onDataChanged() {
        position = 0;
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentText(adapter.getText(0));
        } else {
            setCurrentText("");
        }
        scheduleRoll();
    }

    private void scheduleRoll() {
        removeCallbacks(rollRunnable);
        if (attached && adapter != null && adapter.getCount() > 1) {
            postDelayed(rollRunnable, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleRoll();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(rollRunnable);
        super.onDetachedFromWindow();
    }
}
