/*
 * Entry points for opening SDK pages from a template. Web view, detail, image and video pages go
 * through ActivityLauncher, and template-based calls attach the template's params JSON under
 * "extra_key_scene_comm_data". openUri starts an external activity only when one resolves. A
 * timestamp file on external storage lets isJumpRecent detect a jump within 1.5s of the last
 * saveJumpTimestamp call. Both methods share a lazily built static path.
 */
package news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo360.apullsdk.apull.page.AppDetailActivity;
import com.qihoo360.apullsdk.apull.page.ApullImagePage;
import com.qihoo360.apullsdk.apull.page.NewsVideoAdPage;

import java.io.File;
import java.util.List;

public class PageLauncher {
    private static File timestampFile = null;


    /**
     * Ignores null. Otherwise it only reports the template as removed to AdReporter.
     */
    public static void dispatchAction(Template template) {
        if (template == null) {
            return;
        }
        AdReporter.notifyTemplateRemoved(template);
    }

    /**
     * className is passed to openWebView as its action URL. It is therefore offered to
     * dispatchAction and stored under the initial-url key.
     */
    public static void openActivity(Context context,  String className, Template template) {
        Bundle args = new Bundle();
        args.putString("extra_key_scene_comm_data", template.buildParams().toJsonString());
        ActivityLauncher.openWebView(context, className, template, args);
    }

    public static void openDetailPage(Context context, Template template) {
        Bundle args = new Bundle();
        args.putString("extra_key_scene_comm_data", template.buildParams().toJsonString());
        ActivityLauncher.startPageWithInfo(context, AppDetailActivity.class.getName(), template, args);
    }

    /**
     * Clearing the component and selector, forcing ACTION_VIEW and replacing all flags with
     * NEW_TASK limits the parsed Intent to a plain view request, optionally bound to packageName.
     * The queryIntentActivities check starts the activity only when something resolves. The method
     * returns false for an empty url, no match, or any exception such as a parse error.
     */
    public static boolean openUri(Context context,  String url, String packageName) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = Intent.parseUri(url, 0);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }

                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> listInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (listInfo != null && listInfo.size() > 0) {
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A non-null args bundle is modified in place, so the caller sees the added key.
     */
    public static void openActivityWithExtras(Context context,  String className, Template template, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString("extra_key_scene_comm_data", template.buildParams().toJsonString());

        ActivityLauncher.openWebView(context, className, template, args);
    }

    public static void openImagePage(Context context, Bundle args) {
        ActivityLauncher.startPage(context, ApullImagePage.class.getName(),args);
    }

    public static void openVideoAdPage(Context context,Bundle args) {
        ActivityLauncher.startPage(context, NewsVideoAdPage.class.getName(),args);
    }

    /**
     * Returns true when the stored millis are within 1500 of now in either direction, since the
     * difference is absolute. For example, saved 10000 and now 11200 gives true, while now 11600
     * gives false. Non-numeric content throws, which is caught and gives false.
     */
    public static boolean isJumpRecent() {
        try {
            if (timestampFile == null) {
                File dir = new File(Environment.getExternalStorageDirectory(), "360");
                File logDir = new File(dir, "apullsdk_mini");
                timestampFile = new File(logDir, "jumptimestamp");
            }
            String timestamp = FileUtil.readFile(timestampFile, "UTF-8");
            if (!TextUtils.isEmpty(timestamp)) {
                long last = Long.valueOf(timestamp);
                if (Math.abs(System.currentTimeMillis() - last) < 1500) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the current millis as a decimal string. Failures are only printed, so a later
     * isJumpRecent simply reads whatever is in the file.
     */
    public static void saveJumpTimestamp() {
        try {
            if (timestampFile == null) {
                File dir = new File(Environment.getExternalStorageDirectory(), "360");
                File logDir = new File(dir, "apullsdk_mini");
                timestampFile = new File(logDir, "jumptimestamp");
            }
            FileUtil.writeFile("" + System.currentTimeMillis(), timestampFile);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
