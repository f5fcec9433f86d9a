/*
 * Wraps the Universal Image Loader singleton for the whole app. config sets it up once, with a
 * disk cache in the app's own cache directory, and the other static methods build
 * DisplayImageOptions and pass URIs to that same instance. There are three groups of calls:
 * setImageData and setImageRoundData strip spaces from the URL, displayImage goes through getUrl
 * so plain file paths work, and loadImage and saveImgToSD fetch a bitmap without a view. config
 * must run before any load or display call, and pause, resume, stop and destroy all act on the
 * shared instance.
 */
package com.sz.panamera.yc.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.GToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoadTool {
    private static final long discCacheLimitTime = 15 * 24 * 60 * 60L;

    /**
     * Shared library singleton used by every other method. saveImgToSD calls
     * ImageLoader.getInstance(), which returns this same object.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void config(Context context) {

        // The isInited guard makes repeated calls harmless: only a call made while the loader is
        // uninitialized applies a configuration.
        if (!checkImageLoader()) {
            File cacheDir = StorageUtils.getOwnCacheDirectory(context.getApplicationContext(), "imageloader/Cache");

            if(!cacheDir.exists()){
                cacheDir.mkdirs();
            }

            // Uses three worker threads at normal priority. LIFO order serves the newest request
            // first, and only one decoded size per URI is kept in memory. The disk limit is 100 MB
            // (100 * 1024 * 1024 = 104,857,600 bytes), with MD5 file names.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY).threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(100 * 1024 * 1024)
                    .diskCache(createDiskCache(cacheDir))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();

            imageLoader.init(config);
        }

    }

    /**
     * Uses the same 100 MB limit and MD5 naming as config. The LruDiskCache constructor can throw
     * IOException; in that case the stack trace is printed and null goes back to config.
     */
    private static DiskCache createDiskCache(File cacheDir) {
        try {
            return new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 100 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * @param mContext
     * @param iamgeUrl       保存图片网络路径地址
     */
    public static void saveImgToSD(final Context mContext, String iamgeUrl) {
        // Caching on disk and in memory lets a URL that was already shown be served from cache
        // instead of downloaded again.
        final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();

        // Only onLoadingComplete does anything, so a failed or cancelled load shows no message.
        ImageLoader.getInstance().loadImage(iamgeUrl, displayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The name depends only on the URI's hash code, so saving the same URL twice
                // writes the same file. For example, a URI hashing to 12345 always becomes
                // "12345.jpeg".
                String imageName = new HashCodeFileNameGenerator().generate(imageUri) + ".jpeg";
                //保存文件
                String path = ConstantGloble.IMAGE_PATH;
                // saveFile returns null on IOException, which leads to the failure toast below.
                File saveImageFile = saveFile(loadedImage, imageName, path);
                if (saveImageFile!=null){
                    //更新相册
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(saveImageFile);
                    intent.setData(uri);
                    mContext.sendBroadcast(intent);
                    GToast.show(mContext, String.format("%s%s/%s", mContext.getString(R.string.image_save_ok), path ,imageName));

                }else{
                    GToast.show(mContext,mContext.getString(R.string.sense_text_26));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

        });

    }


    /**
     * 保存bitmap到本地
     * @param bm
     * @param filename
     * @param subForder
     */
    public static File saveFile(Bitmap bm, String filename, String subForder) {
        // Creates the folder and file if they are missing, writes the bitmap as JPEG at quality
        // 100 and returns the file, or null on any IOException. Opening the FileOutputStream
        // truncates an existing file, so a same-named image is replaced. bm must not be null.
        File myCaptureFile=null;
        try {
            File foder =new File(subForder);
            if (!foder.exists()) {
                foder.mkdirs();
            }
            myCaptureFile = new File(subForder,  filename);
            if(!myCaptureFile.exists())
                myCaptureFile.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                // Closing in finally releases the file handle even when compress or flush throws;
                // that IOException then reaches the outer catch.
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            myCaptureFile = null;
        }
        return myCaptureFile;
    }

    public static void setImageData(int drawableId, ImageView view) {
        imageLoader.displayImage("drawable://" + drawableId, view, getImageOptions());
    }

    public static void setImageData(String imageUrl, ImageView view, int imagErrorId) {
        imageUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl.replace(" ","") : imageUrl;
        imageLoader.displayImage(imageUrl, view, getImageOptions(imagErrorId));
    }

    public static void setImageData(String imageUrl, ImageView view) {
        imageUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl.replace(" ","") : imageUrl;
        imageLoader.displayImage(imageUrl, view, getImageOptions());
    }

    public static void setImageRoundData(String imageUrl, ImageView view, int imagErrorId) {
        imageUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl.replace(" ","") : imageUrl;
        // One resource serves as the loading, failure and empty-URI image.
        // RoundedBitmapDisplayer(100) rounds the corners with a 100-pixel radius.
        DisplayImageOptions option = new DisplayImageOptions.Builder().showImageOnLoading(imagErrorId)
                .showImageOnFail(imagErrorId).showImageForEmptyUri(imagErrorId).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)

                        // 展示圆角图片
                .displayer(new RoundedBitmapDisplayer(100)).build();
        imageLoader.displayImage(imageUrl, view, option);

    }
    /**
     * Memory cache only: no disk cache and no placeholder images.
     */
    private static DisplayImageOptions getImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        return options;
    }
    /**
     * Uses imagErrorId for loading, failure and empty URI. IN_SAMPLE_INT subsamples large images
     * by an integer factor while decoding.
     */
    private static DisplayImageOptions getImageOptions(int imagErrorId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(imagErrorId)
                .showImageOnFail(imagErrorId).showImageForEmptyUri(imagErrorId).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer()).build();
        return options;
    }

    public static boolean checkImageLoader() {
        return imageLoader.isInited();
    }

    public static void displayImage(String uri, ImageView imageView) {
        // Passes 0 as the placeholder resource.
        displayImage(uri, imageView, 0);
    }

    public static void displayImage(String uri, ImageView imageView, int defalut_pic, ImageLoadingListener listener) {
        displayImage(uri, new ImageViewAware(imageView), defalut_pic, listener, null);
    }


    public static void displayImage(String uri, ImageView imageView, int default_pic) {
        displayImage(uri, new ImageViewAware(imageView), default_pic, null);
    }

    public static void displayImage(String uri, ImageAware imageAware, int default_pic) {
        displayImage(uri, imageAware, default_pic, null);
    }

    public static void displayImage(String uri, ImageAware imageAware, int default_pic,
                                    ImageLoadingProgressListener progressListener) {
        displayImage(uri, imageAware, default_pic, null, progressListener);
    }

    /**
     * Every displayImage overload ends here. RGB_565 uses 2 bytes per pixel instead of the 4 of
     * ARGB_8888 and has no alpha. considerExifParams applies the photo's EXIF orientation. Results
     * are cached in memory and on disk.
     */
    public static void displayImage(String uri, ImageAware imageAware, int default_pic,
                                    ImageLoadingListener imageLoadingListener,
                                    ImageLoadingProgressListener progressListener) {

        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(default_pic)
                .showImageOnFail(default_pic).showImageForEmptyUri(default_pic).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();

        // Turns a bare path into a file URI before the loader sees it.
        String url = getUrl(uri);

        imageLoader.displayImage(url, imageAware, options, imageLoadingListener, progressListener);

    }

    public static void loadImage(String uri, ImageLoadingListener listener) {
        // Loads a bitmap without a view; the result arrives only through the listener.
        imageLoader.loadImage(uri, listener);
    }

    public static void loadImage(String uri, ImageSize targetImageSize, ImageLoadingListener listener) {
        imageLoader.loadImage(uri, targetImageSize, listener);
    }

    public static void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options,
                                 ImageLoadingListener listener) {
        imageLoader.loadImage(uri, targetImageSize, options, listener);
    }

    public static void clear() {
        imageLoader.clearMemoryCache();
        // Empties both caches, so every image is fetched and decoded again afterwards.
        imageLoader.clearDiscCache();
    }

    public static void resume() {
        imageLoader.resume();
    }

    public static void pause() {
        // Holds back new load tasks until resume is called.
        imageLoader.pause();
    }

    public static void stop() {
        imageLoader.stop();
    }

    public static void destroy() {
        imageLoader.destroy();
    }

    /**
     * 获取url
     *
     * @param uri
     * @return
     */
    public static String getUrl(String uri) {
        return uri == null ? null : (ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.UNKNOWN ? ImageDownloader.Scheme.FILE.wrap(uri) : uri);
    }
}
