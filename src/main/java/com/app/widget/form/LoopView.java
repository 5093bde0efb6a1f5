package com.app.widget.form;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.widget.dialog.widget.PickerView.wheel.MyWheelView;

import java.util.ArrayList;
import java.util.List;

import news.DisplayUtil;
import news.ItemRect;
import news.OnIndexChangedListener;
import news.OnWheelChangedListener;
import news.WheelViewAdapter;

/**
 * Cyclic wheel of text rows; the row in the centre is the selected index.
 */
public class LoopView extends MyWheelView {

    private final TextAdapter adapter = new TextAdapter();

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(true);
        setViewAdapter(adapter);
    }

    public void setDataList(List<String> items) {
        adapter.setItems(items);
    }

    public void setInitPosition(int position) {
        setCurrentItem(position);
    }

    /**
     * The listener hears every change of the centred index, from scrolling or from code.
     */
    public void setLoopListener(final OnIndexChangedListener listener) {
        addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
                listener.onIndexChanged(newValue);
            }
        });
    }

    private class TextAdapter implements WheelViewAdapter {
        private final List<String> items = new ArrayList<>();
        private final DataSetObservable observable = new DataSetObservable();
        private final ItemRect itemRect = new ItemRect();

        void setItems(List<String> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            observable.notifyInvalidated();
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            TextView view = textView(convertView);
            view.setText(items.get(index));
            return view;
        }

        @Override
        public View getEmptyItemView(View convertView, ViewGroup parent) {
            TextView view = textView(convertView);
            view.setText("");
            return view;
        }

        private TextView textView(View convertView) {
            if (convertView instanceof TextView) {
                return (TextView) convertView;
            }
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine();
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getItemRect().height));
            return view;
        }

        @Override
        public void registerObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        @Override
        public ItemRect getItemRect() {
            if (itemRect.height == 0) {
                itemRect.height = DisplayUtil.dpToPx(getContext(), 40);
                itemRect.bottom = itemRect.height;
            }
            return itemRect;
        }
    }
}
