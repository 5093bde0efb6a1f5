/*
 * Shows menu entries as a four-column SignGridView and reports taps on them. setItems copies the
 * entries into the inner MenuItemAdapter, which recycles each cell through a ViewHolder and binds
 * the icon, text and enabled state from an ItemData. A tap on a cell calls this view's
 * onItemChanged, which passes the position and item to the listener set with
 * setOnMenuItemClickListener.
 */
package com.app.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.widget.SignGridView;
import com.danji.game.R;

import java.util.ArrayList;
import java.util.List;

import news.ItemData;
import news.OnItemChangedListener;

public class MenuBarView extends SignGridView implements OnItemChangedListener
{

    private OnItemChangedListener listener;

    /**
     * Field initializers run before the constructor body, so this adapter exists when the
     * constructor calls setAdapter.
     */
    private MenuItemAdapter menuAdapter = new MenuItemAdapter();

    public MenuBarView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        setAdapter(menuAdapter);
        setColumnsNumber(4);
    }

    public MenuBarView(Context context)
    {
        this(context,null);
    }

    @Override
    public void onItemChanged(int index, ItemData data) {
        if (listener != null)
        {
            // With no listener set, taps are dropped.
            listener.onItemChanged(index,data);
        }
    }


    public void setOnMenuItemClickListener(OnItemChangedListener listener)
    {
        this.listener = listener;
    }

    public void setItems(List<ItemData> items) {
        menuAdapter.setData(items);
    }


    class MenuItemAdapter extends BaseAdapter {

        public final List<ItemData> items = new ArrayList<>();

        @Override
        public Object getItem(int i) {
            return getMenuItem(i);
        }

        /**
         * Copies the entries, so later changes to the caller's list do not reach the grid; a null
         * or empty list clears it. notifyDataSetChanged makes the grid rebuild its cells.
         */
        public void setData(List<ItemData> list) {
            items.clear();
            if (list != null && list.size() > 0) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * The argument is a position in items; a value outside 0 to getCount()-1 throws
         * IndexOutOfBoundsException.
         */
        public ItemData getMenuItem(int resourceId) {
            return items.get(resourceId);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View itemView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (itemView == null) {
                // Inflated against the grid parent without attaching, so the parent's layout
                // params apply; the holder is kept in the tag for reuse.
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.menu_bar_view_item, viewGroup, false);
                holder = new ViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            holder.bind(i);

            return itemView;
        }

        class ViewHolder {
            View itemView;
            ImageView iconView;
            TextView textView;

            public ViewHolder(View view) {
                itemView = view;
                iconView = (ImageView) view.findViewById(R.id.menu_item_icon);
                textView = (TextView) view.findViewById(R.id.menu_item_text);
            }

            public void bind(final int i) {
                final ItemData item = getMenuItem(i);
                itemView.setEnabled(item.selected);
                // A new listener is set on each bind because a recycled cell may now show a
                // different position; it captures this position and item.
                itemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onItemChanged(i, item);
                    }
                });

                // The index field is used as a drawable resource id, and selected sets the enabled
                // state of the cell, icon and text alike.
                iconView.setImageResource(item.index);
                iconView.setEnabled(item.selected);

                textView.setText(item.text);
                textView.setEnabled(item.selected);

            }

        }
    }
}
