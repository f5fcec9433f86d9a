/*
 * Base activity that starts the camera, crop, album, contact, dialer, SMS and image preview
 * screens, and hands their results and HTTP upload outcomes to the registered SelectFragment
 * instances. Picture requests store their target file in mTempUri or mTempOutUri, and the preview
 * size in pixels in mdstShowWidth and mdstShowHeight. onActivityResult reads these fields back
 * when the result arrives, so they must be set before the matching startActivityForResult. The
 * crop flow chains three steps: the camera under CAMERA_PICK_PHOTO, then the crop screen under
 * CAMERA_PICK_PHOTO_ALBUM_IMAGE, then onTakeCropPhotoFinish. Fragments join the shared
 * supportFragments list through addOnResults and leave it through removeOnResults, and the photo,
 * album and upload finish hooks iterate that list.
 */
package com.sz.panamera.yc.globle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sz.panamera.yc.album.AlbumBrowser;
import com.sz.panamera.yc.album.ImagePreview;
import com.sz.panamera.yc.utils.DensityUtil;
import com.sz.panamera.yc.utils.FileUtils;
import com.sz.panamera.yc.utils.HttpRequest;
import com.sz.panamera.yc.utils.ImageUtils;
import com.sz.panamera.yc.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description Activity基类，为Activity添加相关功能
 *
 */
