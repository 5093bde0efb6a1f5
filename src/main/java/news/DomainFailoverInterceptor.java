package news;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.text.TextUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLException;

public class DomainFailoverInterceptor implements Interceptor {

  @Override public Response intercept(Chain chain) throws IOException {
    Response response = null;

    HttpUrl rawHttpUrl = chain.request().url();
    DomainConfig remoteConfig = DomainManager.getInstance().getRemoteConfig();

    if (remoteConfig == null) {
      //两个配置均未加载成功
      return proceedWith(chain, rawHttpUrl);
    }

    String host = rawHttpUrl.host();
    if (!host.endsWith(".mainhost.example")) {
      return proceedWith(chain, rawHttpUrl);
    }

    List<String> rootDomainList = remoteConfig.getRootDomains();
    if(rootDomainList == null || rootDomainList.isEmpty()){
      //远端配置无效
      return proceedWith(chain, rawHttpUrl);
    }

    try {
      boolean checkUpdate = false;
      IOException catchIOException = null;
      for (String rootDomain : rootDomainList) {
        if(TextUtils.isEmpty(rootDomain)){
          continue;
        }
        String newHost = host.replace(".mainhost.example", "." + rootDomain);
        HttpUrl newHttpUrl = rawHttpUrl.newBuilder().host(newHost).build();
        if (response != null) {
          //关闭上一个域名未成功的响应
          response.close();
          response = null;
        }
        IOException singleIOException = null;
        try {
          response = proceedWith(chain, newHttpUrl);
        } catch (IOException e) {
          if (e instanceof SSLException) {
            //遇到SSL异常，标记该域名后重试一次
            TlsConfigurer.markFailed(rootDomain);
            response = null;
            try {
              response = proceedWith(chain, newHttpUrl);
            } catch (IOException e2) {
              singleIOException = e2;
            }
          } else {
            singleIOException = e;
          }
        }

        if(response == null){
          if(singleIOException == null){
            //在没有异常的情况下，response非预期为null就跳过
            if(NetworkUtils2.isCurrentNetworkAvailable()){
              //有网络，允许下一个域名继续请求
              continue;
            }else{
              //网络断了，中断下一个域名请求
              break;
            }
          }else {
            if(!NetworkUtils2.isCurrentNetworkAvailable()){
              //网络断了，中断下一个域名请求
              catchIOException = singleIOException;
              break;
            }
          }

          //有网络，后续判断
          if (singleIOException instanceof UnknownHostException) {
            //域名解析失败
            checkUpdate = true;
            catchIOException = singleIOException;
          }else if (singleIOException instanceof ConnectException) {
            //连接IP端口失败
            checkUpdate = true;
            catchIOException = singleIOException;
          }else if("https".equalsIgnoreCase(newHttpUrl.scheme())){
            //如果是https协议
            if(hasHttpProxy(newHttpUrl.uri())) {
              //设置了http代理时，异常信息以502或503结尾则需要更新配置
              String message = singleIOException.getMessage();
              if (!TextUtils.isEmpty(message) && (message.endsWith("502") || message.endsWith("503"))) {
                checkUpdate = true;
              }
              catchIOException = singleIOException;
            }else{
              catchIOException = singleIOException;
            }
          } else {
            catchIOException = singleIOException;
          }
          continue;
        }

        if(response.isSuccessful()){
          //请求成功，保存可用的rootDomain
          remoteConfig.setPreferredRoot(rootDomain);
          return response;
        }

        if(NetworkUtils2.isCurrentNetworkAvailable()){
          //有网络，后续判断是否更新
          if(hasHttpProxy(newHttpUrl.uri())) {
            //有代理，根据代理返回的502/503内容判断是否需要更新
            ResponseBody responseBody = response.body();
            int code = response.code();
            if((code == 502 || code == 503)
                && responseBody.contentLength() < 4096) {
              String content = responseBody.string();
              response = response.newBuilder().body(ResponseBody.create(responseBody.contentType(), content)).build();
              if (content != null && content.length() < 4096) {
                String lowerContent = content.toLowerCase();
                if(content.contains(newHttpUrl.host())){
                  if (lowerContent.contains("lookup") &&(lowerContent.contains("dns") || lowerContent.contains("host"))) {
                    //域名解析失败
                    checkUpdate = true;
                  }else if(lowerContent.contains("resolve") && lowerContent.contains("host")){
                    //无法解析域名
                    checkUpdate = true;
                  }
                }

                if(lowerContent.contains("connect") && (lowerContent.contains("refused") || lowerContent.contains("failed"))){
                  //连接失败
                  checkUpdate = true;
                }

              }
            }
          }
          continue;
        }
        //网络断了，中断下一个域名请求
        break;
      }

      if(checkUpdate && remoteConfig == DomainManager.getInstance().getRemoteConfig() && NetworkUtils2.isCurrentNetworkAvailable()){
        //需去做更新
        DomainManager.getInstance().refreshConfig();
      }
      if (response != null) {
        return response;
      }
      throw catchIOException == null ? new IOException("Unknown IO exception.") : catchIOException;
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  private Response proceedWith(Chain chain, HttpUrl rawHttpUrl) throws IOException {
    Request currentRequest = chain.request();
    Request newRequest = currentRequest.newBuilder().url(rawHttpUrl).build();
    return chain.proceed(newRequest);
  }

  /**
   * 判断设备当前网络是否是http代理
   */
  public boolean hasHttpProxy(URI uri) {
    ProxySelector defaultProxySelector = ProxySelector.getDefault();
    List<Proxy> proxyList = defaultProxySelector.select(uri);
    if(proxyList != null  && !proxyList.isEmpty()){
      for(Proxy proxy : proxyList){
        if(proxy != Proxy.NO_PROXY && proxy.type() == Proxy.Type.HTTP){
          return true;
        }
      }
    }
    return false;
  }

}
