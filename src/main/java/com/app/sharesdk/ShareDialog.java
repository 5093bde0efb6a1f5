/*
 * Shows a share sheet. share() stores the content, refills a grid of ShareItem entries and shows
 * the dialog. The entries are ShareTargets' default items followed by the targets for the
 * content's MIME type. Tapping one dismisses the dialog and passes the item and content to
 * ShareHelper.shareWithThumb. show refuses to open, with a toast, while no content is set, and the
 * close button just dismisses the dialog.
 */
package com.app.sharesdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.danji.game.R;

import news.ToastUtil;
import news.BaseRecyclerAdapter;
import news.BaseViewHolder;
import news.RecyclerBuilder;
import news.ShareHelper;
import news.ShareTargets;
import news.ShareContent;
import news.ImageShareContent;
import news.TextShareContent;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private View closeButton;
    private RecyclerView gridView;
    private ShareAdapter adapter;

    private ShareContent shareContent;

    /**
     * Layout and views are ready once construction ends, so share can be called straight away.
     */
    public ShareDialog(Context context) {
        super(context, R.style.transparent_dialog);
        setContentView(R.layout.share_dialog);

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_view);
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        gridView = (RecyclerView) findViewById(R.id.grid_view);
        adapter = new ShareAdapter(getContext());
        // A vertical layout with span count 3 lays the share entries out three to a row.
        new RecyclerBuilder.Builder()
                .setRecyclerView(gridView)
                .setAdapter(adapter)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setSpanCount(3)
                .build(getContext());
    }

    private String getMimeType() {
        if (shareContent == null) {
            return "text/plain";
        }
        if (shareContent instanceof TextShareContent) {
            return "text/plain";
        } else if (shareContent instanceof ImageShareContent) {
            return "image/*";
        }
        return "text/plain";
    }

    /**
     * Only the close button is registered with this listener, so any call here just closes the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        // Guards direct show calls as well as share, so a sheet with no content is never
        // displayed.
        if (shareContent == null) {
            ToastUtil.show(getContext(), "分享内容不能为空");
            return;
        }
        super.show();
    }

    public void share(ShareContent shareContent) {
        // Must be assigned before getMimeType runs below, because the MIME type is derived from
        // this field.
        this.shareContent = shareContent;
        // Clearing first keeps repeated share calls from piling duplicate entries into the grid.
        adapter.clear();
        adapter.addAll(ShareTargets.getDefaultShareItems());
        adapter.addAll(ShareTargets.getShareTargets(getMimeType()));
        adapter.notifyDataSetChanged();
        show();
    }

    class ShareAdapter extends BaseRecyclerAdapter<ShareItem> {

        public ShareAdapter(Context context) {
            super(context);
            setItemLayout(R.layout.share_item);
        }

        @Override
        protected BaseViewHolder<ShareItem> createHolder(int viewType, View itemView) {
            return new ShareHolder(itemView);
        }

        class ShareHolder extends BaseViewHolder<ShareItem> {
            public ImageView mIcon;
            public TextView mName;

            public ShareHolder(View root) {
                super(root);
                mIcon = (ImageView) getView(R.id.share_icon);
                mName = (TextView) getView(R.id.share_name);
            }

            @Override
            public void onSetData(final ShareItem item, int position) {
                mIcon.setImageDrawable(item.getIcon());
                mName.setText(item.getName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before sharing. shareContent is read from the dialog at tap
                        // time, so it reflects the latest share call.
                        ShareDialog.this.dismiss();
                        ShareHelper.shareWithThumb(item.getType(), item, shareContent);
                    }
                });
            }
        }
    }

    /**
     * Holds one grid entry. Its type is passed as the first argument to
     * ShareHelper.shareWithThumb, and order has a setter but no getter here.
     */
    public static class ShareItem {

        String name;
        Drawable icon;
        int type;
        int order;
        int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Adds a link and an image URL to a share entry; nothing in this dialog reads them.
     */
    public static class ShareLinkItem extends ShareItem {
        String url;
        String imageUrl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
