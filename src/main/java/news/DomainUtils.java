package news;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DomainUtils {

  public static String decodeConfigText(String text, String name) {

    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(name)) {
      return "";
    }

    if (name.length() != 32) {
      return "";
    }

    final String iv = extractIv(name);
    final String key = extractKey(name);
    text = decryptPayload(text, iv, key);
    if(TextUtils.isEmpty(text)){
      return "";
    }

    String rawJson = "";
    text = verifySignature(text);
    if(!TextUtils.isEmpty(text)){
      rawJson = text;
    }

    return rawJson;
  }

  public static String decryptPayload(String text, String iv, String key) {
    if(TextUtils.isEmpty(text)){
      return "";
    }

    String plainText = RsaUtils.decrypt(text.trim(), "-----BEGIN PUBLIC KEY-----\nMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/8be2MkznzDFC/j6IVAz1K3LJ\nMJPXFlDXcJFVKih5aNsLJGoOEijJdsNDJ/Fqsk+54HGmW4+5sc3yPt3HoSa3synq\n5Nuvfrc7wkBS5aA0AB5V5AhMCrhbUiLplogSwS7LaKved+zORwoVLh52wtwHsibi\nbGWVaAs5tvVomEXSiQIDAQAB\n-----END PUBLIC KEY-----");
    if(TextUtils.isEmpty(plainText)){
      return "";
    }else{
      plainText = plainText.trim();
    }

    String urlEncoded, result = "";

    //URL解码
    try {
      urlEncoded = URLDecoder.decode(plainText, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      urlEncoded = plainText;
    }

    //AES解码
    try {
      result = CryptoUtils.aesDecrypt(urlEncoded, iv, key);
    } catch (Exception e) {
    }

    if(TextUtils.isEmpty(result)){
      result = "";
    }

    return result;
  }

  public static String verifySignature(String text) {
    String originalJson = "";
    if(TextUtils.isEmpty(text)){
      return originalJson;
    }

    int index = text.lastIndexOf("&sig=");
    if(index < 0) return originalJson;

    String[] parts = text.split("&sig=");
    if(parts.length != 2) return originalJson;

    originalJson = parts[0];
    String sign = parts[1];
    String check = Md5Utils.md5(originalJson + "SIGNATURE_SALT")
        .toLowerCase();
    if(!check.equals(sign)){
      return "";
    }

    return originalJson;
  }

  public static String extractIv(String name) {
    return name.substring(16).toUpperCase();
  }

  public static String extractKey(String name) {
    return name.substring(0, 16).toLowerCase();
  }

  public static boolean isUsableConfig(DomainConfig config) {
    if(config == null || !config.isValid()){
      return false;
    }

    String rootDomain = config.getRootDomains().get(0);
    boolean success = isDomainReachable(rootDomain);
    return success;
  }

  //判断config中配置的主域名是否有效
  public static boolean isDomainReachable(String rootDomain) {
    if (!TextUtils.isEmpty(rootDomain)) {
      OkHttpClient httpClient = ApiHelper.buildClient(true, new CookieInterceptor());
      String readyDomain = ".mainhost.example";
      String fullUrl = "https://mini.mainhost.example/api/int/getCurTime".replaceFirst(readyDomain, "." + rootDomain);
      Request request = new Request.Builder().url(fullUrl).build();
      Call call = httpClient.newCall(request);
      try {
        Response response = call.execute();
        return response != null && response.isSuccessful();
      } catch (Throwable throwable) {
      }
    }
    return false;
  }

  /**
   * 将正式URL的域名替换为当前配置的域名
   */
  public static String rewriteToCurrentDomain(String url) {
    if (!TextUtils.isEmpty(url)) {
      try {
        String realDomainHost = "https://mini.mainhost.example".split("://")[1];
        URI uri = URI.create(url);
        String urlHost = uri.getHost();
        if (urlHost.equals(realDomainHost)) {
          DomainConfig config = DomainManager.getInstance().getRemoteConfig();
          if (!TextUtils.isEmpty(config.getH5Domain())) {
            url = url.replaceFirst(realDomainHost, config.getH5Domain());
          }
        } else {
          url = rewriteToAltDomain(url);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return url;
  }

  public static String rewriteToAltDomain(String url) {
    if (!TextUtils.isEmpty(url)) {
      try {
        URI uri = URI.create(url);
        String urlHost = uri.getHost();
        if (urlHost.endsWith(".mainhost.example")) {
          DomainConfig config = DomainManager.getInstance().getRemoteConfig();
          List<String> rootDomains = config.getRootDomains();
          for (String rootDomain : rootDomains) {
            if (!TextUtils.isEmpty(rootDomain)) {
              url = url.replaceFirst(".mainhost.example", "." + rootDomain);
              break;
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return url;
  }

  public static boolean isNetworkHealthy() {
    if(!NetworkUtils2.isCurrentNetworkAvailable()){
      //网络不可用
      return false;
    }

    if(probeUrl("https://m.baidu.com/")){
      return NetworkUtils2.isCurrentNetworkAvailable();
    }

    if(probeUrl("https://m.so.com/")){
      return NetworkUtils2.isCurrentNetworkAvailable();
    }

    return false;
  }

  private static boolean probeUrl(String url) {
    OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
    okHttpBuilder.connectTimeout(3, TimeUnit.SECONDS);
    okHttpBuilder.readTimeout(5, TimeUnit.SECONDS);
    okHttpBuilder.writeTimeout(5, TimeUnit.SECONDS);
    okHttpBuilder.retryOnConnectionFailure(true);
    okHttpBuilder.addInterceptor(new NoopHandler());
    ServerOverride.apply(okHttpBuilder);
    OkHttpClient client = okHttpBuilder.build();

    Request.Builder requestChainBuilder = new Request.Builder();
    Request request = requestChainBuilder.url(url).get().build();
    Call call = client.newCall(request);

    try {
      Response response = call.execute();
      if (response != null && response.isSuccessful()){
        return true;
      }
    } catch (Throwable throwable) {

    }
    return false;
  }

}
