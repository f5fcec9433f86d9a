/*
 * Sends Wi-Fi credentials and account details to a device as sound, then waits for the cloud to
 * report the device as bound. A tap on the tip text builds a length-prefixed string, encodes it in
 * Base64 and plays it through GenTone. The same tap starts two Handler loops: one replays the tone
 * every 8 seconds for a few rounds, and the other polls the binding-status endpoint every 5
 * seconds. The flags isGetHttps and isGetHttp keep each loop alive, and clearing them, removing
 * the callbacks or finishing the activity ends them. A status code of 200, or a result code of 100
 * from the follow-up screen, stops both loops and finishes with result 100.
 */
package com.sz.panamera.yc.acty;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.Tone.GenTone;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.dialog.AnimationDialogClickListener;
import com.sz.panamera.yc.dialog.ConfirmAnimationDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.Utils;
import com.sz.panamera.yc.view.CommonTitleBar;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

public class BindingDevice extends BaseActivity implements View.OnClickListener {
    private LinearLayout sendVolumeLayout, sendResultVolumeLayout;
    private TextView sendVolumeText, sendingVolumeText, sendResultVolumeText, sendVolumeTipText;
    private FrameLayout frameLayout;
    private GenTone gentone;
    private String ssid, pwd, familyId;
    private Button nextStep;
    private ProgressBar mProgressBar;
    /**
     * Built on first use by showNextDialog and then reused, so its listeners are attached only
     * once.
     */
    ConfirmAnimationDialog confirmAnimationDialog = null;
    /**
     * Keeps the status poll running; set on the first tap and cleared on success, on moving to the
     * next screen, on a result of 100 or on destroy.
     */
    boolean isGetHttp = false;
    /**
     * Delay in milliseconds between status polls, also used before the first poll after the tap.
     */
    int startTime = 5 * 1000;
    /**
     * Keeps the tone replay running; cleared when the replay limit is reached or when binding
     * stops.
     */
    boolean isGetHttps = false;
    int startMusicTime = 8 * 1000;// 声波
    /**
     * Counts tone ticks, including the play made directly by the tap.
     */
    int musicCount = 0;
    int musicMaxCount = 3;
    Handler handlerMusic = new Handler();
    /**
     * Traced from a tap: the tap plays once and sets the count to 1. At 8 s it replays and the
     * count becomes 2. At 16 s it replays, the count reaches 3 and the flag is cleared. At 24 s
     * the flag is false, so the result layout is shown and the count of 4 opens showNextDialog,
     * after three plays in all.
     */
    Runnable runnableMusic = new Runnable() {
        @Override
        public void run() {
            // Nothing is replayed once the activity is finishing, though the count below still
            // advances.
            if (isFinishing()) {
            } else if (isGetHttps) {
                sendVolume();
                handlerMusic.postDelayed(runnableMusic, startMusicTime);
            } else {
                handlerMusic.removeCallbacks(runnableMusic);
                onSendedUIChanged();
            }
            musicCount++;
            if (musicCount >= musicMaxCount) {
                if (!isGetHttps) {
                    showNextDialog();
                }
                // Clearing the flag here makes the next tick take the stop branch instead of
                // replaying.
                isGetHttps = false;
            }
        }
    };
    Handler handlers = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("-----------runnable查询云端是否绑定-------------------:");
            if (isFinishing()) {
            } else {
                getHttpDeviceData();
                // The flag is read right after the request is issued; a success handled in
                // getHttpResultForTag clears it, and the loop stops at its next check.
                if (isGetHttp) {
                    handlers.postDelayed(this, startTime);
                } else {
                    handlers.removeCallbacks(runnable);
                }
            }
        }
    };
    /**
     * Set to false, with device_did and step filled in, when the status check reports code 200.
     */
    boolean is_updateDevice = true;
    String device_did = null;
    int step = -1;
    /**
     * Index 0 tags the binding-status poll so its replies can be matched in getHttpResultForTag
     * and cancelled with cancelHttpByTag.
     */
    private String[] httpTag = new String[]{
            "get_devices_status",
            "family_add",
            "update_device",};

    @Override
    protected void initView() {
        // Clears the stored new-family id for the current user by writing an empty string under
        // their uid key.
        String id = BaseApplication.getInstance().getUid() + "";
        SharedPreUtils.getInstance(this).setNewFamily_Id(id + "", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ba = getSupportActionBar();
        ba.setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        View v = getLayoutInflater().inflate(R.layout.common_title, new LinearLayout(this),
                false);
        getSupportActionBar().setCustomView(v);

        // Zeroing the toolbar insets lets the custom title view span the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        CommonTitleBar.addLeftBackAndMidTitle(this, getString(R.string.binding_device_title));
        setContentView(R.layout.binding_device);
        // Registering here lets BaseApplication.exitOther close this screen along with the other
        // screens in the list.
        BaseApplication.getInstance().otherActivities.add(this);
        findViews();
        gentone = new GenTone(this);
        // These extras come from BindingVolumeTip under the keys ssid, pwd and familyId.
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        familyId = getIntent().getStringExtra("familyId");
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Switches the ringer to normal mode before any tone is played.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    private void findViews() {
        sendVolumeLayout = (LinearLayout) findViewById(R.id.linear_sendvolume);
        sendResultVolumeLayout = (LinearLayout) findViewById(R.id.linear_sendresult);
        sendVolumeText = (TextView) findViewById(R.id.tv_volume3);
        sendingVolumeText = (TextView) findViewById(R.id.tv_volume_sending);
        sendResultVolumeText = (TextView) findViewById(R.id.tv_volume6);
        sendVolumeTipText = (TextView) findViewById(R.id.tv_volume7);
        sendVolumeTipText.setOnClickListener(this);
        frameLayout = (FrameLayout) findViewById(R.id.frame_sendvolume);
        mProgressBar = (ProgressBar) findViewById(R.id.main_pro);
        nextStep = (Button) findViewById(R.id.btn_nextstep);
        nextStep.setOnClickListener(this);
        String exchange = getResources().getString(R.string.binding_volume_tiptext3);
        sendVolumeText.setText(Html.fromHtml(exchange));
    }

    private void onSendingUIChanged() {
        sendVolumeLayout.setVisibility(View.GONE);
        sendResultVolumeLayout.setVisibility(View.GONE);
        sendingVolumeText.setVisibility(View.VISIBLE);
        sendVolumeTipText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);
        nextStep.setEnabled(false);
    }

    private boolean isJa() {
        Locale locale = getResources().getConfiguration().locale;
        String language = Locale.getDefault().getLanguage();
        LogUtils.e("language", "language:" + language);
        if (language.endsWith("ja"))
            return true;
        return false;
    }

    private void sendVolume() {
        String ssid = this.ssid;
        // Each field is preceded by its UTF-8 byte length as two decimal digits, with a fixed
        // locale so the digits do not follow the device language; an SSID "home" becomes "04home".
        // A length of 100 or more prints three digits, so the two-digit width holds only for 0 to
        // 99 bytes.
        String ssidLen = String.format(Locale.CHINA, "%02d", getStringLen(ssid));
        String pwd = this.pwd;
        String pwdLen = String.format(Locale.CHINA, "%02d", getStringLen(pwd));
        String uid = BaseApplication.getInstance().getUid() + "";
        String uidLen = String.format(Locale.CHINA, "%02d", getStringLen(uid));
        // The time zone is sent as the offset in minutes plus 720, as produced by getGMT.
        String zone = getGMT();
        String zoneLen = String.format(Locale.CHINA, "%02d", getStringLen(zone));
        String familyID = familyId;
        String familyLen = String.format(Locale.CHINA, "%02d", getStringLen(familyID));
        // A constant one-byte field, which is sent as "011".
        String country = "1";
        String countryLen = String.format(Locale.CHINA, "%02d", getStringLen(country));

        // Fields go in the order SSID, password, user id, zone, family id, country; with "home",
        // "pass1234", uid 42, zone 1200, family "7" and country "1" this gives
        // "04home08pass12340242041200017011".
        String sendString = ssidLen + ssid + pwdLen + pwd + uidLen + uid + zoneLen + zone + familyLen + familyID + countryLen + country;

        // The payload carries the Wi-Fi password, so only its length is logged
        Log.d("send", "get sendString length:" + sendString.length());
        String bas64 = base64Encode(sendString);
        Log.d("send", "bas64 length:" + bas64.length());
        // Only the first argument carries the payload; the other three are passed empty.
        gentone.onStartPlay(bas64, "", "", "");
    }

    public static String base64Encode(String sendStr) {
        // NO_WRAP keeps line breaks out of the encoded payload.
        return Base64.encodeToString(sendStr.getBytes(Charset.forName("Utf-8")), Base64.NO_WRAP);
    }

    /**
     * Counts UTF-8 bytes, not characters, so "é" counts as 2; null or empty input gives 0.
     */
    public static int getStringLen(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return str.getBytes(Charset.forName("Utf-8")).length;
    }

    /**
     * Turns a zone string of sign, hours, ':' and minutes into minutes east of UTC shifted by 720,
     * so that offsets from −12:00 upward come out non-negative: "+08:00" gives 480 + 720 = 1200,
     * and "-05:30" gives −300 − 30 + 720 = 390.
     */
    private static String getGMT() {
        String gmt = Utils.getCurrentTimeZone();
        LogUtils.e("gmt:" + gmt);
        int time_gmt;//时区时间
        // Any string without a '+' is parsed as a negative offset.
        if (gmt.indexOf("+") >= 0) {
            int nStart = gmt.indexOf("+") + 1;
            int nEnd = gmt.indexOf(":");
            int nHour = Integer.parseInt(gmt.substring(nStart, nEnd));
            int nMinute = Integer.parseInt(gmt.substring(nEnd + 1));
            time_gmt = (nHour * 60 + nMinute) + 12 * 60;
        } else {
            int nStart = gmt.indexOf("-") + 1;
            int nEnd = gmt.indexOf(":");
            // Hours are negated before the minutes are subtracted, so both parts move the offset
            // in the same direction.
            int nHour = Integer.parseInt(gmt.substring(nStart, nEnd)) * -60;
            int nMinute = Integer.parseInt(gmt.substring(nEnd + 1));
            time_gmt = (nHour - nMinute) + 12 * 60;
        }
        LogUtils.e("time_gmt:" + time_gmt);
        return String.valueOf(time_gmt);
    }

    AudioManager audioManager;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_volume7:
                // Sets the media stream to index 9 before playing; flags of 0 mean no volume UI is
                // shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
                onSendingUIChanged();
                sendVolume();
                // The count starts at 1 because this tap has already played the first burst.
                musicCount = 0;
                musicCount++;
                isGetHttps = true;
                handlerMusic.postDelayed(runnableMusic, startMusicTime);
                // Guarding on the flag keeps repeated taps from starting a second polling chain.
                if (!isGetHttp) {
                    isGetHttp = true;
                    handlers.postDelayed(runnable, startTime);
                }
                break;
            case R.id.btn_nextstep:
                // This button is enabled only after onSendedUIChanged has run.
                showNextDialog();
                break;

            default:
                break;
        }
    }

    private void getHttpDeviceData() {
        // Polling runs in the background, so the base activity's loading dialog is turned off.
        setIsNeedLoadPressdialog(false);
        LogUtils.e(this, "-------查询是否绑定------");
        String url = "https://cloud.example/v1/device/check_device_binding";
        HashMap<String, Object> postdata = Common_Device.device_is_binding(BaseApplication.getInstance().getToken(), BaseApplication.getInstance().getUid(), familyId);
        // The reply comes back through getHttpResultForTag with this same tag.
        httpResquest(httpTag[0], url, postdata);
    }

    /**
     * 自已加http 回调结果,
     *
     * @param tag：这个tag与之前httpResquest(httpTag[0],返回的tag一致
     * @param result：返回结果map
     */
    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        // _status is read for every tag, before the tag is checked.
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
        LogUtils.e(this, "result：" + result);
        if (httpTag[0].equals(tag)) {
            // When the shared flag is already 1, the screen closes with result 100 without reading
            // the status; the success branch below also sets that flag to 1.
            if (!isFinishing() && CamList.isDeleteShareUser == 1) {// 表示 isDeleteUser
                BaseApplication.getInstance().exitOther();
                setResult(100);
                finish();
                return;
            } else if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
                // The reply's data map must carry did and step, and both are kept in fields.
                device_did = getData.get("did").toString();
                step = Integer.parseInt((getData.get("step").toString()));
                LogUtils.e("SharedPreUtils.getInstance(this).getNewFamily_Id():---" + SharedPreUtils.getInstance(this).getNewFamily_Id(BaseApplication.getInstance().getUid() + ""));
                if (gentone != null) {
                    gentone.onStopPlay();
                }
                // Both loop flags are cleared and the pending poll is removed before finishing, so
                // no further request or tone is started.
                isGetHttp = false;
                isGetHttps = false;
                handlers.removeCallbacks(runnable);
                GToast.show(this, R.string.bangding_ok);//绑定成功
                is_updateDevice = false;
                CamList.isDeleteShareUser = 1;
                BaseApplication.getInstance().exitOther();
                // Result 100 tells BindingVolumeTip to close as well.
                setResult(100);
                finish();
            }
        }
        // The early return above skips the base handler; every other path passes the reply on.
        super.getHttpResultForTag(tag, result);
    }

    private void showNextDialog() {
        if (confirmAnimationDialog == null) {
            confirmAnimationDialog = new ConfirmAnimationDialog(this);
            confirmAnimationDialog.setContentText(getString(R.string.send_hint));
            confirmAnimationDialog.setLeftBtnText(getString(R.string.send_hint_no));
            confirmAnimationDialog.setLeftListener(new AnimationDialogClickListener() {
                @Override
                public void onAnimationDialogClick(Object obj) {
                    LogUtils.e("****NO***");
                    // The left button disables the next button and opens the second hint, which
                    // can restart sending.
                    nextStep.setEnabled(false);
                    showHint_2();
                }
            });
            confirmAnimationDialog.setMidBtnText(getString(R.string.send_hint_yes));
            confirmAnimationDialog.setMiddleListener(new AnimationDialogClickListener() {
                @Override
                public void onAnimationDialogClick(Object obj) {
                    LogUtils.e("****YES***");
                    if (gentone != null) {
                        gentone.onStopPlay();
                    }
                    isGetHttp = false;
                    isGetHttps = false;
                    handlers.removeCallbacks(runnable);
                    // Also cancels any status request made under the poll tag before moving on.
                    cancelHttpByTag(httpTag[0]);
                    // Uses request code 101; a result code of 100 from that screen is handled in
                    // onActivityResult.
                    startActivityForResult(new Intent(BindingDevice.this, Activity_Binding_F_s.class).putExtra("familyId", familyId), 101);
                }
            });
        }
        confirmAnimationDialog.show();
    }

    ConfirmAnimationDialog confirmAnimationDialog2 = null;

    /**
     * Offers one left button that restarts the tone cycle as a tap on the tip text does, except
     * that it leaves the polling loop alone.
     */
    void showHint_2() {
        if (confirmAnimationDialog2 == null) {
            confirmAnimationDialog2 = new ConfirmAnimationDialog(this);
            confirmAnimationDialog2.setContentText(getString(R.string.send_hint2));
            confirmAnimationDialog2.setLeftBtnText(getString(R.string.send_hint_i_know));
            confirmAnimationDialog2.setLeftListener(new AnimationDialogClickListener() {
                @Override
                public void onAnimationDialogClick(Object obj) {
                    LogUtils.e("***22222*NO***");
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
                    onSendingUIChanged();
                    sendVolume();
                    musicCount = 0;
                    musicCount++;
                    isGetHttps = true;
                    handlerMusic.postDelayed(runnableMusic, startMusicTime);
                }
            });
            // Only the left button remains on this dialog.
            confirmAnimationDialog2.setMidBtn_Gone();
        }
        confirmAnimationDialog2.show();
    }

    @Override
    protected void onDestroy() {
        if (gentone != null) {
            gentone.onStopPlay();
        }
        isGetHttp = false;
        isGetHttps = false;
        // Only the tone loop's callback is removed; a poll already posted finds the activity
        // finishing and does nothing.
        handlerMusic.removeCallbacks(runnableMusic);
        BaseApplication.getInstance().otherActivities.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("BindingDevice=======BBBBBCCC======" + requestCode);
        LogUtils.e("resultCode:======" + resultCode);
        // Result code 100 from the next screen is passed on up after both loops are stopped.
        if (resultCode == 100) {
            if (gentone != null) {
                gentone.onStopPlay();
            }
            isGetHttp = false;
            isGetHttps = false;
            handlers.removeCallbacks(runnable);
            setResult(100);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Switches from the sending view to the result view, shows the tip text again so another tap
     * can resend, and enables the next button.
     */
    private void onSendedUIChanged() {
        frameLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        sendVolumeTipText.setVisibility(View.VISIBLE);
        sendVolumeLayout.setVisibility(View.GONE);
        sendingVolumeText.setVisibility(View.GONE);
        sendResultVolumeLayout.setVisibility(View.VISIBLE);
        nextStep.setEnabled(true);
    }
}
