/*
 * Renders one app-download card for a VideoAd template: icon, title, description and a
 * TextProgressBar whose label and fill follow the download status of the template's first
 * material. initView inflates the layout, styles the bar and registers this view as a download
 * listener. updateView then binds the template into downloadTask and mvItem. Each download
 * callback whose task id matches writes mvItem.status or progress and posts refreshTexts to the
 * handler, which redraws the bar. A tap opens the material's interaction URL and reports it, or
 * falls back to handleClick.
 */
package news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.apullsdk.apull.view.ContainerApullMvBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

public class ApullAppMvAdView
        extends ContainerApullMvBase
        implements ApullContainerListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextProgressBar progressBar;

    public ApullAppMvAdView(Context context, Template template) {
        super(context, template);
    }

    @Override
    public void initView(Template template) {
        // The layout is inflated with this view as its root, so the findViewById lookups below
        // search only this card's own children.
        inflate(getContext(), Resources2.Layout2.apullsdk_container_apull_app_videoad, this);

        iconView = (ImageView) findViewById(Resources2.Id.app_default_image_vad);
        nameView = (TextView) findViewById(Resources2.Id.app_name_vad);
        descView = (TextView) findViewById(Resources2.Id.app_short_desc_vad);
        progressBar = (TextProgressBar) findViewById(Resources2.Id.app_progress_vad);

        // A result of 0 means the theme supplies no app-ad color; the check further down relies on
        // that to keep the default styling.
        int colorTint = ThemeResources.getAppAdColor(getContext(), sceneTheme);

        // 进度条ui初始化为下载前状态
        progressBar.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_4));

        // The background and progress layers share the 4dp corner radius and base color and differ
        // only in the fill color and the final flag, so both layers keep the same rounded outline.
        Drawable drawableProgressNormal = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dp(getContext(), 4), getResources().getColor(Resources2.Color2.apullsdk_common_font_color_4),
                0, false);
        progressBar.setBackgroundDrawable(drawableProgressNormal);

        Drawable drawableFg = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dp(getContext(), 4), getResources().getColor(Resources2.Color2.apullsdk_common_font_color_4),
                Color.parseColor("#14000000"), true);
        progressBar.setProgressDrawable(drawableFg);

        // DimenUtil.dp converts 12dp to pixels for this screen before it reaches the bar's text
        // size.
        progressBar.setTextDimen(DimenUtil.dp(getContext(), 12));

        // 主题若有颜色，则替换默认属性
        if (colorTint != 0) {
            // The defaults are applied first and only then replaced, so a theme with no tint (0)
            // still leaves the bar fully styled.
            progressBar.setTextColor(colorTint);

            Drawable drawableProgressNormalP = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dp(getContext(), 4), colorTint,
                    0, false);
            progressBar.setBackgroundDrawable(drawableProgressNormalP);

            Drawable drawablePromotedFg = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dp(getContext(), 4), colorTint,
                    Color.parseColor("#14000000"), true);
            progressBar.setProgressDrawable(drawablePromotedFg);
        }

        // Registration happens once per view; every callback below then filters on
        // downloadTask.downloadId, so events for other downloads are ignored.
        ApullListenerRegistry.addDownloadListener(this);
    }

    @Override
    public void updateView(Template template) {
        // The identity check skips rebinding the same instance, so repeated updateView calls do
        // not reload the icon or reattach listeners. A null or non-VideoAd template leaves the
        // view exactly as it was.
        if (template != null && template instanceof VideoAd && template != downloadTask) {
            setVisibility(View.VISIBLE);

            downloadTask = (VideoAd) template;
            // mvItem is the object every later read and write of status, progress, texts and click
            // data goes through.
            mvItem = downloadTask.firstMaterial();

            progressBar.setVisibility(View.VISIBLE);

            // Colors are applied before refreshTexts sets the text, then the icon loads and the
            // click handlers are attached.
            applyTextColors();
            refreshTexts();
            loadIcon();
            bindClick();
        }
    }

    private void bindClick() {
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // openUri runs only for a non-empty URL. The click and track-click reports fire
                // only when it returns true.
                if (!TextUtils.isEmpty(mvItem.interactionObject.url) && PageLauncher.openUri(getContext(),
                        mvItem.interactionObject.url, mvItem.pkgName)) {
                    AdReporter2.reportClick(getContext(), downloadTask);
                    AdReporter2.reportTrackClick(getContext(), downloadTask);

                    // For interactionType 3, a successful open also counts as an opened event.
                    if (mvItem.interactionType == 3) {
                        AdReporter2.reportOpened(getContext(), downloadTask);
                    }
                } else if (mvItem.interactionType == 3) {
                    // An empty URL or a failed open falls back to the base image-click handling,
                    // but only for interactionType 3. Other types do nothing.
                    handleClick(ContainerApullMvBase.ClickType.TYPE_IMAGE);
                }
            }

        });

        // Hands the progress bar to the base class, which attaches its own behaviour to it.
        bindProgressBar(progressBar);
    }

    private void loadIcon() {
        // The icon is touched only for admType 3 with both adm and nativeContent present. Any
        // other material leaves iconView showing whatever it had before.
        if (mvItem.admType == 3 && mvItem.adm != null && mvItem.adm.nativeContent != null) {
            // Any exception from image loading is swallowed, so a bad URL cannot break binding.
            try {
                if (iconView != null && !TextUtils.isEmpty(mvItem.getImageUrl())) {
                    String path = mvItem.getImageUrl();
                    ImageDisplayer.getInstance().displayImage(path, iconView, ImageLoaderHelper.getCardOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
                } else if (iconView != null) {
                    // With no image URL, a flat color drawable fills the icon slot in place of an
                    // empty image.
                    ColorDrawable destDrawable = new ColorDrawable(0x99e8e8e8); //设置合适的颜色
                    iconView.setImageDrawable(destDrawable);
                }
            } catch (Exception e) {
            }
        }
    }

    private void refreshTexts() {
        // An empty description keeps the previous text. An empty title hides nameView, and later
        // layout collapses around it.
        if (descView != null && !TextUtils.isEmpty(mvItem.getDesc())) {
            descView.setText(mvItem.getDesc());
        }

        if (!TextUtils.isEmpty(mvItem.getTitle())) {
            nameView.setText(mvItem.getTitle());
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }

        if (progressBar != null) {
            // The statuses are set by the callbacks below: 1 by onDownload and onDownloadResumed,
            // 3 by progress, 4 by pause, 5 by cancel, 7 by failure, 8 by finish, 9 and 10 by
            // install start and installing, 11 by install failure, 12 by install. For example,
            // onProgressUpdate(id, 42) sets 3 and 42, and the bar shows "42%" filled to 42.
            switch (mvItem.status) {
                case 1: {
                    // interactionType 2 labels the bar with the detail string instead of the
                    // download string. Statuses 1, 5, 6 and 7 all use this same choice.
                    if (mvItem.interactionType == 2) {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_detail), 0);
                    } else {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download), 0);
                    }
                    break;
                }
                case 2: {
                    // Status 2 is never set here; it can only come with the material. It shows 0%
                    // on an empty bar.
                    progressBar.setTextAndProgress("0%", 0);
                    break;
                }
                case 3: {
                    progressBar.setTextAndProgress(mvItem.progress + "%", mvItem.progress);
                    break;
                }
                case 4: {
                    // Paused keeps the fill at the last progress and shows the resume label.
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_resume), mvItem.progress);
                    break;
                }
                case 5: {
                    if (mvItem.interactionType == 2) {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_detail), 0);
                    } else {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download), 0);
                    }
                    break;
                }
                case 6: {
                    if (mvItem.interactionType == 2) {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_detail), 0);
                    } else {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download), 0);
                    }
                    break;
                }
                case 7: {
                    if (mvItem.interactionType == 2) {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_detail), 0);
                    } else {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download), 0);
                    }
                    break;
                }
                case 8: {
                    // Status 8 shows the install label on an empty bar.
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download_install), 0);
                    break;
                }
                case 9: {
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download_install), mvItem.progress);
                    // Statuses 9 to 12 swap in a #eb9e18 progress fill and font_color_7 text.
                    // Nothing in refreshTexts restores the earlier drawable or color afterwards.
                    Drawable drawableProgressNormalP = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawableProgressNormalP);
                    progressBar.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_7));
                    break;
                }
                case 10: {
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download_installing), mvItem.progress);
                    Drawable drawableProgressNormalP = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawableProgressNormalP);
                    progressBar.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_7));
                    break;
                }
                case 11: {
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download_install), mvItem.progress);
                    Drawable drawableProgressNormalP = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawableProgressNormalP);
                    progressBar.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_7));
                    break;
                }
                case 12: {
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_open), mvItem.progress);
                    Drawable drawableProgressNormalP = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawableProgressNormalP);
                    progressBar.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_7));
                    break;
                }
                // An unrecognised status leaves the bar's text and progress unchanged.
                default:
                    break;
            }
        }
    }

    private void applyTextColors() {
        // Theme colors are applied only when non-zero; otherwise the colors from the layout stay.
        int nameTint = ThemeResources.getFontColor(getContext(), sceneTheme);
        if (nameTint != 0) {
            nameView.setTextColor(nameTint);
        }
        int descTint = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        if (descTint != 0) {
            descView.setTextColor(descTint);
        }
    }

    @Override
    public void onThemeChanged() {
        // do nothing
    }

    @Override
    public void onImageEnableChange(boolean show) {
        // do nothing
    }

    @Override
    public Template getTemplate() {
        // Returns null until updateView binds a VideoAd. loadIcon reads rootScene and rootSubscene
        // from this result.
        return downloadTask;
    }

    private void postRefresh() {
        // The callbacks only write the status; the redraw is posted to the handler. The runnable
        // reads mvItem.status when it runs, so it renders the latest value rather than the one at
        // posting time.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // When the status is 12, the base class's installed handling runs before the texts
                // are redrawn.
                if (mvItem.status == 12) {
                    handleAppInstalled();
                }
                refreshTexts();
            }

        });
    }

    @Override
    public void onDownload(String taskId) {
        // An empty or non-matching task id is ignored. A bound downloadTask is required, since the
        // id comparison reads its downloadId.
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            mvItem.status = 1;

            postRefresh();
        }
    }

    @Override
    public void onProgressUpdate(String taskId, int progress) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            mvItem.status = 3;
            mvItem.progress = progress;

            postRefresh();
        }
    }

    @Override
    public void onDownloadFinished(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            mvItem.status = 8;

            // The downloadedReported flag is set before reporting, so a repeated finish event for
            // the same template reports only once.
            if (downloadTask != null && !downloadTask.downloadedReported) {
                downloadTask.downloadedReported = true;
                AdReporter2.reportDownloaded(getContext(), downloadTask);
            }

            // The template is handed to TemplateCache after the flag change, then notification 4
            // is broadcast for it.
            TemplateCache.updateTemplate(downloadTask);
            NotifyBroadcaster.sendNotify(4, downloadTask);

            postRefresh();
        }
    }

    @Override
    public void onDownloadFailed(String taskId, int progress) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            mvItem.status = 7;

            postRefresh();
        }
    }

    @Override
    public void onDownloadPaused(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            mvItem.status = 4;

            postRefresh();
        }
    }

    @Override
    public void onDownloadResumed(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            mvItem.status = 1;

            postRefresh();
        }
    }

    @Override
    public void onDownloadCanceled(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            mvItem.status = 5;

            postRefresh();
        }
    }

    @Override
    public void onStartInstallApk(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            mvItem.status = 9;

            postRefresh();
        }
    }

    @Override
    public void onInstallingApk(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            mvItem.status = 10;

            postRefresh();
        }
    }

    @Override
    public void onApkInstalled(String taskId, int iType) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            // Notification 5 is sent before the status changes; iType is stored alongside status
            // 12 for later readers of mvItem.
            NotifyBroadcaster.sendNotify(5, downloadTask);
            mvItem.status = 12;
            mvItem.iType = iType;
            postRefresh();
        }
    }

    @Override
    public void onApkInstallFailed(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(downloadTask.downloadId)) {
            mvItem.status = 11;

            postRefresh();
        }
    }

}
