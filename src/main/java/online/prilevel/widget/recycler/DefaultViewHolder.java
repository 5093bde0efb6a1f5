/*
 * Gives a holder that binds nothing, for rows whose content needs no per-position data.
 */
package online.prilevel.widget.recycler;

import android.view.View;

import news.BaseViewHolder;

public final class DefaultViewHolder extends BaseViewHolder<Object> {

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onSetData(Object data, int position) {

    }
}
