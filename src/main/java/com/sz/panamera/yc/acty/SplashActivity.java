/*
 * Shows the splash logo, then asks the server whether a newer app version exists, and either shows
 * an update dialog or posts a delayed message to mHandler. The handler sends a first-time user to
 * GuideActivity. Otherwise it logs in with the mobile number and password stored in
 * SharedPreUtils, or opens UserLoginActivity when either is empty. A successful login saves token
 * and uid in both preferences and BaseApplication, then fetches the family list, and
 * getHttpResultForTag routes each reply by its httpTag entry. A request error, a failed login or a
 * failed family query ends on UserLoginActivity, while is_offBack tells onKeyDown which update
 * dialog is up.
 */
package com.sz.panamera.yc.acty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FamilyGroup;
import com.sz.panamera.yc.dialog.AnimationDialogClickListener;
import com.sz.panamera.yc.dialog.ConfirmAnimationDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.Common_User;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.interfaces.MyOnScrollChanged;
import com.sz.panamera.yc.service.LogService;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.IntentUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.ToolBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.xutils.ex.DbException;

public class SplashActivity extends BaseActivity {


    /**
     * 去主页
     */
    private final static int SWITCH_MAINACTIVITY = 1000;

    /**
     * 去引导页
     */
    private final static int SWITCH_GUIDACTIVITY = 1001;
    /**
     * Static, so it keeps its value when the activity is recreated while the process lives; the
     * pid bookkeeping in isLogin therefore runs only on the first creation per process.
     */
    private static boolean isFirstLaunch = true;


