package news;

/**
 * 展示形式
 *
 */
public interface ForceStateListener {
    /** 是否显示在顶部 */
    public void forceShowOnTopNotify(final boolean show);
    /** 是否隐藏忽略按钮 */
    public void forceHideIgnoreButtonNotify(final boolean hide);
    /** 是否全屏显示 */
    public void forceShowFullscreenNotify(final boolean show);
}
