/*
 * Shrinks an image file for upload in two stages. getimage decodes it with a sample size from
 * computeSampleSize so the bitmap roughly fits the requested bounds. compressImage then re-encodes
 * it as JPEG at lower and lower quality until the bytes fit a size limit. compress chains the two
 * and recycles the bitmap, and the compressForDiDi overloads work out the bounds from the screen,
 * call compress, and write the JPEG back over the source or to a new path.
 */
package com.sz.panamera.yc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * 图片压缩处理类
 *
 */
public class BitmapCompress {


    // 图片等比压缩计算
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int reqWidth, int reqHeight) {
        // The ratio is taken on the shorter side only. For a 4000x3000 image and bounds 800x1200,
        // the width is larger, so the result is round(3000/1200) = round(2.5) = 3. If the shorter
        // side is well under its bound the ratio can round to 0: 1000x300 against 800x1200 gives
        // round(0.25) = 0, which getimage raises to 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    // 得到等比压缩后的图片
    private static Bitmap getimage(String srcPath, int reqMaxWidth,
                                   int reqMaxHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and returns null, so no pixels are
        // allocated before the sample size is known.
        newOpts.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // This must be reset before the second decode, or that decode would again return no
        // bitmap.
        newOpts.inJustDecodeBounds = false;

        int be = computeSampleSize(newOpts, reqMaxWidth,
                reqMaxHeight);
        if (be <= 0) {
            be = 1;
        }

        newOpts.inSampleSize = be;
        try {
            // If this throws OutOfMemoryError, bitmap still holds the null from the bounds-only
            // decode, so the caller gets null. decodeFile also returns null for a missing or
            // undecodable file.
            bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    // 对图片继续进行质量压缩
    private static byte[] compressImage(Bitmap image, int maxLength) {
        byte[] result;
        // A missing bitmap or a limit of zero or less yields an empty array rather than null, and
        // compressForDiDi treats that as failure.
        if (image == null || maxLength <= 0) {
            result = new byte[0];
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 90, baos);// 质量压缩方法，以90的质量压缩，把压缩后的数据存放到baos中
            // The first pass above uses quality 90. Each retry lowers options by 5 starting from
            // 100, so retries encode at 95, 90, 85 and so on until the output is at most maxLength
            // bytes.
            int options = 100;
            while (baos.toByteArray().length > maxLength) { // 循环判断如果压缩后图片是否大于maxLength,大于继续压缩
                LogUtils.e("bitmap", "while compress options value:" + options);
                options -= 5;// 每次都减少5
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            }

            result = baos.toByteArray();

        }

        return result;
    }

    // 将原图跟据规定大小与maxLeng产生bitmap，然后再质量压缩差不多图片
    public static byte[] compress(String srcPath, int maxLeng, int reqMaxWidth,
                                  int reqMaxHeight) {
        Bitmap bmap = getimage(srcPath, reqMaxWidth, reqMaxHeight); //原图片处理后的（将高清图片压缩处理）
        byte[] sendbytes = compressImage(bmap, maxLeng);
        // The JPEG bytes have already been copied out, so the decoded bitmap's pixel memory can be
        // released here.
        if (bmap != null && !bmap.isRecycled()) {
            bmap.recycle();
        }
        return sendbytes;
    }


    // 压缩图片并覆盖原文件
    @SuppressLint("UseValueOf")
    public static boolean compressForDiDi(Context mContext, String srcPath) {
        boolean IsSuccess = false;
        if (srcPath == null) {
            return IsSuccess;
        }
        try {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The bounds are 80% of the screen, capped by the ConstantGloble maxima. A 1080x1920
            // screen gives 864x1536 before capping.
            float act_scale = 0.8f;
            int width = (int) (dm.widthPixels * act_scale);
            int height = (int) (dm.heightPixels * act_scale);

            if (width > ConstantGloble.IMAGE_DAILY_MAX_WIDTH) {
                width = ConstantGloble.IMAGE_DAILY_MAX_WIDTH;
            }
            if (height > ConstantGloble.IMAGE_DAILY_MAX_HEIGHT) {
                height = ConstantGloble.IMAGE_DAILY_MAX_HEIGHT;
            }
            LogUtils.e(width + ":width-------上传图片处理后长高11111111--------height:" + height);

            // This is passed to compressImage as maxLength, so the JPEG must end up at most
            // 1000000 bytes.
            int size = new Long(1000000).intValue();//限制图片大小
            byte[] mBytes = BitmapCompress
                    .compress(srcPath, size, width, height); //原图片处理后的图片数据
            // compress has fully read and re-encoded srcPath before FileOutputStream opens the
            // file and truncates it, which is why overwriting in place works. An empty result
            // leaves the original file untouched and returns false.
            if (mBytes != null && mBytes.length > 0) {
                FileOutputStream fos = new FileOutputStream(srcPath);
                try {
                ByteArrayInputStream bais = new ByteArrayInputStream(mBytes);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = bais.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                bais.close();
                } finally {
                    fos.close();
                }
                // This is reached only after every byte was written. Any exception, including one
                // from a null Context, skips it and the method returns false.
                IsSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IsSuccess;

    }


    // 压缩图片并写入新路径
    @SuppressLint("UseValueOf")
    public static boolean compressForDiDi(Context mContext, String srcPath, String newPath) {
        boolean IsSuccess = false;
        if (srcPath == null) {
            return IsSuccess;
        }
        try {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            float act_scale = 0.8f;
            int width = (int) (dm.widthPixels * act_scale);
            int height = (int) (dm.heightPixels * act_scale);

            if (width > ConstantGloble.IMAGE_DAILY_MAX_WIDTH) {
                width = ConstantGloble.IMAGE_DAILY_MAX_WIDTH;
            }
            if (height > ConstantGloble.IMAGE_DAILY_MAX_HEIGHT) {
                height = ConstantGloble.IMAGE_DAILY_MAX_HEIGHT;
            }
            LogUtils.e(width + ":width-------上传图片处理后长高22222222--------height:" + height);

            int size = new Long(1000000).intValue();//限制图片大小
            byte[] mBytes = BitmapCompress
                    .compress(srcPath, size, width, height); //原图片处理后的图片数据
            if (mBytes != null && mBytes.length > 0) {
                // Same steps as the overload above, except the output goes to newPath and srcPath
                // is only read.
                FileOutputStream fos = new FileOutputStream(newPath);
                try {
                ByteArrayInputStream bais = new ByteArrayInputStream(mBytes);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = bais.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                bais.close();
                } finally {
                    fos.close();
                }
                IsSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IsSuccess;

    }


    /**
     * 流转成bitmap
     *
     * @param b b为图片的字节数组
     * @return bitmap
     */
    public static Bitmap Bytes2Bitmap(byte[] b) {
        // An empty array returns null without decoding, and a null array throws
        // NullPointerException. Bytes that BitmapFactory can't decode also give null.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }


}
