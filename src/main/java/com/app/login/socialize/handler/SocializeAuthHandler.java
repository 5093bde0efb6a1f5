/*
 * Base for platform login handlers: initialize stores the context and platform info that
 * subclasses read, and authorize starts a login that reports to the given listener.
 */
package com.app.login.socialize.handler;

import android.app.Activity;
import android.content.Context;

import news.AuthListener;
import news.PlatformRegistry;

public abstract class SocializeAuthHandler {
    protected Context context;
    protected PlatformRegistry.PlatformInfo authListener;

    public void initialize(Context context, PlatformRegistry.PlatformInfo authListener) {
        this.context = context;
        this.authListener = authListener;
    }

    public abstract void authorize(Activity activity, AuthListener callback);
}
