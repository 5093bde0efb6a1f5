/*
 * Registers a Glide module that sends Glide's URL image loads through one OkHttp client. The
 * client has 10-second connect, read and write timeouts and retries on connection failure, and
 * TlsConfigurer and ServerOverride configure it further.
 */
package com.app.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import okhttp3.OkHttpClient;


import news.OkHttpUrlLoader;
import news.ServerOverride;
import news.TlsConfigurer;

public class OkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // 替换Glide的网络请求框架为okhttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS); //设置连接超时
        builder.readTimeout(10, TimeUnit.SECONDS); //设置读取超时
        builder.writeTimeout(10, TimeUnit.SECONDS); //设置写超时
        builder.retryOnConnectionFailure(true); //是否自动重连
        // Both helpers receive the builder before build(). Whatever they set ends up in the single
        // client that the loader factory below uses for GlideUrl-to-InputStream loads.
        TlsConfigurer.configure(builder);
        ServerOverride.apply(builder);
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(builder.build()));
    }

}
