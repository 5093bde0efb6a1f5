/*
 * Stand-in for WeChat's app on the phone, which is not here. WeChat's open SDK
 * (com.tencent.mm.opensdk) finds WeChat by its package "com.tencent.mm" and the certificate it is
 * signed with, asks WeChat's content provider for the API level WeChat supports, and talks to it
 * with intents: sendReq starts WeChat's entry activity with the request in the extras, and WeChat
 * answers by starting the app's <package>.wxapi.WXEntryActivity with the response, which the
 * SDK's handleIntent checks and reads.
 *
 * This plays WeChat's side of that and nothing more: packageInfo() is WeChat's package as the
 * phone lists it (the host installs it), the provider answers the SDK's API-level query (the host
 * registers it under PLUGIN_AUTHORITY), receive() takes an intent the SDK started for WeChat and
 * keeps the request, and confirm()/cancel()/deny() build the intent WeChat sends back after the
 * user's choice. No chat and no server: an auth confirmation carries a code that stands for the
 * stand-in's WeChat account, which the app's own server takes in its oauth call.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeChatStandIn extends ContentProvider {

    public static final String PACKAGE = "com.tencent.mm";
    public static final String ENTRY_ACTIVITY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";
    /** The provider the SDK reads WeChat's settings from (content://.../sharedpref). */
    public static final String PLUGIN_AUTHORITY = "com.tencent.mm.sdk.plugin.provider";

    /** The certificate WeChat's app is signed with, as the SDK checks it. */
    private static final String CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private static final String TOKEN_KEY = "com.tencent.mm.openapi.token";

    /** A request as WeChat received it, with the app that sent it. */
    public static class Received {
        public final BaseReq request;
        public final String appPackage;
        public final String appId;

        Received(BaseReq request, String appPackage, String appId) {
            this.request = request;
            this.appPackage = appPackage;
            this.appId = appId;
        }
    }

    private static final List<Received> received = new ArrayList<>();

    /**
     * The WeChat account signed in to the stand-in. WeChat's servers can't be had either, so the
     * auth code handed to the app stands for this account (the app's server takes it as such).
     */
    public static String account = "wxid_standin";

    public static PackageInfo packageInfo() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = "8.0.0";
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        return info;
    }

    /**
     * Takes an intent the SDK started for WeChat. Returns the request it carries, or null when the
     * intent is not for WeChat or its checksum does not match (WeChat drops those).
     */
    public static synchronized Received receive(Intent intent) {
        if (intent == null || intent.getComponent() == null
                || !PACKAGE.equals(intent.getComponent().getPackageName())) {
            return null;
        }
        String content = intent.getStringExtra("_mmessage_content");
        int sdkVersion = intent.getIntExtra("_mmessage_sdkVersion", 0);
        String appPackage = intent.getStringExtra("_mmessage_appPackage");
        byte[] checksum = intent.getByteArrayExtra("_mmessage_checksum");
        if (appPackage == null || !Arrays.equals(checksum, com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, appPackage))) {
            return null;
        }
        Bundle extras = intent.getExtras();
        BaseReq request;
        switch (extras.getInt("_wxapi_command_type")) {
            case 1:
                request = new SendAuth.Req(extras);
                break;
            case 2:
                request = new SendMessageToWX.Req(extras);
                break;
            default:
                return null;
        }
        String appId = Uri.parse(content).getQueryParameter("appid");
        Received r = new Received(request, appPackage, appId);
        received.add(r);
        return r;
    }

    public static synchronized Received lastReceived() {
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    public static synchronized void reset() {
        received.clear();
    }

    /** The user agrees in WeChat: an auth request gets a new code, a message is sent. */
    public static Intent confirm() {
        return answer(BaseResp.ErrCode.ERR_OK);
    }

    public static Intent cancel() {
        return answer(BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    public static Intent deny() {
        return answer(BaseResp.ErrCode.ERR_AUTH_DENIED);
    }

    /** The intent WeChat starts in the app that sent the last request, answering it. */
    private static synchronized Intent answer(int errCode) {
        Received last = lastReceived();
        if (last == null) {
            return null;
        }
        BaseResp resp;
        if (last.request instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = ((SendAuth.Req) last.request).state;
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                auth.code = account;
                auth.lang = "zh_CN";
                auth.country = "CN";
            }
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = errCode;
        if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            resp.errStr = "用户拒绝授权";
        }
        resp.transaction = last.request.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        String content = "weixin://sendresp?appid=" + last.appId;
        Intent intent = new Intent();
        intent.setClassName(last.appPackage, last.appPackage + ".wxapi.WXEntryActivity");
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", TOKEN_KEY);
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", PACKAGE);
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers the SDK's settings query; WeChat supports the SDK's own API level. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "key", "type", "value"});
        if ("sharedpref".equals(uri.getLastPathSegment())) {
            String key = "_build_info_sdk_int_";
            if (selectionArgs == null || selectionArgs.length == 0 || key.equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{1, key, 1, String.valueOf(Build.SDK_INT)});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
