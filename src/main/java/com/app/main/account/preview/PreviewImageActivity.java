/*
 * Full-screen pager over the images held in PhotoSelectionHolder, with two modes set by
 * previewType. In mode 1 the check button toggles each image's selection and a commit/cancel bar
 * is shown. In any other mode the check button deletes the current image after a confirm dialog,
 * and the bar is hidden. Views and adapter are built in onStart and released in onStop, so each
 * restart rebuilds them from the holder. Every exit goes through finishWithResult, which writes
 * the adapter's list back to the holder before setting the result.
 */
package com.app.main.account.preview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.danji.game.R;

import news.DialogFactory;
import news.ImageItem;
import news.PhotoPreviewAdapter;
import news.PhotoSelectionHolder;

public class PreviewImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * focusIndex is the page shown first. previewMode 1 is selection mode; any other value is
     * delete mode. The result comes back to the caller under requestCode.
     */
    public static void start(Activity activity, int requestCode, int focusIndex, int previewMode) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("focus_page_index", focusIndex);
        intent.putExtra("preview_type", previewMode);
        activity.startActivityForResult(intent, requestCode);
    }

    private HackyViewPager viewPager;
    private CheckedTextView checkBox;
    private TextView indexView;
    private PhotoPreviewAdapter adapter;
    private int currentIndex;
    private int previewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_image_activity);
        Bundle extras = getIntent().getExtras();
        // start always puts both extras, so getExtras is non-null when launched through it. A
        // missing key falls back to page 0 and delete mode.
        currentIndex = extras.getInt("focus_page_index", 0);
        previewType = extras.getInt("preview_type", 0);
    }

    private void initViews() {
        findViewById(R.id.preview_cancel).setOnClickListener(this);
        findViewById(R.id.preview_commit).setOnClickListener(this);

        // 选中预览已选图片时，删除图片
        checkBox = (CheckedTextView) findViewById(R.id.preview_check);
        checkBox.setOnClickListener(this);
        // The check button's look follows the mode: a select toggle in mode 1, a delete icon
        // otherwise.
        if (previewType == 1) {
            checkBox.setBackgroundResource(R.drawable.photo_btn_select);
        } else {
            checkBox.setBackgroundResource(R.drawable.btn_delete);
            // 隐藏底部确定取消栏
            findViewById(R.id.bottom).setVisibility(View.GONE);
        }

        indexView = (TextView) findViewById(R.id.preview_page_index);
        viewPager = (HackyViewPager) findViewById(R.id.preview_pager);

        adapter = new PhotoPreviewAdapter(this, PhotoSelectionHolder.getSelected());
        viewPager.setAdapter(adapter);
        // The first check state is read from holder item 0. When currentIndex is not 0,
        // setCurrentItem below changes the page, and onPageSelected replaces that state.
        updateCheckState(PhotoSelectionHolder.getItem(0).selected);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex must follow the visible page, because the check toggle and delete
                // both act on it.
                currentIndex = position;
                ImageItem imageItem = adapter.getItem(position);
                updateCheckState(imageItem.selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setCurrentItem(currentIndex);
    }

    private void updateCheckState(boolean imageSelected) {
        // The counter is 1-based. For example, currentIndex 2 with 5 images shows "3/5".
        indexView.setText((currentIndex + 1) + "/" + adapter.getCount());
        checkBox.setChecked(imageSelected);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop nulls viewPager and adapter, so views are set up here rather than in onCreate,
        // and rebuilt after every stop.
        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewPager = null;
        adapter = null;
        System.gc();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_cancel: {
                cancelPreview();
                break;
            }
            case R.id.preview_commit: {
                finishWithResult(RESULT_OK);
                break;
            }
            case R.id.preview_check: {
                if (previewType == 1) {
                    // Flip the checkbox first, then push its new state to the adapter entry for
                    // the current page.
                    checkBox.toggle();
                    adapter.setChecked(currentIndex, checkBox.isChecked());
                } else {
                    confirmDelete();
                }
                break;
            }
        }
    }

    // 删除图片
    private void confirmDelete() {
        DialogFactory.showConfirmDialog(this, "提示", "要删除这张照片吗？", new DialogInterface.OnClickListener() { // 确定

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After removal the index is clamped to the new end. Trace: 3 images,
                        // delete index 2, count becomes 2, and 2 >= 2 moves currentIndex to 1.
                        // Deleting the last image finishes with RESULT_OK.
                        adapter.removeItem(currentIndex);
                        int count = adapter.getCount();
                        if (count > 0) {
                            if (currentIndex >= count) {
                                currentIndex--;
                            }
                            adapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(currentIndex);
                            // The pager lists the holder's selected images, so the page now shown
                            // is marked checked.
                            updateCheckState(true);
                        } else {
                            finishWithResult(RESULT_OK);
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() { // 取消

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        cancelPreview();
        super.onBackPressed();
    }

    private void cancelPreview() {
        // In selection mode, cancel returns 260, not RESULT_OK. SelectPhotoActivity then resyncs
        // its grid instead of finishing. In delete mode, cancel still returns RESULT_OK.
        if (previewType == 1) {
            finishWithResult(260);
        } else {
            finishWithResult(RESULT_OK);
        }
    }

    private void finishWithResult(int result) {
        if (previewType == 1) {
            // The holder is updated before setResult and finish, so the caller reads the changed
            // selection in onActivityResult.
            PhotoSelectionHolder.setSelected(adapter.getImageList());
        } else {
            PhotoSelectionHolder.setSelected(adapter.getSelectedList());
        }

        setResult(result);
        finish();
    }
}