    private TextView text_name = null;
    /**
     * Holds the intent that service() uses to start LogService.
     */
    private Intent gattServiceIntent = null;
    /**
     * Copy of SharedPreUtils getFistApp, read in isLogin; when true, every navigation branch goes
     * to the guide screen instead of the login path.
     */
    private boolean mFirst;
    /**
     * Filled from preferences in the handler's SWITCH_MAINACTIVITY case just before userLogin is
     * called.
     */
    String umobileno;
    String upass;
    /**
     * Read as a hex string in the addFamily branch to derive the IV and key of a new FamilyGroup.
     */
    String publicKey;
    /**
     * confirmAnimationDialog is the optional update dialog and confirmAnimationDialog2 the
     * mandatory one; each is built on its first show and then reused.
     */
    ConfirmAnimationDialog confirmAnimationDialog;
    ConfirmAnimationDialog confirmAnimationDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        text_name = (TextView) findViewById(R.id.text_name);
        text_name.setText("");
        // Text is cleared so only the logo drawable set as background is visible.
        text_name.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_logo));

        // Starts the whole chain: pid bookkeeping, reading the first-launch flag, then the update
        // check.
        isLogin();

    }

    /**
     * Returns true when the language code ends in "zh", e.g. "zh" for both zh-CN and zh-TW
     * locales.
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }


    private void service() {
        LogUtils.e(" ************service****service  ");
        gattServiceIntent = new Intent(this, LogService.class);
        startService(gattServiceIntent);

    }


    /**
     * The update check is the only request started here; every later step follows from its reply.
     */
    private void isLogin() {

        // Reads the pid saved by an earlier process, kills it, then stores this process's pid so
        // the next first launch can do the same; commit writes synchronously before the update
        // check starts.
        if (isFirstLaunch) {
            SharedPreferences settings = getSharedPreferences("ProcessList", Context.MODE_PRIVATE);
            if (settings != null) {
                int killpid = settings.getInt("pid", 0);
                android.os.Process.killProcess(killpid);
                int pid = android.os.Process.myPid();
                SharedPreferences.Editor PE = settings.edit();
                PE.putInt("pid", pid);
                PE.commit();
            }
        }

        isFirstLaunch = false;

        // Must be read before checkappupdate, since every navigation branch of that reply checks
        // mFirst.
        mFirst = SharedPreUtils.getInstance(this).getFistApp();

        checkappupdate();

    }

    @Override
    protected void initView() {

    }

    /**
     * Returns false for a null context or a null or empty class name, and otherwise true unless
     * the "guide_activity" preference equals "false" in any letter case; className is only
     * checked, not used in the lookup.
     */
    private boolean isFirstEnter(Context context, String className) {
        if (context == null || className == null
                || "".equalsIgnoreCase(className))
            return false;

        String mResultStr = context.getSharedPreferences(
                "kidswatcher_pref", Context.MODE_WORLD_READABLE).getString(
                "guide_activity", "");
        if (mResultStr.equalsIgnoreCase("false"))
            return false;
        else
            return true;

    }



    /**
     * Sends the login request under tag "login"; its reply is handled in the httpTag[0] branch of
     * getHttpResultForTag.
     */
    private void userLogin(String umobileno, String upass) {

        setIsNeedLoadPressdialog(false);
        // A value that ToolBox accepts as a mobile number gets Common_User.COUTRY_CODE prepended;
        // anything else is sent as stored.
        if (ToolBox.isMobileNO(umobileno)) {
            httpResquest(httpTag[0], "https://api.backend.example/v1/user/login", Common_User.login(Common_User.COUTRY_CODE + umobileno, upass, 10000001));


        } else {
            httpResquest(httpTag[0], "https://api.backend.example/v1/user/login", Common_User.login(umobileno, upass, 10000001));

        }

    }

    /**
     * Sends the uid and token that the login branch stored in BaseApplication, so it must run
     * after that branch has saved them.
     */
    private void getFamily() {
        this.setIsNeedLoadPressdialog(false);
        this.httpResquest(this.httpTag[1], "https://api.backend.example/v1/family/get", Common_Device.family_getAll(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken()));
    }


    /**
     * Sends a delete for the given family id under tag "delete"; no branch of getHttpResultForTag
     * matches that tag, so its reply reaches only the base handler.
     */
    private void deleteFamily(String family_id) {
        this.setIsNeedLoadPressdialog(false);
        this.httpResquest(this.httpTag[2], "https://api.backend.example/v1/family/flush", Common_Device.family_delete(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken(), family_id));
    }


    /**
     * Calls exit on the application, then starts Main.
     */
    private void createFamily() {
        BaseApplication.getInstance().exit();
        IntentUtils.startActivity(this, Main.class);

    }


    /**
     * Every reply is expected to carry a "_status" map whose "_code" parses as an integer; the tag
     * selects the branch, and the base method is called last for all tags.
     */
    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
        if (httpTag[0].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                HashMap<String, Object> getData = null;
                try {
                    // A "data" value that is not a HashMap makes the cast throw; the exception is
                    // swallowed, so getData stays null and the missing-data path below runs.
                    getData = (HashMap<String, Object>) result.get("data");
                } catch (Exception EXP) {
                }

                if (getData == null) {
                    LogUtils.e("**********getData==null");
                    IntentUtils.startActivity(this, UserLoginActivity.class);
                    finish();
                    return;
                }

                // Token and uid go to both preferences and BaseApplication; getFamily reads them
                // from BaseApplication right after.
                HashMap<String, Object> global_session = (HashMap<String, Object>) getData.get("global_session");
                if (global_session.get("token") != null) {
                    SharedPreUtils.getInstance(this).addOrModify("token", String.valueOf(global_session.get("token")));
                    BaseApplication.getInstance().setToken(String.valueOf(global_session.get("token")));
                }
                if (getData.get("uid") != null) {
                    SharedPreUtils.getInstance(this).addOrModify("uid", Integer.parseInt(String.valueOf(getData.get("uid"))));
                    BaseApplication.getInstance().setUid(Integer.parseInt(String.valueOf(getData.get("uid"))));
                }

                getFamily();

            } else {
                IntentUtils.startActivity(this, UserLoginActivity.class);
                finish();
            }
        } else if (httpTag[1].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) result.get("family");
                String userID = "" + BaseApplication.getInstance().getUid();
                SharedPreUtils.getInstance(getApplicationContext()).getMobile();
                //  用户所有家庭圈列表，有一个就去主界面，没的话就新建
                if (list == null) {
                    // A reply without a "family" list counts as no families: the stored new-family
                    // id for this user is cleared before createFamily.
                    LogUtils.e("云端数据为空");
                    SharedPreUtils.getInstance(this).setNewFamily_Id(userID, "");
                    createFamily();
                    return;
                }
                boolean is_haveFamily = false;

                // Families whose admin is another uid are skipped. Example: A (admin is this uid,
                // bindDevice 1) and B (admin is this uid, bindDevice 0) store B's id and open
                // Main; with only A, the stored id is cleared and createFamily runs. With several
                // free families, the last one wins because each overwrites the stored id.
                for (int i = 0; i < list.size(); i++) {
                    //  当前用户是否是管理员，不是不能操作
                    String my_admin = list.get(i).get("admin").toString();
                    LogUtils.e("*********************************my_admin:" + my_admin);
                    LogUtils.e("*********************************UID:" + BaseApplication.getInstance().getUid());
                    if (my_admin.equals("" + BaseApplication.getInstance().getUid())) {
                        LogUtils.e("yige家庭");
                        String familyId = list.get(i).get("familyId").toString();
                        list.get(i).get("publicKey").toString();
                        // bindDevice must parse as an integer; only a value other than 1 marks the
                        // family as free.
                        if (Integer.valueOf(list.get(i).get("bindDevice").toString()) == 1) {
                            LogUtils.e("family----有设备");
                        } else {
                            LogUtils.e("刚好有一个空闲的family----");
                            is_haveFamily = true;
                            SharedPreUtils.getInstance(this).setNewFamily_Id(userID, familyId);
                        }
                        LogUtils.e("*********************************yige家庭" + familyId);
                    } else {
                        LogUtils.e("不是管理员不能操作");
                    }
                }
                if (!is_haveFamily) {
                    LogUtils.e("没有空闲的family，重新新建----");
                    SharedPreUtils.getInstance(this).setNewFamily_Id(userID, "");
                    createFamily();
                    return;
                } else {
                    BaseApplication.getInstance().exit();
                    IntentUtils.startActivity(this, Main.class);
                    finish();
                }

            } else if (Integer.parseInt(getStatus.get("_code").toString()) == 5145) {
                // Status 5145 skips the list and goes straight to createFamily without touching
                // the stored family id.
                LogUtils.e("没有家庭圈");
                createFamily();
            } else {
                IntentUtils.startActivity(this, UserLoginActivity.class);
                finish();
            }
        } else if (httpTag[3].equals(tag)) {
            // Stores the returned familyId, then, only if the local database has no FamilyGroup
            // with that id, builds one for this uid and saves it before opening Main.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                String userID = "" + BaseApplication.getInstance().getUid();
                String familyId = result.get("familyId").toString();
                SharedPreUtils.getInstance(this).setNewFamily_Id(userID, familyId);

                FamilyGroup familyGroup = null;
                try {
                    familyGroup = BaseApplication.getDbUtils().findById(FamilyGroup.class, familyId);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (familyGroup == null) {
                    int uid = BaseApplication.getInstance().getUid();
                    String userMobile = SharedPreUtils.getInstance(getApplicationContext()).getMobile();
                    LogUtils.e("familyGroup==null:  ");
                    FamilyGroup familyGroup1 = new FamilyGroup(uid, uid, familyId, userID, userMobile);
                    // Example: a 48-character publicKey gives characters 0–15 as the IV input and
                    // 16–47 as the key input; a string of at most 16 characters uses only its
                    // first 2 characters for the IV.
                    if (publicKey.length() < 17) {
                        familyGroup1.setIv(BluetoothUtils.hexStr2ByteArray(publicKey.substring(0, 2)));
                        familyGroup1.setKey(BluetoothUtils.hexStr2ByteArray(publicKey.substring(2)));
                    } else {
                        familyGroup1.setIv(BluetoothUtils.hexStr2ByteArray(publicKey.substring(0, 16)));
                        familyGroup1.setKey(BluetoothUtils.hexStr2ByteArray(publicKey.substring(16)));
                    }

                    // The whole hex string is also stored as the network password.
                    familyGroup1.setNetwork_password(publicKey);

                    try {
                        BaseApplication.getDbUtils().save(familyGroup1);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

                BaseApplication.getInstance().exit();
                IntentUtils.startActivity(this, Main.class);

            } else {
                // On failure only the server message is shown, as a toast when present; no
                // navigation happens.
                String dispMsg;
                if (getStatus.get("_message") != null) {
                    dispMsg = getStatus.get("_message").toString();
                    GToast.show(this, dispMsg);
                }
            }

        } else if (httpTag[4].equals(tag)) {
            // Update-check reply: each outcome except an update dialog posts the guide or main
            // message after 50 ms, chosen by mFirst.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                HashMap<String, Object> getData = null;
                try {
                    getData = (HashMap<String, Object>) result.get("data");
                } catch (Exception EXP) {
                }

                if (getData == null) {
                    LogUtils.e("**********getData==null");
                    if (mFirst) {
                        mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 50);
                    } else {
                        mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 50);
                    }
                    return;
                }

                // These four keys are read whenever data exists; isNew 1 together with
                // isMustUpdate 1 shows the mandatory dialog.
                String downloadUrl = getData.get("downloadUrl").toString();
                int isMustUpdate = Integer.parseInt(getData.get("isMustUpdate").toString());
                int isNew = Integer.parseInt(getData.get("isNew").toString());
                String description = getData.get("description").toString();

                if (isNew == 1) {
                    if (isMustUpdate == 1) {
                        showMustUpdata(downloadUrl, description);
                    } else {

                        // The optional dialog appears at most once per calendar day: today's
                        // yyyy-MM-dd string is compared with the one stored under
                        // "SplashActivity", and when they match the dialog is skipped and
                        // navigation proceeds.
                        if (getNow_Date().equals(SharedPreUtils.getInstance(this).getUpData_Date("SplashActivity"))) {

                            if (mFirst) {
                                mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 50);
                            } else {
                                mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 50);
                            }

                        } else {
                            showUpdata(downloadUrl, description);
                            // The date is stored when the dialog is shown, not when the user
                            // answers it.
                            SharedPreUtils.getInstance(this).setUpData_Date("SplashActivity", getNow_Date());
                        }

                    }
                } else {
                    if (mFirst) {
                        mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 50);
                    } else {
                        mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 50);
                    }

                }

            } else {
                if (mFirst) {
                    mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 50);
                } else {
                    mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 50);
                }

            }
        }

        // The base handler runs after this class's branch, even when that branch has already
        // called finish().
        super.getHttpResultForTag(tag, result);

    }

    /**
     * Uses the default locale, so the result only has to match what this same method stored on an
     * earlier day.
     */
    private String getNow_Date() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests under every tag in httpTag.
        cancelAllHttpByTag(httpTag);
    }

    @Override
    protected void httpError(String tag) {

        // Any failed request, the update check included, ends on the login screen.
        LogUtils.e("SplashActivity.httpError:" + tag);
        IntentUtils.startActivity(this, UserLoginActivity.class);
        finish();
        super.httpError(tag);
    }


    /**
     * versionName is sent with the update check; if the package lookup throws, an empty string is
     * sent instead.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


    }

    /**
     * Order matters: the request methods and getHttpResultForTag address these tags by index 0 to
     * 4.
     */
    private String[] httpTag = {
            "login",
            "getFamily",
            "delete",
            "addFamily",
            "checkappupdate"
    };

    /**
     * developId and plat are fixed values; the reply comes back under httpTag[4],
     * "checkappupdate".
     */
    private void checkappupdate() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("developId", 10000001);
        data.put("version", getVersion());
        data.put("plat", 0);

        httpResquest(httpTag[4], "https://api.backend.example/v1/device/checkappupdate", data);
    }

    /**
     * Back-key mode: 0 normal, 1 optional update dialog open so back is swallowed, 2 mandatory
     * dialog open so back closes the activity.
     */
    int is_offBack = 0;

    /**
     * The only visible button opens downloadUrl in a viewer and finishes; the middle button is
     * hidden and the scroll-changed callback also finishes, so no path continues into the app.
     */
    private void showMustUpdata(final String downloadUrl, String description) {
        is_offBack = 2;
        // The dialog and its listeners are built once, so a later call reuses the downloadUrl
        // captured the first time.
        if (confirmAnimationDialog2 == null) {
            confirmAnimationDialog2 = new ConfirmAnimationDialog(this);
            confirmAnimationDialog2.setContentText(getString(R.string.apk_update));
            confirmAnimationDialog2.setLeftBtnText(getString(R.string.apk_update_yes));
            confirmAnimationDialog2.setLeftListener(new AnimationDialogClickListener() {
                @Override
                public void onAnimationDialogClick(Object oj) {
                    Uri uri = Uri.parse(downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }
            });
            confirmAnimationDialog2.setMidBtn_Gone();
            confirmAnimationDialog2.setMyOnScrollChanged(new MyOnScrollChanged() {
                @Override
                public void onScrollChanged(int poss) {
                    finish();
                }
            });
        }
        confirmAnimationDialog2.show();
    }

    /**
     * "No" resets is_offBack and continues to guide or main, while "yes" opens downloadUrl and
     * finishes.
     */
    private void showUpdata(final String downloadUrl, String description) {
        is_offBack = 1;
        if (confirmAnimationDialog == null) {
            confirmAnimationDialog = new ConfirmAnimationDialog(this);
            confirmAnimationDialog.setContentText(getString(R.string.apk_update));
            confirmAnimationDialog.setLeftBtnText(getString(R.string.apk_update_no));
            confirmAnimationDialog.setLeftListener(new AnimationDialogClickListener() {
                @Override
                public void onAnimationDialogClick(Object oj) {
                    is_offBack = 0;
                    LogUtils.e("****NO***");
                    if (mFirst) {
                        mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 50);
                    } else {
                        mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 50);
                    }
                }
            });
            confirmAnimationDialog.setMidBtnText(getString(R.string.apk_update_yes));
            confirmAnimationDialog.setMiddleListener(new AnimationDialogClickListener() {
                @Override
                public void onAnimationDialogClick(Object oj) {
                    LogUtils.e("****YES***");
                    Uri uri = Uri.parse(downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }
            });
            confirmAnimationDialog.setMyOnScrollChanged(new MyOnScrollChanged() {
                @Override
                public void onScrollChanged(int poss) {
                    // Checking for 1 prevents a second navigation message when "no" was already
                    // pressed, because that listener resets the flag to 0 first.
                    if (is_offBack == 1) {
                        is_offBack = 0;
                        if (mFirst) {
                            mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 50);
                        } else {
                            mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 50);
                        }
                    }
                }
            });
        }
        confirmAnimationDialog.show();
    }


    /*
	 * Handler:跳转到不同界面
	 */
    public Handler mHandler = new Handler() {
        // Created on the thread that builds the activity, so these messages are handled on the UI
        // thread once their 50 ms delay passes.
        @Override
        public void handleMessage(Message msg) {
            Intent mIntent;
            switch (msg.what) {
                case SWITCH_MAINACTIVITY:
                    // Credentials come from the preference keys "mobile" and "password"; both must
                    // be non-empty to log in without the login screen, otherwise UserLoginActivity
                    // opens.
                    umobileno = SharedPreUtils.getInstance(SplashActivity.this).getString("mobile", "");
                    upass = SharedPreUtils.getInstance(SplashActivity.this).getString("password", "");
                    LogUtils.e("umobileno:" + umobileno);
                    if (umobileno.length() > 0 && upass.length() > 0) {
                        userLogin(umobileno, upass);
                    } else {
                        mIntent = new Intent();
                        mIntent.setClass(SplashActivity.this, UserLoginActivity.class);
                        startActivity(mIntent);
                        SplashActivity.this.finish();

                    }
                    break;
                case SWITCH_GUIDACTIVITY:
                    //取消第一次启动
                    SharedPreUtils.getInstance(SplashActivity.this).setFistApp(false);
                    // The first-launch flag is cleared before opening the guide, so the next
                    // launch takes the main path.
                    Intent xIntent = new Intent();
                    xIntent.setClass(SplashActivity.this, GuideActivity.class);
                    startActivity(xIntent);
                    SplashActivity.this.finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is intercepted; returning false in modes 1 and 2 skips the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.e("onKeyDown:" + is_offBack);
            if (is_offBack == 0) {
                return super.onKeyDown(keyCode, event);
            } else if (is_offBack == 1) {
                return false;
            } else if (is_offBack == 2) {
                finish();
                return false;
            }

        }


        return super.onKeyDown(keyCode, event);
    }

}
