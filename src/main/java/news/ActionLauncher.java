/*
 * Turns a JSON action description from ad data into an Android launch: an explicit activity or
 * service, a plugin handler call, a browser URL, another app's launcher entry, or a deep link with
 * an app-launch fallback. Each overload of dispatchJsonAction parses the "type" and up to eight
 * string arguments "arg0".."arg7", picks a branch by type, and builds an Intent. putExtras and the
 * four parse helpers turn pipe-encoded arguments into typed extras on that Intent.
 * isExportedComponent gates explicit activity and service starts. The two overloads differ only in
 * the template and item types they read, so any change to one branch needs the same change in the
 * other.
 */
package news;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ActionLauncher {
    private static final boolean debugEnabled=SdkConfig.isDebug();
    /**
     * Returns false for empty input, a missing "type", or any exception thrown while parsing or
     * launching, because the whole body sits in one catch-all try. For the "deeplink" type the
     * result says whether something was actually started. For every other type, known or not, it
     * returns true once parsing succeeds, even when a branch launches nothing. videoAd is read
     * only by the plugin branch and adItem only by the two branches that launch adItem.pkgName.
     */
    public static boolean dispatchJsonAction(Context context, String actionJson, VideoAd videoAd,AdItem adItem) {
        if (TextUtils.isEmpty(actionJson)) {
            return false;
        }

        try {
            // Malformed JSON throws JSONException here, which the catch at the end turns into a
            // false result.
            JSONObject jsonObj = new JSONObject(actionJson);
            String type = jsonObj.optString("type");
            if (TextUtils.isEmpty(type)) {

                return false;
            }

            // optString yields an empty string for a missing key, so each later TextUtils.isEmpty
            // check treats an absent argument and an empty one the same way.
            String arg0 = jsonObj.optString("arg0");
            String arg1 = jsonObj.optString("arg1");
            String arg2 = jsonObj.optString("arg2");
            String arg3 = jsonObj.optString("arg3");
            String arg4 = jsonObj.optString("arg4");
            String arg5 = jsonObj.optString("arg5");
            String arg6 = jsonObj.optString("arg6");
            String arg7 = jsonObj.optString("arg7");

            // These two broadcast types match but run no code, so they fall through to the true
            // result at the end of the method.
            if (type.equals("local-broadcast-process-custom-extra")) {

            } else if (type.equals("broadcast-custom-extra")) {

            } else if (type.equals("activity-intent-custom-extra")) {
                // arg0 is the package and arg1 the class of the target component, so both must be
                // present. The remaining arguments only add extras.
                if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(arg1)) {
                	Intent intent = new Intent();
                	// Starting an activity from a Context that is not an Activity needs
                	// FLAG_ACTIVITY_NEW_TASK. Without it, a non-Activity context throws, and the
                	// catch turns that into false.
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // arg0 and arg1 go through putExtras like the other arguments. A plain package
                    // or class name has no "|", so it adds no extra. Example: arg2 "int|count|3"
                    // adds the Integer extra count=3.
                    if (!TextUtils.isEmpty(arg0)) {
                        putExtras(intent, arg0);
                    }
                    if (!TextUtils.isEmpty(arg1)) {
                        putExtras(intent, arg1);
                    }
                    if (!TextUtils.isEmpty(arg2)) {
                        putExtras(intent, arg2);
                    }
                    if (!TextUtils.isEmpty(arg3)) {
                        putExtras(intent, arg3);
                    }
                    if (!TextUtils.isEmpty(arg4)) {
                        putExtras(intent, arg4);
                    }
                    if (!TextUtils.isEmpty(arg5)) {
                        putExtras(intent, arg5);
                    }
                    if (!TextUtils.isEmpty(arg6)) {
                        putExtras(intent, arg6);
                    }
                    if (!TextUtils.isEmpty(arg7)) {
                        putExtras(intent, arg7);
                    }

                    // Sets an explicit component, so only arg0/arg1 is resolved and no intent
                    // filter matching takes place.
                    intent.setComponent(new ComponentName(arg0, arg1));
                    // The activity is started only if it resolves and is exported. When that check
                    // fails the branch does nothing, yet the method still returns true.
                    if (context != null && isExportedComponent(context, intent, false)) {
                        context.startActivity(intent);
                    }
                }
            } else if (type.equals("service-intent-custom-extra")) {
                if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(arg1)) {
                	// No NEW_TASK flag here, because startService does not create an activity
                	// task.
                	Intent intent = new Intent();

                    if (!TextUtils.isEmpty(arg0)) {
                        putExtras(intent, arg0);
                    }
                    if (!TextUtils.isEmpty(arg1)) {
                        putExtras(intent, arg1);
                    }
                    if (!TextUtils.isEmpty(arg2)) {
                        putExtras(intent, arg2);
                    }
                    if (!TextUtils.isEmpty(arg3)) {
                        putExtras(intent, arg3);
                    }
                    if (!TextUtils.isEmpty(arg4)) {
                        putExtras(intent, arg4);
                    }
                    if (!TextUtils.isEmpty(arg5)) {
                        putExtras(intent, arg5);
                    }
                    if (!TextUtils.isEmpty(arg6)) {
                        putExtras(intent, arg6);
                    }
                    if (!TextUtils.isEmpty(arg7)) {
                        putExtras(intent, arg7);
                    }

                    intent.setComponent(new ComponentName(arg0, arg1));
                    // isExportedComponent is passed true, so resolveService is used and
                    // serviceInfo.exported is read instead of the activity fields.
                    if (context != null && isExportedComponent(context, intent, true)) {
                        context.startService(intent);
                    }
                }
            } else if (type.equals("plugin-intent-custom-extra")) {
                // arg1 must be non-empty to enter this branch, although only arg0 reaches the
                // handler.
                if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(arg1)) {
                	Intent intent = new Intent();
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (!TextUtils.isEmpty(arg0)) {
                        putExtras(intent, arg0);
                    }
                    if (!TextUtils.isEmpty(arg1)) {
                        putExtras(intent, arg1);
                    }
                    if (!TextUtils.isEmpty(arg2)) {
                        putExtras(intent, arg2);
                    }
                    if (!TextUtils.isEmpty(arg3)) {
                        putExtras(intent, arg3);
                    }
                    if (!TextUtils.isEmpty(arg4)) {
                        putExtras(intent, arg4);
                    }
                    if (!TextUtils.isEmpty(arg5)) {
                        putExtras(intent, arg5);
                    }
                    if (!TextUtils.isEmpty(arg6)) {
                        putExtras(intent, arg6);
                    }
                    if (!TextUtils.isEmpty(arg7)) {
                        putExtras(intent, arg7);
                    }

                    if (context != null) {
                    	// The handler comes from SdkConfig. When none is registered the branch
                    	// does nothing and the method still returns true.
                    	ActionHandler handler = SdkConfig.getActionHandler();
                    	if (handler != null) {
                    		Bundle extras = new Bundle();
                    		// The handler receives arg0 and a Bundle holding the ad's JSON under
                    		// "extra_key_initial_template". videoAd must be non-null here, or the
                    		// exception ends the method with false.
                    		extras.putString("extra_key_initial_template", videoAd.toJsonString());
                    		handler.handleAction(context, arg0, extras);
                    	}
                    }
                }
            } else if (type.equals("default-browser-url")) {
                // arg0 is parsed as a URI and opened with ACTION_VIEW, so the system picks the
                // handler, for example the default browser for an http link.
                if (!TextUtils.isEmpty(arg0)) {
                	Intent intent = new Intent();
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	intent.setAction(Intent.ACTION_VIEW);
                	intent.setData(Uri.parse(arg0));
                    if (context != null) {
                        context.startActivity(intent);
                    }
                }
            } else if (type.equals("default-launcher-intent-custom-extra")) {
                if (!TextUtils.isEmpty(arg0)) {
                	Intent intent = new Intent();

                	if (context !=null ){
                    // getLaunchIntentForPackage returns null when arg0 has no launcher activity.
                    // The next call then throws, and the catch makes the method return false.
                    Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(arg0);
                    // setFlags replaces every flag on the launch intent. CLEAR_TOP with
                    // RESET_TASK_IF_NEEDED brings an existing task of that app to the front at its
                    // launch activity instead of stacking a new copy.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                    |Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Every non-empty argument is decoded into the launch intent, including arg0,
                    // which is the package name. A plain package name has no "|", so it adds no
                    // extra.
                    if (!TextUtils.isEmpty(arg0)) {
                        putExtras(intent1, arg0);
                    }
                    if (!TextUtils.isEmpty(arg1)) {
                        putExtras(intent1, arg1);
                    }
                    if (!TextUtils.isEmpty(arg2)) {
                        putExtras(intent1, arg2);
                    }
                    if (!TextUtils.isEmpty(arg3)) {
                        putExtras(intent1, arg3);
                    }
                    if (!TextUtils.isEmpty(arg4)) {
                        putExtras(intent1, arg4);
                    }
                    if (!TextUtils.isEmpty(arg5)) {
                        putExtras(intent1, arg5);
                    }
                    if (!TextUtils.isEmpty(arg6)) {
                        putExtras(intent1, arg6);
                    }
                    if (!TextUtils.isEmpty(arg7)) {
                        putExtras(intent1, arg7);
                    }
                    context.startActivity(intent1);
                }}
            } else if (type.equals("default-launcher-intent")) {
                if (!TextUtils.isEmpty(arg0)) {
                    Intent intent = new Intent();

                    if (context !=null ){
                        // Same launch as the custom-extra branch, but no arguments are decoded
                        // into extras.
                        Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(arg0);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                |Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }}
            } else if (type.equals("default-launcher-no-args")) {
                // The package comes from adItem.pkgName instead of the JSON arguments, so this
                // type needs no args. A null item or empty package falls through to true without
                // launching.
                if (adItem != null) {
                    if (!TextUtils.isEmpty(adItem.pkgName)) {
                        Intent intent = new Intent();
                        if (context !=null ){
                            Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(adItem.pkgName);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                    |Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                    }
                }
            } else if (type.equals("deeplink")) {
                // launched is the return value for this type only, so a caller can tell whether
                // the deep link or the fallback actually started something.
                boolean launched = false;
                if (!TextUtils.isEmpty(arg0) && context != null) {
                	Intent intent = new Intent();
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	intent.setAction(Intent.ACTION_VIEW);
                	intent.setData(Uri.parse(arg0));
                	// Queries for a matching default activity before starting. This way an
                	// unhandled URI leads to the fallback instead of ActivityNotFoundException,
                	// which the catch would turn into false with no fallback.
                	List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                	if (resolveInfos != null && resolveInfos.size() > 0) {
                		context.startActivity(intent);
                		launched = true;
                	}
                }

                // Fall back to launching the app when no activity handles the deep link
                if (!launched && adItem != null && !TextUtils.isEmpty(adItem.pkgName) && context != null) {
                	Intent intent = new Intent();
                	Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(adItem.pkgName);
                	// Returns false directly when the fallback package has no launcher entry. If
                	// arg0 was empty and adItem has no package, launched stays false and that is
                	// returned.
                	if (intent1 == null) {
                		return false;
                	}
                	intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            |Intent.FLAG_ACTIVITY_NEW_TASK);
                	context.startActivity(intent1);
                	launched = true;
                }
                return launched;
            }

            // Reached by every type except "deeplink", whether or not anything was launched.
            return true;
        } catch (Exception e) {

        }

        // Reached only when the catch swallows an exception from parsing, the PackageManager, a
        // null launch intent or a failed start.
        return false;
    }
    /**
     * Follows the same type dispatch and return rules as the VideoAd overload, branch for branch.
     * It reads the plugin template from mAdapterTemplate and the fallback package from
     * AppAdItem.pkgName, so a behavior change must be made in both overloads.
     */
    public static boolean dispatchJsonAction(Context context, String actionJson, AppTemplate mAdapterTemplate,AppAdItem adItem) {
        if (TextUtils.isEmpty(actionJson)) {
            return false;
        }

        try {
            JSONObject jsonObj = new JSONObject(actionJson);
            String type = jsonObj.optString("type");
            if (TextUtils.isEmpty(type)) {

                return false;
            }

            String arg0 = jsonObj.optString("arg0");
            String arg1 = jsonObj.optString("arg1");
            String arg2 = jsonObj.optString("arg2");
            String arg3 = jsonObj.optString("arg3");
            String arg4 = jsonObj.optString("arg4");
            String arg5 = jsonObj.optString("arg5");
            String arg6 = jsonObj.optString("arg6");
            String arg7 = jsonObj.optString("arg7");

            if (type.equals("local-broadcast-process-custom-extra")) {

            } else if (type.equals("broadcast-custom-extra")) {

            } else if (type.equals("activity-intent-custom-extra")) {
                if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(arg1)) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (!TextUtils.isEmpty(arg0)) {
                        putExtras(intent, arg0);
                    }
                    if (!TextUtils.isEmpty(arg1)) {
                        putExtras(intent, arg1);
                    }
                    if (!TextUtils.isEmpty(arg2)) {
                        putExtras(intent, arg2);
                    }
                    if (!TextUtils.isEmpty(arg3)) {
                        putExtras(intent, arg3);
                    }
                    if (!TextUtils.isEmpty(arg4)) {
                        putExtras(intent, arg4);
                    }
                    if (!TextUtils.isEmpty(arg5)) {
                        putExtras(intent, arg5);
                    }
                    if (!TextUtils.isEmpty(arg6)) {
                        putExtras(intent, arg6);
                    }
                    if (!TextUtils.isEmpty(arg7)) {
                        putExtras(intent, arg7);
                    }

                    intent.setComponent(new ComponentName(arg0, arg1));
                    if (context != null && isExportedComponent(context, intent, false)) {
                        context.startActivity(intent);
                    }
                }
            } else if (type.equals("service-intent-custom-extra")) {
                if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(arg1)) {
                    Intent intent = new Intent();

                    if (!TextUtils.isEmpty(arg0)) {
                        putExtras(intent, arg0);
                    }
                    if (!TextUtils.isEmpty(arg1)) {
                        putExtras(intent, arg1);
                    }
                    if (!TextUtils.isEmpty(arg2)) {
                        putExtras(intent, arg2);
                    }
                    if (!TextUtils.isEmpty(arg3)) {
                        putExtras(intent, arg3);
                    }
                    if (!TextUtils.isEmpty(arg4)) {
                        putExtras(intent, arg4);
                    }
                    if (!TextUtils.isEmpty(arg5)) {
                        putExtras(intent, arg5);
                    }
                    if (!TextUtils.isEmpty(arg6)) {
                        putExtras(intent, arg6);
                    }
                    if (!TextUtils.isEmpty(arg7)) {
                        putExtras(intent, arg7);
                    }

                    intent.setComponent(new ComponentName(arg0, arg1));
                    if (context != null && isExportedComponent(context, intent, true)) {
                        context.startService(intent);
                    }
                }
            } else if (type.equals("plugin-intent-custom-extra")) {
                if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(arg1)) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (!TextUtils.isEmpty(arg0)) {
                        putExtras(intent, arg0);
                    }
                    if (!TextUtils.isEmpty(arg1)) {
                        putExtras(intent, arg1);
                    }
                    if (!TextUtils.isEmpty(arg2)) {
                        putExtras(intent, arg2);
                    }
                    if (!TextUtils.isEmpty(arg3)) {
                        putExtras(intent, arg3);
                    }
                    if (!TextUtils.isEmpty(arg4)) {
                        putExtras(intent, arg4);
                    }
                    if (!TextUtils.isEmpty(arg5)) {
                        putExtras(intent, arg5);
                    }
                    if (!TextUtils.isEmpty(arg6)) {
                        putExtras(intent, arg6);
                    }
                    if (!TextUtils.isEmpty(arg7)) {
                        putExtras(intent, arg7);
                    }

                    if (context != null) {
                        ActionHandler handler = SdkConfig.getActionHandler();
                        if (handler != null) {
                            Bundle extras = new Bundle();
                            // mAdapterTemplate must be non-null here. Otherwise the exception ends
                            // the call with false.
                            extras.putString("extra_key_initial_template", mAdapterTemplate.toJsonString());
                            handler.handleAction(context, arg0, extras);
                        }
                    }
                }
            } else if (type.equals("default-browser-url")) {
                if (!TextUtils.isEmpty(arg0)) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(arg0));
                    if (context != null) {
                        context.startActivity(intent);
                    }
                }
            } else if (type.equals("default-launcher-intent-custom-extra")) {
                if (!TextUtils.isEmpty(arg0)) {
                    Intent intent = new Intent();

                    if (context !=null ){
                        Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(arg0);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                |Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (!TextUtils.isEmpty(arg0)) {
                            putExtras(intent1, arg0);
                        }
                        if (!TextUtils.isEmpty(arg1)) {
                            putExtras(intent1, arg1);
                        }
                        if (!TextUtils.isEmpty(arg2)) {
                            putExtras(intent1, arg2);
                        }
                        if (!TextUtils.isEmpty(arg3)) {
                            putExtras(intent1, arg3);
                        }
                        if (!TextUtils.isEmpty(arg4)) {
                            putExtras(intent1, arg4);
                        }
                        if (!TextUtils.isEmpty(arg5)) {
                            putExtras(intent1, arg5);
                        }
                        if (!TextUtils.isEmpty(arg6)) {
                            putExtras(intent1, arg6);
                        }
                        if (!TextUtils.isEmpty(arg7)) {
                            putExtras(intent1, arg7);
                        }
                        context.startActivity(intent1);
                    }}
            } else if (type.equals("default-launcher-intent")) {
                if (!TextUtils.isEmpty(arg0)) {
                    Intent intent = new Intent();

                    if (context !=null ){
                        Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(arg0);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                |Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }}
            } else if (type.equals("default-launcher-no-args")) {
                if (adItem != null) {
                    if (!TextUtils.isEmpty(adItem.pkgName)) {
                        Intent intent = new Intent();
                        if (context !=null ){
                            Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(adItem.pkgName);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                    |Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                    }
                }
            } else if (type.equals("deeplink")) {
                boolean launched = false;
                if (!TextUtils.isEmpty(arg0) && context != null) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(arg0));
                    // Same handler check as the other overload: resolve first, so an unhandled URI
                    // falls back to launching adItem.pkgName.
                    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfos != null && resolveInfos.size() > 0) {
                        context.startActivity(intent);
                        launched = true;
                    }
                }

                // Fall back to launching the app when no activity handles the deep link
                if (!launched && adItem != null && !TextUtils.isEmpty(adItem.pkgName) && context != null) {
                    Intent intent = new Intent();
                    Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(adItem.pkgName);
                    if (intent1 == null) {
                        return false;
                    }
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            |Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    launched = true;
                }
                // true only if the deep link or the fallback launch was started.
                return launched;
            }

            return true;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Resolves an explicit intent to its single target with flags 0. It returns true only when a
     * component is found and its manifest marks it exported. A missing package or class therefore
     * counts as not exported.
     */
    private static boolean isExportedComponent(Context context, Intent intent, boolean service) {
        PackageManager pm = context.getPackageManager();
        // resolveService fills serviceInfo and resolveActivity fills activityInfo, so the same
        // service flag must choose both the resolver and the field read below.
        ResolveInfo info = service ? pm.resolveService(intent, 0) : pm.resolveActivity(intent, 0);
        if (info == null) {
            return false;
        }
        ComponentInfo componentInfo = service ? info.serviceInfo : info.activityInfo;
        return componentInfo != null && componentInfo.exported;
    }

    // Each argument may encode an extra as "type|key|value" (int, float, long or string)
    private static void putExtras(Intent intent, String extraKey) {
        // All four parsers run on every argument, but each needs a different first segment ("int",
        // "float", "long", "string"), so at most one adds an extra. Example: "long|size|42" adds
        // the Long 42 under key "size". Text without a known tag adds nothing.
        Pair<String, Integer> extraInt = parseIntExtra(extraKey);
        if (extraInt != null) {
            // The cast picks the putExtra(String, Serializable) overload, so the boxed value is
            // stored as it is. The key is trimmed, so "int| count |3" stores under "count".
            intent.putExtra(extraInt.first.trim(), (Serializable) extraInt.second);
        }

        Pair<String, Float> extraFloat = parseFloatExtra(extraKey);
        if (extraFloat != null) {
            intent.putExtra(extraFloat.first.trim(), (Serializable) extraFloat.second);
        }

        Pair<String, Long> extraLong = parseLongExtra(extraKey);
        if (extraLong != null) {
            intent.putExtra(extraLong.first.trim(), (Serializable) extraLong.second);
        }

        Pair<String, String> extraString = parseStringExtra(extraKey);
        if (extraString != null) {
            // Only the key is trimmed. The string value keeps any spaces: "string|name| a " stores
            // " a ".
            intent.putExtra(extraString.first.trim(), extraString.second);
        }
    }

    /**
     * Returns a key and Integer pair for "int|key|value", or null when the tag differs, a segment
     * is empty, or the value is not a valid int.
     */
    private static Pair<String, Integer> parseIntExtra(String value) {
        if (value.contains("|")) {
            // split takes a regex, and a bare "|" means alternation there, so it is escaped to
            // split on the literal pipe. Trailing empty segments are dropped, so "int|k|" has only
            // two parts and is rejected.
            String[] parts = value.split("\\|");
            // Segments after the third are ignored, so a value that itself contains "|" is cut
            // short: "string|k|a|b" yields value "a".
            if (parts.length >= 3
                    && !TextUtils.isEmpty(parts[0])
                    && !TextUtils.isEmpty(parts[1])
                    && !TextUtils.isEmpty(parts[2])
                    && parts[0].equals("int")) {
                try {
                    // A value out of int range, such as "3000000000", throws
                    // NumberFormatException. That is caught and gives null, so no extra is added.
                    int y = Integer.valueOf(parts[2]);
                    return new Pair<String, Integer>(parts[1], y);
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Same format as parseIntExtra with the tag "float"; "float|ratio|1.5" gives ratio=1.5f.
     */
    private static Pair<String, Float> parseFloatExtra(String value) {
        if (value.contains("|")) {
            String[] parts = value.split("\\|");
            if (parts.length >= 3
                    && !TextUtils.isEmpty(parts[0])
                    && !TextUtils.isEmpty(parts[1])
                    && !TextUtils.isEmpty(parts[2])
                    && parts[0].equals("float")) {
                try {
                    float y = Float.valueOf(parts[2]);
                    return new Pair<String, Float>(parts[1], y);
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Same format with the tag "long"; the value accepts the full 64-bit range that int rejects.
     */
    private static Pair<String, Long> parseLongExtra(String value) {
        if (value.contains("|")) {
            String[] parts = value.split("\\|");
            if (parts.length >= 3
                    && !TextUtils.isEmpty(parts[0])
                    && !TextUtils.isEmpty(parts[1])
                    && !TextUtils.isEmpty(parts[2])
                    && parts[0].equals("long")) {
                try {
                    long y = Long.valueOf(parts[2]);
                    return new Pair<String, Long>(parts[1], y);
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Same format with the tag "string". No number parsing happens, so any non-empty third segment
     * is accepted as given.
     */
    private static Pair<String, String> parseStringExtra(String value) {
        if (value.contains("|")) {
            String[] parts = value.split("\\|");
            if (parts.length >= 3
                    && !TextUtils.isEmpty(parts[0])
                    && !TextUtils.isEmpty(parts[1])
                    && !TextUtils.isEmpty(parts[2])
                    && parts[0].equals("string")) {
                return new Pair<String, String>(parts[1], parts[2]);
            }
        }
        return null;
    }


}
