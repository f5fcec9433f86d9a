/*
 * Lists the device's contacts sorted by the first pinyin letter of each name, with a search box
 * and a letter side bar for jumping through the list, and invites the tapped contact by SMS.
 * getSMSlist reads contacts on a background task and binds SortAdapter; a tap strips the +86/86
 * prefix and opens the SMS app with request code 1001. When that returns, onActivityResult waits
 * 500 ms and querySendedSMS checks the newest sent message from the last 20 seconds. If it went to
 * the chosen number with a success status, uploadingData posts the invite with the family id, and
 * getHttpResultForTag closes the screen. The fields mCurrentInvitedMobile, newPhone, back_sw and
 * loadingDialog carry state across these steps.
 */
package com.sz.panamera.yc.acty;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.adapter.SortAdapter;
import com.sz.panamera.yc.bean.CharacterParser;
import com.sz.panamera.yc.bean.SortModel;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.EasyPermissions;
import com.sz.panamera.yc.utils.PinyinComparator;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.view.ClearEditText;
import com.sz.panamera.yc.view.CommonTitleBar;
import com.sz.panamera.yc.view.SideBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PhoneActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Window in milliseconds for the sent-SMS query: only rows whose date is newer than now minus
     * 20000 (20 seconds) are read.
     */
    private static final long DELAY = 20000;
    /**
     * Number chosen for the invite; onLoadFinished rewrites it to a "+86" form for comparison, and
     * the startsWith check there keeps a second invite from adding the prefix twice.
     */
    String mCurrentInvitedMobile;

    /**
     * Index 0 is both the tag the invite request is sent with and the tag getHttpResultForTag
     * matches.
     */
    private static String[] httpTags = {"invite_member"};

    LoadingDialog loadingDialog;
    /**
     * Prefix-stripped number; the server receives it as "86" + newPhone.
     */
    String newPhone = null;
    private String UserName = null;
    private ImageView back_imageview;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Full unfiltered contact list, rebuilt by getSMSlist on a background thread and read by
     * filterData and the adapter.
     */
    private List<SortModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;


    private ListView sortListView;
    private FrameLayout layout_nodata;

    private String familyUid;
    /**
     * True from the SMS app's return until the invite outcome is known; onKeyDown swallows the
     * back key while it is set.
     */
    Boolean back_sw = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //过滤动作栏，然后自定义
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarLayout = getLayoutInflater().inflate(R.layout.common_title, new LinearLayout(this), false);
        getSupportActionBar().setCustomView(actionBarLayout);
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        // Clears the toolbar's default start and end insets so the custom title layout spans the
        // full width.
        parent.setContentInsetsAbsolute(0, 0);

        CommonTitleBar.addLeftBackAndMidTitle(this, getString(R.string.family_select));


        setContentView(R.layout.activity_select_phone);
        // Must follow setContentView, because initViews looks up views by id.
        initViews();
    }


    private void initViews() {

        characterParser = CharacterParser.getInstance();
        UserName = SharedPreUtils.getInstance(getApplicationContext()).getMobile();
        pinyinComparator = new PinyinComparator();
        // Family id from the launching intent; it is sent with the invite request.
        familyUid = getIntent().getStringExtra("familyid");
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        back_imageview = (ImageView) findViewById(R.id.back_imageview);

        back_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 设置右侧触摸监听
         */
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter == null) {
                    return;
                }
                // Returns the first list position whose sort letter matches, or -1 when no contact
                // has that letter, in which case the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        layout_nodata = (FrameLayout) findViewById(R.id.layout_nodata);

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                SortModel model = (SortModel) adapter.getItem(position);

                String phone = model.getMobilePrefix();
                LogUtils.e("phone:" + phone);

                // Blocks inviting the user's own number: with "86" in the picked number it checks
                // containment one way, otherwise the other. Example: own mobile "13800000000" and
                // picked "+8613800000000" shows the toast and stops.
                if (phone.contains("86")) {
                    if (phone.contains(SharedPreUtils.getInstance(getApplicationContext()).getMobile())) {
                        Toast.makeText(PhoneActivity.this, getString(R.string.family_text_1), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (SharedPreUtils.getInstance(getApplicationContext()).getMobile().contains(phone)) {
                        Toast.makeText(PhoneActivity.this, getString(R.string.family_text_1), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // 去掉+86或86区号前缀
                newPhone = phone.trim().replaceAll(" ", "");
                // Example: "+8613812345678" (14 chars) starts with "+86", giving "13812345678";
                // "8613812345678" starts with "86", giving the same; an 11-digit "13812345678"
                // stays unchanged.
                if (phone.length() > 10) {
                    String phoneOne = phone.substring(0, 3);
                    String phoneTwo = phone.substring(0, 2);
                    LogUtils.e("phoneOne:----" + phoneOne);
                    LogUtils.e("phoneTwo:----" + phoneTwo);

                    if (phoneOne.indexOf("+86")>-1) {
                        LogUtils.e("+86:----" + phoneOne);
                        newPhone = phone.substring(3).trim();
                    } else if (phoneTwo.indexOf("86")>-1) {
                        LogUtils.e("86:----" + phoneTwo);
                        newPhone = phone.substring(2).trim();
                    }else {
                        newPhone = phone.trim().replaceAll(" ", "");
                    }
                }

                // Kept so querySendedSMS can match the address of the sent message to this invite.
                mCurrentInvitedMobile = newPhone;

                LogUtils.e("newPhone:----" + newPhone);

                String content = getString(R.string.send_sms);
                String name = getString(R.string.app_name);
                content=getString(R.string.send_sms);
                // Request code 1001 is how onActivityResult recognises the return from the SMS
                // app.
                sendSMS(PhoneActivity.this, newPhone, content, 1001);

            }
        });
        //加载国家列表
        getTxtFromAssets("country.json");


        // Contacts load only when both permissions are held; otherwise the request (code 0) ends
        // in onPermissionsGranted or onPermissionsDenied.
        String[] perms = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS};
        if (EasyPermissions.hasPermissions(this, perms)) {
            getSMSlist();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.Permission_text_3), 0, perms);
        }


        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        // Filters on every keystroke, so the list tracks the box's current text.
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /* 获取Assets目录下的txt文档 */
    public String getTxtFromAssets(String fName) {
        // Joins all lines with no separators; any exception, such as a missing asset, yields "".
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Nothing to filter until contacts have been loaded and bound.
        if (adapter == null || SourceDateList == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();


        if (TextUtils.isEmpty(filterStr)) {
            // An empty query shows the full list again; the sort below then reorders
            // SourceDateList itself.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A contact matches if the query appears anywhere in its name or if the name's
                // pinyin starts with it. Example: "zh" matches any name whose pinyin begins with
                // "zh"; both tests are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter is given the new list and redraws, so the side bar jumps inside the filtered
        // results.
        adapter.updateListView(filterDateList);
    }


    @Override
    protected void initView() {

    }

    public void getSMSlist() {

        // onPreExecute shows the dialog, doInBackground scans contacts off the UI thread, and
        // onPostExecute sorts and binds on the UI thread.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // A fresh list on each run, so a reload after returning from settings replaces the
                // old entries.
                SourceDateList = new ArrayList<SortModel>();

                try { // 使用try和catch捕获异常
                    ContentResolver resolver = getContentResolver(); // 获得ContentResolver对象
                    Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                            null); // 取得电话本中开始一项的光标
                    while (cursor.moveToNext()) {
                        String number = "";
                        int fieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                        String name = cursor.getString(fieldColumnIndex);
                        // Contacts without a display name are skipped.
                        if (TextUtils.isEmpty(name)) {
                            continue;
                        }
                        // 取得联系人ID
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // Phone rows for this contact, selected by CONTACT_ID.
                        Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = " + contactId, null, null); // 取得该联系人的电话号码
                        while (phone.moveToNext()) {
                            String strPhoneNumber = phone.getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Only the first number is kept; the trailing space is trimmed below.
                            if (number.isEmpty()) {
                                number = strPhoneNumber + " ";
                            }
                        }
                        phone.close();
                        // Removes spaces, underscores and hyphens. Example: "138-1234 5678"
                        // becomes "13812345678"; a contact with no number gets "".
                        String str_phone = number.trim().replaceAll(" ", "");
                        if (str_phone.contains("_")) {
                            str_phone = str_phone.replaceAll("_", "");
                        }
                        if (str_phone.contains("-")) {
                            str_phone = str_phone.replaceAll("-", "");
                        }

                        SortModel sortModel = new SortModel();
                        sortModel.setName(name);
                        sortModel.setMobilePrefix(str_phone);

                        //汉字转换成拼音
                        String pinyin = characterParser.getSelling(name);
                        // The first pinyin letter, upper-cased, is the section letter; anything
                        // outside A–Z goes under "#".
                        String sortString = pinyin.substring(0, 1).toUpperCase();

                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            sortModel.setSortLetters(sortString.toUpperCase());
                        } else {
                            sortModel.setSortLetters("#");
                        }

                        SourceDateList.add(sortModel);
                    }
                    // Any exception in the scan ends it; contacts already added stay in the list
                    // and are still shown.
                    cursor.close(); // 关闭光标

                } catch (Exception e) {
                }


                return SourceDateList;
            }

            @Override
            protected void onPreExecute() {
                // 在后台任务开始前于UI线程执行,可以进行UI操作

                LogUtils.e("开始执行异步请求!");
                // One dialog is reused across reloads.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(PhoneActivity.this);
                    loadingDialog.show();
                } else {
                    loadingDialog.show();
                }

            }

            @Override
            protected void onPostExecute(Object result) {
                // 后台任务结束后于UI线程执行
                LogUtils.e("异步请求执行结束:" + result);

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // An empty list shows the no-data layout and leaves adapter null, so the side bar
                // and filter stay inactive.
                if (SourceDateList.size() > 0) {
                    // 数据显示
                    //根据a-z进行排序
                    Collections.sort(SourceDateList, pinyinComparator);
                    //实例化适配器
                    adapter = new SortAdapter(PhoneActivity.this, SourceDateList);
                    sortListView.setAdapter(adapter);
                    layout_nodata.setVisibility(View.GONE);
                } else {
                    layout_nodata.setVisibility(View.VISIBLE);
                }

            }
        }.execute();

    }

    /**
     * 调用系统短信发短信接口
     * Activity context：上下文
     * String mobile：短信接受
     * String smsBody：短信主题内容
     **/
    public static void sendSMS(Activity context, String mobile, String smsBody, int flag) {

        LogUtils.e(mobile + "______\u8c03\u7528\u7cfb\u7edf\u53d1\u77ed\u4fe1\u529f\u80fd2________" + smsBody);
        //调用系统发短信方法，方式二
        Uri smsToUri = Uri.parse("smsto:" + mobile);
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", smsBody);
        context.startActivityForResult(mIntent, flag);
    }

    private void querySendedSMS() {

        final Activity activity = this;
        // Loader id 1 is destroyed at the end of onLoadFinished, so each invite runs a new query
        // with a fresh time window instead of reusing the old loader.
        getLoaderManager().initLoader(1, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
                // Sent messages from the last DELAY ms, newest first; only the first row is
                // examined.
                return new CursorLoader(PhoneActivity.this, Uri.parse("content://sms/sent"), null, "date > ? ", new String[]
                        {"" + (System.currentTimeMillis() - DELAY)}, "date desc");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {

                LogUtils.e("sms", "query sms sent list finish,get count:" + arg1.getCount());
                if (arg1.moveToFirst()) {
                    int indexAddress = arg1.getColumnIndexOrThrow("address");
                    int indexDate = arg1.getColumnIndexOrThrow("date");
                    int indexStatus = arg1.getColumnIndexOrThrow("status");
                    int indexBody = arg1.getColumnIndexOrThrow("body");
                    String address = arg1.getString(indexAddress);
                    String date = arg1.getString(indexDate);
                    int status = arg1.getInt(indexStatus);
                    String body = arg1.getString(indexBody);

                    LogUtils.e("sms", "get address:" + address);
                    LogUtils.e("sms", "get date:" + date);
                    LogUtils.e("sms", "get status:" + status);
                    LogUtils.e("sms", "get body:" + body);

                    // With no chosen number the wait just ends and the back key is released.
                    if (mCurrentInvitedMobile == null) {
                        loadingDialog.dismiss();
                        back_sw = false;
                        return;
                    }
                    // Keeps only digits, so "+86 138 1234 5678" becomes "8613812345678".
                    address = phone_Num(address);

                    LogUtils.e("sms", "address++++++++++++++++++++++++++++++++++++++++++++++++:" + address);

                    if (!mCurrentInvitedMobile.startsWith("+86")) {
                        mCurrentInvitedMobile = "+86" + mCurrentInvitedMobile;
                    }
                    // With mCurrentInvitedMobile "+8613812345678", substring(3) matches an address
                    // stored as "13812345678" and substring(1) matches "8613812345678".
                    if (mCurrentInvitedMobile.equalsIgnoreCase(address) || mCurrentInvitedMobile.substring(3).equals(address)
                            || mCurrentInvitedMobile.substring(1).equals(address)) {
                        // These three status values count as sent, per the inline note; any other
                        // value ends the wait without uploading.
                        if (status == -1 || status == 0 || status == 32) {  /// sms send success
                            LogUtils.d("---短信发送成功");
                            // Example: newPhone "13812345678" is sent as "8613812345678".
                            uploadingData("86" + newPhone);
                        } else {
                            loadingDialog.dismiss();
                            back_sw = false;
                            LogUtils.d("---短信发送失败");
                        }
                    } else {
                        loadingDialog.dismiss();
                        back_sw = false;
                    }
                } else {
                    loadingDialog.dismiss();
                    back_sw = false;
                    LogUtils.d("---短信邀请取消");
                    GToast.show(getApplicationContext(), getString(R.string.sms_cancel));
                }

                // Destroyed here so the next initLoader call with id 1 runs a new query.
                activity.getLoaderManager().destroyLoader(1);

            }

            @Override
            public void onLoaderReset(Loader<Cursor> arg0) {
            }
        });
    }

    public String phone_Num(String mobliePhoneNumber) {
        // Spaces go first; the loop then keeps only characters 48–57 ('0'–'9'). Example: "+86-138
        // 1234" gives "861381234".
        String retVal = mobliePhoneNumber.trim().replaceAll(" ", "");
        String phone = "";
        if (retVal != null && !"".equals(retVal)) {
            for (int i = 0; i < retVal.length(); i++) {
                if (retVal.charAt(i) >= 48 && retVal.charAt(i) <= 57) {
                    phone += retVal.charAt(i);
                }
            }
        }
        return phone;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key reaches super; other keys return false here.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (back_sw) {
                LogUtils.e("onKeyDown---return true");
                ret = true;
            } else {
                LogUtils.e("onKeyDown---return false");
                ret = super.onKeyDown(keyCode, event);
            }
        }
        return ret;
    }

    /**
     * 上传数据
     */
    private void uploadingData(String s) {
        // The activity's own loadingDialog, shown in onActivityResult, stays up until the HTTP
        // result arrives.
        setIsNeedLoadPressdialog(false);
        String language = Locale.getDefault().getLanguage();
        language = "chinese";

        // Sent under tag httpTags[0], with the user's uid and token, the language string, the
        // invitee's number and the family id; the response arrives in getHttpResultForTag with the
        // same tag.
        httpResquest(httpTags[0], "https://cloud.example/v1/family/invite_user", Common_Device.family_invite_user(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken(), language, s, familyUid));
    }

    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> httpResult) {
        HashMap<String, Object> getStatus;
        // The response carries a "_status" map holding "_code" and "_message".
        getStatus = (HashMap<String, Object>) httpResult.get("_status");
        if (httpTags[0].equals(tag)) {
            // Any response to the invite ends the wait and releases the back key.
            back_sw = false;
            loadingDialog.dismiss();
            // Code 200 finishes with RESULT_OK; 5142 shows the server message and also finishes
            // with RESULT_OK; any other code only shows the message and keeps the screen open.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                Intent mIntent = getIntent();
                // 设置结果，并进行传送
                this.setResult(Activity.RESULT_OK, mIntent);
                finish();
            } else if (Integer.parseInt(getStatus.get("_code").toString()) == 5142) {
                GToast.show(getApplicationContext(), (String) getStatus.get("_message"));
                Intent mIntent = getIntent();
                // 设置结果，并进行传送
                this.setResult(Activity.RESULT_OK, mIntent);
                finish();
            } else {
                GToast.show(getApplicationContext(), (String) getStatus.get("_message"));
            }

        }
        // Runs for every tag, this one included.
        super.getHttpResultForTag(tag, httpResult);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both permissions are now held, so contacts can load.
        getSMSlist();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the empty state, then EasyPermissions may offer settings when the denial is
        // permanent; a return with code 16061 is treated in onActivityResult as coming back from
        // settings and triggers a reload.
        layout_nodata.setVisibility(View.VISIBLE);
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.Permission_text_9), R.string.setting, R.string.cancel, null, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause and again on stop, so no dialog stays showing while the activity is
        // not in front.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("---requestCode:" + requestCode);
        if (requestCode == 1001) {//短信邀请界面返回
            // A new dialog is shown, and back_sw blocks the back key until querySendedSMS or the
            // HTTP result clears it.
            loadingDialog = new LoadingDialog(PhoneActivity.this);
            loadingDialog.show();
            back_sw = true;
            Handler handler = new Handler(getMainLooper());
            // Runnable对象
            Runnable runnable = new Runnable() {
                public void run() {
                    LogUtils.d("---querySendedSMS");
                    querySendedSMS();
                }
            };
            // querySendedSMS runs 500 ms later on the main looper; its 20-second window is
            // measured back from that moment.
            handler.postDelayed(runnable, 500);
        }

        // The return treated as coming back from the app settings screen; contacts are reloaded.
        if (requestCode == 16061) {
            LogUtils.e("从应用程序设置Activity回来");
            getSMSlist();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
