/*
 * Shows the sign-in awards in a dialog: a date range, a grid of daily award cards and one confirm
 * button. showDialog() creates and shows the dialog, then marks it as shown for today.
 * onViewCreated() reads getSignInfo() once to fill the header, the grid and the button state. Each
 * grid card reads getSignInfo() again when bound, and uses its signCount and isAwardReceived() to
 * choose the card's enabled and selected state, label and image. The confirm button leads to
 * onSignChanged(). The close button and a cancel lead to dismissDialog().
 */
package com.app.huodong.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.huodong.SignActivity;
import com.app.widget.SignGridView;
import com.danji.game.R;

import news.BaseListAdapter;
import news.BaseSignDialog;
import news.BaseViewHolder;
import android.support.v4.app.FragmentManager;
import news.SignAward;
import news.SignInfo;

/**
 * Dialog listing the sign-in awards by day; it reads its data from getSignInfo() on open and on every
 * item bind.
 */
public class SignListDialog extends BaseSignDialog {

    /**
     * These views are looked up in onViewCreated and are null until it has run.
     */
    private TextView dateRangeView;
    private SignGridView gridView;
    private TextView confirmButton;
    private ImageView closeButton;
    private AwardAdapter adapter;

    @Override
    public int getLayoutRes() {
        // The layout must hold the four ids that onViewCreated looks up, with views of the types
        // they are cast to.
        return R.layout.sign_dialog_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateRangeView = (TextView) findView(R.id.date_range);
        gridView = (SignGridView) findView(R.id.grid_view);
        confirmButton = (TextView) findView(R.id.confirm_button);
        // The dialog is dismissed before the callback runs, so onSignChanged() runs with the dialog
        // already closing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSignChanged();
            }
        });
        closeButton = (ImageView) findView(R.id.close_button);
        // Closing through the button and cancelling (back key or outside touch) both end in
        // dismiss() then dismissDialog().
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dismissDialog();
            }
        });

        // The result is used without a null check, so getSignInfo() must already return data when
        // the view is created.
        SignInfo signModel = getSignInfo();
        // The header reads as the fixed label followed by startDate, a tilde and endDate, taken as
        // they are from the model.
        dateRangeView.setText("活动时间：" + signModel.startDate + "~" + signModel.endDate);

        // 设置数据
        gridView.setAutoFill(true);
        gridView.setOnlyAutoFillRow1(false);
        // Cards are laid out four to a row.
        gridView.setColumnsNumber(4);
        adapter = new AwardAdapter(getContext());
        // One card is made for each entry in awards, and each entry's day field drives the card's
        // state and image.
        adapter.setData(signModel.awards);
        gridView.setAdapter(adapter);

        // The button state depends only on whether today is signed; when signed it is disabled, so
        // onSignChanged() cannot fire from it.
        if (signModel.isAwardReceived()) {
            confirmButton.setEnabled(false);
            confirmButton.setText("今日奖励已领取");
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setText("签到领取奖励");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onViewCreated because getDialog() must exist; this routes
        // back-key and outside-touch cancels to dismissDialog().
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
                dismissDialog();
            }
        });
    }

    /**
     * markShownToday() runs as soon as show() returns, whatever the user then does in the dialog.
     */
    public static void showDialog(FragmentManager host) {
        SignListDialog dialog = new SignListDialog();
        dialog.show(host, SignListDialog.class.getSimpleName());
        SignActivity.markShownToday();
    }

    /**
     * This is an inner, non-static class, so its holders can call the dialog's getSignInfo().
     */
    class AwardAdapter extends BaseListAdapter<SignAward> {

        public AwardAdapter(Context context) {
            super(context);
            // The item layout must provide award_view, day_view, image_view and shell_view.
            setLayoutRes(R.layout.sign_dialog_list_item);
        }

        @Override
        protected BaseViewHolder createViewHolder(int viewType, View view) {
            // viewType is ignored, so every card uses AwardHolder.
            return new AwardHolder(view);
        }

        class AwardHolder extends BaseViewHolder<SignAward> {

            private View mAwardView;
            private TextView mDayView;
            private ImageView mImageView;
            private TextView mShellView;

            public AwardHolder(View view) {
                super(view);
                mAwardView = getView(R.id.award_view);
                mDayView = (TextView) getView(R.id.day_view);
                mImageView = (ImageView) getView(R.id.image_view);
                mShellView = (TextView) getView(R.id.shell_view);
            }

            @Override
            public void onSetData(SignAward item, int position) {
                // Reading the info on each bind means a rebind after the sign state changes shows
                // the new state.
                SignInfo signModel = getSignInfo();
                // A day of 3 is labelled "3天".
                mDayView.setText(item.day + "天");

                // Days up to signCount are drawn disabled; with signCount = 3, days 1 to 3 are
                // disabled and days 4 onward enabled.
                if (item.day <= signModel.signCount) {
                    mAwardView.setEnabled(false);
                    mDayView.setEnabled(false);
                    mImageView.setEnabled(false);
                    mShellView.setEnabled(false);
                } else {
                    mAwardView.setEnabled(true);
                    mDayView.setEnabled(true);
                    mImageView.setEnabled(true);
                    mShellView.setEnabled(true);
                }

                // Only the next unsigned day is highlighted, and only while today is unsigned;
                // with signCount = 3 that is day 4.
                if (!signModel.isAwardReceived()) {
                    if (item.day == (signModel.signCount + 1)) {
                        mAwardView.setSelected(true);
                    } else {
                        mAwardView.setSelected(false);
                    }
                } else {
                    mAwardView.setSelected(false);
                }

                // Day 7 shows the "随机" text instead of a count. Every other day shows its diamond
                // count, for example 20 diamonds shows as "20".
                if (item.day == 7) {
                    mShellView.setText("随机");
                } else {
                    mShellView.setText("" + item.diamonds);
                }
                mImageView.setImageResource(getImageId(item.day));
            }

            /**
             * Days 1 to 6 each map to their own drawable. Day 7, and any value outside 1 to 6 such
             * as 0 or 8, falls through to sign_shell_7.
             */
            private int getImageId(int day) {
                int imageId;
                switch (day) {
                    case 1:
                        imageId = R.drawable.sign_shell_1;
                        break;
                    case 2:
                        imageId = R.drawable.sign_shell_2;
                        break;
                    case 3:
                        imageId = R.drawable.sign_shell_3;
                        break;
                    case 4:
                        imageId = R.drawable.sign_shell_4;
                        break;
                    case 5:
                        imageId = R.drawable.sign_shell_5;
                        break;
                    case 6:
                        imageId = R.drawable.sign_shell_6;
                        break;
                    case 7:
                    default:
                        imageId = R.drawable.sign_shell_7;
                        break;
                }
                return imageId;
            }
        }
    }
}
