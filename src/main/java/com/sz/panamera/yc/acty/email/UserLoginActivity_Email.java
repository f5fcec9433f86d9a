/*
 * Signs a user in with an email address and password, then records which family group counts as
 * the user's current one before opening the main screen. The send button checks the input and
 * calls userLogin. Its reply reaches getHttpResultForTag under the "login" tag, where the account
 * details, token and uid are stored in SharedPreUtils and BaseApplication before getFamily is
 * requested. The "getFamily" reply picks a free family the user administers and stores its id, or
 * an empty id. Each successful path then starts Main, calls exit on the application and finishes
 * this activity.
 */
package com.sz.panamera.yc.acty.email;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.bean.FamilyGroup;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.Common_User;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.Http_Return;
import com.sz.panamera.yc.utils.IntentUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.ToolBox;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.ex.DbException;

public class UserLoginActivity_Email extends BaseActivity {

    /*登录*/

    private final String TAG = "UserLoginActivity";

    private EditText username_text, password_text;

    private TextView forget_password_textview, new_account_text;
    private Button button_next;
    /**
     * Captured from the fields when the button is pressed; the login reply handler saves these
     * values, not whatever the fields hold when the reply arrives.
     */
    private String email, password;



    LoadingDialog loadingDialog;
    String countryCode;

    /**
     * Request tags matched by index in getHttpResultForTag: 0 for login, 1 for the family fetch, 2
     * for the flush and 3 for adding a family.
     */
    private String[] httpTag = {"login", "getFamily", "delete", "addFamily"};

