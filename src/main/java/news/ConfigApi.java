/*
 * Fetches the server time and the system config through one shared service instance. Each
 * successful config is cached as JSON in preferences under "key.system.config". When a later
 * request fails, that cached copy is served instead.
 */
package news;

import android.text.TextUtils;

public class ConfigApi extends BaseService {

  private static ConfigService getService() {
    return InstanceHolder.INSTANCE.service;
  }

  private ConfigService service;

  private ConfigApi() {
    super("https://api.example/api", ApiHelper.getPlainInterceptors());
    service = create(ConfigService.class);
  }

  public static void fetchServerTime(Callback<ServerTime> callback) {
    RxUtil.subscribe2(ConfigApi.getService().getServerTime(), callback);
  }

  public static void fetchConfig(final Callback<SystemConfig> callback) {
    RxUtil.subscribe2(ConfigApi.getService().getIndexInfo(), new Callback<SystemConfig>() {

              @Override
              public void onSuccess(SystemConfig model) {
                saveConfig(model);
                if (callback != null) {
                  callback.onSuccess(model);
                }
              }

              @Override
              public boolean onError(int code, String message, SystemConfig data) {
                if (callback != null) {
                  SystemConfig lastModel = loadCachedConfig();
                  if (lastModel != null) {
                    callback.onSuccess(lastModel);
                  } else {
                    callback.onError(code, message, data);
                  }
                }
                return true;
              }
            });
  }

  private static void saveConfig(SystemConfig model) {
    if (model == null) {
      return;
    }
    // If serialization throws, putString is skipped and the previously cached value stays; the
    // exception is only printed.
    try {
      final String content = JsonUtils.toJson(model, false);
      PrefsUtil.putString("key.system.config", content);
    } catch (Throwable ignored) {
      ignored.printStackTrace();
    }
  }

  /**
   * Returns null when nothing is stored, and also when the stored JSON fails to parse.
   */
  public static SystemConfig loadCachedConfig() {
    SystemConfig model = null;
    String content = PrefsUtil.getString("key.system.config", "");
    if (TextUtils.isEmpty(content)) {
      return null;
    }
    try {
      model = JsonUtils.fromJson(content, SystemConfig.class);
    } catch (Throwable ignored) {
    }
    return model;
  }

  interface InstanceHolder {
    ConfigApi INSTANCE = new ConfigApi();
  }
}
