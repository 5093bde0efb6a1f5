/*
 * Grid picker for device photos, which PhotoLoader groups into folders. The first folder is
 * checked and shown when loading ends. The chosen images live in PhotoSelectionHolder, which
 * PreviewImageActivity also reads and writes. Each ImageItem's selected flag mirrors whether the
 * holder contains it, and the count is capped at maxPhotos. Preview results come back through
 * onActivityResult: RESULT_OK finishes the picker, and any other code resyncs the flags from the
 * holder. Without the bottom bar, a single check ends the picker with RESULT_OK.
 */
package com.app.main.account.selectphoto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.main.account.preview.PreviewImageActivity;
import com.danji.game.R;

import java.util.ArrayList;
import java.util.List;

import news.FolderAdapter;
import news.FolderPopupWindow;
import news.ImageItem;
import news.LoadingDialog;
import news.PhotoFolder;
import news.PhotoGridAdapter;
import news.PhotoLoader;
import news.PhotoSelectionHolder;
import news.ResourceUtils;
import news.ToastUtil;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener, 
        PhotoGridAdapter.OnItemCheckListener, FolderAdapter.OnFolderSelectedListener {
    
    /**
     * Request code that matches the preview screen's result in onActivityResult.
     */
    private static final int REQUEST_PREVIEW = 205;

    /**
     * maxPhotoCount caps how many images can be checked. With showBottom false, each check
     * finishes the picker at once.
     */
    public static void start(Activity activity, int requestCode, int maxPhotoCount, boolean showBottom) {
        Intent intent = createIntent(activity, SelectPhotoActivity.class);
        intent.putExtra("max_photos", maxPhotoCount);
        intent.putExtra("show_bottom", showBottom);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing instance in the task and clears the
     * activities above it, instead of stacking a second picker.
     */
    protected static Intent createIntent(Context context, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private Button finishButton;
    private Button selectNumButton;
    private Button previewButton;
    private TextView titleView;

    private FolderPopupWindow folderPopup;
    private LoadingDialog loadingDialog;

    private List<PhotoFolder> folders = new ArrayList<>();
    private List<ImageItem> photos = new ArrayList<>();

    private PhotoLoader photoLoader;
    private PhotoGridAdapter photoAdapter;
    private int maxPhotos;
    private boolean showBottomBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        // The order matters. initViews reads showBottomBar, which readIntentExtras sets.
        // loadPhotos uses photoLoader, folderPopup and photoAdapter, which initViews creates.
        readIntentExtras();
        initViews();
        loadPhotos();
    }

    private void initViews() {
        if (showBottomBar) {
            findView(R.id.bottom_bar).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.bottom_bar).setVisibility(View.GONE);
        }

        previewButton = (Button) findViewById(R.id.btn_preview);
        finishButton = (Button) findViewById(R.id.btn_finish);
        selectNumButton = (Button) findViewById(R.id.btn_sel_num);
        titleView = (TextView) findViewById(R.id.title_view);

        titleView.setOnClickListener(this);
        ResourceUtils.setCompoundDrawableFromId(titleView, R.drawable.select_arrow_down, 2);
        GridView gridPhotoView = (GridView) findViewById(R.id.gridView);

        photoAdapter = new PhotoGridAdapter(this, this);
        gridPhotoView.setAdapter(photoAdapter);

        findView(R.id.close_button).setOnClickListener(this);
        previewButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // 初始化文件夹操作弹出层
        folderPopup = new FolderPopupWindow(this);
        folderPopup.setAnchorView(titleView);
        folderPopup.setOnFolderSelectedListener(this);

        photoLoader = new PhotoLoader(this, 1, false);
    }

    /**
     * Clears the holder as well, so each picker session starts with nothing selected. The default
     * cap is 9 when no max is passed.
     */
    private void readIntentExtras() {
        Intent intent  = getIntent();
        maxPhotos = intent.getIntExtra("max_photos", 9);
        showBottomBar = intent.getBooleanExtra("show_bottom", true);

        //重置下信息
        PhotoSelectionHolder.clearSelection();
    }
    
    @Override public boolean isImmersionEnabled() {
        return true;
    }

    /**
     * A count above 0 shows it and enables preview and finish; 0 hides it and disables both. Both
     * buttons always change together, and only when the state actually flips.
     */
    private void updateSelectedCount(int count) {
        if (count > 0) {
            selectNumButton.setText(String.valueOf(count));
            selectNumButton.setVisibility(View.VISIBLE);

            if (!previewButton.isEnabled()) {
                previewButton.setEnabled(true);
                finishButton.setEnabled(true);
            }
        } else {
            selectNumButton.setVisibility(View.GONE);

            if (previewButton.isEnabled()) {
                previewButton.setEnabled(false);
                finishButton.setEnabled(false);
            }
        }
    }

    protected void loadPhotos() {
        showLoading();
        photoLoader.load(new PhotoLoader.LoadCallback() {
            @Override public void onLoaded(List<PhotoFolder> result) {
                hideLoading();
                // An empty result leaves folders and photos as they were, and the grid is refilled
                // from the existing list.
                if (result.size() > 0) {
                    folders = result;
                    PhotoFolder folderAll = folders.get(0);
                    folderAll.setChecked(true);

                    List<ImageItem> photos = folderAll.getImages();
                    // The list from the first folder replaces photos only if it is at least as
                    // large. The initial empty list is therefore always replaced.
                    if (photos.size() >= SelectPhotoActivity.this.photos.size()) {
                        SelectPhotoActivity.this.photos = photos;
                        folderPopup.setFolders(folders);
                    }
                }

                // 目录已经被选择有相应照片的选中状态
                List<ImageItem> selected = PhotoSelectionHolder.getSelected();
                for (ImageItem image : selected) {
                    // indexOf matches by ImageItem.equals against the items in photos, so only
                    // matching entries get their flag set.
                    int index = photos.indexOf(image);
                    if (index >= 0) {
                        photos.get(index).selected = true;
                    }
                }
                folderPopup.setFolders(folders);
                hideLoading();
                // The count comes from the holder, not from counting flags, so it also covers
                // selections outside the shown list.
                updateSelectedCount(PhotoSelectionHolder.getSelectedCount());
                photoAdapter.setImages(photos);
            }
        });
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            // Finishing leaves the choice in PhotoSelectionHolder for the caller to read.
            case R.id.btn_finish:
            case R.id.btn_sel_num:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_preview: {
                // 进入预览界面
                PreviewImageActivity.start(this, REQUEST_PREVIEW, 0, 1);
                break;
            }
            case R.id.close_button:
                // 直接取消
                PhotoSelectionHolder.discardSelection();
                finish();
                break;
            case R.id.title_view: {
                // 选择文件夹
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    // The folder list opens only after photos have loaded into a non-empty list.
                    if (photos != null && photos.size() > 0) {
                        folderPopup.showAsDropDown(titleView);
                        folderPopup.setSelectedPhotos(PhotoSelectionHolder.getSelected());
                    }
                }
                break;
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override public void onItemCheckToggled(int position) {
        ImageItem image = photoAdapter.getItem(position);
        if (image != null) {
            if (image.selected) {
                image.selected = false;
                PhotoSelectionHolder.removeSelected(image);
            } else {
                final int selectionCount = PhotoSelectionHolder.getSelectedCount();
                // Only adding is capped. For example, with maxPhotos 9 and 9 already chosen, 9 + 1
                // > 9, so a toast is shown and the item stays unchecked.
                if (selectionCount + 1 > maxPhotos) {
                    ToastUtil.showToast(this, ResourceUtils.formatString(R.string.post_sel_nums_at_most, maxPhotos));
                    return;
                }
                image.selected = true;
                PhotoSelectionHolder.addSelected(image);
            }

            // Both branches refresh the count. Without the bottom bar there is no finish button,
            // so one tap returns RESULT_OK.
            if (showBottomBar) {
                updateSelectedCount(PhotoSelectionHolder.getSelectedCount());
            } else {
                updateSelectedCount(PhotoSelectionHolder.getSelectedCount());
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PREVIEW:
                // RESULT_OK from preview (commit, or cancel in delete mode) ends the picker too.
                // Other codes, such as 260 from a selection-mode cancel, keep it open with flags
                // rebuilt from the holder.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    syncSelection();
                    updateSelectedCount(PhotoSelectionHolder.getSelectedCount());
                }
                break;
        }
    }

    private void syncSelection() {
        // Each item in photos is re-marked from holder membership, because the preview may have
        // checked or unchecked images.
        for (ImageItem image : photos) {
            image.selected = PhotoSelectionHolder.getSelected().contains(image);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if the activity goes away before loading finishes.
        hideLoading();
    }

    private void showLoading() {
        // If showing the dialog throws, the error is logged and loadingDialog may stay null.
        // hideLoading handles that case.
        try {
            loadingDialog = LoadingDialog.showDefaultLoading(SelectPhotoActivity.this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            // Backing out of the dialog only clears it. Loading goes on, and the later hideLoading
            // calls in the callback do nothing.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The grid switches to the chosen folder's images, while the photos field keeps the first
     * folder's list, which syncSelection and the title-click check use.
     */
    @Override public void onFolderSelected(String title, List<ImageItem> photos) {
        titleView.setText(title);
        photoAdapter.setImages(photos);
        folderPopup.dismiss();
    }
}