    /**
     * Read in the "addFamily" reply branch, where its hex text is split into the IV and key of a
     * new FamilyGroup.
     */
    String publicKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userlogin);
        loadingDialog = new LoadingDialog(UserLoginActivity_Email.this);
        // Prefills the account field with the stored mobile value, or leaves it empty when none is
        // stored.
        String mobile = SharedPreUtils.getInstance(this).getMobile();
        countryCode = getIntent().getStringExtra("countryCode");
        username_text = (EditText) findViewById(R.id.username);
        password_text = (EditText) findViewById(R.id.password_tv);
        button_next = (Button) findViewById(R.id.button_next);

        username_text.setHint(R.string.txt_mail);
        username_text.setText(mobile == null ? "" : mobile);

        forget_password_textview = (TextView) findViewById(R.id.forget_password_textview);
        new_account_text = (TextView) findViewById(R.id.new_account_text);

        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed and lower-cased, so an address typed with different capitals is sent and
                // stored the same way.
                email = username_text.getText().toString().trim().toLowerCase();
                password = password_text.getText().toString().trim();

                Log.d(TAG, "smdcode=" + email);

                // Checks run in order (empty email, email format, empty password); only the first
                // failing check shows a toast, and the request is sent only when all pass.
                if (TextUtils.isEmpty(email)) {
                    GToast.show(UserLoginActivity_Email.this, R.string.email_not_null_);
                } else if (!ToolBox.isEmail(email)) {
                    GToast.show(UserLoginActivity_Email.this, R.string.email_Illegal_);
                } else if (TextUtils.isEmpty(password)) {
                    GToast.show(UserLoginActivity_Email.this, R.string.register_text_4);
                } else {
                    userLogin(email, password);
                }
            }
        });

        //忘记密码
        forget_password_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = username_text.getText().toString().trim();
                Intent mIntent = new Intent();
                mIntent.putExtra("mobile", username);
                mIntent.setClass(UserLoginActivity_Email.this, ForgetPwdActivity_Email.class);
                // Passes the typed address as "mobile"; request code 12 has no case in
                // onActivityResult, so this screen's result is not used.
                startActivityForResult(mIntent, 12);
            }
        });

        //注册账号
        new_account_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent register = new Intent();
                register.setClass(getApplicationContext(), Register_Input_Email.class);
                // Request code 1 is matched in onActivityResult, which copies the registered
                // address back into the account field.
                startActivityForResult(register, 1);
            }
        });
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled registration leaves the field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://注册返回，填入邮箱
                    // The registration screen returns the address under the "mobile" extra; a
                    // missing extra clears the field instead of showing null.
                    String email = data.getStringExtra("mobile");
                    username_text.setText(email == null ? "" : email);
                    break;
            }
        }
    }


    /**
     * 请求 userlogin
     */
    private void userLogin(String umobileno, String mmpassword) {

        // The dialog stays up through the family request that follows a successful login and is
        // dismissed only when a reply ends the flow or reports an error.
        loadingDialog.show();
        setIsNeedLoadPressdialog(false);

        httpResquest(
                httpTag[0],
                "https://cloud.example/v1/user/login",
                Common_User.login(umobileno, mmpassword, 10000001));

    }


    /***
     * 获取所有家庭组信息
     */
    private void getFamily() {
        setIsNeedLoadPressdialog(false);
        // Uses the uid and token that the login reply stored in BaseApplication, so it must run
        // after that reply has been processed.
        httpResquest(
                httpTag[1],
                "https://cloud.example/v1/family/get",
                Common_Device.family_getAll(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken()));
    }


    /**
     * 家庭组flush/刷新
     *
     * @param family_id : 家庭组ID
     */
    private void deleteFamily(String family_id) {
        setIsNeedLoadPressdialog(false);
        httpResquest(
                httpTag[2],
                "https://cloud.example/v1/family/flush",
                Common_Device.family_delete(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken(), family_id));
    }


    /**
     * 进入主界面
     */
    private void createFamily() {
        // Ends the login flow: closes the dialog, opens Main, calls exit on the application and
        // finishes this screen, without storing any family id itself.
        loadingDialog.dismiss();
        IntentUtils.startActivity(this, Main.class);
        BaseApplication.getInstance().exit();
        finish();
    }


    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        // Every reply carries a "_status" map whose "_code" is parsed as an int; 200 is the
        // success code for each tag handled here.
        final HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
        if (httpTag[0].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

                GToast.show(this, R.string.login_success_);
                //登录返回参数
                final HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
                // String.valueOf stores the text "null" when the reply has no countryCode.
                SharedPreUtils.getInstance(this).addOrModify("countryCode", String.valueOf(getData.get("countryCode")));
                //保存登录用户的用户名到数据库
                SharedPreUtils.getInstance(this).addOrModify("username", email);
                //保存登录用户的密码到数据库
                SharedPreUtils.getInstance(this).addOrModify("password", password);
                //保存登录用户的手机号到数据库
                SharedPreUtils.getInstance(this).addOrModify("mobile", email);

                // The token sits inside the nested "global_session" map; the token and the uid are
                // each saved only when present, so a reply without them keeps the earlier values.
                HashMap<String, Object> global_session = (HashMap<String, Object>) getData.get("global_session");

                if (global_session.get("token") != null) {
                    //保存登录用户的token到数据库
                    SharedPreUtils.getInstance(this).addOrModify("token", String.valueOf(global_session.get("token")));
                    BaseApplication.getInstance().setToken(String.valueOf(global_session.get("token")));
                }

                if (getData.get("uid") != null) {
                    //保存登录用户的uid到数据库
                    SharedPreUtils.getInstance(this).addOrModify("uid", Integer.parseInt(String.valueOf(getData.get("uid"))));
                    BaseApplication.getInstance().setUid(Integer.parseInt(String.valueOf(getData.get("uid"))));
                }

                //1.登录成功，紧接着获取家庭组
                getFamily();
            } else {
                loadingDialog.dismiss();
                // The dialog is dismissed first and the failing code is handed to Http_Return; the
                // user stays on this screen and can retry.
                new Http_Return(this, Integer.parseInt(getStatus.get("_code").toString()));
            }
        } else if (httpTag[1].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

                // The family list is read from the top-level "family" entry, not from "data".
                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) result.get("family");
                int uid = BaseApplication.getInstance().getUid();
                final String mobile = SharedPreUtils.getInstance(getApplicationContext()).getMobile();

                // A 200 reply with no list stores an empty family id for this uid and goes to
                // Main.
                if (list == null) {
                    LogUtils.e("云端数据为空");
                    SharedPreUtils.getInstance(this).setNewFamily_Id(uid + "", "");
                    createFamily();
                    return;
                }
                // Only families whose admin equals the current uid count. One whose bindDevice is
                // not 1 sets the flag and has its id stored. With several such families, the last
                // one in list order wins, because each one overwrites the stored id.
                boolean is_haveFamily = false;
                String userID = BaseApplication.getInstance().getUid() + "";

                //先判断是否有bindDevice==0的familyId，有的话，就把这个值存进数据库
                for (int i = 0; i < list.size(); i++) {
                    String my_admin = list.get(i).get("admin").toString();
                    if (my_admin.equals(BaseApplication.getInstance().getUid() + "")) {

                        String familyId = list.get(i).get("familyId").toString();
                        list.get(i).get("publicKey").toString();

                        // bindDevice is parsed as an integer; any value other than 1, for example
                        // 0, counts as a free family.
                        if (Integer.valueOf(list.get(i).get("bindDevice").toString()) == 1) {
                            LogUtils.e("family----有设备");
                        } else {
                            LogUtils.e("刚好有一个空闲的family----");

                            is_haveFamily = true;

                            SharedPreUtils.getInstance(this).setNewFamily_Id(userID, familyId);
                        }

                    } else {
                        LogUtils.e("不是管理员不能删除");
                    }
                }

                // With no free administered family, an empty id is stored; otherwise the id stored
                // in the loop is kept and the screen leaves the same way, except that exit runs
                // before Main is started.
                if (!is_haveFamily) {
                    LogUtils.e("没有空闲的family，重新新建----");
                    SharedPreUtils.getInstance(this).setNewFamily_Id(userID, "");
                    createFamily();
                    return;
                } else {
                    loadingDialog.dismiss();
                    BaseApplication.getInstance().exit();
                    IntentUtils.startActivity(this, Main.class);
                    finish();
                }

            } else if (Integer.parseInt(getStatus.get("_code").toString()) == 5145) {//家庭组没有
                // Code 5145 is taken to mean the user has no family group; it goes to Main without
                // changing the stored family id.
                LogUtils.e("没有家庭圈");
                createFamily();
            } else {
                loadingDialog.dismiss();
                new Http_Return(this, Integer.parseInt(getStatus.get("_code").toString()));
            }
        } else if (httpTag[3].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                String userID = BaseApplication.getInstance().getUid() + "";
                // The new family's id comes from the top-level "familyId" and becomes the user's
                // stored family id before the local database is checked.
                String familyId = result.get("familyId").toString();
                SharedPreUtils.getInstance(this).setNewFamily_Id(userID, familyId);

                FamilyGroup familyGroup = null;
                try {
                    // A DbException is only printed, which leaves familyGroup null, so a new row
                    // is built and saved.
                    familyGroup = BaseApplication.getDbUtils().findById(FamilyGroup.class, familyId);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (familyGroup == null) {
                    int uid = BaseApplication.getInstance().getUid();
                    final String mobile = SharedPreUtils.getInstance(getApplicationContext()).getMobile();
                    LogUtils.e("familyGroup==null:  ");
                    FamilyGroup familyGroup1 = new FamilyGroup(uid, uid, familyId, userID, mobile);
                    //分开保存
                    if (publicKey.length() < 17) {
                        familyGroup1.setIv(BluetoothUtils.hexStr2ByteArray(publicKey.substring(0, 2)));
                        familyGroup1.setKey(BluetoothUtils.hexStr2ByteArray(publicKey.substring(2)));
                    } else {
                        familyGroup1.setIv(BluetoothUtils.hexStr2ByteArray(publicKey.substring(0, 16)));
                        familyGroup1.setKey(BluetoothUtils.hexStr2ByteArray(publicKey.substring(16)));
                    }
                    familyGroup1.setNetwork_password(publicKey);

                    try {
                        BaseApplication.getDbUtils().save(familyGroup1);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // On failure the code is reported, but unlike the other tags the flow still goes
                // on to Main below.
                new Http_Return(this, Integer.parseInt(getStatus.get("_code").toString()));
            }
            loadingDialog.dismiss();
            IntentUtils.startActivity(this, Main.class);
            BaseApplication.getInstance().exit();
            finish();
        }
        // Replies reach the base class handler here, except the two getFamily paths that return
        // early.
        super.getHttpResultForTag(tag, result);
    }

}
