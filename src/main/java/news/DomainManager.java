package news;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class DomainManager {

  private Context appContext;
  private DomainConfig localConfig;
  private DomainConfig remoteConfig;
  private PrefsHelper prefStore;
  private HandlerThread timerThread;
  private Handler timerHandler;
  private String assetConfig;
  private final String mainConfigName = Md5Utils.md5("rsa_cnv_main_conf_app_mini");
  private final String upgradeConfigName = Md5Utils.md5("rsa_cnv_upgrade_conf_app_mini");

  private DomainManager() {
  }

  public static DomainManager getInstance() {
    return DomainManager.SingletonHolder.INSTANCE;
  }

  public void init(Context context) {
    if (appContext == null) {
      appContext = context.getApplicationContext();
      final String storeName = Md5Utils.md5("DomainManager");
      prefStore = new PrefsHelper(appContext.getSharedPreferences(storeName, Context.MODE_PRIVATE));

      String newCacheKey = AppConfig2.getChannel() + "#" + AppConfig2.getVersionName() + "#false";
      String oldCacheKey = prefStore.getString(storeName, "");
      if (!newCacheKey.equals(oldCacheKey)) {
        prefStore.clear2();
        prefStore.putString2(storeName, newCacheKey);
      }

      assetConfig = readAssetConfig();
      localConfig = decodeLocalConfig(assetConfig);

      //主线程空闲时启动定时器更新远程主域名列表
      Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
        @Override public boolean queueIdle() {
          HandlerThread ht = new HandlerThread("Timer");
          ht.start();
          Handler h = new Handler(ht.getLooper());
          h.postDelayed(new Runnable() {
            @Override public void run() {
              refreshConfig();
              stopTimer();
            }
          }, randomDelay());
          timerThread = ht;
          timerHandler = h;
          return false;
        }
      });
    }
  }

  //停止计时
  private void stopTimer(){
    if(timerHandler != null){
      Handler h = timerHandler;
      timerHandler = null;
      h.removeCallbacks(null);
    }

    if(timerThread != null){
      timerThread.quit();
      timerThread = null;
    }
  }

  //3-5分钟的随机延迟
  private long randomDelay() {
    long offset = 3 * 60 * 1000;
    long bound = 2 * 60 * 1000;
    return offset + new Random().nextInt((int)bound);
  }

  //获取配置SharedPreferences保存容器
  public PrefsHelper getPrefStore() {
    return prefStore;
  }

  //获取应用本地初始配置
  public DomainConfig getLocalConfig() {
    return localConfig;
  }

  //获取远程配置
  public DomainConfig getRemoteConfig() {

    if (remoteConfig == null) {
      synchronized (DomainManager.class) {
        if (remoteConfig == null) {
          remoteConfig = loadRemoteConfig();
        }
      }
    }

    return remoteConfig;
  }

  //加载保存的远程配置，失败时使用本地配置
  private DomainConfig loadRemoteConfig() {
    DomainConfig remoteConfig = null;
    String cipherText = loadCipherText();
    if (cipherText != null) {
      remoteConfig = decodeLocalConfig(cipherText);
    }

    if (remoteConfig == null && localConfig != null) {
      remoteConfig = localConfig;
      //保存本地配置的密文
      saveCipherText(assetConfig);
    }
    return remoteConfig;
  }

  //将json字符串转成DomainConfig对象
  private DomainConfig parseConfig(String content) {
    DomainConfig config = null;
    try {
      config = JsonUtils.fromJson(content, DomainConfig.class);
    } catch (Exception e) {
    }
    return config;
  }

  //解密并解析配置密文
  private DomainConfig decodeLocalConfig(String config) {
    if (!TextUtils.isEmpty(config)) {
      config = DomainUtils.decodeConfigText(config, mainConfigName);
      if (!TextUtils.isEmpty(config)) {
        DomainConfig temp = parseConfig(config);
        if (temp != null && temp.isValid()) {
          return temp;
        }
      }
    }

    return null;
  }

  //清空远程配置
  public void clearRemoteConfig() {
    if (remoteConfig != null) {
      synchronized (DomainManager.this) {
        remoteConfig = null;
      }
    }
  }

  //刷新配置文件
  public void refreshConfig() {
    checkDomains(null);
  }

  //依次访问域名列表，获得新的配置文件
  public void checkDomains(List<String> rootDomains) {

    if (rootDomains == null) {
      rootDomains = new ArrayList<>();
    }

    final OrderedSet<String> orderDomainList = new OrderedSet<>();
    final OrderedSet<String> orderConfigDomainList = new OrderedSet<>();
    final DomainConfig currentConfig = getRemoteConfig();
    List<String> checkList;
    if (currentConfig != null) {

      //传入的域名列表
      for (String rootDomain : rootDomains) {
        orderDomainList.add(rootDomain);
      }
      //添加当前配置的ip
      addIps(orderDomainList, currentConfig);
      //添加当前配置的config domain
      orderConfigDomainList.add(currentConfig.getConfigDomain());

      if (currentConfig != localConfig && localConfig != null) {
        //添加本地配置的ip
        addIps(orderDomainList, localConfig);
        //添加本地配置的config domain
        orderConfigDomainList.add(localConfig.getConfigDomain());
      }

      checkList = orderDomainList.toList();
    } else {
      checkList = rootDomains;
    }


    //未传入域名时，已有检查在进行中则不重复检查
    if (!checkList.isEmpty() && NetworkUtils2.isCurrentNetworkAvailable()
        && (!rootDomains.isEmpty() || !ipChecking.get())) {

      //连接获取主域名配置文件时，中断计时
      stopTimer();
      ipChecking.set(true);

      final List<String> domains = checkList;
      OkHttpClient checkIpClient = ApiHelper.buildClient(false, new Interceptor() {
        @Override public Response intercept(Chain chain) throws IOException {
          try {
            //网络不健康时不继续请求
            if(!DomainUtils.isNetworkHealthy()) {
              throw new IOException("Network is not healthy.");
            }
            return tryDomains(chain);
          } catch (IOException e) {
            throw e;
          } catch (Exception e) {
            throw new IOException(e);
          }
        }

        //请求整个域名列表
        private Response tryDomains(Chain chain) throws IOException {
          final String configName = mainConfigName;
          Request configRequestChain = chain.request();
          IOException catchIOException = null;
          Response configResponse;
          String errorDomain, currentDomain;
          for (int i = 0, len = domains.size(); i < len; i++) {

            if(!NetworkUtils2.isCurrentNetworkAvailable()){
              //网络断了，中断下一个域名请求
              break;
            }

            currentDomain = domains.get(i);
            if(TextUtils.isEmpty(currentDomain)){
              continue;
            }
            HttpUrl checkUrl = configRequestChain.url().newBuilder().host(currentDomain).build();
            Request newRequest = configRequestChain.newBuilder().url(checkUrl).build();
            configResponse = null;

            //尝试请求
            try {
              configResponse = chain.proceed(newRequest);
            } catch (IOException e) {
              catchIOException = e;
            }

            if (configResponse != null) {
              //获得正常响应
              if (configResponse.isSuccessful()) {
                //请求配置文件成功
                ResponseBody respBody = configResponse.body();
                final String cipherText = respBody.string().trim();
                String jsonString = DomainUtils.decodeConfigText(cipherText, configName);
                if (!TextUtils.isEmpty(jsonString)) {
                  final DomainConfig config = parseConfig(jsonString);
                  if (config != null && config.isValid()) {
                    errorDomain = config.getRootDomains().get(0);
                    if (DomainUtils.isDomainReachable(errorDomain)) {
                      //此处有效域名可以使用
                      saveCipherText(cipherText);
                      clearRemoteConfig();
                      return configResponse.newBuilder()
                          .body(ResponseBody.create(respBody.contentType(), cipherText)).build();
                    } else {
                      //记录该配置的config domain
                      orderConfigDomainList.add(config.getConfigDomain());
                    }
                  }
                }
              } else {
                configResponse.close();
              }
            }

          }

          if(!DomainUtils.isUsableConfig(currentConfig) && NetworkUtils2.isCurrentNetworkAvailable()) {
            //请求所有主域名失败，提醒用户升级，并尝试从config domain获得升级配置
            EventTracker.trackEvent(appContext, "ShouldUpgradeApp");
            fetchConfigDomain(orderConfigDomainList.toList());
          }
          throw catchIOException == null ? new IOException("Can't access ip list "
              + Arrays.toString(domains.toArray())) : (IOException) catchIOException;
        }
      });

      String requestUrl = getConfigUrl();
      Call call = checkIpClient.newCall(new Request.Builder().url(requestUrl).build());
      call.enqueue(new Callback() {
        @Override public void onFailure(Call call, IOException e) {
          ipChecking.set(false);
        }

        @Override public void onResponse(Call call, Response response) {
          ipChecking.set(false);
        }
      });
    }
  }

  //将配置文件的ip，按顺序插入
  private void addIps(OrderedSet<String> orderDomainList, DomainConfig config) {
    List<String> ips = config.getIps();
    if (ips != null && !ips.isEmpty()) {
      for (String ip : ips) {
        orderDomainList.add(ip);
      }
    }
  }

  //读取本地应用asset中加密保存的域名详情
  private String readAssetConfig() {
    InputStream stream = null;
    try {
      stream = appContext.getAssets().open("abc.txt");
      final String config = StreamUtils.readString(stream);
      return config.trim();
    } catch (IOException e) {
      e.printStackTrace();
      return "";
    } finally {
      StreamUtil.closeQuietly(stream);
    }
  }

  //保存配置文件的加密原文
  private void saveCipherText(String cipherText) {
    getPrefStore().putString2(getCipherKeyName(), cipherText);
  }

  //读取上次加密保存的配置详情
  private String loadCipherText() {
    return getPrefStore().getString(getCipherKeyName(), "");
  }

  private String getCipherKeyName() {
    return Md5Utils.md5("CipherText");
  }

  //获得配置文件的完整URL
  private String getConfigUrl() {
    String name = mainConfigName;
    return "http://update.configsite.example/" + name + ".txt";
  }

  private AtomicBoolean ipChecking = new AtomicBoolean(false);
  private AtomicBoolean configChecking = new AtomicBoolean(false);

  //异步访问config domain列表获取升级配置
  private void fetchConfigDomain(List<String> configDomains) {
    if (configDomains == null || configDomains.isEmpty() || !NetworkUtils2.isCurrentNetworkAvailable()) {
      return;
    }

    if (configChecking.get()) {
      return;
    }
    configChecking.set(true);
    OkHttpClient ipClient = ApiHelper.buildClient(false, new Interceptor() {
      @Override public Response intercept(Chain chain) throws IOException {
        try {
          return tryConfigDomains(chain);
        } catch (IOException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }

      //请求整个域名列表
      private Response tryConfigDomains(Chain chain) throws IOException {
        final String configName = upgradeConfigName;
        Request configRequestChain = chain.request();
        IOException catchIOException = null;
        Response configResponse;
        String currentDomain;
        for (int i = 0, len = configDomains.size(); i < len; i++) {

          if(!NetworkUtils2.isCurrentNetworkAvailable()){
            //网络断了，中断下一个域名请求
            break;
          }

          currentDomain = configDomains.get(i);
          if(TextUtils.isEmpty(currentDomain)){
            continue;
          }
          HttpUrl checkUrl = configRequestChain.url().newBuilder().host(currentDomain).build();
          Request newRequest = configRequestChain.newBuilder().url(checkUrl).build();
          configResponse = null;

          //尝试请求
          try {
            configResponse = chain.proceed(newRequest);
          } catch (IOException e) {
            catchIOException = e;
          }

          if (configResponse != null && configResponse.isSuccessful()) {
            ResponseBody respBody = configResponse.body();
            final String cipherText = respBody.string().trim();
            String jsonString = DomainUtils.decodeConfigText(cipherText, configName);
            if (!TextUtils.isEmpty(jsonString)) {
              UpgradeInfo config = parseUpgradeInfo(jsonString);
              if (config != null) {
                config.percent = 100;
                config.minVersion = AppConfig2.getVersionCode();
                config.forceUpdate = true; //使用强制更新模式
                AppEventBus.getInstance()
                    .post(new Models.Result(config, Md5Utils.md5(jsonString)));
                return configResponse.newBuilder()
                    .body(ResponseBody.create(respBody.contentType(), cipherText)).build();
              }
            }
          } else if (configResponse != null) {
            configResponse.close();
          }
        }

        if(NetworkUtils2.isCurrentNetworkAvailable()) {
          AppEventBus.getInstance().post(new Models.FetchFailed());
        }
        throw catchIOException == null ? new IOException("Can't access config domain "
            + Arrays.toString(configDomains.toArray())) : (IOException) catchIOException;
      }
    });

    Request request = new Request.Builder().url(buildConfigUrl("config.configsite.example")).build();
    Call call = ipClient.newCall(request);
    call.enqueue(new Callback() {
      @Override public void onFailure(Call call, IOException e) {
        configChecking.set(false);
      }

      @Override public void onResponse(Call call, Response response) {
        configChecking.set(false);
      }
    });
  }

  private UpgradeInfo parseUpgradeInfo(String content) {
    UpgradeInfo config = null;
    try {
      config = JsonUtils.fromJson(content, UpgradeInfo.class);
    } catch (Exception e) {
    }
    return config;
  }

  private String buildConfigUrl(String configDomain) {
    String name = upgradeConfigName;
    return "http://" + configDomain + "/" + name + ".txt";
  }

  interface SingletonHolder {
    DomainManager INSTANCE = new DomainManager();
  }
}
