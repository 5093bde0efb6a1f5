/*
 * Draws a pinned section header over the top of a list and keeps it in step with scrolling. The
 * list registers itself as its own scroll listener, and each onScroll and each layout pass runs
 * updateHeader. updateHeader asks getSectionType whether there is no header, a pinned one, or one
 * being pushed up by the next section. It then binds the header through the TimeLineAdapter,
 * re-measures and positions it and rebinds the visible rows. dispatchDraw paints the header after
 * the rows while headerShown is set, and scroll listeners supplied from outside are stored and
 * receive forwarded calls.
 */
package com.app.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public class TimeLineListView extends LoadMoreListView implements AbsListView.OnScrollListener {

    /**
     * The same object as the list adapter, seen as a TimeLineAdapter; setAdapter casts to it.
     */
    private TimeLineAdapter adapter;
    private View headerView;
    /**
     * Set by updateHeader; dispatchDraw draws the header only while it is true.
     */
    private boolean headerShown;
    private int headerWidth;
    private int headerHeight;
    /**
     * Threshold for the pinned case: a first row whose bottom is at or above this y counts as
     * covered. A height of 41 gives 20.
     */
    private int headerHalfHeight;
    private OnScrollListener scrollListener;

    public interface TimeLineAdapter {
        public int getItemCount();

        public void bindItem(View itemView, boolean isStickyHeader, int type);

        public int getSectionType(int position);

        public void bindHeader(View headerView, int position, int headerAlpha, boolean pinnedHeaderBottom);

    }

    public TimeLineListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // LoadMoreListView's constructor has already added the footer through its own private
        // initFooterView; this class's private method of the same name only registers the scroll
        // listener.
        initFooterView();
    }

    public TimeLineListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineListView(Context context) {
        this(context, null);
    }

    /**
     * The header is not added as a list child; this class measures, lays out and draws it, and
     * requestLayout makes onMeasure and onLayout size and place it.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        if (headerView != null) {
            headerView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        if (this.headerView != null) {
            // The fading edge is turned off while a header is set.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    // While set, setOnScrollListener registers with the list itself instead of storing a delegate.
    private boolean initializing;

    /**
     * The flag is raised only around this call, so the list's own registration reaches ListView
     * and every later call becomes the forwarded delegate.
     */
    private void initFooterView()
    {
        initializing = true;
        setOnScrollListener(this);
        initializing = false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        try {
            // If the superclass throws ArrayIndexOutOfBoundsException, the trace is printed and
            // the event is reported as consumed, because result stays true.
            result = super.dispatchTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement TimeLineAdapter throws ClassCastException here, after
        // super.setAdapter has already taken it; null leaves the field null.
        this.adapter = (TimeLineAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureHeader(widthMeasureSpec, heightMeasureSpec);
    }

    private void measureHeader(int widthMeasureSpec, int heightMeasureSpec) {
        if (headerView != null) {
            // measureChild applies the list's specs together with the header's layout params from
            // setHeaderView, so the width fills the list and the height wraps the content.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
            headerHalfHeight = headerHeight / 2;
        }
    }

    /**
     * The last section type seen by onLayout; starting at -1 means the first layout with a header
     * always places it at the top.
     */
    private int currentSection = -1;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int previousSection = 0;
        int sectionType = 0;

        int firstVisibleInView = getFirstVisiblePosition();

        if (adapter != null && firstVisibleInView >= 0) {
            sectionType = getSectionType(firstVisibleInView);
            previousSection = currentSection;

            // The header is reset to the top only when the section type changes; updateHeader then
            // repositions it for the current scroll.
            if (headerView != null && adapter != null && sectionType != previousSection) {
                currentSection = sectionType;
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
            // A visibleItemCount of 0 means a layout pass rebinds no rows; only onScroll passes a
            // real count.
            updateHeader(firstVisibleInView, 0);
        }
    }


    /**
     * Only the sign of the argument is checked; the lookahead uses getFirstVisiblePosition.
     * Example: first visible 5, ten items and adapter.getSectionType(6) == 1 give 2; with six
     * items the bound check 6 > 6 fails and the result is 1.
     */
    public int getSectionType(int firstVisibleInView) {
        int type = 0;
        // 0: no header, 1: pinned header, 2: next item starts a new section and pushes the header up
        if (firstVisibleInView >= 0 && adapter.getItemCount() != 0 && getChildCount() != 0) {
            if (adapter.getItemCount() > getFirstVisiblePosition() + 1 && adapter.getSectionType(getFirstVisiblePosition() + 1) == (type + 1)) {
                type++;
            }

            type++;
        }
        return type;
    }

    public void updateHeader(int firstVisibleInView, int visibleItemCount) {
        // With no header, no adapter or an empty adapter, nothing is drawn over the list.
        if (headerView == null || adapter == null || adapter.getItemCount() == 0) {
            headerShown = false;
            return;
        }
        int header = getSectionType(firstVisibleInView);
        boolean pinnedHeaderBottom = false;
        switch (header) {
            case 0:
                headerShown = false;
                break;
            case 1:
                // getSectionType returns non-zero only when there are children, so getChildAt(0)
                // exists here. With a header height of 80 the half is 40, and a first row ending
                // at y 30 sets the flag.
                pinnedHeaderBottom = (getChildAt(0).getBottom() <= headerHalfHeight);

                adapter.bindHeader(headerView, firstVisibleInView, 255, pinnedHeaderBottom);

                // Re-measured against the list's exact size because binding can change the
                // header's content.
                measureHeader(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
                // Rebind the visible children.
                for (int i = 0; i < visibleItemCount; i++) {
                    if (firstVisibleInView + i < adapter.getItemCount()) {
                        View child = getChildAt(i);
                        // Row 0, and row 1 when the flag is set, are bound with isStickyHeader
                        // false; every other row gets true.
                        if(i == 0 || (i == 1 && pinnedHeaderBottom))
                            adapter.bindItem(child, false, adapter.getSectionType(firstVisibleInView + i));
                        else
                            adapter.bindItem(child, true, adapter.getSectionType(firstVisibleInView + i));


                    }
                }
                headerView.layout(0, 0, headerWidth, headerHeight);
                headerShown = true;
                break;

            case 2:
                // Worked example: header height 100 and first row bottom 40 give headerTop -60 and
                // alpha 40*255/100 = 102, so the header slides up and fades as the next section
                // reaches it.
                int lastSectionBottom = getChildAt(0).getBottom();
                int headerBottom = headerView.getHeight();
                int headerTop;
                int headerAlpha;
                if (lastSectionBottom < headerBottom) {
                    headerAlpha = (headerBottom + (headerTop = (lastSectionBottom - headerBottom))) * 255 /
                            headerBottom;
                } else {
                    headerTop = 0;
                    headerAlpha = 255;
                }
                adapter.bindHeader(headerView, firstVisibleInView, headerAlpha, false);

                measureHeader(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));

                // Rebind the visible children.
                for (int i = 0; i < visibleItemCount; i++) {
                    if (firstVisibleInView + i < adapter.getItemCount()) {
                        View child = getChildAt(i);
                        if (i == 0)
                            adapter.bindItem(child, false, adapter.getSectionType(firstVisibleInView + i));
                         else adapter.bindItem(child, true, adapter.getSectionType(firstVisibleInView + i));

                    }
                }
                // The header is laid out again only when its top has moved, using its measured
                // height.
                if (headerView.getTop() != headerTop) {
                    headerView.layout(0, headerTop, headerWidth, headerHeight + headerTop);
                }
                headerShown = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            // Drawing the header after super.dispatchDraw puts it above the rows; an exception
            // from either step is printed and the rest of that frame is skipped.
            if (headerShown && headerView != null) drawChild(canvas, headerView, getDrawingTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPositionForView(View view) {
        int listViewPosition;
        try {
            listViewPosition = super.getPositionForView(view);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 is the value of AdapterView.INVALID_POSITION, which callers already treat as an
            // unknown view.
            return -1;
        }
        return listViewPosition;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // The header is updated before forwarding, so the delegate sees the header state for this
        // scroll.
        updateHeader(firstVisibleItem, visibleItemCount);
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Null is ignored, so a delegate stored earlier cannot be removed through this method.
        if (listener != null) {
            if (initializing) {
                super.setOnScrollListener(listener);
            } else {
                this.scrollListener = listener;
            }
        }
    }
}
