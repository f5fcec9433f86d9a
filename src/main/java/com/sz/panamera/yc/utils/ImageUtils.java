/*
 * Static image helpers in two groups. The setImage* and setImageLoadData methods pass URLs to the
 * Universal Image Loader singleton, using options built by the private getImageOptions overloads,
 * so the loader must already be initialized. The other methods work directly with Android bitmaps:
 * they decode a resource or a file, pick a subsample factor through getOptionsSampleSize, read the
 * EXIF rotation, rotate by an angle and write a JPEG. readPictureDegree returns an angle that
 * rotaingImageView accepts, and saveImage recycles the bitmap it writes.
 */
package com.sz.panamera.yc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理
 */
public class ImageUtils {

    /**
     * Caches in memory and on disk, with no placeholder images.
     */
    private static DisplayImageOptions getImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                // 内存中缓存
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                // 此项设置能得到高质量的图片
                .build();
        return options;
    }

    /**
     * imagErrorId serves as the loading, failure and empty-URI image. IN_SAMPLE_INT subsamples
     * large images by an integer factor while decoding.
     */
    private static DisplayImageOptions getImageOptions(int imagErrorId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(imagErrorId)
                .showImageOnFail(imagErrorId)
                .showImageForEmptyUri(imagErrorId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                //设置BitmapDisplayer,
                .displayer(new SimpleBitmapDisplayer())
                .build();

        return options;
    }

    private static DisplayImageOptions getImageOptions(int imagErrorId,int width,int height) {
        // The second imageScaleType call replaces EXACTLY_STRETCHED, so these options decode with
        // IN_SAMPLE_INT, the same as the one-argument overload.
        DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(imagErrorId).showImageOnFail(imagErrorId).showImageForEmptyUri(imagErrorId)
                .cacheInMemory(true).cacheOnDisc(true)
                // 内存中缓存
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer()).build();
        return options;
    }

    public static void setImageData(String imageUrl, ImageView view) {
        // There is no empty check here, so imageUrl must not be null. All spaces are removed, so
        // "a b.png" becomes "ab.png".
        imageUrl = imageUrl.replace(" ", "");
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, view, getImageOptions());
    }

    public static void setImageData(int drawableId, ImageView view) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("drawable://" + drawableId, view, getImageOptions());
    }

    public static void setImageData(String imageUrl, ImageView view, int imagErrorId) {
        imageUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl.replace(" ", "") : imageUrl;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, view, getImageOptions(imagErrorId));
    }

    public static void setImageData(String imageUrl, ImageView view, int imagErrorId,int width,int height) {
        imageUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl.replace(" ", "") : imageUrl;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, view, getImageOptions(imagErrorId,width,height));
    }

    public static void setImageRoundData(String imageUrl, ImageView view, int imagErrorId) {
        imageUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl.replace(" ", "") : imageUrl;
        // Same as getImageOptions(int) except for RoundedBitmapDisplayer(100), which rounds the
        // corners with a 100-pixel radius.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageOnLoading(imagErrorId)
                .showImageOnFail(imagErrorId)
                .showImageForEmptyUri(imagErrorId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                //设置BitmapDisplayer,
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, view, option);

    }

    public static void setImageLoadData(String imageUrl, ImageView imageview, final SimpleImageLoadingListener mSimpleImageLoadingListener) {
        // Loads with the placeholder-free options and no view; the decoded bitmap reaches the
        // caller only through the listener's callbacks.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrl, getImageOptions(), mSimpleImageLoadingListener);
    }

    /**
     * 以最省内存的方式读取本地资源的图片
     *
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap readLocalDrawable(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // The stream is closed in finally even if decoding throws. A resource that cannot be
        // decoded gives null.
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public static Bitmap getBitmapFromPath(String path) {
        // Returns null when the file is missing or cannot be decoded. The bounds pass only fills
        // outWidth and outHeight; with inSampleSize 1 the second pass decodes at full size.
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;// 只加载图片宽高信息
            BitmapFactory.decodeFile(path, opts);// 返回加载图片信息到opts中,此时bitmap为null，只包含宽高信息
            opts.inJustDecodeBounds = false;// 将option重置为允许获取图片
            opts.inSampleSize = 1;// 默认不压缩
            bitmap = BitmapFactory.decodeFile(path, opts); // 通过opts的配置来加载相册文件
        }
        return bitmap;
    }

    /**
     * 根据图片位置和要显示的宽高（动态设置）计算缩放比例
     *
     * @param path
     * @param showWidth  要显示的宽度
     * @param showHeight 要显示的高度
     * @return
     */
    public static Bitmap getBitmapFromPath(String path, int showWidth, int showHeight) {
        // Decodes in two passes: the bounds pass gets the real size without allocating pixels,
        // getOptionsSampleSize turns that size into a factor, and the second pass decodes the
        // reduced image. Returns null if the file is missing or cannot be decoded.
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {// 如果文件存在再执行一下操作
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;// 只加载图片宽高信息
            BitmapFactory.decodeFile(path, opts);// 返回加载图片信息到opts中,此时bitmap为null，只包含宽高信息
            opts.inJustDecodeBounds = false;// 将option重置为允许获取图片
            opts.inSampleSize = getOptionsSampleSize(opts, showWidth, showHeight);// 得到图片缩放比例
            bitmap = BitmapFactory.decodeFile(path, opts); // 通过opts的配置来加载相册文件
        }
        return bitmap;
    }

    /**
     * 根据图片原始尺寸和要显示的宽高比对图片进行缩放
     *
     * @param opts
     * @param showWidth  要显示的宽度
     * @param showHeight 要显示的高度
     * @return
     */
    private static int getOptionsSampleSize(BitmapFactory.Options opts, int showWidth, int showHeight) {
        // Works with integer ratios. A 4000x3000 image shown at 1000x1000 gives scaleW 4 and
        // scaleH 3, so the first branch picks 4. If either side is smaller than its target the
        // result stays 1: 5000x800 gives 5 and 0, and no branch matches. showWidth and showHeight
        // must be nonzero, or the division throws ArithmeticException.
        int sampleSize = 1;//缩放比例，1表示不缩放
        final int realHeight = opts.outHeight;
        final int realWidth = opts.outWidth;
        int scaleW = realWidth / showWidth; //在宽度上的缩放比例
        int scaleH = realHeight / showHeight; //在高度上的缩放比例
        if (scaleW > scaleH && scaleH >= 1) {//如果宽度上的缩放比例大于高度，则按照宽度进行缩放
            sampleSize = scaleW;
        } else if (scaleW < scaleH && scaleW >= 1) { //如果宽度上的缩放比例小于高度，则按照高度进行缩放
            sampleSize = scaleH;
        } else if (scaleW == scaleH && scaleW > 1) {
            sampleSize = scaleW;
        }
        return sampleSize;
    }


    /**
     * 读取照片的旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        // Returns 90, 180 or 270 for the matching EXIF rotation tags. It returns 0 for any other
        // orientation value, a missing tag, or an unreadable file (IOException).
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 对图片进行旋转
     *
     * @param angle
     * @param bitmap
     * @return
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // createBitmap with this matrix makes a bitmap sized to fit the rotated image, so 90 or
        // 270 swap width and height, and filter true smooths the resampled pixels. For angle 0 the
        // platform may return the source bitmap itself.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }


    /**
     * 保存图片到本地
     *
     * @param bitmap   图片
     * @param filePath 要保存的路径名称
     * @param quality  图片品质
     */
    public static void saveImage(Bitmap bitmap, String filePath,
                                 int quality) {
        // Writes JPEG at the given quality (0–100). After a successful write the bitmap is
        // recycled, so callers must not draw it afterwards. Every exception is swallowed; in that
        // case the bitmap is not recycled. The finally close covers failures before the close
        // inside the try, such as a missing parent folder.
        FileOutputStream fileOutputStream = null;
        try {

            fileOutputStream = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();
            if (!bitmap.isRecycled()) {
                //强制法调用gc不一定进行回收
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }
}
