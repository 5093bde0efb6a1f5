/*
 * Builds the lists of share destinations for a share dialog. getDefaultShareItems turns the fixed
 * shareItems table into type-2 items, while getShareTargets asks the package manager for
 * activities that accept ACTION_SEND with the given MIME type, keeps those whose package matches
 * the share_white_bill array and not the share_black_bill array, and converts each into a type-1
 * link item with an icon, label and numeric flag. A fallback SMS item is appended when no resolved
 * target already stands for messaging. All lookups go through the application context from
 * AppConfig2.
 */
package news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.app.sharesdk.ShareDialog;
import com.danji.game.R;

import java.util.ArrayList;
import java.util.List;

public class ShareTargets {
    //分享平台id,order(位置),平台名称,默认图标
    public static int[][] shareItems = new int[][]{
            {1, 0, R.string.name_weixin, R.drawable.share_weixin},
            {2, 1, R.string.name_weixin_timeline, R.drawable.share_weixin_friends}
    };

    public static ArrayList<ShareDialog.ShareItem> getDefaultShareItems() {
        ArrayList<ShareDialog.ShareItem> shareItems1 = new ArrayList<>();

        for (int i = 0; i < shareItems.length; i++) {
            int[] platform = shareItems[i];
            ShareDialog.ShareItem item = new ShareDialog.ShareItem();
            // Type 2 marks these fixed entries, as opposed to type 1 used for the resolved link
            // targets and the SMS fallback.
            item.setType(2);
            item.setId(platform[0]);
            item.setOrder(platform[1]);
            item.setName(ResourceUtils.getString2(platform[2]));
            item.setIcon(ResourceUtils.getDrawable2(platform[3]));
            shareItems1.add(item);
        }
        return shareItems1;
    }

    public static ArrayList<ShareDialog.ShareLinkItem> getShareTargets(String type) {
        if (getWhiteListTargets(type) == null) return null;

        ArrayList<ShareDialog.ShareLinkItem> shareTargets = toShareTargets(getWhiteListTargets(type));

        // The three strings are resolved once and compared against every item: the label match
        // swaps in a bundled icon, and either the label or the package-name prefix marks that
        // messaging is already present.
        String mobileQqName = ResourceUtils.getString2(R.string.name_mobile_qq);
        String smsLabel = ResourceUtils.getString2(R.string.name_mms);
        String smsTarget = ResourceUtils.getString2(R.string.pkgName_mms);

        boolean hasMms = false;

        for (ShareDialog.ShareLinkItem item : shareTargets) {
            if (item.getName().equals(mobileQqName)) {
                item.setIcon(ResourceUtils.getDrawable2(R.drawable.share_qq));
            }

            if (item.getName().equals(smsLabel)) {
                hasMms = true;
            }

            // getUrl holds the package name set in toShareTarget, so this catches a messaging app
            // whose label differs from the expected name.
            if (item.getUrl() != null && item.getUrl().startsWith(smsTarget)) {
                hasMms = true;
            }
        }

        // The fallback carries no package or class name, only id 128, type 1, the bundled icon and
        // the messaging label.
        if (!hasMms) shareTargets.add(smsShareTarget());
        return shareTargets;
    }

    private static List<ResolveInfo> queryShareActivities(Context context, String type) {
        // ACTION_SEND with CATEGORY_DEFAULT and the caller's MIME type, e.g. "text/plain", matches
        // the send activities the system would offer for that content.
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType(type);

        PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(shareIntent, 0);
    }

    private static List<ResolveInfo> getWhiteListTargets(String type) {
        List<ResolveInfo> shareActivities = queryShareActivities(appContext(), type);
        List<ResolveInfo> activities = new ArrayList<>();
        String[] whites = appResources().getStringArray(R.array.share_white_bill);

        // Matching is by substring of the package name, and results follow whitelist order rather
        // than query order; an activity matching several whitelist entries is added once per
        // entry.
        for (String white : whites) {
            for (ResolveInfo shareActivity : shareActivities) {
                boolean whiteItem = shareActivity.activityInfo.packageName.contains(white);
                if (whiteItem && !isBlacklisted(shareActivity)) {
                    activities.add(shareActivity);
                }
            }
        }
        return activities;
    }

    private static Resources appResources() {
        return appContext().getResources();
    }

    private static Context appContext() {
        return AppConfig2.getContext();
    }

