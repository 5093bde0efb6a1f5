/*
 * Lists photo folders in a RecyclerView. Each row shows a rounded cover loaded from the folder's
 * first image, the folder name, its image count, and a mark when any of its images is checked.
 * When a listener is set, tapping a row clears the checked flag on every folder and checks the
 * tapped one. It then rebinds all rows and reports that folder's name and images. The adapter and
 * its callers share the same PhotoFolder objects, and clicks change them in place.
 */
package news;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.danji.game.R;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * Called with the tapped folder's name and images after the checked flags have been updated.
     */
    public interface OnFolderSelectedListener {
        void onFolderSelected(String folderName,List<ImageItem> images);
    }

    /**
     * setFolders replaces this list wholesale. bindFolder and getItemCount read it directly, so
     * setFolders expects a non-null list; only getFolders substitutes an empty one.
     */
    private List<PhotoFolder> folders = new ArrayList<>();
    private Context context;
    private OnFolderSelectedListener folderListener;

    public FolderAdapter(Context context){
        this.context  = context;

    }
    public void setFolders(List<PhotoFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so a caller's edits appear after the next notify.
     */
    public List<PhotoFolder> getFolders() {
        if (folders == null)
            folders = new ArrayList<>();
        return folders;
    }

    public FolderViewHolder createFolderHolder(ViewGroup parent,int type){
        View view = LayoutInflater.from(context).inflate(R.layout.picture_album_folder_item,parent,false);
        return new FolderViewHolder(view);
    }


    public void bindFolder(FolderViewHolder holder,int position){
        final PhotoFolder photoFolder = folders.get(position);
        String name = photoFolder.getName();
        int imageNum = photoFolder.getImageNum();
        String imagePath = photoFolder.getFirstImagePath();
        boolean isSelected = photoFolder.isChecked();
        int checkedNum = photoFolder.getCheckedNum();
        // The mark follows the count of checked images inside the folder. The row's selected state
        // follows the folder's own checked flag, which is separate.
        holder.checkMark.setVisibility(checkedNum > 0 ? View.VISIBLE : View.INVISIBLE);
        // 更新选中状态
        holder.itemView.setSelected(isSelected);
        // Requests the cover as a 160 by 160 center-cropped bitmap, with a placeholder shown until
        // it arrives. setResource is overridden so the bitmap is wrapped in a drawable with an
        // 8-pixel corner radius before being shown.
        ImageLoader2.with(holder.itemView.getContext())
                .load(imagePath)
                .asBitmap()
                .placeholder(R.drawable.ic_placeholder)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(160, 160)
                .into(new BitmapImageViewTarget(holder.cover) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        drawable.setCornerRadius(8.0f);
                        holder.cover.setImageDrawable(drawable);
                    }
                });
        holder.imageCount.setText("("+imageNum+")");
        holder.folderName.setText(name);

        // The handler captures this row's folder. With no listener set, a tap changes nothing, not
        // even the selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(folderListener!=null){
                    // Unchecking every folder first keeps at most one checked.
                    // notifyDataSetChanged then rebinds all rows so their selected state matches.
                    for(PhotoFolder photoFolder:folders){
                        photoFolder.setChecked(false);
                    }
                    photoFolder.setChecked(true);
                    notifyDataSetChanged();
                    folderListener.onFolderSelected(photoFolder.getName(),photoFolder.getImages());
                }

            }
        });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void setOnFolderSelectedListener(OnFolderSelectedListener listener){
        folderListener = listener;
    }

    /**
     * Holds the cover, name, count and mark views, looked up once when the row is inflated.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView folderName;
        TextView imageCount;
        TextView checkMark;

        public FolderViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.first_image);
            folderName = (TextView) itemView.findViewById(R.id.tv_folder_name);
            imageCount = (TextView) itemView.findViewById(R.id.image_num);
            checkMark = (TextView) itemView.findViewById(R.id.tv_sign);
        }
    }

}
