package news;

/**
 * Background version check at start: when the server requires an update, the result is posted as
 * Models.Result so the main screen shows the upgrade prompt.
 */
public final class GameUpdateChecker {

    private GameUpdateChecker() {
    }

    public static void check() {
        UpgradeClient.getInstance().checkVersion(new Callback<UpgradeInfo>() {
            @Override
            public void onSuccess(UpgradeInfo info) {
                if (info != null && info.needsForceUpdate() && info.versionCode > AppConfig2.getVersionCode()) {
                    String key = info.rawResponse != null ? info.rawResponse : info.versionCode + ":" + info.versionName;
                    AppEventBus.getDefault().post(new Models.Result(info, Md5Utils.md5(key)));
                }
            }

            @Override
            public boolean onError(int code, String message, UpgradeInfo result) {
                // Quiet at start: no toast for a failed check.
                return true;
            }
        });
    }
}
