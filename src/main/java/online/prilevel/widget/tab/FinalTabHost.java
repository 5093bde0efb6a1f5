package online.prilevel.widget.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import java.util.ArrayList;

import online.prilevel.widget.tab.custom.TabHost;

/**
 * TabHost whose tabs are fragments in the content frame. Switching hides the old tab's fragment
 * and shows the new one (created on first use), and sets their user-visible hints to match, so
 * lazily loading fragments learn when they are shown.
 */
public class FinalTabHost extends TabHost {

    private final ArrayList<TabEntry> entries = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    static final class TabEntry {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabEntry(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public FinalTabHost(Context context) {
        super(context);
    }

    public FinalTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before tabs are added.
     */
    public void setup(Context context, FragmentManager manager) {
        this.context = context;
        this.fragmentManager = manager;
        ensureHierarchy();
    }

    /**
     * Adds a tab showing a fragment of the given class. A fragment already restored under the tab's
     * tag is reused and hidden; createNow true creates the fragment at once, otherwise it is
     * created the first time the tab is selected.
     */
    public void addTab(TabHost.TabSpec spec, Class<?> clss, Bundle args, boolean createNow) {
        checkSetup();
        // Runs removals still pending (e.g. of the tabs being replaced) so they are not reused.
        fragmentManager.executePendingTransactions();
        TabEntry entry = new TabEntry(spec.getTag(), clss, args);
        entry.fragment = fragmentManager.findFragmentByTag(entry.tag);
        FragmentTransaction ft = null;
        if (entry.fragment != null && !entry.fragment.isHidden()) {
            ft = fragmentManager.beginTransaction();
            ft.hide(entry.fragment);
            entry.fragment.setUserVisibleHint(false);
        } else if (entry.fragment == null && createNow) {
            ft = fragmentManager.beginTransaction();
            entry.fragment = Fragment.instantiate(context, clss.getName(), args);
            entry.fragment.setUserVisibleHint(false);
            ft.add(getTabContentView().getId(), entry.fragment, entry.tag);
            ft.hide(entry.fragment);
        }
        if (ft != null) {
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        entries.add(entry);
        addTab(spec);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void clearAllTabs() {
        super.clearAllTabs();
        entries.clear();
        currentFragment = null;
    }

    @Override
    protected void onTabSelected(int index, String tag) {
        // The spec is added to the host after its entry, so the entry exists for every index.
        if (fragmentManager == null || index >= entries.size()) {
            return;
        }
        TabEntry selected = entries.get(index);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (TabEntry entry : entries) {
            if (entry != selected && entry.fragment != null && !entry.fragment.isHidden()) {
                ft.hide(entry.fragment);
                entry.fragment.setUserVisibleHint(false);
            }
        }
        if (selected.fragment == null || !selected.fragment.isAdded()) {
            selected.fragment = Fragment.instantiate(context, selected.clss.getName(), selected.args);
            ft.add(getTabContentView().getId(), selected.fragment, selected.tag);
        } else {
            ft.show(selected.fragment);
        }
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        selected.fragment.setUserVisibleHint(true);
        currentFragment = selected.fragment;
    }

    private void checkSetup() {
        if (fragmentManager == null) {
            throw new IllegalStateException("setup(Context, FragmentManager) must be called before adding tabs");
        }
    }
}
