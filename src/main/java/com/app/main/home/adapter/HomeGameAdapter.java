/*
 * Binds GameItem records into the home screen's game list: HomeGameAdapter inflates home_game_item
 * for each row and hands the view to HomeGameHolder. The holder looks up the image, title,
 * description and container views once, then refills them in onSetData each time a row is bound.
 * Tapping a row forwards the item to Navigator.jumpByAction, or shows the later_to_see toast when
 * the item has no URL.
 */
package com.app.main.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.danji.game.R;

import news.BaseRecyclerAdapter;
import news.BaseViewHolder;
import news.GameItem;
import news.ImageLoader2;
import news.Navigator;
import news.ResourceUtils;
import news.ToastUtil;

import online.prilevel.widget.XRCRelativeLayout;

public class HomeGameAdapter extends BaseRecyclerAdapter<GameItem> {


    public HomeGameAdapter(Context context) {
        super(context);
        // The item layout is set in the constructor, before any holder is created from it.
        setLayoutRes(R.layout.home_game_item);
    }

    @Override
    protected BaseViewHolder createHolder(int viewType, View view) {
        return new HomeGameHolder(view);
    }


    class HomeGameHolder extends BaseViewHolder<GameItem> {

        private final ImageView mImageGame;
        private final TextView mTvTitle;
        private final TextView mTvDesc;
        private final XRCRelativeLayout mLayout;

        public HomeGameHolder(View view) {
            super(view);
            mImageGame = (ImageView) getView(R.id.image_game);
            mTvTitle = (TextView) getView(R.id.tv_game_title);
            mTvDesc = (TextView) getView(R.id.tv_game_desc);
            mLayout = (XRCRelativeLayout) getView(R.id.rl_game_item);
        }

        @Override
        public void onSetData(final GameItem item, int pos) {
            // The fixed 328 by 412 ratio is reapplied on every bind, so recycled rows keep the
            // same card shape.
            mLayout.setAspectRatio(328.0d, 412.0d);
            ImageLoader2.with(HomeGameAdapter.this.getContext()).load(item.getImg()).centerCrop().placeholder(R.drawable.default_game_img).error(R.drawable.default_game_img).into(mImageGame);
            mTvTitle.setText(item.getTitle());
            // The player count takes priority, and the description is shown only when
            // getPeopleCount is empty or null. For example, a count of 12 shows as 12 followed by
            // the 人在玩 suffix.
            if (TextUtils.isEmpty(item.getPeopleCount())) {
                mTvDesc.setText(item.getDesc());
            } else {
                mTvDesc.setText(item.getPeopleCount() + "人在玩");
            }
            // A new listener is set on each bind, so a click acts on the item now shown rather
            // than on the one a recycled view held before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        Navigator.jumpByAction(HomeGameAdapter.this.getContext(), item);
                    } else {
                        ToastUtil.show(HomeGameAdapter.this.getContext(), ResourceUtils.getString2(R.string.later_to_see));
                    }
                }
            });
        }
    }
}
