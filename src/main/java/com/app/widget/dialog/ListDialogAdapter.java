/*
 * Holds view holders for a list dialog: TextHolder shows a CharSequence in one TextView, and
 * IconTextHolder shows an IconTextItem as an icon beside its text. Each holder looks up its child
 * views once in its constructor and fills them in onSetData.
 */
package com.app.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.danji.game.R;

import news.BaseListAdapter;
import news.BaseViewHolder;

public class ListDialogAdapter extends BaseListAdapter {

    protected ListDialogAdapter() {
        super(null);
    }

    /**
     * Row data for IconTextHolder; iconRes is a drawable resource ID passed to setImageResource.
     */
    public static class IconTextItem {
        int iconRes;
        CharSequence text;
    }

    public static class TextHolder extends BaseViewHolder<CharSequence> {

        private TextView mTextView;

        public TextHolder(View itemView) {
            super(itemView);

            mTextView = (TextView) itemView.findViewById(R.id.text_view);
        }

        @Override
        public void onSetData(CharSequence data, int position) {
            mTextView.setText(data);
        }
    }

    public static class IconTextHolder extends BaseViewHolder<IconTextItem> {

        private ImageView mIconView;
        private TextView mTextView;

        public IconTextHolder(View itemView) {
            super(itemView);

            // The row layout must contain both IDs, or the matching field stays null and onSetData
            // fails.
            mIconView = (ImageView) itemView.findViewById(R.id.icon_view);
            mTextView = (TextView) itemView.findViewById(R.id.text_view);
        }

        @Override
        public void onSetData(IconTextItem data, int position) {
            mIconView.setImageResource(data.iconRes);
            mTextView.setText(data.text);
        }
    }
}
