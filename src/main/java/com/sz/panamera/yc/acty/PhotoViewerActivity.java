/*
 * Shows one image full-screen in a zoomable view and lets horizontal flings step through a list of
 * files passed in the launch Intent, wrapping at both ends. onCreate reads the file list, start
 * index and a path from the extras, and decodes that path into the first bitmap; later images come
 * from the list entries' paths. mPosition, mFileName and bm are shared state that onFling and the
 * popup callbacks move and reload together. A menu popup opened from the title bar's right button
 * sends its button presses back here to delete the current photo, open it in MailPhoActivity, or
 * pass it to the media scanner.
 */
package com.sz.panamera.yc.acty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.Custom_popupWindow;
import com.sz.panamera.yc.weight.ImageViewTouch;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 显示相册中的图片
 */
public class PhotoViewerActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnTouchListener, View.OnClickListener, Custom_popupWindow.On_PopupWindow_click_Listener {
    /**
     * Images to page through, as received in the "files" extra; every navigation indexes it with
     * mPosition, so it must hold at least one entry.
     */
    private List<FileData> IMAGE_FILES;
    private String mFileName = null;
    /**
     * Index into IMAGE_FILES of the image shown; the wrap-around in onFling keeps it in 0..size-1.
     */
    private int mPosition = 0;

    /**
     * Path decoded for the first image, and the path handed to setImagesPath after a delete.
     */
    private String imagesPath;

    /** 图片 */
    private ImageViewTouch iv;
    private GestureDetector mGestureDetector;// 声明检测手势事件
    TextView title_center;
    private ImageButton bar_right_imgBtn;

