/*
 * Scrolls data items from right to left across horizontal lanes, with each item shown as a child
 * view. While the window is visible, BarrageHandler ticks call addNextBarrage. Each call takes the
 * head of the items list, has the Factory build and measure a view, picks a lane, and passes the
 * view to startBarrage, which animates translationX and removes the view at the end. Lanes are not
 * stored apart from the views; they are rebuilt from the BarrageItem tag on each child.
 */
package com.app.widget.barrage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.danji.game.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import news.BarrageItem;

public class BarrageView extends RelativeLayout {
	
	private Factory factory;
	private OnItemClickListener itemClickListener;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created with the constructing thread's Looper, so ticks run on that thread, normally the
	 * main thread.
	 */
	private final BarrageHandler messageHandler = new BarrageHandler();
	/**
	 * Pending items are consumed from index 0. synchronizedList guards single calls such as
	 * remove(0).
	 */
	private final List<Object> items = Collections.synchronizedList(new ArrayList<>());
	private final Random random = new Random(System.currentTimeMillis());
	
	public BarrageView(Context context) {
		this(context, null);
	}
	
	public BarrageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BarrageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public void setFactory(Factory factory) {
		this.factory = factory;
	}
	
	public void setOnItemViewClickedListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	private void addNextBarrage() {
		if (null == factory || items.isEmpty()) {
			return;
		}
		
		// Caps crowding at about three items per lane. Because the test is strictly greater than,
		// 2 lanes still allow an add at 6 children, so up to 7 can be shown.
		int lineCount = factory.getMaxLines() * 3;
		if(getChildCount() > lineCount){
			return;
		}
		
		Object item = items.remove(0);
		//create view
		View view = createItemView(item);
		if (null == view) {
			return;
		}
		
		BarrageItem barrageItem = new BarrageItem();
		barrageItem.view = view;
		barrageItem.data = item;
		// UNSPECIFIED gives the view its natural size, which sets its vertical centring and the
		// point it scrolls to off screen.
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(measureSpec, measureSpec);
		barrageItem.width = view.getMeasuredWidth();
		barrageItem.height = view.getMeasuredHeight();
		
		//pick lane
		int laneCount = factory.getMaxLines();
		if (laneCount < 1) {
			throw new RuntimeException("Max lines must >= 1.");
		}
		
		barrageItem.lane = pickLeastBusyLane(laneCount);
		// With height 300, 4 lanes and an item 45 high, lane 2 gets laneTop 150 and topMargin 150
		// + (75 - 45) / 2 = 165.
		int laneHeight = getMeasuredHeight() / laneCount;
		int laneTop = barrageItem.lane * laneHeight;
		barrageItem.topMargin = laneTop + (laneHeight - barrageItem.height) / 2;
		
		//get speed
		int speed = factory.getSpeed(barrageItem.data);
		if (speed < 1) {
			throw new RuntimeException("Speed must > 0.");
		}
		
		barrageItem.speed = speed;
		
		//start barrage
		startBarrage(barrageItem);
	}
	
	/**
	 * Takes each lane's rightmost item edge and returns a lane with the smallest one, chosen at
	 * random among ties; with no children, any lane may be picked.
	 */
	private int pickLeastBusyLane(final int laneCount) {
		int childCount = getChildCount();
		if (childCount == 0) {
			return random.nextInt(laneCount);
		}
		int pickLane = 0;
		float[] laneReservedWidths = new float[laneCount];
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if (null == view) {
				continue;
			}
			
			Object tag = view.getTag(R.id.barrage_view_tag);
			if (!(tag instanceof BarrageItem)) {
				continue;
			}
			
			BarrageItem barrageItem = (BarrageItem) tag;
			float vx = view.getTranslationX();
			float vw = vx + view.getMeasuredWidth();
			// Clamping to 0 makes a lane whose items have all scrolled off count the same as an
			// empty lane.
			if (vw < 0) {
				vw = 0;
			}
			
			if (laneReservedWidths[barrageItem.lane] < vw) {
				laneReservedWidths[barrageItem.lane] = vw;
			}
		}
		
		float minReservedWidth = Float.MAX_VALUE;
		for (int i = 0; i < laneReservedWidths.length; i++) {
			if (minReservedWidth >= laneReservedWidths[i]) {
				minReservedWidth = laneReservedWidths[i];
				pickLane = i;
			}
		}
		