    private static boolean isBlacklisted(ResolveInfo shareActivity) {
        boolean blackListed = false;
        String[] blacks = appResources().getStringArray(R.array.share_black_bill);

        for (String black : blacks) {
            // A blacklist entry excludes the activity if it appears anywhere in either the package
            // name or the activity class name; the loop stops at the first hit.
            blackListed = shareActivity.activityInfo.packageName.contains(black)
                    || shareActivity.activityInfo.name.contains(black);
            if (blackListed) break;
        }

        return blackListed;
    }

    private static ShareDialog.ShareLinkItem smsShareTarget() {
        ShareDialog.ShareLinkItem shareTarget = new ShareDialog.ShareLinkItem();
        shareTarget.setIcon(ResourceUtils.getDrawable2(R.drawable.share_sms));
        shareTarget.setType(1);
        shareTarget.setId(128);
        shareTarget.setName(ResourceUtils.getString2(R.string.name_mms));
        return shareTarget;
    }

    private static ShareDialog.ShareLinkItem toShareTarget(ResolveInfo shareActivity) {
        Context context = appContext();
        PackageManager pm = context.getPackageManager();

        ShareDialog.ShareLinkItem shareTarget = new ShareDialog.ShareLinkItem();
        shareTarget.setIcon(shareActivity.loadIcon(pm));
        shareTarget.setName(getShareLabel(shareActivity, pm));
        shareTarget.setId(getShareFlag(shareActivity));
        shareTarget.setType(1);

        // The url and imageUrl fields carry the package name and activity class name of the
        // resolved activity, which getShareTargets later reads back to detect messaging.
        shareTarget.setUrl(shareActivity.activityInfo.packageName);
        shareTarget.setImageUrl(shareActivity.activityInfo.name);
        return shareTarget;
    }

    private static ArrayList<ShareDialog.ShareLinkItem> toShareTargets(List<ResolveInfo> shareActivities) {
        ArrayList<ShareDialog.ShareLinkItem> shareTargets = new ArrayList<>();
        // Null or empty input yields an empty list, never null.
        if (shareActivities != null && !shareActivities.isEmpty()) {
            for (ResolveInfo shareActivity : shareActivities) {
                shareTargets.add(toShareTarget(shareActivity));
            }
        }
        return shareTargets;
    }

    private static String getShareLabel(ResolveInfo shareActivity, PackageManager pm) {
        // Starts empty so a null activity or package manager yields an empty label rather than
        // null.
        String label = "";
        if (shareActivity != null && pm != null) {
            label = shareActivity.loadLabel(pm).toString();
            // Only when the system label is empty does the code fall back to matching the activity
            // class name against known package strings; the first matching branch wins, so the
            // order of checks decides the result when several strings match.
            if (TextUtils.isEmpty(label)) {
                if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_line))) {
                    label = ResourceUtils.getString2(R.string.name_line);
                } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_mms))) {
                    label = ResourceUtils.getString2(R.string.name_mms);
                } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_mobileqq))) {
                    label = ResourceUtils.getString2(R.string.name_mobile_qq);
                } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_qzone))) {
                    label = ResourceUtils.getString2(R.string.name_qzone);
                } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_sinaweibo))) {
                    label = ResourceUtils.getString2(R.string.name_sina_weibo);
                } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_weixin_timeLine))) {
                    label = ResourceUtils.getString2(R.string.name_weixin_timeline);
                } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_weixin))) {
                    label = ResourceUtils.getString2(R.string.name_weixin);
                }
            }
        }
        return label;
    }

    private static int getShareFlag(ResolveInfo shareActivity) {
        // Flags are distinct powers of two from 1 to 64, or 0 when nothing matches; checks run in
        // the same order as the label fallback, and 128 is left for the SMS fallback item.
        int shareFlag = 0;
        if (shareActivity != null) {
            if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_line))) {
                shareFlag = 32;
            } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_mms))) {
                shareFlag = 64;
            } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_mobileqq))) {
                shareFlag = 8;
            } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_qzone))) {
                shareFlag = 16;
            } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_sinaweibo))) {
                shareFlag = 4;
            } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_weixin_timeLine))) {
                shareFlag = 2;
            } else if (shareActivity.activityInfo.name.contains(ResourceUtils.getString2(R.string.pkgName_weixin))) {
                shareFlag = 1;
            }
        }

        return shareFlag;
    }
}