    /**
     * Bitmap currently shown; each navigation replaces it with a freshly decoded file.
     */
    private Bitmap bm;
    /**
     * @Description 初始化声明一个常量
     */
    private static final int FLING_MIN_DISTANCE = 20;
    /**
     * With a threshold of 0, any fling with nonzero horizontal speed passes the velocity test, so
     * the 20-pixel distance does the real filtering.
     */
    private static final int FLING_MIN_VELOCITY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view);
        title_center = (TextView) findViewById(R.id.tv_title_center);
        title_center.setText(getString(R.string.ctxViewSnapshot));
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        System.gc();
        // The start state comes from the launching Intent: "pos" becomes the index that swipes
        // move from, while the first picture is decoded from "images_path", not from the list
        // entry at that index.
        Bundle b = getIntent().getExtras();

        mFileName = b.getString("filename"); // 当前显示的图片文件名
        IMAGE_FILES = (List<FileData>) b.getSerializable("files");
        mPosition = b.getInt("pos");
        imagesPath = b.getString("images_path");

        /** 图片 */
        iv = (ImageViewTouch) findViewById(R.id.iv_photo_item);
        bm = BitmapFactory.decodeFile(imagesPath);
        LogUtils.e("图片的路径：" + imagesPath);

        iv.setMaxScale(8.0f);
        iv.setMinScale(1.0f);

        iv.setImageBitmap(bm);
        bar_right_imgBtn = (ImageButton) findViewById(R.id.bar_right_imgBtn);
        bar_right_imgBtn.setOnClickListener(this);
        // The detector calls back into this activity's OnGestureListener methods, and it only
        // receives events through onTouchEvent below.
        mGestureDetector = new GestureDetector(this, this);
    }

    // 手势监听
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Feeds every touch to the detector so onFling can fire; exceptions from it are
            // dropped and the event is always reported as handled.
            mGestureDetector.onTouchEvent(event);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void initView() {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Right-to-left swipe, since e1 is the press-down point. Example: down at x=300 and up at
        // x=250 gives 50 > 20, so mPosition goes from 2 to 3, or from the last index back to 0.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (mPosition == IMAGE_FILES.size() - 1) {
                mPosition = 0;
                mFileName = IMAGE_FILES.get(mPosition).getPath();
                bm = BitmapFactory.decodeFile(mFileName);

                iv.setImageBitmap(bm);
            } else {
                mPosition++;
                mFileName = IMAGE_FILES.get(mPosition).getPath();
                bm = BitmapFactory.decodeFile(mFileName);
                iv.setImageBitmap(bm);
            }
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

            // Left-to-right swipe moves to the previous image; from index 0 it wraps to the last
            // one.
            if (mPosition == 0) {
                mPosition = IMAGE_FILES.size() - 1;
                mFileName = IMAGE_FILES.get(mPosition).getPath();
                bm = BitmapFactory.decodeFile(mFileName);

                iv.setImageBitmap(bm);
            } else {
                mPosition--;
                mFileName = IMAGE_FILES.get(mPosition).getPath();
                bm = BitmapFactory.decodeFile(mFileName);
                iv.setImageBitmap(bm);
            }
        }
        // The result is not used, because onTouchEvent returns true whatever the detector reports.
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bar_right_imgBtn:
                // Shows the pressed icon while the menu is open; the dismiss listener below puts
                // the normal one back.
                bar_right_imgBtn.setBackgroundResource(R.mipmap.share_moreset_clicked);
                @SuppressWarnings("deprecation")
                LinearLayout menu_layout = (LinearLayout) LayoutInflater.from(this)
                        .inflate(R.layout.menu_popupwindow_share, null);
                // Passing this as the listener sends the popup's buttons to the btn_*_click
                // callbacks in this class.
                final PopupWindow popupWindow = Custom_popupWindow.Menu_PopupWindow_newInstance(this, menu_layout, this);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        bar_right_imgBtn.setBackgroundResource(R.mipmap.share_moreset);
                    }
                });
                popupWindow.showAsDropDown(v);
                break;

            case R.id.bar_btn:
                quit(true);
                break;
            default:
                break;
        }
    }

    /**
     * Clears IMAGE_FILES only when path names a directory that can be listed; File.list returns
     * null for a plain file or on an I/O error, and the list is then left unchanged.
     */
    public final synchronized void setImagesPath(String path) {
        File fl = new File(path);
        String[] lLists = fl.list();
        if (null != lLists) {
            IMAGE_FILES.clear();
            if (lLists.length > 0) {
                Arrays.sort(lLists);
                for (String s : lLists) {
                }
                Collections.reverse(IMAGE_FILES);
            }
        }
    }

    /**
     * Deletes the current photo from disk and from IMAGE_FILES after first showing the next one.
     * At the last index the view wraps to index 0 and the last entry is removed. Otherwise
     * mPosition steps forward to load the next image, the previous file is deleted, and mPosition
     * steps back so it still names the shown image once the removal shifts it down. Example: with
     * size 5 and position 1, index 2 is shown, index 1 is deleted, and position 1 now names the
     * image that was at index 2.
     */
    @Override
    public void btn_onDropbox_click(PopupWindow PopupWindow) {
        if (mPosition == IMAGE_FILES.size() - 1) {
            mPosition = 0;
            mFileName = IMAGE_FILES.get(mPosition).getPath();
            bm = BitmapFactory.decodeFile(mFileName);
            iv.setImageBitmap(bm);

            File f = new File(IMAGE_FILES.get(IMAGE_FILES.size() - 1).getPath());
            f.delete();
            IMAGE_FILES.remove(IMAGE_FILES.size() - 1);

        } else if (IMAGE_FILES.size() > 0) {
            mPosition++;
            mFileName = IMAGE_FILES.get(mPosition).getPath();
            bm = BitmapFactory.decodeFile(mFileName);
            iv.setImageBitmap(bm);

            File f = new File(IMAGE_FILES.get(mPosition - 1).getPath());
            f.delete();
            IMAGE_FILES.remove(--mPosition);

        }
        setImagesPath(imagesPath);

        // When no images are left, the viewer says so and closes.
        if (IMAGE_FILES.size() == 0) {

            Toast.makeText(PhotoViewerActivity.this, "There is no photo!", Toast.LENGTH_SHORT).show();

            quit(true);
        }
    }

    @Override
    public void btn_infomation_click(PopupWindow PopupWindow) {
         // Hands the current image's path to MailPhoActivity under the key "mFileName".
         Intent mailphotoIntent = new Intent(this, MailPhoActivity.class);
         Bundle bundle = new Bundle();
         bundle.putString("mFileName", IMAGE_FILES.get(mPosition).getPath());
         mailphotoIntent.putExtras(bundle);
         startActivity(mailphotoIntent);
    }

    @Override
    public void btn_log_in_out_click(PopupWindow PopupWindow) {
    }

    @Override
    public void btn_switch_codec_config_click(PopupWindow PopupWindow) {
        // Asks the media scanner to index the current file; the success toast is shown without
        // waiting for the scan.
        scanPhoto(PhotoViewerActivity.this, IMAGE_FILES.get(mPosition).getPath());
        Toast.makeText(PhotoViewerActivity.this, getText(R.string.txt_save_photo_suc), Toast.LENGTH_SHORT).show();
    }

    // 来保存图片:
    private void scanPhoto(Context ctx, String imgFileName) {
        // Builds a file URI for the path and broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with it;
        // the file itself is not copied or moved.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK and finishes before the default handling runs, so the caller
        // receives OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The argument is ignored; every call reports RESULT_OK and closes the activity.
     */
    public void quit(Boolean b) {
        setResult(RESULT_OK);
        finish();
    }

}
