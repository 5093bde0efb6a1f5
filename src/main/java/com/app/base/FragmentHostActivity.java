/*
 * Hosts a single fragment, named by class in the extra key.target and given the Bundle in
 * key.args, inside a full-screen FrameLayout built in code. onCreate first reads these values from
 * the saved state or the intent, then creates the container and either builds a new fragment or,
 * after a restore, reattaches the instance the fragment manager already holds under the same tag.
 * Back presses, new intents and activity results go to that fragment first, and the loaded class
 * has to be a BackHandleFragment.
 */
package com.app.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.FrameLayout;

import news.BackHandleFragment;

/**
 * 内部使用Fragment构建的UI展示容器
 */
public class FragmentHostActivity extends BaseActivity {

    private FrameLayout container;
    private String targetClassName;
    private Bundle fragmentArgs;
    /**
     * True when onCreate had no saved state; decides whether loadFragment may reuse an existing
     * fragment.
     */
    private boolean freshLaunch = true;

    protected Fragment currentFragment;

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate so targetClassName and fragmentArgs are set before anything
        // else; requestWindowFeature must also come before any content view.
        resolveState(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        createContainer();
        loadFragment();
    }

    private void createContainer() {
        container = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        // A fixed id keeps the tag from buildTag stable across recreation, so the restored
        // fragment is found again under it.
        container.setId(android.R.id.primary);
        setContentView(container);
    }

    /**
     * 加载Fragment
     */
    private void loadFragment() {
        ClassLoader loader = getClassLoader();
        Class<?> clazz;
        try {
            clazz = Class.forName(targetClassName, true, loader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // An unknown class name cannot be recovered from, so creation fails with a
            // RuntimeException.
            throw new RuntimeException(e);
        }

        try {
            String tag = buildTag(container.getId(), clazz.getName());
            BackHandleFragment fragment = null;
            FragmentManager fragmentHost = getSupportFragmentManager();
            FragmentTransaction ft = fragmentHost.beginTransaction();
            if (!freshLaunch) {// 仅复用重启后的实例
                fragment = (BackHandleFragment) fragmentHost.findFragmentByTag(tag);
            }
            if (fragment == null) {
                // A class that is not a BackHandleFragment fails this cast, and that failure or
                // any instantiation error is rethrown as RuntimeException.
                fragment = (BackHandleFragment) clazz.newInstance();
                if (fragmentArgs != null) {
                    // Setting the app class loader lets the fragment unmarshal its own Parcelable
                    // argument types.
                    fragmentArgs.setClassLoader(loader);
                }
                fragment.setArguments(fragmentArgs);
                ft.replace(container.getId(), fragment, tag);
            } else {
                ft.attach(fragment);
            }
            ft.commit();
            currentFragment = fragment;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 创建Fragment TAG
     *
     * @param containerId 容器ID
     * @param className   Fragment Class Name
     * @return TAG
     */
    private String buildTag(final int containerId, final String className) {
        // Gives a tag such as SimpleName:containerId:fully.qualified.FragmentClass; the runtime
        // class name keeps different host subclasses from sharing a tag.
        return getClass().getSimpleName() + ':' + containerId + ':' + className;
    }

    /**
     * @param savedInstanceState 恢复状态的Bundle对象
     */
    private void resolveState(final Bundle savedInstanceState) {
        freshLaunch = (savedInstanceState == null);
        if (freshLaunch) {
            readIntent();
        } else {
            restoreArgs(savedInstanceState);
        }
    }

    /**
     * 从Intent中读取目标类型和参数
     */
    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            restoreArgs(intent.getExtras());
        }
    }

    /**
     * 参数恢复
     *
     * @param bundle 如果为空则忽略
     */
    private void restoreArgs(final Bundle bundle) {
        if (bundle != null) {
            // Both keys must be present; otherwise the fields keep their earlier values.
            if (bundle.containsKey("key.target") && bundle.containsKey("key.args")) {
                targetClassName = bundle.getString("key.target");
                fragmentArgs = bundle.getBundle("key.args");
            }
            bundle.setClassLoader(getClassLoader());
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key.target", targetClassName);
        outState.putBundle("key.args", fragmentArgs);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // The new intent replaces the old one, and the current fragment receives the new arguments
        // instead of being recreated.
        setIntent(intent);
        readIntent();
        if (currentFragment instanceof BackHandleFragment) {
            BackHandleFragment tmp = (BackHandleFragment) currentFragment;
            tmp.onNewArguments(fragmentArgs);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it handled back itself; only otherwise does the
        // activity's default back behaviour run.
        boolean b = currentFragment instanceof BackHandleFragment ? !((BackHandleFragment) currentFragment).onBackPressed() : true;
        if (b) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Codes that use the upper 16 bits are the ones the support FragmentActivity encodes for
        // requests started by fragments, so the superclass routes them; plain codes go straight to
        // the hosted fragment, or to super when there is none.
        if (requestCode >> 16 != 0 || currentFragment == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
