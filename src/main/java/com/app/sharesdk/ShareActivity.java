/*
 * Hosts a share dialog and finishes once it is dismissed. start puts the title, description, link
 * and image into extras. When only the image is present, generateShareImage downloads it as a
 * bitmap off the main thread, turns it into share content and builds the dialog from that;
 * otherwise ShareHelper.showShareDialog builds the dialog from the four values. showShareDialog
 * then records a ShareTracker event and ties the activity's finish to the dialog's dismissal, and
 * onDestroy cancels a pending download and closes the dialog.
 */
package com.app.sharesdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.base.BaseActivity;
import com.bumptech.glide.signature.StringSignature;

import java.util.Date;

import news.DateFormats;
import news.ToastUtil;
import news.ShareHelper;
import news.ShareContent;
import news.ShareTracker;
import news.DialogHolder;
import news.ImageLoader2;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareActivity extends BaseActivity {

    public static void start(Context context, String title, String desc, String url, String image) {
        Intent intent = new Intent(context, ShareActivity.class);
        // NEW_TASK lets callers that only hold a non-activity Context, such as the application or
        // a receiver, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key.title", title);
        intent.putExtra("key.desc", desc);
        intent.putExtra("key.url", url);
        intent.putExtra("key.image", image);
        context.startActivity(intent);
    }

    private ShareDialog shareDialog;
    private Subscription shareImageSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there is nothing to share, so the activity closes at once.
        if (intent == null) {
            finish();
        } else {
            String title = intent.getStringExtra("key.title");
            String desc = intent.getStringExtra("key.desc");
            String url = intent.getStringExtra("key.url");
            String image = intent.getStringExtra("key.image");

            // Image-only mode applies when the title, description and link are all empty and an
            // image is given. Any other mix, including all four empty, goes to
            // ShareHelper.showShareDialog.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc) && TextUtils.isEmpty(url)
                    && !TextUtils.isEmpty(image)) {
                generateShareImage(image);
            } else {
                shareDialog = ShareHelper.showShareDialog(this, title, desc, url, image);
                showShareDialog();
            }
        }
    }

    private void generateShareImage(final String imageUrl) {
        DialogHolder.getDialog(this);
        // subscribeOn(Schedulers.io()) puts the blocking Glide get() on an IO thread. The
        // observeOn calls below keep the message building on IO and move both result actions to
        // the main thread.
        shareImageSubscription = Observable.just(imageUrl)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String url) {
                        try {
                            return (Bitmap) ImageLoader2.with(ShareActivity.this)
                                    .load(url)
                                    .asBitmap()
                                    .signature(new StringSignature(DateFormats.TIMESTAMP_FORMAT.format(new Date())))
                                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                        } catch (Throwable throwable) {
                            // Wrapping the checked failure lets RxJava route it to the error
                            // action, which toasts and finishes the activity.
                            throw new RuntimeException(throwable);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<Bitmap, ShareContent>() {
                    @Override
                    public ShareContent call(Bitmap bitmap) {
                        return ShareHelper.buildImageMessage(bitmap);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ShareContent>() {
                    @Override
                    public void call(ShareContent content) {
                        DialogHolder.dismissDialog();
                        shareDialog = ShareHelper.createShareDialog(ShareActivity.this, content);
                        showShareDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DialogHolder.dismissDialog();
                        ToastUtil.show(ShareActivity.this, "生成图片失败");
                        finish();
                    }
                });
    }

    private void showShareDialog() {
        // A null dialog leaves nothing to share, so the activity closes instead of staying up
        // empty.
        if (shareDialog == null) {
            finish();
            return;
        }
        ShareTracker.track();
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling the pending load stops the result actions from touching a destroyed activity.
        // The holder dialog is dismissed here because neither of those actions will now run.
        if (shareImageSubscription != null && !shareImageSubscription.isUnsubscribed()) {
            shareImageSubscription.unsubscribe();
            DialogHolder.dismissDialog();
        }
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = null;
        super.onDestroy();
    }
}
