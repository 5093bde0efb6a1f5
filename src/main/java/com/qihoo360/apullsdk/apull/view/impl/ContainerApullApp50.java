/*
 * Shows one app-promotion card built from the first item of an AppTemplate: name, short
 * description, image, and a progress button whose label and fill follow the item's numeric status.
 * Taps are routed by formType and bannerClick into a download start, pause or cancel, the detail
 * page, an app launch or a JSON-driven action. Most reports are guarded by one-shot flags on the
 * template that TemplateCache persists. initView registers the view for download and install
 * callbacks; each callback is filtered by the template's downloadId, sets a new status and
 * repaints through a shared static Handler. updateView must run before any click or callback,
 * since those read templateApullApp and apullAppItem.
 */
package com.qihoo360.apullsdk.apull.view.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.ActionLauncher;
import news.AdReporter2;
import news.AppAdItem;
import news.AppDownloadLauncher;
import news.AppTemplate;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.CardWidthUtils;
import news.ConfirmDialog;
import news.DimenUtil;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.IgnorePopupHelper;
import news.NetworkUtils;
import news.NotifyBroadcaster;
import news.PackageUtil;
import news.PageLauncher;
import news.ResourceIds2;
import news.SdkConfig;
import news.TemplateCache;
import news.TextPatchFormatter;
import news.Template;
import news.ThemeResources;

