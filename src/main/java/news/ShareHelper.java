/*
 * Builds share content (an invite image, a web page, or text) and sends it either to WeChat
 * through its SDK or to another app through explicit Android intents. Callers first build a
 * ShareContent and open a ShareDialog with createShareDialog or showShareDialog; the chosen item
 * then reaches shareWithThumb, which may fetch a thumbnail before calling shareSafely. From there
 * the shareFor flag picks either dispatchShare (intent to the package/activity carried by a
 * ShareLinkItem) or shareToWechat. Every send resolves its Context through AppConfig2, and image
 * paths go through files under the cache directory's image folder.
 */
package news;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.app.sharesdk.ShareDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.danji.game.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareHelper {



	/**
	 * Shows the loading dialog, loads the invite drawable off the main thread, writes it to a
	 * cache file, then opens the share dialog on the main thread. Either outcome dismisses the
	 * loading dialog first, and any failure ends in a toast.
	 */
	public static void shareInviteFriends(final Activity activity){
		DialogHolder.getDialog(activity);
		Observable.just(R.drawable.share_invite_friends)
				.map(new Func1<Integer, Bitmap>() {
					@Override
					public Bitmap call(Integer integer) {
						try {
							// get() blocks until the load finishes, which is why subscribeOn(io)
							// below keeps this map off the main thread. Integer.MIN_VALUE for both
							// sides asks Glide for the original dimensions, and disk caching is
							// disabled for this load.
							return Glide.with(activity).load(integer).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(Integer.MIN_VALUE,Integer.MIN_VALUE).get();
						} catch (Throwable throwable) {
							throw new RuntimeException(throwable);
						}
					}
				})
				.observeOn(Schedulers.io())
				.map(new Func1<Bitmap, ImageShareContent>() {
					@Override
					public ImageShareContent call(Bitmap bitmap) {
						return buildImageMessage(bitmap);
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Action1<ShareContent>() {
					@Override
					public void call(ShareContent shareContent) {
						DialogHolder.dismissDialog();
						ShareHelper.createShareDialog(activity,shareContent);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						DialogHolder.dismissDialog();
						ToastUtil.show(activity,"生成图片失败");
					}
				});
	}


	/**
	 * The returned content keeps both the in-memory bitmap (used by the WeChat path) and the saved
	 * file path in its label (used by the intent path); the path is empty if saving failed.
	 */
	public static ImageShareContent buildImageMessage(Bitmap bitmap){
		String path = saveBitmapToFile("shareImage.jpeg", bitmap);

		ImageShareContent shareContent = new ImageShareContent();
		shareContent.setBitmap(bitmap);
		shareContent.setLabel(path);
		return shareContent;

	}

	/**
	 * Writes the bitmap as a full-quality JPEG, replacing any earlier file of the same name. It
	 * returns the absolute path, or an empty string when an IOException occurs. The stream is
	 * closed in every case.
	 */
	public static String saveBitmapToFile(String fileName,Bitmap bitmap) {
		String cacheDir = AppConfig2.getCacheDirPath()+"/image/";
		File file = new File(cacheDir+fileName);
		String path;
		FileOutputStream os = null;
		try {
			file.getParentFile().mkdirs();
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG,100,os);
			os.flush();
			path = file.getAbsolutePath();
		} catch (IOException e) {
			path = "";
		}finally {
			StreamUtil.closeQuietly(os);
		}
		return path;
	}


	/**
	 * imgUrl is stored as the share text; shareWithThumb later reads it back as the thumbnail URL
	 * to download.
	 */
	public static ShareDialog showShareDialog(Context context, String title, String desc, String url, String imgUrl){
		WebpageShareContent shareContent = buildWebpageMessage(title, desc, url);
		shareContent.setShareText(imgUrl);
		return createShareDialog(context,shareContent);

	}

	/**
	 * Empty arguments fall back to defaults: the URL is rewritten to the current domain, and the
	 * title and description come from the app name. The values are stored crosswise: title goes to
	 * shareUrl, desc to title, and url to description. sendToWechat and dispatchShare read them
	 * back under those same fields.
	 */
	private static WebpageShareContent buildWebpageMessage(String title,String desc,String url) {
		if(TextUtils.isEmpty(url)){
			url = DomainUtils.rewriteToCurrentDomain("https://app.example");
		}
		String defTitle = AppConfig2.getContext().getResources().getString(R.string.app_name);
		if(TextUtils.isEmpty(title)){
			title = defTitle;
		}
		if(TextUtils.isEmpty(desc)){
			desc = defTitle + ", "+"https://app.example";
		}
		WebpageShareContent shareContent = new WebpageShareContent();
		shareContent.setShareUrl(title);
		shareContent.setTitle(desc);
		shareContent.setDescription(url);
		return shareContent;

	}

	/**
	 * Returns null instead of throwing if building or showing the dialog fails, so callers must
	 * check the result.
	 */
	public static ShareDialog createShareDialog(Context context, ShareContent message){
		ShareDialog dialog = null;
		try {
			dialog = new ShareDialog(context);
			dialog.share(message);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			dialog = null;
		}

		return dialog;

	}

	/**
	 * Only webpage content with a non-empty thumbnail URL takes the asynchronous branch;
	 * everything else shares at once. Null content or a null item does nothing.
	 */
	public static void shareWithThumb(int shareFor,final ShareDialog.ShareItem shareItem,final ShareContent shareContent){
		if(shareContent != null && shareItem != null){
			if(shareContent instanceof WebpageShareContent){
				WebpageShareContent webpageShareContent = (WebpageShareContent) shareContent;
				String thumb = webpageShareContent.getShareText();
				if(!TextUtils.isEmpty(thumb)){
					final int finalShareFor = shareFor;
					// The signature is the formatted current date, so a cached thumbnail is reused
					// only while that formatted value stays the same. Whether the load succeeds or
					// fails, the share still goes ahead, with or without the icon.
					Glide.with(AppConfig2.getContext())
							.load(thumb)
							.asBitmap()
							.signature(new StringSignature(DateFormats.DATE_FORMAT.format(new Date())))
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
									if(resource != null){
										webpageShareContent.setIcon(resource);
									}
									shareSafely(finalShareFor, shareItem, shareContent);
								}

								@Override
								public void onLoadFailed(Exception e, Drawable errorDrawable) {
									shareSafely(finalShareFor, shareItem, shareContent);
								}
							});
					return;
				}
			}

			shareSafely(shareFor,shareItem,shareContent);
		}
	}

	/**
	 * A shareFor of 1 sends through the intent dispatcher; any other value goes to WeChat keyed by
	 * the item id. Exceptions from either path become a failure toast rather than propagating.
	 */
	private static void shareSafely(int finalShareFor, ShareDialog.ShareItem shareItem, ShareContent shareContent){
		try {
			if(finalShareFor == 1) {
				//自动逻辑分发
				dispatchShare(shareItem,shareContent);
			}else {
				shareToWechat(shareItem.getId(), shareContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("分享失败");
		}

	}


	private static void showToast(String str){
		ToastUtil.show(getContext(), str);
	}


	/**
	 * Only ShareLinkItem carries the target: its getUrl() is used as the package name and
	 * getImageUrl() as the activity class name. Content types other than the three handled here
	 * are silently ignored.
	 */
	private static void dispatchShare(ShareDialog.ShareItem shareItem,ShareContent shareContent){
		if(shareItem != null && shareContent !=null && shareItem instanceof ShareDialog.ShareLinkItem){
			ShareDialog.ShareLinkItem info = (ShareDialog.ShareLinkItem) shareItem;
			if(shareContent instanceof TextShareContent){
				TextShareContent textShareContent = (TextShareContent) shareContent;
				shareTextIntent(info.getUrl(), info.getImageUrl(), info.getId(), textShareContent.getUrl());
			}else if(shareContent instanceof ImageShareContent){
				ImageShareContent imageShareContent = (ImageShareContent) shareContent;
				shareImageIntent(info.getUrl(), info.getImageUrl(), info.getId(), shareContent.getName(), imageShareContent.getLabel());
			}else if(shareContent instanceof WebpageShareContent){
				WebpageShareContent webpageShareContent = (WebpageShareContent) shareContent;
				shareImageWithText(info.getUrl(), info.getImageUrl(), info.getId(), webpageShareContent.getShareUrl(), shareContent.getName(), webpageShareContent.getDescription(), webpageShareContent.getIcon());
			}


		}
	}


	/**
	 * Id 1 sends to a chat and id 2 to the timeline; any other id sends nothing.
	 */
	private static void shareToWechat(int id,ShareContent shareContent){
		if(shareContent != null){
			switch (id) {
				case 1:
					sendToWechat(shareContent, false);
					break;
				case 2:
					sendToWechat(shareContent, true);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Chooses a WeChat media object by content type and attaches a thumbnail scaled toward 32 KB.
	 * An image content with no bitmap, or an unknown type, leaves object null, so the send is
	 * reported and abandoned.
	 */
	private static void sendToWechat(ShareContent shareContent, boolean direct){
		WXMediaMessage message = new WXMediaMessage();
		WXMediaMessage.IMediaObject object = null;
		String type = "";
		if(shareContent instanceof TextShareContent){
			TextShareContent textShareContent = (TextShareContent) shareContent;
			String text = textShareContent.getUrl();
			type = "text";
			object = new WXTextObject(text);
		}else if(shareContent instanceof ImageShareContent){
			ImageShareContent imageShareContent = (ImageShareContent) shareContent;
			type = "image";
			if(imageShareContent.getBitmap() != null){
				WXImageObject imageObject = new WXImageObject(imageShareContent.getBitmap());
				object = imageObject;
				Bitmap bitmap = scaleBitmap(imageShareContent.getBitmap());
				message.thumbData = BitmapUtils.compressToThumb(bitmap, true);
			}
		}else if(shareContent instanceof WebpageShareContent){
			WebpageShareContent webpageShareContent = (WebpageShareContent) shareContent;
			WXWebpageObject wxWebpageObject = new WXWebpageObject();
			object = wxWebpageObject;
			wxWebpageObject.webpageUrl = webpageShareContent.getDescription();
			// The chat title comes from shareUrl and the timeline title from title, which
			// buildWebpageMessage filled from the caller's title and desc respectively.
			message.title = direct ? webpageShareContent.getTitle():webpageShareContent.getShareUrl();
			type = "webpage";
			if(webpageShareContent.getIcon() != null){
				Bitmap bitmap = scaleBitmap(webpageShareContent.getIcon());
				message.thumbData = BitmapUtils.compressToThumb(bitmap, true);
				if(TextUtils.isEmpty(webpageShareContent.getShareText())){
					//如果内容分享没有设置图片链接,则使用传入的对象,所以这里回收
					webpageShareContent.getIcon().recycle();
				}
			}else{
				Bitmap bitmap = scaleBitmap(BitmapFactory.decodeResource(getResources2(),R.drawable.ic_launcher));
				message.thumbData = BitmapUtils.compressToThumb(bitmap, true);
			}

		}

		if(object == null){
			CrashReporter.report("分享内容有误");
			return;
		}

		message.description = shareContent.getName();

		message.mediaObject = object;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is the type plus the current milliseconds, e.g. "webpage" becomes
		// "webpage" followed by the millisecond count.
		req.transaction = appendTimestamp(type);
		req.message = message;
		req.scene = direct ? 1 : 0;//1为朋友圈,0为会话

		IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
		// Checks run in order, so only the first problem (not installed, unsupported, send
		// rejected) produces a toast.
		if(!api.isWXAppInstalled()){
			showToast("请先安装微信客户端");
		}else if(!api.isWXAppSupportAPI()){
			showToast("该版本暂不支持微信分享");
		}else if(!api.sendReq(req)){
			String tips = direct ? "朋友圈分享失败" : "微信分享失败";
			showToast(tips);
		}
	}

	/**
	 * A null prefix yields just the millisecond count.
	 */
	private static String appendTimestamp(String id) {
		return id == null ? String.valueOf(System.currentTimeMillis()) : id + System.currentTimeMillis();
	}


	/**
	 * Creates the API with signature checking enabled and registers the app id with WeChat; it is
	 * meant to run before any sendReq.
	 */
	public static void registerWechat(Context appContext) {
		CrashReporter.report("将APP注册到微信");
		IWXAPI api = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	public static void registerWechatApp(Context appContext) {
		registerWechat(appContext);
	}



	/**
	 * "smsto:" with no number opens the messaging app's compose screen with only the body filled.
	 * NEW_TASK is needed because the application context, not an Activity, starts it.
	 */
	public static void sendSms(String url){
		url = TextUtils.isEmpty(url) ? "" : url;
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.putExtra("sms_body", url);

		getContext().startActivity(sendIntent);
	}


	/**
	 * Pinned to the com.android.mms package; if that app is missing, startActivity throws, and
	 * callers catch this and fall back to sendSms.
	 */
	public static void shareImageViaMms(String title, String text,String imagePath){
		text = TextUtils.isEmpty(text) ? "" : text;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		share.putExtra("subject", title);
		share.putExtra("sms_body", text);
		share.putExtra(Intent.EXTRA_TEXT, text);
		share.setPackage("com.android.mms");

		getContext().startActivity(share);
	}




	/**
	 * Id 128 means SMS; other ids send plain text to the exact package/activity pair given.
	 */
	private static void shareTextIntent(String packageName,String activityName,int id,String content){
		content = TextUtils.isEmpty(content) ? "" : content;

		if (id == 128) {
			sendSms(content);
		}else{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			ComponentName componentName = new ComponentName(packageName, activityName);

			sendIntent.setComponent(componentName);
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, content);
			sendIntent.putExtra("sms_body", content);

			getContext().startActivity(sendIntent);

		}

	}

	/**
	 * Id 128 tries an MMS with the image and falls back to a text-only SMS of the title. Other ids
	 * require the file to exist as a regular file before sending the stream.
	 */
	private static void shareImageIntent(String packageName,String activityName,int id,String title, String filePath){
		if(TextUtils.isEmpty(filePath)){
			showToast("图片路径为空");
			return;
		}
		String subject = getContext().getResources().getString(R.string.app_name)+"-图片分享";
		if (id == 128) {
			try {
				shareImageViaMms(subject, title, filePath);
			} catch (Exception e) {
				e.printStackTrace();
				sendSms(title);
			}
		}else {

			File file = new File(filePath);

			if (file == null || !file.exists() || !file.isFile()) {
				showToast("图片资源不存在");
			} else {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				ComponentName componentName = new ComponentName(packageName, activityName);

				sendIntent.setComponent(componentName);
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendIntent.setType("image/*");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				sendIntent.putExtra(Intent.EXTRA_TEXT, title);
				sendIntent.putExtra("sms_body", title);

				getContext().startActivity(sendIntent);

			}
		}


	}

	/**
	 * Here title is the webpage's shareUrl field, content its name, and sharedUrl its description,
	 * as passed by dispatchShare. The bitmap is written to one fixed temp PNG that each share
	 * overwrites.
	 */
	private static void shareImageWithText(String packageName, String activityName, int id, String title,String content,String sharedUrl,Bitmap bitmap){
		//如果为网页分享,需要先存储图片进行传输
		boolean recycle = false;
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher);
			// The recycle flag is true only for this locally decoded launcher icon, so a
			// caller-supplied icon is handed to saveBitmap with false.
			recycle = true;
		}
		String path = AppConfig2.getCacheDirPath()+"/image/share_image_temp.png";
		if(!TextUtils.isEmpty(path) && BitmapUtils.saveBitmap(path, bitmap,recycle)){
			if(TextUtils.isEmpty(sharedUrl)){
				sharedUrl = DomainUtils.rewriteToCurrentDomain("https://app.example");
			}
			if(id == 128){
				try {
					shareImageViaMms(title, content+" "+ sharedUrl, path);
				} catch (Exception e) {
					e.printStackTrace();
					sendSms(content + " " + sharedUrl);
				}
				return;
			}
			File file = new File(path);

			if (file == null || !file.exists() || !file.isFile()) {
				showToast("图片资源不存在");
			}else{
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				ComponentName componentName = new ComponentName(packageName, activityName);

				sendIntent.setComponent(componentName);
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Ids 8 and 32 get a text-only intent without the image stream; every other id
				// gets the image plus the text.
				if (id == 8 || id == 32) {
					sendIntent.setType("text/plain");
				}else {
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					sendIntent.setType("image/*");
				}
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
				sendIntent.putExtra(Intent.EXTRA_TEXT, content+" "+ sharedUrl);
				sendIntent.putExtra(Intent.EXTRA_TITLE, title);
				sendIntent.putExtra("subject", title);
				sendIntent.putExtra("sms_body", content+" "+sharedUrl);

				getContext().startActivity(sendIntent);
			}
		}else{
			showToast("分享图片路径错误");
		}
	}




	private static Context getContext(){
		return AppConfig2.getContext();
	}

	private static Resources getResources2() {
		return getContext().getResources();
	}

	/**
	 * Shrinks both sides by the same factor so the byte count lands near 32768. The factor is the
	 * square root, because the byte count grows with width times height. For example, a 256x128
	 * bitmap reporting 131072 bytes gives scale sqrt(32768/131072) = 0.5, so the result is 128x64.
	 * Anything already under the target is returned as the same instance.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		int length = BitmapUtils.getByteCount(bitmap);
		int targetLength = 32 * 1024;
		if (length < targetLength) {
			return bitmap;
		}

		double scale = Math.sqrt((double) targetLength / length);
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (scale * bitmap.getHeight()), false);
	}
}
