package news;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Drop-down list of photo folders under the picker's title. While it shows, the anchor view is
 * marked selected, so its arrow drawable can point up.
 */
public class FolderPopupWindow extends PopupWindow {

    private final FolderAdapter adapter;
    private View anchorView;

    public FolderPopupWindow(Activity activity) {
        super(activity);
        adapter = new FolderAdapter(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // At most about two thirds of the screen, so the grid stays visible below.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (anchorView != null) {
                    anchorView.setSelected(false);
                }
            }
        });
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setOnFolderSelectedListener(FolderAdapter.OnFolderSelectedListener listener) {
        adapter.setOnFolderSelectedListener(listener);
    }

    public void setFolders(List<PhotoFolder> folders) {
        adapter.setFolders(folders);
    }

    /**
     * Brings the folders' check marks in line with the current selection.
     */
    public void setSelectedPhotos(List<ImageItem> selected) {
        for (PhotoFolder folder : adapter.getFolders()) {
            for (ImageItem image : folder.getImages()) {
                image.selected = selected != null && selected.contains(image);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (anchorView != null) {
            anchorView.setSelected(true);
        }
    }
}
