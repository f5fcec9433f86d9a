/*
 * Static helpers for the phone's external storage: checking that it is mounted, choosing a root
 * folder, testing and deleting files, and listing a folder's entries. getImagesPath filters a
 * folder's names through isVideo and isImage. Those two decide by the lowercased extension that
 * getFileType returns. getFileTime reads an hour and minute out of a file name. No state is shared
 * between the methods.
 */
package com.sz.panamera.yc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.sz.panamera.yc.globle.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.xutils.common.util.LogUtil;

//文件处理
public class FileUtils {

    //SD卡支持性
    public static boolean sdCardIsAvailable() {
        String sdStatus = Environment.getExternalStorageState();
        return sdStatus.equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * 判断文件是否存在
     *
     * @param strFile
     * @return
     */
    public static boolean isFileExist(String strFile) {
        // With storage mounted, a missing file returns false here, and a null path makes new File
        // throw, which is caught and returns false. Without storage, the check below alone decides
        // and returns false for null.
        if (sdCardIsAvailable()) {
            try {
                File f = new File(strFile);
                if (!f.exists()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return strFile != null && new File(strFile).exists();
    }


    /**
     * 获取SD卡根目录
     * SDK版本>19时,没有SD卡则使用应用的DCIM目录
     *
     * @param mContext
     * @return
     */
    public static String getSDPath(Context mContext) {
        File sdDir = null; //判断sd卡是否存在
        // Above API 19, a missing card falls back to the app's own DCIM folder from
        // getExternalFilesDir. On 19 and below, the result is null when no card is mounted.
        if (Build.VERSION.SDK_INT > 19) {
            if (sdCardIsAvailable()) {
                sdDir = Environment.getExternalStorageDirectory();
            } else {
                sdDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            }
        } else {
            if (sdCardIsAvailable()) {
                sdDir = Environment.getExternalStorageDirectory();
            }
        }
        LogUtil.e(Build.VERSION.SDK_INT + "跟目录的地址：" + sdDir);
        if (sdDir != null) {
            return sdDir.toString();
        } else {
            return null;
        }
    }


    /**
     * 删除指定目录下文件及目录
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return deleteFile(file);
    }


    /**
     * 删除指定目录下文件及目录
     *
     * @param file
     * @return
     */
    public static boolean deleteFile(File file) {
        boolean deleteResult = false;
        // listFiles returns null for a plain file or a missing path, so this method returns false
        // without deleting them; deleteFilePath handles a single file.
        File files[] = file.listFiles();
        if (files == null) {
            return deleteResult;
        } else {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Deletion stops at the first entry that can't be removed; anything already
                    // deleted stays gone and the rest stays in place.
                    if (!deleteFile(f)) {
                        return deleteResult;
                    }
                } else {
                    if (!f.delete()) {
                        return deleteResult;
                    }
                }
            }
        }
        // By this point the directory is empty, whether emptied above or empty from the start, so
        // it can be removed itself.
        return file.delete();
    }


    /**
     * 删除路径下的文件
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFilePath(String filePath) {
        File file = new File(filePath);
        // File.delete removes only a file or an empty directory, and returns false for a non-empty
        // directory.
        return file.delete();
    }


    /**
     * 读取指定目录下的所有TF卡中的图片或文件夹
     *
     * @param path
     * @param isFileType
     * @return
     */
    public static final synchronized ArrayList<String> getImagesPath(String path, int isFileType) {  //isFileType:0 全部文件路径   1文件夹目录  2视频目录 3 图片目录
        // isFileType selects the mode: 0 keeps every entry, 1 only subdirectories, 2 only video
        // names and 3 only image names. Mode 1 stores bare names while the others store full
        // paths, and any other value returns an empty list.
        ArrayList<String> ImageNameList = new ArrayList<String>();
        if (sdCardIsAvailable()) {
            File folderfile = new File(path);
            if (folderfile.exists()) {
                String pics[] = folderfile.list();
                if (pics != null && pics.length > 0) {
                    // Names are sorted ascending and the filtered list is then reversed, so
                    // results come out in descending name order. With a.jpg, b.mp4 and c.jpg in
                    // mode 3, the list is path/c.jpg, path/a.jpg.
                    Arrays.sort(pics);
                    for (String pic : pics) {
                        LogUtils.e("读取的文件列表：" + path + pic);
                        if (isFileType == 0) { //全部文件路径
                            ImageNameList.add(path + File.separator + pic);
                        } else if (isFileType == 1) { //文件夹目录
                            if (new File(folderfile, pic).isDirectory()) {
                                ImageNameList.add(pic);//文件夹
                            }
                        } else if (isFileType == 2) { //视频文件的目录
                            if (isVideo(pic)) {
                                ImageNameList.add(path + File.separator + pic);//视频
                            }
                        } else if (isFileType == 3) { //图片文件的目录
                            if (isImage(pic)) {
                                ImageNameList.add(path + File.separator + pic);//图片
                            }
                        }

                    }
                    //TF卡的文件排序
                    Collections.reverse(ImageNameList);
                }
            }
        }
        return ImageNameList;
    }


    /**
     * <p>Description: 获取文件类型(根据字符串位置)</p>
     */
    @SuppressLint("DefaultLocale")
    public static String getFileType(String fileName) {
        String type;
        if (fileName != null) {
            int typeIndex = fileName.lastIndexOf(".");
            if (typeIndex != -1) {
                // The extension is everything after the last dot, lowercased: "IMG.JPG" gives
                // "jpg", "IMG." gives "", and a name without a dot gives null.
                type = fileName.substring(typeIndex + 1).toLowerCase();
                return type;
            }
        }
        return null;
    }

    /**
     * <p>Description: 获取文件类型(根据字符串位置)</p>
     */
    @SuppressLint("DefaultLocale")
    public static String getFileType(String fileName, String tyep) {   //tyep是"."和"_"截取
        String type;
        if (fileName != null) {
            int typeIndex = fileName.lastIndexOf(tyep);
            if (typeIndex != -1) {
                // Skips exactly one character past the last match, so tyep is expected to be a
                // single character. For example, "cam_0930.mp4" with "_" gives "0930.mp4".
                type = fileName.substring(typeIndex + 1).toLowerCase();
                return type;
            }
        }
        return null;
    }

    /**
     * <p>Description: 获取文件时间</p>
     */
    @SuppressLint("DefaultLocale")
    public static String getFileTime(String fileName) {
        if (fileName != null) {
            int typeIndex_Start = fileName.lastIndexOf("_");
            int typeIndex_End = fileName.lastIndexOf(".");
            String mHour = "";
            String mMinute = "";
            if (typeIndex_Start > -1 && typeIndex_End > -1) {
                // The last "_" must come before the last "." with at least four characters between
                // them, otherwise substring throws StringIndexOutOfBoundsException. For example,
                // "rec_0930.mp4" becomes "09:30".
                String mTime = fileName.substring(typeIndex_Start + 1, typeIndex_End).toLowerCase();
                mHour = mTime.substring(0, 2).toLowerCase();
                mMinute = mTime.substring(2, 4).toLowerCase();
                return mHour + ":" + mMinute;
            }

        }
        return null;
    }


    /**
     * 判断文件是否是图片类型
     *
     * @param path
     * @return
     */
    public static boolean isImage(String path) {
        String strFileType = getFileType(path);
        if (strFileType != null) {
            // Matching continues only when Utils.isNull returns true for the extension. The
            // comparisons ignore case in effect, because getFileType has already lowercased the
            // extension.
            if (Utils.isNull(strFileType)) {
                if (strFileType.equals("jpg")) {
                    return true;
                } else if (strFileType.equals("gif")) {
                    return true;
                } else if (strFileType.equals("png")) {
                    return true;
                } else if (strFileType.equals("jpeg")) {
                    return true;
                } else if (strFileType.equals("bmp")) {
                    return true;
                } else if (strFileType.equals("wbmp")) {
                    return true;
                } else if (strFileType.equals("ico")) {
                    return true;
                } else if (strFileType.equals("jpe")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断文件是否是视频文件类型
     *
     * @param path
     * @return
     */
    public static boolean isVideo(String path) {
        String strFileType = getFileType(path);
        if (strFileType != null) {
            if (Utils.isNull(strFileType)) {
                // The recognized video extensions are mp4, 3gp, rmvb, avi and h265; anything else,
                // including a name with no extension, gives false.
                if (strFileType.equals("mp4")) {
                    return true;
                } else if (strFileType.equals("3gp")) {
                    return true;
                } else if (strFileType.equals("rmvb")) {
                    return true;
                } else if (strFileType.equals("avi")) {
                    return true;
                } else if (strFileType.equals("h265")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


}
