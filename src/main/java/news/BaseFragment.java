package news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 增加了可视区域的回调
 * 实现了懒加载
 */
public abstract class BaseFragment extends BackHandleFragment {
    /**
     * Kept after onDestroyView, so a recreated view reuses this one instead of inflating again.
     */
    private View rootView;
    private boolean viewCreated = false;
    private boolean firstLoad = true;
    private boolean forceLoad = false;

    protected abstract int getLayoutId();

    /**
     * Calls the super version directly, so onUserVisible and onUserInvisible never run before any
     * view exists.
     */
    public BaseFragment(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public BaseFragment() {
        this(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        log("onCreateView#hasView=" + (rootView != null) + "; hasData=" + (savedInstanceState != null));
        // Only a fresh inflate resets firstLoad, reads arguments and calls initViews. A reused
        // view skips all three.
        if (rootView == null) {
            firstLoad = true;
            initArgs(savedInstanceState);
            rootView = inflater.inflate(getLayoutId(), parent, false);
            initViews(savedInstanceState);
        } else {
            // A reused view may still sit in its old container, and Android refuses to add a view
            // that already has a parent.
            ViewParent group = rootView.getParent();
            if (group instanceof ViewGroup) {
                ((ViewGroup) group).removeView(rootView);
            }
        }
        viewCreated = true;
        // Loads here too, because the visible hint can arrive before the view exists.
        lazyLoad2();
        return rootView;
    }

    /**
     * 当不存在界面的时候，view可能为空
     */
    public View getContentView() {
        return rootView;
    }

    /**
     * 给view进行初始化
     */
    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    public <T extends View> T findView(int id) {
        View view = getContentView();
        return view == null ? null : view.findViewById(id);
    }

    protected void initArgs(Bundle savedInstanceState) {
        // Saved state takes precedence over getArguments(). When both are null, nothing is read.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (args != null) {
            onReadArguments(args);
        }
    }

    // 接受传递过来的参数
    protected void onReadArguments(Bundle args) {

    }

    /*保持区域可视状态  begin------------------------------------------------------*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        log("setUserVisibleHint(" + isVisibleToUser + ")");
        super.setUserVisibleHint(isVisibleToUser);

        // Exceptions from the visibility callbacks are printed and never reach the caller.
        try {
            if (isVisibleToUser) {
                onUserVisible();
            } else {
                onUserInvisible();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void onUserVisible() {
        log("onUserVisible");
        lazyLoad2();
    }

    protected void onUserInvisible() {
        log("onUserInvisible");
        if (viewCreated) {
            onVisibilityChanged(false);
        }
    }

    protected void onLazyLoad(boolean firstLoad) {
    }

    /**
     * Called with true on every show once the view exists (right after onLazyLoad), and with false
     * when the page is hidden while its view exists.
     */
    protected void onVisibilityChanged(boolean visible) {
    }

    protected void lazyLoad2() {
        if (isReadyForLoad()) {
            // onLazyLoad gets true once per fresh view or forced load, and false on every later
            // call.
            boolean firstLoad2 = false;
            if (forceLoad || firstLoad) {
                firstLoad = false;
                forceLoad = false;
                firstLoad2 = true;
            }
            log("lazyLoad(" + firstLoad2 + ")");
            onLazyLoad(firstLoad2);
            onVisibilityChanged(true);
        }
    }

    public boolean isReadyForLoad() {
        // No load happens before onCreateView, after onDestroyView, or while any ancestor fails
        // the check.
        return viewCreated && isParentVisible();
    }

    /*保持区域可视状态  end----------------------------------------------------*/

    /**
     * Shown to the user now: the view exists and this fragment and its ancestors are visible.
     */
    public boolean isPageVisible() {
        return isReadyForLoad();
    }

    /**
     * Visible and resumed.
     */
    public boolean isPageActive() {
        return isResumed() && isPageVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeRefresh();
    }

    /**
     * Called on every onResume, visible or not.
     */
    public void onResumeRefresh() {
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseCleanup();
    }

    /**
     * Called on every onPause.
     */
    public void onPauseCleanup() {
    }

    public Context getHostContext() {
        return getActivity();
    }

    public void registerEventBus() {
        if (!AppEventBus.getInstance().isRegistered(this)) {
            AppEventBus.getInstance().register(this);
        }
    }

    public void unregisterEventBus() {
        if (AppEventBus.getInstance().isRegistered(this)) {
            AppEventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        log("onDestroyView");
        super.onDestroyView();
        // Stops lazy loads until onCreateView runs again. rootView itself is kept.
        viewCreated = false;
    }

    public boolean isParentVisible() {
        return isFragmentVisible(this);
    }

    private void log(String msg) {
    }

    public static boolean isFragmentVisible(Fragment fragment) {
        if (fragment == null) {
            return false;
        } else {
            // 逐级判断其父容器是否可见
            Fragment parentFragment = fragment.getParentFragment();
            Fragment current = fragment;
            // Stops at the first level failing getUserVisibleHint(), so the result is true only when
            // this fragment and all its ancestors pass.
            while (parentFragment != null && current.getUserVisibleHint()) {
                current = parentFragment;
                parentFragment = parentFragment.getParentFragment();
            }
            return current.getUserVisibleHint();
        }
    }

}
