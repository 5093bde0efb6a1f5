/*
 * Shows a paging image banner that advances on a timer and marks the current page in a row of
 * indicator images. setItems passes the list to the inner adapter, which builds or reuses one view
 * per banner, loads its image and wires its click to OnItemClickListener. setItems then rebuilds
 * one indicator per item. The timer posts a Runnable on the Handler; each run sends a message that
 * moves the pager one page on, wrapping to the first, and reschedules itself while timerRunning is
 * set. The pager calls start and stop through TimerController so that dragging pauses the cycle.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.danji.game.R;

import java.util.ArrayList;
import java.util.List;

import news.BannerItem;
import news.ImageLoader2;

@SuppressLint("HandlerLeak")
public class BannerView extends RelativeLayout implements BannerViewPager.TimerController {
    /**
     * Height divided by width, set by setAspectFromSize or setAspectRadio and read through
     * getAspectRadio.
     */
    private double aspectRatio = 0.3;

    private BannerViewPager viewPager;
    private LinearLayout indicatorLayout;
    private View closeButton;
    /**
     * Index of the indicator currently selected; updateIndicator moves the selection away from it.
     */
    private int currentPosition = 0;
    private OnItemClickListener itemClickListener;
    private BannerAdapter adapter;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    private long timerInterval = 3000;
    /**
     * Cleared by stop(). The runnable reschedules only while this is true, so a run already in
     * progress does not restart the cycle after stop().
     */
    private boolean timerRunning = false;
    /**
     * A message with what == 1 carries the target page in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                viewPager.setCurrentItem(msg.arg1);
            }
        }

    };
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                int count = adapter.getCount();
                // With zero items nothing is sent and nothing is rescheduled, so the cycle stays
                // stopped until start() is called again.
                if (count > 0) {
                    // Wraps around: with 4 items and current item 3, index is (3 + 1) % 4 = 0.
                    int index = (viewPager.getCurrentItem() + 1) % count;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = index;
                    handler.sendMessage(msg);
                    if (timerRunning) {
                        startTimer(timerInterval);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.banner_view, this);
        viewPager = findViewById(R.id.view_pager);
        indicatorLayout = findViewById(R.id.indicator);
        closeButton = findViewById(R.id.close_button);
        // The close button stays hidden until setCloseListener supplies a listener.
        closeButton.setVisibility(GONE);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setTimerController(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * A null or empty list is ignored and the current banners stay. Otherwise the adapter rebuilds
     * its views, the pager returns to page 0 and the indicators are recreated with the first one
     * selected.
     */
    public void setItems(List<BannerItem> items) {
        if (items != null && items.size() > 0) {
            adapter.updateItems(items);
            viewPager.setCurrentItem(0);
            viewPager.invalidate();
            indicatorLayout.removeAllViews();
            int size = items.size();
            for (int i = 0; i < items.size(); i++) {
                ImageView image = new ImageView(getContext());
                image.setPadding(7, 0, 7, 0);
                image.setImageResource(R.drawable.banner_indicator_rec);
                if (i == 0) {
                    image.setSelected(true);
                } else {
                    image.setSelected(false);
                }
                indicatorLayout.addView(image);
            }
            // A single banner gets no indicator row.
            indicatorLayout.setVisibility(size <= 1 ? GONE : VISIBLE);
        }
    }

    public List<BannerItem> getItems() {
        return adapter.items;
    }

    public void setCloseListener(View.OnClickListener listener) {
        if (listener != null) {
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(listener);
        } else {
            closeButton.setVisibility(GONE);
        }
    }

    /**
     * currentPosition changes only when both the old and the new indicator child exist.
     */
    private void updateIndicator(int pos) {
        if (indicatorLayout != null) {
            if (currentPosition != pos) {
                ImageView oldImageView = (ImageView) indicatorLayout.getChildAt(currentPosition);
                ImageView curImageView = (ImageView) indicatorLayout.getChildAt(pos);
                if (oldImageView != null && curImageView != null) {
                    oldImageView.setSelected(false);
                    curImageView.setSelected(true);
                    curImageView.requestLayout();
                    currentPosition = pos;
                }
            }
        }
    }

    /**
     * For example, 1080 by 324 gives 0.3. A width of 0 gives infinity or NaN, because double
     * division does not throw.
     */
    public void setAspectFromSize(double width, double height) {
        this.aspectRatio = height / width;
    }

    public void setAspectRadio(double offset) {
        this.aspectRatio = offset;
    }

    public double getAspectRadio() {
        return aspectRatio;
    }

    @Override
    public void start() {
        long timer = getTimerInterval();
        startTimer(timer);
    }

    /**
     * Removing pending callbacks first keeps only one run scheduled, so repeated start calls do
     * not speed up paging.
     */
    public void startTimer(long milliSeconds) {
        timerRunning = true;
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, milliSeconds);
    }

    @Override
    public void stop() {
        timerRunning = false;
        handler.removeCallbacks(runnable);
    }

    public long getTimerInterval() {
        return timerInterval;
    }

    public void setTimerInterval(long timerInterval) {
        this.timerInterval = timerInterval;
    }

    /**
     * Keeps viewCache aligned with items by index after populateViews, with one view per position.
     */
    class BannerAdapter extends PagerAdapter {
        private final List<BannerItem> items = new ArrayList<>();
        private final ArrayList<View> viewCache = new ArrayList<>();

        public BannerAdapter() {
        }

        /**
         * Reuses cached views for the positions that have one and inflates the rest. The cache
         * never shrinks; getCount limits the pager to items.size(), so surplus cached views are
         * not shown.
         */
        @SuppressLint("InflateParams")
        private void populateViews() {
            int size = this.getCount();
            int cached = viewCache.size();
            for (int i = 0; i < size; i++) {
                View itemView;
                if (i < cached) {
                    itemView = viewCache.get(i);
                } else {
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.banner_item_view, null);
                }
                ImageView imageView = itemView.findViewById(R.id.banner_image);
                if (scaleType != null) {
                    imageView.setScaleType(scaleType);
                }
                final BannerItem item = items.get(i);
                String url = item.getImageUrl();
                ImageLoader2.with(getContext()).load(url)
                        .placeholder(R.drawable.banner_default).error(R.drawable.banner_default)
                        .into(imageView);
                // Captures the loop index so each click reports its own item and position.
                final int finalIndex = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(item, finalIndex);
                        }
                    }
                });
                if (i < cached) {
                    viewCache.set(i, itemView);
                } else {
                    viewCache.add(itemView);
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Depends on populateViews having filled viewCache for every position below getCount.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewCache.get(position);
            container.addView(view);
            return view;
        }

        /**
         * Views are rebuilt before notifyDataSetChanged so that instantiateItem finds a cached
         * view for every new position.
         */
        public void updateItems(List<BannerItem> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            this.populateViews();
            this.notifyDataSetChanged();
        }

        /**
         * Makes the pager destroy and re-instantiate every page on notifyDataSetChanged, so that
         * rebuilt views replace the old ones.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE
            return -2;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BannerItem item, int index);
    }

}