public class ContainerApullApp50 extends ApullContainerBase implements ApullContainerListener,
		IgnorePopupHelper.OnIgnoreClickListener {
	private static final String TAG = "ContainerApullApp50";
	private static final boolean DEBUG = SdkConfig.isDebug();
	/**
	 * Shared by every instance and created when the class initializes, so it is bound to that
	 * thread's looper; updateTextInUi posts through it so a repaint runs there, whichever thread
	 * delivers the download callback.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Stays null until updateView accepts an AppTemplate; updateView compares against it by
	 * identity, so binding the same instance again does nothing.
	 */
	private AppTemplate templateApullApp;
	/**
	 * The callbacks and handleAppClick rewrite its status and progress in place, and updateText
	 * reads them back to choose the button label.
	 */
	private AppAdItem apullAppItem;
	private ViewGroup mRoot;
	private ImageView mDefaultImage;
	private TextView mAppShortDesc;
	private TextView mType;
	private TextView mAppName;
	private View mIngoreBtn, mRightView;
	private TextProgressBar mAppProgress;

	/**
	 * Passed to handleAppClick; with status 2 or 3, only TYPE_BUTTON pauses, so a tap on the card
	 * image while downloading does nothing.
	 */
	private final static int TYPE_IMAGE = 0;
	private final static int TYPE_BUTTON = 1;

	public ContainerApullApp50(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContainerApullApp50(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContainerApullApp50(Context context, Template template) {
		super(context, template);
	}

	@Override
	public void initView(Template template) {
		// Inflates into this container; every id looked up below carries the _50 suffix of this
		// layout.
		inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_app_50, this);
		mRoot = (ViewGroup) findViewById(ResourceIds2.IdRes.root_layout_50);

		mDefaultImage = (ImageView) findViewById(ResourceIds2.IdRes.app_default_image_50);
		mAppShortDesc = (TextView) findViewById(ResourceIds2.IdRes.app_short_desc_50);
		mType = (TextView) findViewById(ResourceIds2.IdRes.app_type_50);
		mAppName = (TextView) findViewById(ResourceIds2.IdRes.app_name_50);
		mIngoreBtn = findViewById(ResourceIds2.IdRes.app_ignore_50);
		mRightView = findViewById(ResourceIds2.IdRes.app_right_image_50);
		mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.app_progress_50);
		// After this call the on* download callbacks below can fire; they dereference
		// templateApullApp, so they rely on updateView having bound a template first.
		ApullListenerRegistry.register(this);
	}

	@Override
	public void updateView(Template template) {
		// The instanceof test already rejects null; any other template type is ignored and the
		// card keeps its previous content.
		if (template == null || !(template instanceof AppTemplate)) {
			return;
		}

		// Rebinding the same instance would re-run the reporting and re-attach listeners, so it is
		// skipped.
		if (template == templateApullApp) {
			return;
		}

		setVisibility(VISIBLE);

		this.templateApullApp = (AppTemplate) template;
		// Only the first app is shown; an empty appList makes get(0) throw
		// IndexOutOfBoundsException.
		this.apullAppItem = templateApullApp.appList.get(0);
		// Reset to visible first because a reused view may still hold GONE from an earlier
		// template with bannerClick 3 or 4.
		mAppProgress.setVisibility(VISIBLE);
		if (apullAppItem.bannerClick == 3 || apullAppItem.bannerClick == 4) {
			mAppProgress.setVisibility(GONE);
		}
		// Runs before updateText because statuses 9 to 12 in updateText replace the progress
		// drawable and text color set here; the reverse order would erase that status styling.
		updateThemeColor();

		// true marks the bind pass, which skips the install report and auto-open branch; those run
		// only on callback repaints, which pass false.
		updateText(true);
		updateImage();
		addClickListener();
	}

	@Override
	public Template getTemplate() {
		return templateApullApp;
	}

	/**
	 * Blank shortDesc or appName leaves whatever text the view already holds, so a reused view can
	 * keep the previous card's text.
	 */
	private void updateText(boolean firstPart) {
		if (mAppShortDesc != null) {
			if (!TextUtils.isEmpty(apullAppItem.shortDesc)) {
				mAppShortDesc
						.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.shortDesc, apullAppItem.shortDescPatch));
			}
		}
		if (mType != null) {
			// The vertical padding is negative half a dp on both top and bottom, while left and
			// right get 3dp.
			mType.setPadding(DimenUtil.dpToPx(getContext(), 3), -DimenUtil.dpToPx(getContext(), 0.5f),
					DimenUtil.dpToPx(getContext(), 3), -DimenUtil.dpToPx(getContext(), 0.5f));
			mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(
					getContext(), DimenUtil.dpToPx(getContext(), 3),
					getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false));
		}
		if (mAppName != null) {
			if (!TextUtils.isEmpty(apullAppItem.appName)) {
				mAppName.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.appName, apullAppItem.appNamePatch));
			}
		}

		// report only once
		if (apullAppItem.status == 3
				&& !templateApullApp.clickReported) {
			// Status 3 is what onProgressUpdate sets, so a card first bound while a download is
			// running still records the click; the flag is persisted before reporting so other
			// paths that check clickReported skip it.
			templateApullApp.clickReported = true;
			TemplateCache.updateTemplate(templateApullApp);
			AdReporter2.reportClick(getContext(), templateApullApp);
			AdReporter2.reportClickList(getContext(), templateApullApp);
			AdReporter2.reportClickVideo(getContext(), templateApullApp);
		}

		if (!firstPart) {
			if (apullAppItem.status == 12) {
				//只上报一次
				if (templateApullApp != null
						&& !templateApullApp.installedReported) {
					templateApullApp.installedReported = true;
					TemplateCache.updateTemplate(templateApullApp);
					AdReporter2.reportInstalled(getContext(), templateApullApp);
				}
				if (DEBUG) {
					Log.d(TAG, "iType:" + apullAppItem.iType);
					Log.d(TAG, "auto_extra_info_ui:" + apullAppItem.autoExtraInfoUi);
					Log.d(TAG, "auto_opened_in_ui:" + apullAppItem.autoOpenedInUi);
				}
				// autoOpenedInUi is set and persisted before dispatching because every later
				// callback repaint reaches this branch while the status stays 12; without the flag
				// the action would launch again each time.
				if(!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi) && !apullAppItem.autoOpenedInUi) {
					apullAppItem.autoOpenedInUi = true;
					TemplateCache.updateTemplate(templateApullApp);
					AdReporter2.reportAutoOpened(getContext(), templateApullApp);
					ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.autoExtraInfoUi,
							templateApullApp, apullAppItem);
				}
			}
		}
		if (mAppProgress != null) {
			// Statuses 1, 5, 6 and 7 share one label: the patched buttonText, or the default
			// download string when empty, always with progress 0. Status 4 keeps the last progress
			// under a resume label. Any other value leaves the button as it was.
			switch (apullAppItem.status) {
				case 1:
					if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
						mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
					} else {
						mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
					}
					break;
				case 2:
					mAppProgress.setTextAndProgress("0%", 0);
					break;
				case 3:
					// For example, progress 42 gives the text "42%" and a bar filled to 42.
					mAppProgress.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);
					break;
				case 4:
					mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_resume), apullAppItem.progress);
					break;
				case 5:
					if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
						mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
					} else {
						mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
					}
					break;
				case 6:
					if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
						mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
					} else {
						mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
					}
					break;
				case 7:
					if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
						mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
					} else {
						mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
					}
					break;
				case 8:
					// Status 8 shows the install label but keeps the themed drawable and color;
					// only 9 to 12 switch to the fixed-color progress drawable.
					mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), 0);
					break;
				case 9:
					mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);
					// Statuses 9, 10, 11 and 12 each build the same rounded drawable afresh and
					// set the same text color; only the label string differs.
					Drawable states_6 = ImageUtil.createRoundedDrawable(
							getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
					mAppProgress.setProgressDrawable(states_6);
					mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
					break;
				case 10:
					mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing), apullAppItem.progress);
					Drawable states_7 = ImageUtil.createRoundedDrawable(
							getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
					mAppProgress.setProgressDrawable(states_7);
					mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
					break;
				case 11:
					mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);
					Drawable states_9 = ImageUtil.createRoundedDrawable(
							getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
					mAppProgress.setProgressDrawable(states_9);
					mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
					break;
				case 12:
					mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open), apullAppItem.progress);

					Drawable states_10 = ImageUtil.createRoundedDrawable(
							getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
					mAppProgress.setProgressDrawable(states_10);
					mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));

					break;
				default:
					break;
			}
		}
	}

	private void updateTextInUi() {
		// The runnable reads apullAppItem when it runs, not when it is posted, so several quick
		// callbacks each repaint with the latest status.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				updateText(false);
			}
		});
	}

	private void updateImage() {
		// Any exception from image loading is swallowed so the text and button still bind.
		try {
			if (mDefaultImage != null) {
				if (!TextUtils.isEmpty(apullAppItem.imageUrl)) {
					ImageDisplayer.getInstance().displayImage(apullAppItem.imageUrl, mDefaultImage,
							ImageLoaderHelper.getPlaceholderOptions(getContext()), getTemplate().rootScene,
							getTemplate().rootSubscene);
				}
			}
		} catch (Exception e) {
		}

		if (mRightView != null) {
			// 动态改变权重
			int width = CardWidthUtils.calcItemWidth(getContext(), getTemplate());
			// Ratio of the item width to 70dp. For example, if dpToPx(70) is 140, a width of 238
			// gives exactly 1.7 and takes the fixed-width branch, while 237 gives about 1.69 and
			// takes the weight branch.
			float wh = (float) width / (float) DimenUtil.dpToPx(getContext(), 70);
			if (wh >= 1.7f) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRightView.getLayoutParams();
				// Fixed width of sixteen times dpToPx(7) with weight 0, so the LinearLayout stops
				// stretching this view.
				params.width = DimenUtil.dpToPx(getContext(), 7) * 16;
				params.weight = 0;
			} else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRightView.getLayoutParams();
				// Width 0 with weight 1 lets this view take the space left over; the cast assumes
				// the parent is a LinearLayout.
				params.width = 0;
				params.weight = 1;
			}
		}
	}

	private void addClickListener() {
		if (mIngoreBtn != null) {
			// Made visible first and then hidden if the template forces it, so a reused view
			// doesn't keep the previous template's state.
			mIngoreBtn.setVisibility(VISIBLE);

			if (templateApullApp.forceHideIgnoreButton) {
				mIngoreBtn.setVisibility(GONE);
			}

			mIngoreBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// If onIgnoreConsume returns true the popup is not shown; otherwise this view
					// is passed as both anchor owner and listener, so the choice comes back to
					// onIgnoreClick.
					if (!onIgnoreConsume()) {
						IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp50.this,
								mIngoreBtn, templateApullApp, ContainerApullApp50.this);
					}
				}
			});
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With formType 0, bannerClick 1 and 4 act like an image tap, 2 and 3 open the
				// detail page, and 0 or any other value does nothing. formType 1 always runs the
				// ad action, and other formType values do nothing.
				if (apullAppItem.formType == 0) {
					if (apullAppItem.bannerClick == 0) {

					} else if (apullAppItem.bannerClick == 1)
					{
						handleAppClick(TYPE_IMAGE);
					} else if (apullAppItem.bannerClick == 2)
					{
						handleAppDetailClick();
					} else if (apullAppItem.bannerClick == 3)
					{
						handleAppDetailClick();
					} else if (apullAppItem.bannerClick == 4)
					{
						handleAppClick(TYPE_IMAGE);
					}
				} else if (apullAppItem.formType == 1) {
					handleAdClick();
				}
			}
		});

		if (mAppProgress != null) {
			mAppProgress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (apullAppItem.formType == 0) {
						// The button passes TYPE_BUTTON, which is the only way a running download
						// (status 2 or 3) can be paused.
						handleAppClick(TYPE_BUTTON);
					} else if (apullAppItem.formType == 1) {
						handleAdClick();
					}
				}
			});
			mAppProgress.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					handleAppLongClick();
					// Returning true consumes the long press, so no click follows on release.
					return true;
				}
			});
		}
	}

	@Override
	public void forceHideIgnoreButtonNotify(boolean hide) {
		// Only the view changes; the template's forceHideIgnoreButton is untouched, so
		// addClickListener applies that flag again when a different template is bound.
		mIngoreBtn.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onIgnoreClick(List<String> reasons) {
		// The chosen reasons go into the ignore report before the template is handed to
		// PageLauncher.
		AdReporter2.reportIgnore(getContext(), templateApullApp, reasons);
		PageLauncher.dispatchAction(templateApullApp);
	}

	private void handleAdClick() {
		if (DEBUG) {
			Log.d(TAG, "handleAdClick");
		}
		// Shares the clickReported flag with updateText and startDownloadApp, so whichever path
		// comes first sends the three click reports.
		if (!templateApullApp.clickReported) {
			templateApullApp.clickReported = true;
			TemplateCache.updateTemplate(templateApullApp);
			AdReporter2.reportClick(getContext(), templateApullApp);
			AdReporter2.reportClickList(getContext(), templateApullApp);
			AdReporter2.reportClickVideo(getContext(), templateApullApp);
		}

		// This path sends notify code 1; download start sends 3, download finish 4, install 5 and
		// open 6.
		NotifyBroadcaster.sendNotify(1, templateApullApp);

		ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
	}

	private void handleAppClick(int type) {
		if (DEBUG) {
			Log.d(TAG, "handleAppClick");
		}
		// Repeated taps that isClickTooFast rejects are dropped before any status is read.
		if (isClickTooFast()) {
			return;
		}

		// For example, an item at status 1 whose package is already installed and whose filterType
		// is 0 becomes status 12 and is opened instead of downloaded; the change stays on the
		// item.
		if (!TextUtils.isEmpty(apullAppItem.pkgName)) {
			if (PackageUtil.isInstalled(getContext(), apullAppItem.pkgName)) {
				if (apullAppItem.filterType == 0) { // 无论，什么状态都是已安装
					apullAppItem.status = 12;
				}
			}
		}

		// Statuses that mean not started, paused, canceled, failed, downloaded or install failed
		// all lead to a new download. Status 10 and any unknown value do nothing.
		if (apullAppItem.status == 1 || apullAppItem.status == 4
				|| apullAppItem.status == 5
				|| apullAppItem.status == 6
				|| apullAppItem.status == 7
				|| apullAppItem.status == 8
				|| apullAppItem.status == 9
				|| apullAppItem.status == 11) {
			startDownloadAppWithTips();
		} else if (apullAppItem.status == 2
				|| apullAppItem.status == 3) {
			if (type != TYPE_IMAGE) { // 仅列表按钮暂停
				pauseDownloadApp();
			}
		} else if (apullAppItem.status == 12) {
			openApp();
		}
	}

	private void handleAppLongClick() {
		if (DEBUG) {
			Log.d(TAG, "handleAppLongClick");
		}

		if (apullAppItem == null) {
			return;
		}

		// Only formType 0 items have downloads, so other types ignore the long press.
		if (apullAppItem.formType != 0) {
			return;
		}

		// A cancel prompt is offered only for statuses 2, 3, 4 and 7; long presses in other states
		// do nothing.
		if (apullAppItem.status == 2
				|| apullAppItem.status == 3
				|| apullAppItem.status == 4
				|| apullAppItem.status == 7) {
			String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
			String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullAppItem.appName);
			ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {

				@Override
				public void onClickOk() {
					cancelDownloadApp();
				}

				@Override
				public void onClickCancel() {
				}
			});
			try {
				// If the dialog cannot be shown, the exception is ignored and no cancel takes
				// place.
				dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
			} catch (Exception e) {
			}
		}
	}

	private void handleAppDetailClick() {
		if (DEBUG) {
			Log.d(TAG, "handleAppDetailClick");
		}
		// Unlike the click report, this one has no flag and is sent on every detail tap.
		AdReporter2.reportAppDetail(getContext(), templateApullApp);
		PageLauncher.openDetailPage(getContext(), templateApullApp);
	}

	private void startDownloadAppWithTips() {
		// With no network a toast appears and nothing starts; on a non-Wi-Fi connection the
		// download waits for the confirm dialog's OK; on Wi-Fi it starts at once.
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			if (!NetworkUtils.isWifi(getContext())) {
				String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
				String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_start_download);
				ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {

					@Override
					public void onClickOk() {
						startDownloadApp();
					}

					@Override
					public void onClickCancel() {
					}
				});
				try {
					dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
				} catch (Exception e) {
				}
			} else {
				startDownloadApp();
			}
		} else {
			Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
		}
	}

	private void startDownloadApp() {
		if (!templateApullApp.clickReported) {
			templateApullApp.clickReported = true;
			TemplateCache.updateTemplate(templateApullApp);
			AdReporter2.reportClick(getContext(), templateApullApp);
			AdReporter2.reportClickList(getContext(), templateApullApp);
			AdReporter2.reportClickVideo(getContext(), templateApullApp);
		}
		NotifyBroadcaster.sendNotify(3, templateApullApp);
		// No status is set here; the button changes only when onDownload or onProgressUpdate
		// arrive for this downloadId.
		AppDownloadLauncher.startDownload(getContext(), templateApullApp, apullAppItem);
		try {
			String toastMsg = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_start_downloading,
					apullAppItem.appName);
			Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	private void pauseDownloadApp() {
		if (!templateApullApp.pausedReported) {
			// Unlike clickReported, this flag is set on the template without a TemplateCache
			// update.
			templateApullApp.pausedReported = true;
			AdReporter2.reportPaused(getContext(), templateApullApp);
		}
		AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);
		try {
			String toastMsg = getContext().getResources()
					.getString(ResourceIds2.StringRes.apullsdk_app_pause_downloading, apullAppItem.appName);
			Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	private void cancelDownloadApp() {
		if (!templateApullApp.canceledReported) {
			templateApullApp.canceledReported = true;
			AdReporter2.reportCanceled(getContext(), templateApullApp);
		}
		AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);
		try {
			String toastMsg = getContext().getResources()
					.getString(ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullAppItem.appName);
			Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Protected, so a subclass can replace how status-12 taps launch the app.
	 */
	protected void openApp() {
		if (!templateApullApp.openedReported) {
			templateApullApp.openedReported = true;
			AdReporter2.reportOpened(getContext(), templateApullApp);
		}

		NotifyBroadcaster.sendNotify(6, templateApullApp);

		// The server-provided adExtraInfo action is tried first; the package launch intent is used
		// only when dispatchJsonAction returns false.
		boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo,
				templateApullApp, apullAppItem);
		Log.d(TAG, "openApp applyResult:" + applyResult);
		if (!applyResult) { // 如果服务器控制无效，则走sdk默认打开方式
			try {
				Intent intent = new Intent();
				// If the package has no launch intent this yields null, setFlags throws, the catch
				// swallows it, and nothing opens.
				intent = getContext().getPackageManager()
						.getLaunchIntentForPackage(apullAppItem.pkgName);
				intent.setFlags(337641472);
				getContext().startActivity(intent);
				Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDownload(String id) {
		// Empty ids and ids that differ from this template's downloadId are ignored, so each card
		// reacts only to its own download.
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			apullAppItem.status = 1;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onDownload downloadid:" + id);
			}
		}
	}

	@Override
	public void onProgressUpdate(String id, int progress) {
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			apullAppItem.status = 3;
			// The progress is stored before the repaint so updateText shows it, and status 3 also
			// triggers the one-time click report there.
			apullAppItem.progress = progress;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onProgressUpdate downloadid:" + id);
			}
		}
	}

	@Override
	public void onDownloadFinished(String id) {
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			if (templateApullApp != null && !templateApullApp.downloadedReported) {
				templateApullApp.downloadedReported = true;
				TemplateCache.updateTemplate(templateApullApp);
				AdReporter2.reportDownloaded(getContext(), templateApullApp);
			}

			NotifyBroadcaster.sendNotify(4, templateApullApp);

			// Status 8 turns the button into the install label with progress 0, and a tap then
			// starts the download path again through startDownloadAppWithTips.
			apullAppItem.status = 8;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onDownloadFinished downloadid:" + id);
			}
		}
	}

	@Override
	public void onDownloadFailed(String id, int code) {
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			// Status 7 lets a tap restart the download and a long press offer cancel.
			apullAppItem.status = 7;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onDownloadFailed downloadid:" + id);
			}
		}
	}

	@Override
	public void onDownloadPaused(String id) {
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			// Status 4 shows the resume label over the last stored progress.
			apullAppItem.status = 4;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onDownloadPaused downloadid:" + id);
			}
		}
	}

	@Override
	public void onDownloadResumed(String id) {
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			// Status 1 shows the download label at 0 until the next onProgressUpdate restores a
			// percentage.
			apullAppItem.status = 1;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onDownloadResumed downloadid:" + id);
			}
		}
	}

	@Override
	public void onDownloadCanceled(String id) {
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			apullAppItem.status = 5;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onDownloadCanceled downloadid:" + id);
			}
		}
	}

	@Override
	public void onStartInstallApk(String id) {
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			// Status 9 shows the install label in the fixed install styling.
			apullAppItem.status = 9;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onStartInstallApk downloadid:" + id);
			}
		}
	}

	@Override
	public void onInstallingApk(String id) {
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			// Status 10 makes taps do nothing, since handleAppClick has no branch for it.
			apullAppItem.status = 10;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onInstallingApk downloadid:" + id);
			}
		}
	}

	@Override
	public void onApkInstalled(String id, int type) {
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			NotifyBroadcaster.sendNotify(5, templateApullApp);

			// iType is stored before the repaint, and the non-first-pass updateText then sends the
			// one-time installed report and may run the auto-open action.
			apullAppItem.status = 12;
			apullAppItem.iType = type;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onApkInstalled downloadid:" + id);
			}
		}
	}

	@Override
	public void onApkInstallFailed(String id) {
		if (!TextUtils.isEmpty(id) && id.equals(templateApullApp.downloadId)) {
			// Status 11 keeps the install label, and a tap retries through
			// startDownloadAppWithTips.
			apullAppItem.status = 11;
			updateTextInUi();

			if (DEBUG) {
				Log.d(TAG, "onApkInstallFailed downloadid:" + id);
			}
		}
	}

	private void updateThemeColor() {
		// A return of 0 from any ThemeResources call below means no theme color, so the default
		// set just before stays; otherwise the theme color replaces it.
		int colorInt = ThemeResources.getAppAdColor(getContext(), sceneTheme);
		mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));

		Drawable normalDrawable = ImageUtil.createRoundedDrawable(
				getContext(), DimenUtil.dpToPx(getContext(), 4),
				getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
		mAppProgress.setBackgroundDrawable(normalDrawable);

		Drawable progressDrawable = ImageUtil.createRoundedDrawable(
				getContext(), DimenUtil.dpToPx(getContext(), 4),
				getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), Color.parseColor("#14000000"), true);
		mAppProgress.setProgressDrawable(progressDrawable);

		// The text size is set from a dp conversion of 12, so it scales with density.
		mAppProgress.setTextDimen(DimenUtil.dpToPx(getContext(), 12));

		if (colorInt != 0) { // 有主题色则更改主题
			mAppProgress.setTextColor(colorInt);

			Drawable normalDrawable2 = ImageUtil.createRoundedDrawable(
					getContext(), DimenUtil.dpToPx(getContext(), 4), colorInt, 0, false);
			mAppProgress.setBackgroundDrawable(normalDrawable2);

			Drawable progressDrawable2 = ImageUtil.createRoundedDrawable(
					getContext(), DimenUtil.dpToPx(getContext(), 4), colorInt, Color.parseColor("#14000000"), true);
			mAppProgress.setProgressDrawable(progressDrawable2);
		}

		mType.setTextColor(getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
		mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(
				getContext(), DimenUtil.dpToPx(getContext(), 3),
				getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false));
		if (colorInt != 0) { // 有主题色则更改主题
			mType.setTextColor(colorInt);
			mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(
					getContext(), DimenUtil.dpToPx(getContext(), 3), colorInt, 0, false));
		}

		int fontColorInt = ThemeResources.getFontColor(getContext(), sceneTheme);
		mAppShortDesc.setTextColor(Color.parseColor("#2c2c2c"));
		if (fontColorInt != 0) {
			mAppShortDesc.setTextColor(fontColorInt);
		}

		int fontSecondLevelColorInt = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
		mAppName.setTextColor(Color.parseColor("#878787"));
		if (fontSecondLevelColorInt != 0) {
			mAppName.setTextColor(fontSecondLevelColorInt);
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves the back press to other handlers.
		return false;
	}

	@Override
	public void onTimer() {
	}

	@Override
	public void onFocus(boolean foucs) {
	}

	@Override
	public void onThemeChanged() {
		// Only colors are reapplied; the status-specific drawables for 9 to 12 are not rebuilt
		// until updateText runs again.
		updateThemeColor();
	}

	@Override
	public void onImageEnableChange(boolean on) {
		// Reloads the image and recomputes the right view's width and weight from the current
		// template.
		updateImage();
	}
}