public abstract class SelectActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult. The public ones let subclasses and fragments start
	 * or recognize the same requests, while the private codes 1005 to 1007 serve only the crop and
	 * album-with-crop flows routed in onActivityResult.
	 */
	public static final int TAKEPHOTO_REQUEST = 1000;
	public static final int ALBUMSELECT_REQUEST = 1001;
	public static final int BROWSER_CONTACTER_REQUEST = 1002;
	public static final int SEND_SMS_REQUEST = 1003;
	public static final int EDIT_TEXT_REQUEST = 1004;
	private static final int CAMERA_PICK_PHOTO = 1005;
	private static final int CAMERA_PICK_PHOTO_ALBUM = 1006;
	private static final int CAMERA_PICK_PHOTO_ALBUM_IMAGE = 1007;
	public static final int EDIT_SEX_REQUEST = 1015;//编辑性别
	
	/**
	 * File URI the camera writes into. It is set by takePhoto, read in onActivityResult for
	 * TAKEPHOTO_REQUEST and CAMERA_PICK_PHOTO, and kept in the saved state bundle.
	 */
	private Uri mTempUri;
	/**
	 * Output file URI of the crop screen. createTempOutImageUri makes it just before the crop
	 * starts, and it is read when CAMERA_PICK_PHOTO_ALBUM_IMAGE returns.
	 */
	private Uri mTempOutUri;
	
	/**
	 * Fragments that receive result callbacks. The list is created in onCreate, so registration
	 * has to happen after onCreate has run.
	 */
	private List<SelectFragment> supportFragments;

	/**
	 * Preview size in pixels, converted from dip by the sized takePhoto, albumSelect and crop
	 * entry points; 0 means no size was asked for. These values are not written to the saved state
	 * bundle, so after re-creation they are back at 0.
	 */
	private int mdstShowWidth = 0;
	private int mdstShowHeight = 0;
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is allocated fresh on every creation, re-creation included, so it always starts
		// empty.
		supportFragments = new ArrayList<SelectFragment>();
		if (savedInstanceState != null) {
			// Restores the camera and crop file URIs saved in onSaveInstanceState, so a result
			// that arrives after re-creation still finds its files.
			mTempUri = savedInstanceState.getParcelable("temp_uri");
			mTempOutUri = savedInstanceState.getParcelable("temp_out_uri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera or crop screen may still be writing to these files when this activity is
		// re-created.
		outState.putParcelable("temp_uri", mTempUri);
		outState.putParcelable("temp_out_uri", mTempOutUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e("SelectActivity",requestCode+"_____onActivityResult回调___"+resultCode);
		// Only RESULT_OK is handled. A cancelled camera or crop leaves the temp files and URIs as
		// they are, and request codes without a case here, such as BROWSER_CONTACTER_REQUEST or
		// SEND_SMS_REQUEST, pass through the switch untouched.
		if (resultCode == RESULT_OK) {
			String filePath = "";
			switch (requestCode) {
				case TAKEPHOTO_REQUEST:// 拍照
					Bitmap bmp = null;
					// A preview bitmap is decoded only when both sizes are positive, e.g. after
					// takePhoto(120, 80). After the no-argument takePhoto with no earlier size,
					// the callback gets the path and a null bitmap.
					if(mdstShowWidth > 0 && mdstShowHeight > 0)
						bmp = ImageUtils.getBitmapFromPath(mTempUri.getPath(), mdstShowWidth, mdstShowHeight);
					onTakePhotoFinish(mTempUri.getPath(), bmp);
					break;
				case ALBUMSELECT_REQUEST:// 系统相册
					// AlbumBrowser returns the chosen file paths in the "paths" extra. Only the
					// first path is decoded for the preview bitmap, while the full list goes to
					// onAlbumSelectFinish.
					ArrayList<String> paths = data.getStringArrayListExtra("paths");
					LogUtils.d("photo", "get paths size:" + (paths != null ? paths.size() : 0));
					if(paths != null) {
						Bitmap bmp1 = ImageUtils.getBitmapFromPath(paths.get(0), mdstShowWidth, mdstShowHeight);
						onAlbumSelectFinish(paths, bmp1);
					}
					break;
				// The photo taken goes to the crop screen, whose output file is recreated here; the
				// crop comes back under CAMERA_PICK_PHOTO_ALBUM_IMAGE.
				case CAMERA_PICK_PHOTO:
					LogUtils.e("CAMERA_PICK_PHOTO返回mTempUri:"+mTempUri);
					LogUtils.e("CAMERA_PICK_PHOTO返回mTempUri:"+mTempOutUri);
					mTempOutUri = createTempOutImageUri();
					// mdstShowWidth and mdstShowHeight become the crop's outputX and outputY, so
					// the size passed to takePhotoWithCrop decides the pixel size of the cropped
					// image.
					doTakePhoto(this, mTempUri, mTempOutUri, mdstShowWidth, mdstShowHeight, CAMERA_PICK_PHOTO_ALBUM_IMAGE);
					break;
				case CAMERA_PICK_PHOTO_ALBUM:
					// In the album-with-crop flow only the first selected path is taken and handed
					// to backPhoto, which is empty here unless overridden; no crop screen is
					// started on this path.
					filePath = data.getStringArrayListExtra("paths").get(0);
					LogUtils.e("CAMERA_PICK_PHOTO_ALBUM返回filePath:"+filePath);
					if(!TextUtils.isEmpty(filePath)){
						backPhoto(filePath);
					}
					break;
				case CAMERA_PICK_PHOTO_ALBUM_IMAGE:
					Bitmap bmpCrop = null;
					if(mdstShowWidth > 0 && mdstShowHeight > 0)
						bmpCrop = ImageUtils.getBitmapFromPath(mTempOutUri.getPath(), mdstShowWidth, mdstShowHeight);
					// The cropped file path goes to onTakeCropPhotoFinish, which forwards it to
					// the fragments' onTakeFinished, so fragments see camera and cropped results
					// through the same callback.
					onTakeCropPhotoFinish(mTempOutUri.getPath(), bmpCrop);
					break;
			}
		}
	}
	
	/**
	 * 单独设置拍照尺寸
	 * @param dstShowWidthDip
	 * @param dstShowHeightDip
	 */
	protected void takePhoto(int dstShowWidthDip, int dstShowHeightDip) {
		// Sizes are converted only if at least one is positive, and then both are converted. For
		// example, takePhoto(100, 0) sets a pixel width but a height of 0, so the preview bitmap
		// is skipped later because onActivityResult needs both to be positive. If neither is
		// positive, the previous size stays in effect.
		if(dstShowWidthDip > 0 || dstShowHeightDip > 0)
		{
			DensityUtil densityUtil = new DensityUtil(getApplicationContext());
			mdstShowWidth = densityUtil.dip2px(dstShowWidthDip);
			mdstShowHeight = densityUtil.dip2px(dstShowHeightDip);
		}
		takePhoto();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 删除所拍图片的缓存
		deleteTempImageUri();
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		// Each call makes a new timestamp-named file and replaces mTempUri, so only the latest
		// capture file is tracked for deletion in onDestroy.
		mTempUri = createTempImageUri();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);
		startActivityForResult(intent, TAKEPHOTO_REQUEST);
	}

	/**
	 * 完成拍照返回路径
	 */
	protected void backPhoto(String filePath) {
		
	}

	/**
	 * Same as takePhoto() but with a caller-chosen request code. takePhotoWithCrop passes
	 * CAMERA_PICK_PHOTO here, so the result enters the crop chain instead of onTakePhotoFinish.
	 */
	public void takePhoto(int requestCode) {
		mTempUri = createTempImageUri();
		LogUtils.e("****mTempUri.getPath():"+mTempUri.getPath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册选择
	 */
	protected void albumSelect(int maxChoose, int dstShowWidthDip, int dstShowHeightDip, int requestCode) {
		// Launches AlbumBrowser limited to maxChoose picks, and the result is routed by
		// requestCode; e.g. CAMERA_PICK_PHOTO_ALBUM sends the first path to backPhoto.
		Intent intent = new Intent();
		intent.setClass(this, AlbumBrowser.class);
		intent.putExtra("max_choose", maxChoose);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 拍照并剪切图片
	 */
	protected void takePhotoWithCrop(int dstShowWidthDip, int dstShowHeightDip) {
		// The size must be set before the camera starts, because it becomes the crop output size
		// once the photo returns.
		if(dstShowWidthDip > 0 || dstShowHeightDip > 0)
		{
			DensityUtil densityUtil = new DensityUtil(getApplicationContext());
			mdstShowWidth = densityUtil.dip2px(dstShowWidthDip);
			mdstShowHeight = densityUtil.dip2px(dstShowHeightDip);
		}
		takePhoto(CAMERA_PICK_PHOTO);
	}
	
	/**
	 * 相册选择并剪切图片
	 */
	protected void albumSelectWithCrop(int dstShowWidthDip , int dstShowHeightDip) {
		// With maxChoose 1, the album returns one path under CAMERA_PICK_PHOTO_ALBUM, which
		// onActivityResult hands to backPhoto.
		if(dstShowWidthDip > 0 || dstShowHeightDip > 0)
		{
			DensityUtil densityUtil = new DensityUtil(getApplicationContext());
			mdstShowWidth = densityUtil.dip2px(dstShowWidthDip);
			mdstShowHeight = densityUtil.dip2px(dstShowHeightDip);
		}
		albumSelect(1, dstShowWidthDip, dstShowHeightDip, CAMERA_PICK_PHOTO_ALBUM);
	}

	/**
	 * 启动图片裁剪
	 *
	 * @param activity
	 * @param uri
	 *            源图片
	 * @param outUri
	 *            裁剪结果输出位置
	 * @param outX
	 *            图片x轴长度
	 * @param outY
	 *            图片y轴长度
	 */
	public static void doTakePhoto(Activity activity,Uri uri, Uri outUri, int outX, int outY, int requestCode) {
		// Starts the crop screen on uri, writing to outUri, only when FileUtils reports storage
		// available; otherwise a toast is shown and no result arrives. A device with no app for
		// the crop action throws ActivityNotFoundException, which is only logged, so the flow ends
		// there.
		try {
			if (FileUtils.sdCardIsAvailable()) {
				Intent intent = doCropPhoto(activity,uri, outUri, outX, outY);
				activity.startActivityForResult(intent, requestCode);

			} else {
				GToast.show(activity,"SD card is not avaiable/writeable right now.");
			}

		} catch (ActivityNotFoundException e) {
			LogUtils.e(e.toString());
		}
	}

	/**
	 * 构建图片裁剪的Intent
	 *
	 * @param activity
	 * @param uri
	 *            源图片
	 * @param outUri
	 *            裁剪结果输出位置
	 * @param outX
	 *            剪切图片的X长度
	 * @param outY
	 *            剪切图片的Y长度
	 * @return
	 */
	private static Intent doCropPhoto(Activity activity,Uri uri, Uri outUri,int outX, int outY) {

		// Builds an intent for the camera crop action with a fixed 1:1 frame. Because return-data
		// is false, the crop writes its JPEG to outUri through EXTRA_OUTPUT instead of returning a
		// bitmap in the result intent, which is why onActivityResult reads mTempOutUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		//宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//截取图片分辨率大小
		intent.putExtra("outputX", outX);
		intent.putExtra("outputY", outY);
		//是否保留宽高比例
		intent.putExtra("scale", true);
		//是否将图片放大至规定尺寸 outputX，outputY
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		return intent;
	}

	/**
	 * 相册选择
	 */
	public void albumSelect(int dstShowWidthDip, int dstShowHeightDip) {
		// Applies the same size rule as takePhoto(int, int), then opens the album for a single
		// pick under ALBUMSELECT_REQUEST.
		if(dstShowWidthDip > 0 || dstShowHeightDip > 0)
		{
			DensityUtil densityUtil = new DensityUtil(getApplicationContext());
			mdstShowWidth = densityUtil.dip2px(dstShowWidthDip);
			mdstShowHeight = densityUtil.dip2px(dstShowHeightDip);
		}
		albumSelect(1);
	}
	
	/**
	 * 本地相册选择
	 */
	protected void albumSelect(int maxChoose) {
		// Results come back under the fixed ALBUMSELECT_REQUEST, so they are delivered through
		// onAlbumSelectFinish.
		Intent intent = new Intent();
		intent.setClass(this, AlbumBrowser.class);
		intent.putExtra("max_choose", maxChoose);
		startActivityForResult(intent, ALBUMSELECT_REQUEST);
	}

	/**
	 * 联系人
	 */
	protected void browseContacts() {
		Intent i = new Intent();
		i.setAction("android.intent.action.PICK");
		i.setData(ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(i, BROWSER_CONTACTER_REQUEST);
	}

	/**
	 * 浏览图片
	 *
	 * @param imgs
	 * @param index
	 */
	public void browsePictures(String[] imgs, int index) {
		Intent browse = new Intent();
		browse.setClass(this, ImagePreview.class);
		// Negative indexes are clamped to 0, so -3 opens the first image; indexes past the end of
		// imgs are passed on unchanged.
		index = index < 0 ? 0 : index;
		browse.putExtra("image_index", index);
		browse.putExtra("image_urls", imgs);
		startActivity(browse);
	}

	/**
	 * 浏览图片
	 *
	 * @param imgs
	 * @param index
	 */
	public void browsePictures(String[] imgs, int index, int requestCode) {
		// Unlike the two-argument form, index is passed as given, negative values included, and
		// the preview returns a result under requestCode.
		Intent browse = new Intent();
		browse.setClass(this, ImagePreview.class);
		browse.putExtra("image_index", index);
		browse.putExtra("image_urls", imgs);
		startActivityForResult(browse, requestCode);
	}

	/**
	 * 拨打电话
	 * @param mobile
	 */
	protected void callPhone(String mobile) {
		Intent intent = new Intent();
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call;
		// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.DIAL");
		intent.setData(Uri.parse("tel:" + mobile));
		startActivity(intent);
	}

	/**
	 * 发送短信
	 * @param mobile
	 * @param body 内容
	 */
	protected void sendSMS(String mobile, String body) {
		// An smsto: URI with ACTION_SENDTO targets messaging apps, and sms_body pre-fills the
		// text; a null mobile becomes the text "null" in the URI.
		Uri smsToUri = Uri.parse("smsto:" + mobile);
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", body);
		startActivityForResult(mIntent, SEND_SMS_REQUEST);
	}

	/**
	 * 上传文件
	 * 
	 * @param filepath
	 */
	protected void upload(final String uploadServerUrl, final String filepath, final Map<String, Object> params) {
		// The HTTP call runs on a new thread. Its outcome is handled on the UI thread. Only
		// code 200 passes the raw response on, other codes pass null, and 9002 also shows a toast.
		new Thread(){
			@Override
			public void run() {
				super.run();
				// uploadFile runs on this worker thread. A null return is reported to
				// onUploadFileFinish as code 800, and the dialog is dismissed.
				final String response = HttpRequest.uploadFile(new File(filepath), uploadServerUrl, params);
				LogUtils.e("Http", "get upload respose:" + response);
				if (response != null) {
					try {
						JSONObject responseJson = new JSONObject(response);
						// The reply must hold a "_status" object with an integer "_code". If
						// either is missing, or the text is not JSON, a JSONException is thrown
						// and the catch below only dismisses the dialog, with no
						// onUploadFileFinish call.
						JSONObject headObj = responseJson.getJSONObject("_status");
						final int code = headObj.getInt("_code");
						LogUtils.e("Http", "200 code,upload file succ!");
						// code is final so the UI-thread Runnable can read it; every outcome is
						// delivered on the UI thread, so fragments receive it there.
						SelectActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (code == 200) {
									onUploadFileFinish(code, response);
								} else if (code == 500) {
									LogUtils.d("Http", "get upload respose 500 code");
									onUploadFileFinish(500, null);
								} else if (code == 9002) {
									LogUtils.d("Http", "9002,upload file too big!");
									GToast.show(SelectActivity.this, "file is too big!");
									onUploadFileFinish(9002, null);
								} else {
									LogUtils.d("Http", "upload file error code :" + code);
									onUploadFileFinish(code, null);
								}
							}
						});
					} catch (final JSONException e) {
						e.printStackTrace();
						LogUtils.d("get upload respose exception:" + e.getMessage());
						SelectActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
							}
						});
					}
				} else {
					SelectActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onUploadFileFinish(800, null);
							dismissDialog();
						}
					});
				}
			}
		}.start();

	}

	/**
	 * 注意这里的回调中使用的context是容器Activity的
	 * 
	 * @param filepath
	 */
	protected void upload(String filepath) {

	}
	/**
	 * 上传文件的同时传一个obj进本地缓存
	 * @param filepath
	 * @param uploadObject
	 */
	protected void upload(String filepath, String uploadObject) {

	}

	/**
	 * 下载文件
	 * @param downLoadFilePath
	 * @param uploadObject
	 */
	protected void downLoad(String downLoadFilePath, String uploadObject){
		
	}
	
	/**
	 * Called from SelectFragment.onCreateView. An ArrayList allows duplicates, so a fragment added
	 * twice gets each callback twice.
	 */
	public void addOnResults(SelectFragment select){
		synchronized (supportFragments) {
			supportFragments.add(select);
		}
	}
	
	/**
	 * Removes one matching entry; it is called from SelectFragment.onDestroyView, after which that
	 * entry gets no more callbacks.
	 */
	public void removeOnResults(SelectFragment select){
		synchronized (supportFragments) {
			supportFragments.remove(select);
		}
	}
	
	/**
	 * 拍照页面回调
	 * @param filepath 照片路径
	 * @param bitmap 照片预览大小，调用{@link #takePhoto(int, int)}才有值
	 */
	protected void onTakePhotoFinish(String filepath ,Bitmap bitmap) {
		LogUtils.e("拍照相片返回filePath:"+filepath);
		// Forwards to each registered fragment in registration order; bitmap is null unless both
		// preview sizes were positive.
		for(SelectFragment select : supportFragments){
			select.onTakeFinished(filepath, bitmap);
		}
	}

	/**
	 * 拍照剪切页面回调
	 * @param filepath 照片路径
	 * @param bitmap 照片预览大小
	 */
	protected void onTakeCropPhotoFinish(String filepath ,Bitmap bitmap) {
				// Cropped results reuse the fragments' onTakeFinished rather than
				// SelectFragment.onTakeCropPhotoFinish.
				for(SelectFragment select : supportFragments){
			select.onTakeFinished(filepath, bitmap);
		}
	}

	/**
	 * 相册选择页面回调
	 * @param paths
	 * @param bmp
	 */
	protected void onAlbumSelectFinish(ArrayList<String> paths,Bitmap bmp) {
		// paths must hold at least one entry, because the first one is read for the log before the
		// fragments are called.
		LogUtils.e("系统相片返回filePath:"+paths.get(0));
		for(SelectFragment select : supportFragments){
			select.onAlbumSelectFinish(paths, bmp);
		}
	}

	protected void onContacterSelectFinish() {

	}
	protected void onEdit_Sex_Finish(int text_sex) {
		
	}
	protected void onTextEditFinish(String text) {
	}

	/**
	 * code 200 arrives with the raw response text; any other code arrives with null, including 800
	 * when uploadFile returned null.
	 */
	protected void onUploadFileFinish(int code, String uploadedUrl) {
		for(SelectFragment select : supportFragments){
			select.onUploadFileFinish(code, uploadedUrl);
		}
	}

	protected void onDownLoadFileFinish(int code, String uploadedUrl) {
		// Only logs the code and path; no fragment is notified.
		LogUtils.e(code+"********下载文件结果回调**********"+uploadedUrl);
	}
	/**
	 * 创建一个可以共享的临时图片的Uri
	 * @return
	 */
	private static Uri createTempImageUri() {

		// 创建媒体文件存储相册
		File dir = new File(ConstantGloble.IMAGE_PATH);
		// Creates the image folder, with any missing parents, on first use.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// 创建一个位图文件
		String filename = dir.getAbsolutePath() + File.separator + TimeUtils.getStringDate("yyyyMMddHHmmss") + ".jpg";
		File filePath = new File(filename);
		LogUtils.d("photo", filePath.exists() + "=====filePath======" + filePath);
		// An IOException from createNewFile is only printed, and the URI is returned either way.
		if(!filePath.exists()){
		try {
			filePath.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}}
		return Uri.fromFile(filePath);
	}
	/**
	 * 创建一个可以共享的临时图片的Uri
	 * @return
	 */
	public static Uri createTempOutImageUri() {

		// 创建媒体文件存储相册
		File dir = new File(ConstantGloble.IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// 创建一个位图文件
		String filename = dir.getAbsolutePath() + File.separator + BaseApplication.getInstance().getUid() + ".jpg";
		File filePath = new File(filename);
		LogUtils.d("photo"+filePath.exists() + "=====filePath222======" + filePath);
		// An existing file is deleted and created again, so the crop screen always starts from an
		// empty file.
		if(!filePath.exists()){
			try {
				filePath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}}
		else{// 已存在则删除后重新创建
			FileUtils.deleteFile(filePath);
			try {
				filePath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return Uri.fromFile(filePath);
	}

	/**
	 * 删除所拍图片的缓存
	 */
	private void deleteTempImageUri() {
		// Deletes only the camera file and clears mTempUri, so a second call does nothing; the
		// crop file in mTempOutUri is left on disk.
		if (mTempUri != null) {
			File path = new File(mTempUri.getPath());
			if (path.exists()) {
				LogUtils.d("photo", "delete temp files");
				path.delete();
			}
		}
		mTempUri = null;
	}

}
