/*
 * Checks the server for a newer app version and decides whether to offer it. checkUpdate asks
 * UpgradeClient for an UpgradeInfo, handleResult compares it with the installed version code and
 * name, and showUpdateDialog offers to start an UpgradeDownloader or, for forced updates, to quit
 * the app. The silent flag switches on user feedback (toasts and a checking dialog) and bypasses
 * the once-a-day and percentage gating applied otherwise.
 */
package news;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.danji.game.R;

import java.util.Random;

public class UpgradeChecker {
    private Activity activity;
    private Dialog progressDialog;
    private AppDialog updateDialog;
    private boolean silent = false;
    /**
     * Set before the request and cleared in both callbacks, so a second checkUpdate during a
     * request returns early.
     */
    private boolean checking = false;

    public UpgradeChecker(Activity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    public void checkUpdate() {
        // isChecking also counts a download in progress, so no check starts while an APK is
        // downloading.
        if (isChecking()) {
            if (silent) {
                ToastUtil.show(activity, R.string.upgrade_processing);
            }
            return;
        }
        checking = true;

        if (silent) showCheckingDialog();

        UpgradeClient.getInstance().checkVersion(new Callback<UpgradeInfo>() {
            @Override
            public void onSuccess(UpgradeInfo info) {
                checking = false;
                dismissCheckingDialog();
                handleResult(info);
            }

            @Override
            public boolean onError(int errno, String msg, UpgradeInfo result) {
                checking = false;
                dismissCheckingDialog();
                if (silent) {
                    ToastUtil.show(activity, msg);
                }
                return true;
            }
        });
    }

    public void handleResult(UpgradeInfo upgradeInfo) {
        int localVersionCode = AppConfig2.getVersionCode();
        String localVersionName = AppConfig2.getVersionName();

        boolean compareVersionCode = upgradeInfo.versionCode > localVersionCode;
        // Version names only matter when version codes are equal: local code 10 "1.2.3" and remote
        // 10 "1.2.4" count as an upgrade, while remote code 9 never does whatever its name.
        boolean compareVersionName = upgradeInfo.versionCode == localVersionCode
                && !TextUtils.isEmpty(upgradeInfo.versionName)
                && VersionCompare.isNewerVersion(upgradeInfo.versionName, localVersionName);
        boolean upgradeAvailable = compareVersionCode || compareVersionName;

        if (!upgradeAvailable) {
            if (silent) {
                String text = activity.getString(R.string.upgrade_no_update_found);
                ToastUtil.show(activity, text);
            }
            return;
        }

        // Forced updates and silent checks always show the dialog; other cases are throttled
        // through the record saved by saveCheckRecord.
        if (!silent && !upgradeInfo.needsForceUpdate()) {
            long lastTime = System.currentTimeMillis();
            int lastCode = PrefsUtil.getInt("key.upgrade.version.code", 0);
            long lastTimeMillis = PrefsUtil.getLong("key.upgrade.last.time", 0L);

            // A stored code of 0 means no record was ever saved, and a different stored code means
            // a release other than the one postponed, so both go straight to the percentage roll.
            if (lastCode != 0) {
                if (upgradeInfo.versionCode == lastCode) {
                    // The same version postponed earlier is offered again only after more than
                    // 86400000 ms, one day, since the record was saved.
                    if (lastTime - lastTimeMillis > 86400000) {
                        // 1 day
                        maybeShowUpdate(upgradeInfo);
                    }
                } else {
                    maybeShowUpdate(upgradeInfo);
                }
            } else {
                maybeShowUpdate(upgradeInfo);
            }
        } else {
            showUpdateDialog(upgradeInfo);
        }
    }

    /**
     * Called only from the "later" button, so dismissing the dialog any other way leaves the
     * throttle record unchanged.
     */
    private void saveCheckRecord(UpgradeInfo upgradeInfo) {
        PrefsUtil.putInt("key.upgrade.version.code", upgradeInfo.versionCode);
        PrefsUtil.putLong("key.upgrade.last.time", System.currentTimeMillis());
    }

    public void maybeShowUpdate(UpgradeInfo upgradeInfo) {
        // nextInt(100) gives 0 to 99, so percent 30 shows the dialog on about 30 of 100 checks, 0
        // never and 100 or more always.
        int rand = new Random().nextInt(100);
        if (rand < upgradeInfo.percent) {
            showUpdateDialog(upgradeInfo);
        }
    }

    public void showUpdateDialog(final UpgradeInfo info) {
        // Closing an earlier dialog keeps at most one update dialog from this checker on screen.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        String message1 = "检测到新版本 " + info.versionName;
        String description = info.description;
        // Forced updates prefer forceDescription when it is non-empty, falling back to
        // description.
        if (info.needsForceUpdate() && !TextUtils.isEmpty(info.forceDescription)) {
            description = info.forceDescription;
        }

        if (!TextUtils.isEmpty(description)) {
            message1 += "\n" + description;
        }

        TextView contentView = (TextView) View.inflate(activity, R.layout.upgrade_tips, null);
        contentView.setText(message1);

        updateDialog = new AppDialog(activity);
        updateDialog.setTitle(R.string.upgrade_title);
        updateDialog.setMessageView(contentView);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                UpgradeDownloader downloader = new UpgradeDownloader(activity);
                downloader.startDownload(info);
                updateDialog.dismiss();
            }
        });

        // Forced dialogs cannot be cancelled by back press and offer quitting instead of
        // postponing.
        if (info.needsForceUpdate()) {
            updateDialog.setCancelable(false);
            updateDialog.setNegativeButton(R.string.upgrade_safe_quit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                    exitApp();
                }
            });
        } else {
            updateDialog.setCancelable(true);
            updateDialog.setNegativeButton(R.string.upgrade_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    saveCheckRecord(info);
                }
            });
        }

        if (canShowDialog())
            updateDialog.show();
    }

    public void showCheckingDialog() {
        if (canShowDialog()) {
            progressDialog = DialogFactory.createProgressDialog(activity, R.string.upgrade_checking);
            progressDialog.show();
        }
    }

    public void dismissCheckingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public boolean isChecking() {
        return checking || UpgradeDownloader.isDownloading();
    }

    private boolean canShowDialog() {
        if (activity.isFinishing()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }

        return true;
    }

    private void exitApp() {
        BaseActivity.broadcastCloseAll(activity);
    }
}
