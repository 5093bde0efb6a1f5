/*
 * Main tabbed screen. Tabs come from TabManager, first from the cached SystemConfig, and are
 * rebuilt whenever a fetched config serializes to a different tab layout. Fetched configs reach
 * update() through EventNotifier, where a tab change takes precedence over notices; login and
 * logout events start a fetch that only checks the tabs. The launch intent's "key.tab.id" extra
 * picks the starting tab. Event-bus handlers show a force-upgrade prompt or a customer-service
 * dialog, and back press needs two presses within 2000 ms to finish.
 */
package com.app.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.danji.game.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import news.AppConfig2;
import news.BackHandleFragment;
import news.Callback;
import news.ConfigApi;
import news.DialogFactory;
import news.EventNotifier;
import news.EventTracker;
import news.Md5Utils;
import news.Models;
import news.Navigator;
import news.NewbieGuide;
import news.NoticeActionInfo;
import news.NoticeDialog;
import news.NoticeDialogInfo;
import news.PrefsUtil;
import org.greenrobot.eventbus.Subscribe;
import news.SystemConfig;
import news.TabConfig;
import news.TabInfo;
import news.TabManager;
import news.TabWidgetItem;
import news.ToastUtil;
import news.UpgradeChecker;
import news.UserSession;

import online.prilevel.widget.tab.FinalTabHost;
import online.prilevel.widget.tab.custom.TabHost;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMissionActivity implements Observer {


    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    private long lastBackPressTime;
    private FinalTabHost tabHost;
    private Dialog dialog;
    /**
     * Set once the service dialog or an upgrade prompt has been shown; after that,
     * showServiceDialog returns without showing anything for the rest of this instance.
     */
    private boolean dialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe handlers below; onDestroy removes this registration and the
        // EventNotifier observer.
        registerBus();
        EventNotifier.getInstance().addObserver(this);

        setContentView(R.layout.main_activity);
        tabHost = (FinalTabHost) findViewById(android.R.id.tabhost);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Only the "home" key has tab-change handling; other keys fall through.
                switch (tabId) {
                    case "home":
                        handleHomeTab();
                        break;
                }
            }
        });
        tabHost.setup(this, getSupportFragmentManager());
        tabHost.getTabWidget().setOnClickTabListener(new TabWidgetItem.OnClickTabListener() {
            @Override
            public boolean onClickTab(TabWidgetItem clicked) {
                return selectTabByIndex(clicked.getTabIndex());
            }
        });
        tabHost.getTabWidget().setOnSelectedListener(new TabWidgetItem.OnSelectedListener() {
            @Override
            public void onSelected(TabWidgetItem widget, boolean initialized, boolean selected) {
                View convert = widget.getTabView();
                // A holder is created once per tab view and cached in its tag, so later selection
                // changes reuse the views it found.
                TabViewHolder holder = (TabViewHolder) convert.getTag();
                if (holder == null) {
                    holder = new TabViewHolder(convert);
                    convert.setTag(holder);
                }
                holder.updateState(initialized, selected);
            }
        });

        // Tabs are built from the cached config, or from TabManager's handling of a null config
        // when nothing is cached, so the screen has tabs before fetchConfig's callback runs.
        SystemConfig config = ConfigApi.loadCachedConfig();
        if (config != null) {
            TabManager.init(config.tabConfig);
        } else {
            TabManager.init((TabConfig) null);
        }
        // isRecreate is true when restoring from saved state; in that case the launch intent is
        // not applied again.
        setupTabs(true, savedInstanceState != null);

        fetchConfig();


        new UpgradeChecker(this, false).checkUpdate();
    }

    /**
     * Adds one tab per TabInfo in TabManager order. On first setup, the starting tab comes from
     * the launch intent unless the activity is being recreated. On a rebuild, TabManager's current
     * key is selected again.
     */
    private void setupTabs(boolean isFirst, boolean isRecreate) {
        int count = 0;
        for (TabInfo info : TabManager.getTabs()) {
            TabHost.TabSpec spec = tabHost.newTabSpec(info.key).setIndicator(createTabView(count));
            tabHost.addTab(spec, info.tabClass, new Bundle(), false);
            count++;
        }
        if (isFirst) {
            if (!isRecreate) {
                handleLaunchIntent(getIntent());
            }
        } else {
            selectTab(TabManager.getCurrentKey());
        }
    }

    private View createTabView(int index) {
        // Only the tab at the "home" index gets the home layout; every other tab, e.g. index 1
        // when home is 0, gets the account layout.
        return index == TabManager.indexOf("home")
                ? getLayoutInflater().inflate(R.layout.tab_home, null)
                : getLayoutInflater().inflate(R.layout.tab_account, null);
    }

    /**
     * Removes every fragment in one transaction before the tabs are cleared and rebuilt; errors
     * while committing are printed and ignored.
     */
    private void clearFragments() {
        FragmentManager fragmentHost = getSupportFragmentManager();
        if (fragmentHost != null) {
            List<Fragment> fragments = fragmentHost.getFragments();
            if (null != fragments && fragments.size() > 0) {
                try {
                    FragmentTransaction transaction = fragmentHost.beginTransaction();
                    for (Fragment fragment : fragments) {
                        if (null != fragment) {
                            transaction.remove(fragment);
                        }
                    }
                    transaction.commit();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleHomeTab() {
        // The key is read again from the current tab index, and the newbie guide 0 is shown only
        // when that key is "home".
        String key = TabManager.keyAt(tabHost.getCurrentTab());
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "home": {
                    NewbieGuide.show(this, 0, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }

                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
        EventNotifier.getInstance().deleteObserver(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Posted to the tab host, so the tab is selected on a later pass of the main thread's
        // queue; getIntent returns the new intent because of setIntent above.
        tabHost.post(new Runnable() {
            @Override
            public void run() {
                handleLaunchIntent(getIntent());
            }
        });
    }

    private void handleLaunchIntent(Intent intent) {
        // Any exception while reading the extras falls back to TabManager's current key.
        try {
            selectTabFromIntent(intent);
        } catch (Exception e) {
            selectTab(TabManager.getCurrentKey());
        }
    }

    private void selectTabFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String cmd = TabManager.getCurrentKey();
        // A missing extras bundle or a missing "key.tab.id" entry both resolve to the current key.
        // For example, start() opens whatever tab TabManager reports as current, while
        // startWithTab(ctx, "my") opens "my".
        selectTab(null != extras ? extras.getString("key.tab.id", cmd) : cmd);
    }

    public void selectTab(String tabKey) {
        selectTabByIndex(TabManager.indexOf(tabKey));
    }

    public boolean selectTabByIndex(int index) {
        tabHost.setCurrentTab(index);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The cast assumes each tab fragment is a BackHandleFragment. If the fragment consumes the
        // press, nothing else happens; otherwise presses at t=0 and t=1500 exit, while presses at
        // t=0 and t=2500 show the toast twice.
        BackHandleFragment fragment = (BackHandleFragment) tabHost.getCurrentFragment();
        if (fragment == null) {
            super.onBackPressed();
        } else {
            long currentTime = System.currentTimeMillis();
            long timeD = currentTime - lastBackPressTime;
            if (!fragment.onBackPressed()) {
                if (timeD > 2000) {
                    ToastUtil.show(this, getResources().getString(R.string.exit));
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
        }
    }

    private void fetchConfig() {
        // Failures are ignored; a successful config is passed to EventNotifier for update() to
        // receive.
        ConfigApi.fetchConfig(new Callback<SystemConfig>() {
            @Override
            public boolean onFailure(int code, String message, SystemConfig systemConfig) {
                return true;
            }

            @Override
            public void onSuccess(SystemConfig systemConfig) {
                EventNotifier.getInstance().notifyChange(systemConfig);
            }
        });
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    private void applyConfig(SystemConfig config) {
        if (isFinishing()) {
            return;
        }
        // A shown, unread notice action triggers its jump and suppresses the notice dialog. The
        // dialog can appear only when there is no action, the action shouldn't show, or it was
        // already read.
        NoticeActionInfo actionInfo = config.noticeAction;
        if (actionInfo == null
                || !actionInfo.shouldShow()
                || !tryForceUpgrade(actionInfo)) {

            NoticeDialogInfo dialogInfo = config.noticeDialog;
            if (dialogInfo != null && dialogInfo.shouldShow()) {
                showAnnouncement(dialogInfo);
            }
        }
    }

    private void showAnnouncement(NoticeDialogInfo info) {
        // The version is recorded as read before the dialog opens.
        NoticeDialogInfo.setLastReadVersion(info.getVersion());
        NoticeDialog.show(this, info);
    }

    private boolean tryForceUpgrade(NoticeActionInfo info) {
        boolean needUpgrade = false;
        // Only an unread action version is acted on: the version and action are marked read first,
        // then Navigator jumps, and returning true keeps applyConfig from also showing the notice
        // dialog.
        if (!info.isVersionRead()) {
            NoticeActionInfo.setLastReadVersion(info.getVersion());
            NoticeActionInfo.markActionRead(info.getAction());
            Navigator.jumpByAction(this, info);
            needUpgrade = true;
        }
        return needUpgrade;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (isFinishing()) {
            return;
        }
        if (data instanceof SystemConfig) {
            SystemConfig config = (SystemConfig) data;
            // A tab-layout change rebuilds the tabs and skips notices for this config; notices are
            // also held back while NewbieGuide 0 would still show.
            if (!applyAccountChange(config)
                    && !NewbieGuide.shouldShow(0)) {
                applyConfig(config);
            }
        }
    }

    /**
     * Runs after login or logout. It fetches a fresh config and only rebuilds the tabs from it,
     * without applying notices or notifying observers. Both the start and the callback stop if the
     * activity is finishing.
     */
    private void refreshTabs() {
        if (isFinishing()) {
            return;
        }
        ConfigApi.fetchConfig(new Callback<SystemConfig>() {
            @Override
            public boolean onFailure(int code, String message, SystemConfig systemConfig) {
                return true;
            }

            @Override
            public void onSuccess(SystemConfig systemConfig) {
                if (isFinishing()) {
                    return;
                }
                applyAccountChange(systemConfig);
            }
        });
    }

    private boolean applyAccountChange(SystemConfig config) {
        boolean changed = false;
        // Tab layouts are compared in serialized form, so a config that gives the same string
        // leaves the fragments and the selected tab untouched. When the strings differ, fragments
        // and tabs are cleared before TabManager is initialized again, and setupTabs adds the tabs
        // back.
        String currentTabs = TabManager.serializeTabs();
        TabConfig tabConfig = config.tabConfig;
        String loginTabs = TabManager.serializeConfig(tabConfig);
        if (!TextUtils.equals(currentTabs, loginTabs)) {
            clearFragments();
            tabHost.clearAllTabs();
            TabManager.init(tabConfig);
            setupTabs(false, false);
            changed = true;
        }
        return changed;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(Models.LoginEvent event) {
        refreshTabs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(Models.LogoutEvent event) {
        refreshTabs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceUpgradeApp(Models.Result event) {
        // Needs a result and a non-empty message; the message also serves as the value stored to
        // remember which upgrade prompt was already shown.
        if (null == event ||
                null == event.result ||
                TextUtils.isEmpty(event.message) ||
                isFinishing()) {
            return;
        }

        String md5key = Md5Utils.md5("key.last.force.upgrade.app.md5");
        // The upgrade prompt appears only when the server's versionCode is higher than this
        // build's and the message differs from the stored one, so each distinct message prompts
        // once. Otherwise, the tip message goes to the service dialog, which dialogShown may
        // suppress.
        if (AppConfig2.getVersionCode() < event.result.versionCode && !event.message.equals(PrefsUtil.getString(md5key, ""))) {
            // Set before the prompt, so any later service dialog in this instance is suppressed.
            dialogShown = true;
            new UpgradeChecker(this, false).handleResult(event.result);
            PrefsUtil.putString(md5key, event.message);
        } else {
            showServiceDialog(event.result.tipMessage);
            EventTracker.trackEvent(this, "ForceUpgradeAppSameVersion");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallKefu(Models.FetchFailed event) {
        if (event == null
                || isFinishing()) {
            return;
        }
        showServiceDialog("");
        EventTracker.trackEvent(this, "CanNotConnectConfigDomain");
    }

    private void showServiceDialog(String message) {
        if (dialogShown) {
            return;
        }
        // An empty message falls back to a built-in notice asking the user to contact customer
        // service.
        String showMessage = TextUtils.isEmpty(message) ? "暂时无法连接服务器，请联系客服！" : message;
        // A dialog still showing is dismissed before the field is replaced; failures while
        // dismissing are ignored.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable ignored) {
            }
        }
        dialog = DialogFactory.createDialog(this,
                getResources().getString(R.string.app_name),
                showMessage,
                "联系客服",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first button jumps with Navigator code 102 before dismissing; the
                        // second button only dismisses.
                        Navigator.jumpByCode(MainActivity.this, 102);
                        dialog.dismiss();
                    }
                }, "我知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
        dialogShown = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 returning while the user is logged in switches to the "my" tab; the
        // result code is not checked.
        if (requestCode == 1
                && UserSession.isLoggedIn()) {
            tabHost.setCurrentTab(TabManager.indexOf("my"));
        }
    }

    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    public static void startWithTab(Context context, String tabKey) {
        Intent intent = createIntent(context);
        intent.putExtra("key.tab.id", tabKey);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK allows starting from a non-activity context. CLEAR_TOP with SINGLE_TOP reuses a
     * running instance, which then gets the intent in onNewIntent instead of being recreated.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Caches one tab view's icon, title and animation view; the home layout supplies
     * tab_anim_home, and other layouts fall back to tab_anim_account.
     */
    class TabViewHolder {
        ImageView icon;
        TextView title;
        LottieAnimationView animView;

        public TabViewHolder(View convert) {
            icon = (ImageView) convert.findViewById(R.id.tab_icon);
            title = (TextView) convert.findViewById(R.id.tab_title);
            animView = (LottieAnimationView) convert.findViewById(R.id.tab_anim_home);
            if (animView == null) {
                animView = (LottieAnimationView) convert.findViewById(R.id.tab_anim_account);
            }
        }

        public void updateState(boolean initialized, boolean selected) {
            // Selected tabs hide the icon and replay the Lottie animation from frame 0; unselected
            // tabs show the icon and stop the animation.
            LottieDrawable drawable = (LottieDrawable) animView.getDrawable();
            if (selected) {
                icon.setVisibility(View.GONE);
                animView.setVisibility(View.VISIBLE);
                if (drawable != null) {
                    drawable.setMinFrame(0);
                    drawable.setFrame(0);
                    drawable.start();
                }
            } else {
                icon.setVisibility(View.VISIBLE);
                animView.setVisibility(View.GONE);
                if (drawable != null) {
                    drawable.stop();
                }
            }
        }
    }
}
