/*
 * Announces a download task's status in two ways: through the matching DownloadBroadcaster call,
 * and as a system broadcast whose action matches the status. The broadcast only reaches receivers
 * holding the app's NEWS_SDK_BROADCAST permission. Both switches cover the same codes, 1–5 and
 * 7–12. Status 6, or any other code, produces neither. Each broadcast carries the download id and
 * the task's JSON, plus a progress, error code or install type for statuses 3, 7 and 12.
 */
package news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DownloadBroadcaster2 {
	public static void broadcastStatus(Context context, DownloadEntry task) {
		switch (task.status) {
		case 1:
			DownloadBroadcaster.broadcastOnDownload(task.info.downloadId);
			break;
		case 2:
			DownloadBroadcaster.broadcastOnDownload(task.info.downloadId);
			break;
		case 3: {
			// Percent is computed in long arithmetic. For example, 512 of 2048 bytes gives 25. A
			// totalSize of 0 throws here, outside the try, so no system broadcast is sent at all.
			int progress = (int) (task.downloadedSize * 100L / task.totalSize);
			DownloadBroadcaster.broadcastOnProgressUpdate(task.info.downloadId, progress);
			break;
		}
		case 4:
			DownloadBroadcaster.broadcastOnPause(task.info.downloadId);
			break;
		case 5:
			DownloadBroadcaster.broadcastOnResume(task.info.downloadId);
			break;
		case 7:
			DownloadBroadcaster.broadcastOnFail(task.info.downloadId, -1);
			break;
		case 8:
			DownloadBroadcaster.broadcastOnFinished(task.info.downloadId);
			break;
		case 9:
			DownloadBroadcaster.broadcastOnStartInstallApk(task.info.downloadId);
			break;
		case 10:
			DownloadBroadcaster.broadcastOnInstallingApk(task.info.downloadId);
			break;
		case 11:
			DownloadBroadcaster.broadcastOnApkInstallFailed(task.info.downloadId);
			break;
		case 12:
			DownloadBroadcaster.broadcastOnApkInstalled(task.info.downloadId,
					task.installType);
			break;
		default:
			break;
		}
		
		// Failures while building or sending the system broadcast are swallowed, after the
		// DownloadBroadcaster call has already been made.
		try {
			Intent intent = null;
			Bundle bundle = new Bundle();
			switch (task.status) {
			case 1:
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOAD");
				break;
			case 2:
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOAD");
				break;
			case 3: {
				int progress = (int) (task.downloadedSize * 100L / task.totalSize);
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONPROGRESSUPDATE");
				bundle.putInt("NEWSSVC_KEY_PROGRESS", progress);
				break;
			}
			case 4:
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADPAUSEED");
				break;
			case 5:
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADCANCELED");
				break;
			case 7:
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADFAILED");
				bundle.putInt("NEWSSVC_KEY_ERROR_CODE", -1);
				break;
			case 8:
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADFINISHED");
				break;
			case 9:
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONSTARTINSTALLAPK");
				break;
			case 10:
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONINSTALLINGAPK");
				break;
			case 11:
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONAPKINSTALLFAILED");
				break;
			case 12:
				intent = new Intent(
						"NEWSSVC_ACTION_QIHOO_NEWSDK_DOWNLOAD_ONAPKINSTALLED");
				bundle.putInt("NEWSSVC_KEY_INSTALL_TYPE", task.installType);
				break;
			default:
				break;
			}
			
			// The id and JSON are added even when no action was chosen, but the Bundle is used
			// only if an intent exists.
			bundle.putString("NEWSSVC_KEY_DOWNLOAD_ID", task.info.downloadId);
			bundle.putString("NEWSSVC_KEY_DOWNLOAD_DETAIL", task.toJsonString());
			
			if (intent != null) {
				intent.putExtras(bundle);
				// The permission name is derived from the host package, so only receivers granted
				// that permission receive the intent.
				context.sendBroadcast(intent, SdkConfig.getPackageName() + ".permission.NEWS_SDK_BROADCAST");
			}
		} catch (Exception e) {
		}
	}
}
