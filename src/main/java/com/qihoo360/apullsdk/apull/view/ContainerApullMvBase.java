package com.qihoo360.apullsdk.apull.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import news.ActionLauncher;
import news.AdItem;
import news.AdReporter2;
import news.AppDownloadLauncher;
import news.ConfirmDialog;
import news.NetworkUtils;
import news.NotifyBroadcaster;
import news.PackageUtil;
import news.Resources2;
import news.Template;
import news.TemplateCache;
import news.VideoAd;

/**
 * Base of the cards that show a VideoAd (mv) item with a download button. It holds the bound ad
 * (downloadTask) and its first material (mvItem) and runs the download state machine that the
 * button drives. Status values are those of AdItem.status: 1 idle, 2 waiting, 3 downloading,
 * 4 paused, 5 canceled, 6 finished, 7 failed, 8 downloaded, 9 install started, 10 installing,
 * 11 install failed, 12 installed.
 */
public abstract class ContainerApullMvBase extends ApullContainerBase {

    /**
     * Which part of the card was clicked.
     */
    public static class ClickType {
        public static final int TYPE_IMAGE = 0;
        public static final int TYPE_BUTTON = 1;
    }

    protected VideoAd downloadTask;
    protected AdItem mvItem;
    protected Handler handler = new Handler(Looper.getMainLooper());

    public ContainerApullMvBase(Context context, Template template) {
        super(context, template);
    }

    /**
     * The button starts, pauses or opens the app for download ads (interaction type 3); for other
     * ads it acts like a tap on the card. A long press offers to cancel a running download.
     */
    protected void bindProgressBar(TextProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mvItem.interactionType == 3) {
                    handleClick(ClickType.TYPE_BUTTON);
                } else {
                    ContainerApullMvBase.this.performClick();
                }
            }
        });
        progressBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmCancel();
                // Returning true consumes the long press, so no click follows on release.
                return true;
            }
        });
    }

    /**
     * Download state machine for a tap; type is one of ClickType. While a download runs only the
     * button pauses it.
     */
    protected void handleClick(int type) {
        if (isClickTooFast()) {
            return;
        }
        // An installed package opens the app instead of downloading it again, when filterType is 0.
        if (!TextUtils.isEmpty(mvItem.pkgName) && PackageUtil.isInstalled(getContext(), mvItem.pkgName)
                && mvItem.filterType == 0) {
            mvItem.status = 12;
        }

        if (mvItem.status == 1 || mvItem.status == 4 || mvItem.status == 5 || mvItem.status == 6
                || mvItem.status == 7 || mvItem.status == 8 || mvItem.status == 9 || mvItem.status == 11) {
            startDownloadWithTips(type);
        } else if (mvItem.status == 2 || mvItem.status == 3) {
            if (type == ClickType.TYPE_BUTTON) {
                pauseDownload();
            }
        } else if (mvItem.status == 12) {
            openApp();
        }
    }

    /**
     * Runs when a refresh sees status 12: the installed report goes out once per template, and the
     * item's auto-open action is dispatched once.
     */
    protected void handleAppInstalled() {
        if (downloadTask != null && !downloadTask.installedReported) {
            downloadTask.installedReported = true;
            TemplateCache.updateTemplate(downloadTask);
            AdReporter2.reportInstalled(getContext(), downloadTask);
        }
        if (!TextUtils.isEmpty(mvItem.autoExtraInfoUi) && !mvItem.autoOpenedInUi) {
            mvItem.autoOpenedInUi = true;
            TemplateCache.updateTemplate(downloadTask);
            AdReporter2.reportAutoOpened(getContext(), downloadTask);
            ActionLauncher.dispatchJsonAction(getContext(), mvItem.autoExtraInfoUi, downloadTask, mvItem);
        }
    }

    private void confirmCancel() {
        if (mvItem != null && mvItem.interactionType == 3
                && (mvItem.status == 2 || mvItem.status == 3 || mvItem.status == 4 || mvItem.status == 7)) {
            String title = getContext().getString(Resources2.String.apullsdk_tips_title);
            String body = getContext().getString(Resources2.String.apullsdk_tips_body_cancel_download, mvItem.appName);
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onClickOk() {
                    cancelDownload();
                }

                @Override
                public void onClickCancel() {
                }
            });
            try {
                dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Without a network only a toast is shown; on mobile data the download waits for the user to
     * confirm.
     */
    private void startDownloadWithTips(final int type) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), Resources2.String.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isWifi(getContext())) {
            String title = getContext().getString(Resources2.String.apullsdk_tips_title);
            String body = getContext().getString(Resources2.String.apullsdk_tips_body_start_download);
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onClickOk() {
                    startDownload(type);
                }

                @Override
                public void onClickCancel() {
                }
            });
            try {
                dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }
        } else {
            startDownload(type);
        }
    }

    private void startDownload(int type) {
        if (!downloadTask.clickReported) {
            downloadTask.clickReported = true;
            TemplateCache.updateTemplate(downloadTask);
            AdReporter2.reportClick(getContext(), downloadTask);
            AdReporter2.reportTrackClick(getContext(), downloadTask);
            AdReporter2.reportBeginDownload(getContext(), downloadTask);
        }
        // 3: download started from the card, 7: from the button
        NotifyBroadcaster.sendNotify(type == ClickType.TYPE_BUTTON ? 7 : 3, downloadTask);

        AppDownloadLauncher.startDownload(getContext(), downloadTask, mvItem);
        try {
            String msg = getContext().getResources().getString(Resources2.String.apullsdk_app_start_downloading, mvItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void pauseDownload() {
        if (!downloadTask.pausedReported) {
            downloadTask.pausedReported = true;
            AdReporter2.reportPaused(getContext(), downloadTask);
        }
        AppDownloadLauncher.pauseDownload(getContext(), downloadTask, mvItem);
        try {
            String msg = getContext().getResources().getString(Resources2.String.apullsdk_app_pause_downloading, mvItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void cancelDownload() {
        if (!downloadTask.canceledReported) {
            downloadTask.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), downloadTask);
        }
        AppDownloadLauncher.cancelDownload(getContext(), downloadTask, mvItem);
        try {
            String msg = getContext().getResources().getString(Resources2.String.apullsdk_app_cancel_downloading, mvItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * The item's extra-info action is tried first; the package's launch intent is the fallback.
     */
    private void openApp() {
        if (!downloadTask.openedReported) {
            downloadTask.openedReported = true;
            AdReporter2.reportOpened(getContext(), downloadTask);
        }
        NotifyBroadcaster.sendNotify(6, downloadTask);

        if (!ActionLauncher.dispatchJsonAction(getContext(), mvItem.adExtraInfo, downloadTask, mvItem)) {
            try {
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(mvItem.pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
