/*
 * Turns the immersive status bar on for every subclass through isImmersionEnabled.
 */
package com.app.base;

/**
 * 默认启用沉浸状态栏的基类Activity
 */
public abstract class BaseImmersionActivity extends BaseActivity {

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

}
