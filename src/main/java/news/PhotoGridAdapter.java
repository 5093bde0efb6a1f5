package news;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.danji.game.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Square photo cells for the picker grid, each with a check mark showing the item's selected flag.
 * A tap on a cell is handed to the OnItemCheckListener, which decides whether the flag changes.
 */
public class PhotoGridAdapter extends BaseAdapter {

    public interface OnItemCheckListener {
        void onItemCheckToggled(int position);
    }

    private final Context context;
    private final OnItemCheckListener listener;
    private List<ImageItem> images = new ArrayList<>();

    public PhotoGridAdapter(Context context, OnItemCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images != null ? images : new ArrayList<ImageItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return position >= 0 && position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Cell cell;
        if (convertView == null) {
            cell = new Cell(context);
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : AbsListView.LayoutParams.WRAP_CONTENT;
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            convertView = cell;
        } else {
            cell = (Cell) convertView;
        }
        ImageItem image = images.get(position);
        cell.check.setChecked(image.selected);
        Glide.with(context)
                .load(image.path)
                .placeholder(R.drawable.ic_placeholder)
                .centerCrop()
                .into(cell.image);
        // The listener is replaced on each bind, so a reused cell reports its current position.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemCheckToggled(position);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class Cell extends FrameLayout {
        final ImageView image;
        final CheckBox check;

        Cell(Context context) {
            super(context);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            check = new CheckBox(context);
            check.setButtonDrawable(null);
            check.setBackgroundResource(R.drawable.photo_btn_select);
            // The cell handles the tap, so the check mark only shows the state.
            check.setClickable(false);
            check.setFocusable(false);
            addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.RIGHT));
        }
    }
}
