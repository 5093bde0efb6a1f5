package online.prilevel.widget.tab.custom;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab container: a content frame (android.R.id.tabcontent) and a strip of tab indicators
 * (android.R.id.tabs). Both are taken from the layout when present, else built here with the strip
 * below the content. The current tab's tag is kept across a state save.
 */
public class TabHost extends FrameLayout {

    /**
     * Tab change listener; onTabChanged(tabId) gets the tag of the newly selected tab.
     */
    public interface OnTabChangeListener {
        void onTabChanged(String tabId);
    }

    /**
     * Tab spec: a tag and the view shown for it in the strip.
     */
    public static class TabSpec {
        private final String tag;
        private View indicator;

        TabSpec(String tag) {
            this.tag = tag;
        }

        /** Sets the indicator view. */
        public TabSpec setIndicator(View view) {
            this.indicator = view;
            return this;
        }

        public String getTag() {
            return tag;
        }
    }

    private final List<TabSpec> tabSpecs = new ArrayList<>();
    private TabWidget tabWidget;
    private FrameLayout tabContent;
    private int currentTab = -1;
    private OnTabChangeListener onTabChangeListener;

    public TabHost(Context context) {
        super(context);
    }

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void ensureHierarchy() {
        if (tabWidget != null) {
            return;
        }
        View tabs = findViewById(android.R.id.tabs);
        View content = findViewById(android.R.id.tabcontent);
        if (tabs instanceof TabWidget && content instanceof FrameLayout) {
            tabWidget = (TabWidget) tabs;
            tabContent = (FrameLayout) content;
        } else {
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            tabContent = new FrameLayout(getContext());
            tabContent.setId(android.R.id.tabcontent);
            container.addView(tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

            tabWidget = new TabWidget(getContext());
            tabWidget.setId(android.R.id.tabs);
            container.addView(tabWidget, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        tabWidget.setHost(this);
    }

    public TabWidget getTabWidget() {
        ensureHierarchy();
        return tabWidget;
    }

    protected FrameLayout getTabContentView() {
        ensureHierarchy();
        return tabContent;
    }

    public void setOnTabChangedListener(OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    /** Creates a spec for a new tab with the given tag. */
    public TabSpec newTabSpec(String tag) {
        return new TabSpec(tag);
    }

    /**
     * Adds a tab; the first tab added becomes the current one.
     */
    public void addTab(TabSpec spec) {
        ensureHierarchy();
        if (spec.indicator == null) {
            throw new IllegalArgumentException("you must specify a way to create the tab indicator.");
        }
        tabWidget.addTab(spec.indicator);
        tabSpecs.add(spec);
        if (currentTab == -1) {
            setCurrentTab(0);
        }
    }

    /** Removes every tab. */
    public void clearAllTabs() {
        ensureHierarchy();
        tabWidget.removeAllTabs();
        tabSpecs.clear();
        currentTab = -1;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private String getCurrentTabTag() {
        if (currentTab >= 0 && currentTab < tabSpecs.size()) {
            return tabSpecs.get(currentTab).getTag();
        }
        return null;
    }

    /**
     * Out-of-range indexes and the current index change nothing.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= tabSpecs.size() || index == currentTab) {
            return;
        }
        currentTab = index;
        ensureHierarchy();
        tabWidget.setSelectedTab(index);
        String tag = tabSpecs.get(index).getTag();
        onTabSelected(index, tag);
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tag);
        }
    }

    private void setCurrentTabByTag(String tag) {
        for (int i = 0; i < tabSpecs.size(); i++) {
            if (TextUtils.equals(tabSpecs.get(i).getTag(), tag)) {
                setCurrentTab(i);
                break;
            }
        }
    }

    /**
     * Called after the strip shows the new current tab and before the listener is told.
     */
    protected void onTabSelected(int index, String tag) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentTag = getCurrentTabTag();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        setCurrentTabByTag(saved.currentTag);
    }

    static class SavedState extends BaseSavedState {
        String currentTag;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentTag = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(currentTag);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
