/*
 * Horizontal strip of images loaded from URIs into a container found in the inflated layout.
 * Tapping an image opens an image page with both full lists and the tapped index. setData and
 * onFinishInflate both call refreshImages, which rebuilds only once the container exists, so data
 * set before inflation is shown when inflation finishes. On touch down, dispatchTouchEvent lets
 * the parent intercept only while the strip is at its left edge.
 */
package com.qihoo360.apullsdk.apull.page.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.apullsdk.apull.page.ApullImagePage;

import java.util.ArrayList;

import news.SceneParams;
import news.ImageLoaderHelper;
import news.ImageDisplayer;
import com.danji.game.R;

public class HorizontalImageView extends HorizontalScrollView implements
		View.OnClickListener {
	private LinearLayout container;
	/**
	 * Starts empty so that a refresh before setData adds no images.
	 */
	private ArrayList<String> mImguriArrayList = new ArrayList<String>();
	private ArrayList<String> descriptionArrayList = new ArrayList<String>();
	/**
	 * Set only by setData; refreshImages reads its scene fields for every image, so it must be
	 * present whenever the URI list is non-empty.
	 */
	private SceneParams sceneParams;

	public HorizontalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setData(ArrayList<String> mImguriArrayList, ArrayList<String> desc, SceneParams sceneParams) {
		this.mImguriArrayList = mImguriArrayList;
		descriptionArrayList = desc;
		this.sceneParams = sceneParams;
		refreshImages();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		container = (LinearLayout) this
				.findViewById(R.id.image_container);
		refreshImages();
	}

	private void refreshImages() {
		if (container != null) {
			container.removeAllViews();
		} else {
			return;
		}
		for (int i = 0; i < mImguriArrayList.size(); i++) {
			View root = LayoutInflater.from(getContext()).inflate(
					R.layout.apullsdk_appdetail_app_info_image_item,
					this, false);
			ImageView imageView = (ImageView) root
					.findViewById(R.id.image);
			// The view id holds the list position; onClick passes it back as the index, e.g. the
			// third image gives 2.
			imageView.setId(i);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(this);
			container.addView(root);
			ImageDisplayer.getInstance().displayImage(mImguriArrayList.get(i),
					imageView, ImageLoaderHelper.getListOptions(getContext()),sceneParams.rootScene,sceneParams.rootSubscene);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        ApullImagePage.launch(getContext(), mImguriArrayList, descriptionArrayList, id);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = super.dispatchTouchEvent(ev);
		try {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				ViewParent parent = getParent();
				if (parent != null) {
					// At offset 0 the parent may take the gesture; once scrolled right, the strip
					// keeps it. The decision is made only on ACTION_DOWN, after the base class has
					// handled the event.
					if (computeHorizontalScrollOffset() <= 0) {
						parent.requestDisallowInterceptTouchEvent(false);
					} else {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
			}
		} catch (Exception e) {
		}
		
		return result;
	}
}
