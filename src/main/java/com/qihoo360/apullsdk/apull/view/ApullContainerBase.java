package com.qihoo360.apullsdk.apull.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Random;

import news.ChannelStore;
import news.Template;
import news.ThemeListener;

/**
 * 所有广告卡片(container)的基类。
 *
 * A card is built from its Template: the (Context, Template) constructor takes the scene's theme
 * style, then calls initView once and updateView with the same template. Lists that recycle a card
 * call updateView again with another template. sceneTheme holds the style resource id that the
 * ThemeResources lookups read; onThemeChanged(mode, style) replaces it and lets the card repaint.
 */
public abstract class ApullContainerBase extends FrameLayout implements ThemeListener {

    /**
     * 两次点击之间的最短间隔(ms)
     */
    private static final long CLICK_INTERVAL = 500;

    private static final Random random = new Random();

    /**
     * Style resource id of the card's theme (one of the ChannelStore theme constants).
     */
    public int sceneTheme = ChannelStore.themeDefault;

    private long lastClickTime;
    private long lastIgnoreClickTime;

    /**
     * Chance, from 0 to 1, that a tap on the ignore button does not close the card.
     */
    private float ignoreRate;

    public ApullContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApullContainerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ApullContainerBase(Context context, Template template) {
        super(context);
        if (template != null) {
            sceneTheme = ChannelStore.getThemeStyle(template.scene, template.subscene);
        }
        initView(template);
        updateView(template);
    }

    /**
     * 创建卡片的view，只调用一次
     */
    public abstract void initView(Template template);

    /**
     * 用模板数据刷新卡片
     */
    public abstract void updateView(Template template);

    public abstract Template getTemplate();

    /**
     * Repaints the card with the colours of sceneTheme.
     */
    public abstract void onThemeChanged();

    public abstract void onImageEnableChange(boolean enable);

    /**
     * Switches the card to another theme; style is the theme's style resource id.
     */
    public void onThemeChanged(int mode, int style) {
        sceneTheme = style;
        onThemeChanged();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * @return true when the card consumed the back key
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTimer() {
    }

    public void onFocus(boolean focus) {
    }

    /**
     * 是否隐藏忽略按钮；cards without an ignore button keep this default.
     */
    public void forceHideIgnoreButtonNotify(boolean hide) {
    }

    /**
     * Video control for cards that play a video: 0 auto play, 1 pause, 2 resume, 3 stop,
     * 4 replay. Cards without a video keep this default.
     */
    public void onVideoAuto(int action) {
    }

    public void setIgnoreRate(float rate) {
        ignoreRate = rate;
    }

    /**
     * 防止快速连击：true when the previous accepted click was less than CLICK_INTERVAL ago.
     */
    protected boolean isClickTooFast() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Called on a tap on the ignore button before the ignore popup opens. Returns true when the tap
     * is used up here, and then no popup is shown: a repeated tap within CLICK_INTERVAL, or, with
     * the chance set by setIgnoreRate, a tap that does not close the card.
     */
    protected boolean onIgnoreConsume() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastIgnoreClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastIgnoreClickTime = now;
        return ignoreRate > 0 && random.nextFloat() < ignoreRate;
    }
}
