/*
 * Handles JPush custom-message broadcasts by parsing the message extra as JSON and routing on its
 * "type" field. Type 911 collects the strings of the "ip" array and hands them to
 * DomainManager.checkDomains. Type 1 becomes a notification through PushNotifier, but only while
 * PushSwitch is on and shouldDisplay accepts the version and channel filters. Any other type is
 * dropped, and errors are caught and printed, so a bad payload shows nothing.
 */
package com.app.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import news.AppInfoUtils;
import news.DomainManager;
import news.PushNotifier;
import news.PushSwitch;
import news.ChannelUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only the custom-message action is acted on; any other action delivered to this receiver
        // is ignored.
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            dispatchMessage(context, bundle);
        }
    }

    private void dispatchMessage(final Context context, Bundle bundle) {
        final String message = bundle.getString("cn.jpush.android.MESSAGE");
        try {
            // A null or non-JSON message makes this constructor throw, and the Throwable catch
            // below absorbs it.
            final JSONObject jsonObject = new JSONObject(message);
            int type = jsonObject.optInt("type");
            if (type == 911) {
                List<String> urlList = new ArrayList<>();
                // A missing or malformed "ip" array is swallowed here, so checkDomains still runs
                // with whatever strings were read, possibly an empty list.
                try {
                    JSONArray ipArray = jsonObject.getJSONArray("ip");
                    for (int i = 0, size = ipArray.length(); i < size; ++i) {
                        urlList.add(ipArray.getString(i));
                    }
                } catch (Exception e) {
                }
                DomainManager.getInstance().checkDomains(urlList);
                return;
            }
            if (type != 1) {
                return;
            }
            if (PushSwitch.isEnabled() && shouldDisplay(context, jsonObject)) {
                PushNotifier.show(context, jsonObject.optString("msgId"), jsonObject.optString("title"),
                        jsonObject.optString("content"), message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty "versions" or "channels" field means no filter. With versions "..120" only codes
     * below 120 pass, and with "100.." only codes above 100 pass. Any other value must contain the
     * version code as text, and channels must contain the current channel as text.
     */
    private boolean shouldDisplay(Context context, JSONObject jsonObject) {
        String versions = jsonObject.optString("versions");
        String channels = jsonObject.optString("channels");
        if (!TextUtils.isEmpty(versions)) {
            int versionCode = AppInfoUtils.getVersionCode(context);
            if (versions.startsWith("..")) {
                // A non-numeric bound throws NumberFormatException, which dispatchMessage catches,
                // so the message is not shown.
                int max = Integer.valueOf(versions.substring("..".length()));
                if (versionCode >= max) {
                    return false;
                }
            } else if (versions.endsWith("..")) {
                int min = Integer.valueOf(versions.substring(0, versions.length() - "..".length()));
                if (versionCode <= min) {
                    return false;
                }
            } else if (!versions.contains(String.valueOf(versionCode))) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(channels)) {
            String channel = ChannelUtils.getChannel();
            if (!channels.contains(channel)) {
                return false;
            }
        }
        return true;
    }
}