		//can use the least busy lane
		List<Integer> pickLanes = new ArrayList<>();
		// Collects every lane that ties the minimum so new items are spread over them rather than
		// always sent to the last matching index.
		for (int i = 0; i < laneReservedWidths.length; i++) {
			if (minReservedWidth == laneReservedWidths[i]) {
				pickLanes.add(i);
			}
		}
		
		if (!pickLanes.isEmpty()) {
			pickLane = pickLanes.get(random.nextInt(pickLanes.size()));
		}
		
		return pickLane;
	}
	
	private void startBarrage(final BarrageItem item) {
		// Read before addView so the new view does not count toward its own lane's tail.
		float laneTail = getLaneTail(item);
		
		item.view.setTag(R.id.barrage_view_tag, item);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.topMargin = item.topMargin;
		addView(item.view, layoutParams);
		
		if (null != itemClickListener) {
			item.view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null != itemClickListener) {
						itemClickListener.onItemClick(view, item.data);
					}
					
				}
			});
		}
		
		float viewWidth = getRight() - getLeft();
		// Starts just past the right edge, or behind the lane's last item if that reaches further,
		// so items in a lane do not overlap when they start.
		float startTranslationX = laneTail > viewWidth ? laneTail : viewWidth;
		float endTranslationX = -item.width;
		// Speed is in pixels per second: from 1080 to -200 at speed 320 gives 1280 * 1000 / 320 =
		// 4000 ms.
		long duration = (long) ((Math.abs(startTranslationX - endTranslationX) * 1000) / item.speed);
		ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(item.view, "translationX", startTranslationX, endTranslationX)
				.setDuration(duration);
		translationXAnimator.setInterpolator(new LinearInterpolator());
		translationXAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Removing finished views keeps the child count, and so the crowding cap and lane
				// tails, limited to items still moving.
				item.view.clearAnimation();
				removeView(item.view);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			
			}
		});
		translationXAnimator.start();
	}
	
	private float getLaneTail(BarrageItem item) {
		return getLaneTail(item.lane);
	}
	
	/**
	 * Returns the largest translationX plus width among this lane's children, or 0 for an empty
	 * lane.
	 */
	private float getLaneTail(int laneIndex) {
		float laneTail = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if (null == view) {
				continue;
			}
			
			Object tag = view.getTag(R.id.barrage_view_tag);
			if (!(tag instanceof BarrageItem)) {
				continue;
			}
			
			if (laneIndex != ((BarrageItem) tag).lane) {
				continue;
			}
			float vw = view.getTranslationX() + view.getMeasuredWidth();
			laneTail = laneTail < vw ? vw : laneTail;
		}
		return laneTail;
	}
	
	private View createItemView(Object item) {
		View view = null;
		if (null != factory) {
			view = factory.createView(inflater, item);
		}
		return view;
	}
	
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Ticks run only while the window is visible; hiding the window drops pending ticks.
		if (VISIBLE == visibility) {
			messageHandler.sendEmptyMessage(0);
		} else {
			messageHandler.removeMessages(0);
		}
		clearBarrages();
	}
	
	public void clearBarrages() {
		items.clear();
		int childCount = getChildCount();
		// iterate backwards so removals don't shift the remaining indices
		for(int i = childCount - 1; i >= 0; i--){
			View view = getChildAt(i);
			if (null != view) {
				view.clearAnimation();
				removeView(view);
			}
		}
	}
	
	class BarrageHandler extends Handler {
		private BarrageHandler() {
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick adds at most one item and schedules the next one 1000 to 1999 ms later.
			long delayMillis = random.nextInt(1000) + 1000;
			addNextBarrage();
			sendEmptyMessageDelayed(0, delayMillis);
		}
	}
	
	/**
	 * getMaxLines must return at least 1 and getSpeed at least 1, or addNextBarrage throws;
	 * createView may return null to skip an item.
	 */
	public interface Factory<T> {
		
		int getMaxLines();
		
		int getSpeed(T item);
		
		View createView(LayoutInflater layoutInflater, T item);
		
	}
	
	public interface OnItemClickListener<T> {
		
		void onItemClick(View view, T item);
	}
}
