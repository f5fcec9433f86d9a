/*
 * Guards actions behind runtime permissions for one activity. lacksPermissions(listener, hint,
 * permissions) stores its arguments in fields and calls havePermission at once if all permissions
 * are granted. Otherwise it opens one of two dialogs whose button callbacks later read those
 * fields: an explanation dialog that requests the whole batch, or, for a permission SharedPreUtils
 * records as asked before, a dialog leading to the app's settings page. Either cancel button calls
 * cancelPermission. The result of the system request goes to the activity's
 * onRequestPermissionsResult with REQUEST_CODE, not to this class.
 */
package com.sz.panamera.yc.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.dialog.Custom_Dialog_Edit2;
import com.sz.panamera.yc.globle.LogUtils;

public class PermissionsChecker {

    /**
     * Set by each lacksPermissions(listener, ...) call and read later by the dialog callbacks. A
     * new call made before a button is pressed replaces what that button acts on.
     */
    private String[] PERMISSIONS = null;
    private String hint_content = null;
    /**
     * Passed to requestPermissions so the activity can match the result.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    private final Activity mActy;
    private PermissionListener mPermissionListener;

    public PermissionsChecker(Activity acty) {
        mActy = acty;
    }

    /**
     * 权限处理业务
     * @param listener 接受回调
     * @param hint_conten 点击权限时的提示信息
     * @param permission 权限
     */
    public void lacksPermissions(PermissionListener listener, String hint_conten, String ... permission) {
        mPermissionListener = listener;
        hint_content = hint_conten;
        PERMISSIONS = permission;
        // havePermission fires once, only when every permission is granted. At the first missing
        // permission a dialog is shown and havePermission is not called.
        for (final String mPERMISSION : PERMISSIONS) {
            if (!lacksPermission(mPERMISSION)) {
                continue;
            } else {
                LogUtils.e("弹框提示告诉用户权限的用意");
                // This returns false both before the first request and after "don't ask again";
                // only a permission asked for before leads to the settings dialog.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActy, mPERMISSION)
                        && SharedPreUtils.getInstance(mActy).getString(mPERMISSION, "").length() > 0) {
                    LogUtils.e("跳转到应用设置界面****");
                    AskForPermission();
                }else{
                    LogUtils.e("弹框提示告诉用户权限的用意");
                    //先显示一个对话框，告诉用户为什么要申请这个权限，用户如果点击同意，则申请权限，不同意就关闭对话框
                    startPermissionsActivity();
                }
                return;
            }
        }
        //通过执行listener.havePermission()来处理之后的业务逻辑是否执行
        listener.havePermission();

    }

    //进入到系统权限授权
    private void startPermissionsActivity() {
        Custom_Dialog_Edit2 dlg = new Custom_Dialog_Edit2(mActy, null, hint_content, null,
                mActy.getText(R.string.cancel).toString() , mActy.getText(R.string.ok).toString(), false, false, 20);
        dlg.setOn_button_click_Listener(new Custom_Dialog_Edit2.On_button_click_listener() {
            @Override
            public void right_click(DialogInterface dialog, String edt_txt) {
                dialog.dismiss();
                LogUtils.e("同意权限设置，跳转系统开权限的框");
                // Marks every permission in the batch as asked, even ones already granted. A later
                // denial without rationale then leads to the settings dialog instead of this one.
                for (String asked : PERMISSIONS) {
                    SharedPreUtils.getInstance(mActy).addOrModify(asked, "asked");
                }
                // Requests the whole array; the system prompts only for permissions not yet
                // granted.
                ActivityCompat.requestPermissions(mActy, PERMISSIONS, REQUEST_CODE);
            }

            @Override
            public void left_click(DialogInterface dialog) {
                dialog.dismiss();
                LogUtils.e("取消权限设置");
                mPermissionListener.cancelPermission();
            }
        });
        dlg.show();

    }


    /**
     * 获取应用详情页面intent
     *
     * @return
     */
    private Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two branches split at API 9 and together cover every SDK level. NEW_TASK starts the
        // settings screen as its own task.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mActy.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mActy.getPackageName());
        }
        return localIntent;
    }

    /**
     * 判断是否缺少权限
     *
     * @param permissions 申请的权限
     * @return regulation 是否缺少权限
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first denied permission; an empty argument list returns false.
        boolean regulation = false;
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                regulation = true;
                break;
            }
        }
        return regulation;
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActy.getApplicationContext(), permission) ==
                PackageManager.PERMISSION_DENIED;
    }


    //提示去系统设置中设置权限。
    public void AskForPermission() {
        // The cancel button calls mPermissionListener, which only lacksPermissions(listener, ...)
        // sets, so that call must come first when this method is invoked directly.
        final Custom_Dialog_Edit2 dlg= new Custom_Dialog_Edit2(mActy, null,
                mActy.getText(R.string.Permission_text_1).toString(), null,
                mActy.getText(R.string.cancel).toString(), mActy.getText(R.string.ok).toString(),
                false, false , 20);
        dlg.setOn_button_click_Listener(new Custom_Dialog_Edit2.On_button_click_listener() {
            @Override
            public void right_click(DialogInterface dialog, String edt_txt) {

                dialog.dismiss();
                LogUtils.e("同意跳转到应用设置界面");
                // Nothing here re-checks after the user returns from settings; the caller must
                // call lacksPermissions again.
                mActy.startActivity(getAppDetailSettingIntent());
            }

            @Override
            public void left_click(DialogInterface dialog ) {
                dialog.dismiss();
                LogUtils.e("取消跳转到应用设置界面");
                mPermissionListener.cancelPermission();
            }
            });
        dlg.show();
    }

    /**
     * havePermission is called only from the initial check; a grant made through the system dialog
     * does not call it.
     */
    public interface PermissionListener{
        //有权限时执行
        void havePermission();
        //取消权限时执行
        void cancelPermission();
    }

}
