/*
 * Runs the account flows of the app under Robolectric. Each test resets CloudStub, seeds only the
 * accounts it needs, drives the screens through the App helpers, and then checks toasts, error
 * TextViews and SharedPreUtils. The locale picks the screens: zh-rCN leads to the phone login and
 * en-rUS to the e-mail login.
 */
package com.sz.panamera.yc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sz.panamera.yc.acty.*;
import com.sz.panamera.yc.acty.email.*;
import com.sz.panamera.yc.dialog.ConfirmAnimationDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.utils.Http_Return;
import com.sz.panamera.yc.utils.SharedPreUtils;

import cloud.CloudStub;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the start, in a phone-account language (zh-rCN) unless said otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AccountJobsTest {
    /**
     * PHONE is the number seeded as an existing user, NEW is a number with no account, PW and PW2
     * are the passwords the tests switch between, and WRONG is a code that does not match the one
     * sent.
     */
    static final String PHONE = "13800138000", NEW = "13900139000", PW = "secret1", PW2 = "secret2", WRONG = "000000";

    @Before
    public void setUp() {
        // Each test begins with start and reset before it seeds its own accounts.
        CloudStub.start();
        CloudStub.reset();
    }

    static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }
    static String toast() { return ShadowToast.getTextOfLatestToast(); }
    static SharedPreUtils prefs() { return SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()); }
    static String text(int id) { return ((TextView) App.find(id)).getText().toString(); }

    static void type(int id, String text) {
        ((EditText) App.find(id)).setText(text);
        App.run(1);
    }

    /**
     * Fills the code field and then both password fields in that order. The order matters because
     * the second-password check compares against the first.
     */
    static void passwords(String code, String pw, String again) {
        type(R.id.mobile_sms_tv, code);
        type(R.id.edit_password1, pw);
        type(R.id.edit_password2, again);
    }

    /** A new user starts the app: the guide, then the login screen. */
    static void toLogin(Class<? extends Activity> login) {
        // The guide's next button is pressed twice to leave the guide before the login screen
        // given by the caller appears.
        App.start();
        App.runUntil(GuideActivity.class, 50);
        App.click(R.id.live_guide_next);
        App.click(R.id.live_guide_next);
        App.runUntil(login, 20);
    }

    /** Clicks a view of the settings tab (a tab's views are not searched by Main's findViewById). */
    static void settings(int id) {
        // Switches to the settings tab, then looks the id up in the current child activity of the
        // ActivityGroup on top.
        App.click(R.id.rb_setting);
        ((android.app.ActivityGroup) App.top()).getLocalActivityManager().getCurrentActivity().findViewById(id).performClick();
        App.run(3);
    }

    static void logIn(String user, String pw) {
        type(R.id.username, user);
        type(R.id.password_tv, pw);
        App.click(R.id.button_next);
        App.run(10);
    }

    /**
     * Sets the preferences as if an earlier run had logged in: the first-run flag off and the
     * account and password stored, so a start goes past the guide.
     */
    static void saved(String user, String pw) {
        prefs().setFistApp(false);
        prefs().addOrModify("mobile", user);
        prefs().addOrModify("password", pw);
    }

    @Test
    public void startOffersUpdatesOnceADayAndLogsInWithTheSavedAccount() {
        // With a newer version on record, the start shows the update dialog. Declining goes on to
        // Main with the saved account, and a second start does not show the dialog again.
        int uid = CloudStub.addUser(PHONE, PW);
        saved(PHONE, PW);
        CloudStub.setLatestApp("99.0", 9900, false);
        App.start();
        App.run(10);
        assertEquals(str(R.string.apk_update_no), text(R.id.ui_confirm_left));
        App.click(R.id.ui_confirm_left);
        App.runUntil(Main.class, 50);
        assertEquals(uid, prefs().getUserId());
        App.start();
        App.runUntil(Main.class, 50);
        // Only one ConfirmAnimationDialog was shown across both starts.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmAnimationDialog).count());

        // With the last argument true, the third start shows the dialog again but without the
        // middle button. The left button then sends a view intent for the package link and
        // finishes the splash screen.
        CloudStub.setLatestApp("99.0", 9900, true);
        Activity splash = App.start();
        App.run(10);
        assertFalse(App.find(R.id.ui_confirm_mid).isShown());
        App.find(R.id.ui_confirm_left).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/stub/app.apk"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logInWithPhoneAndPassword() {
        CloudStub.addUser(PHONE, PW);
        toLogin(UserLoginActivity.class);
        // Checks in order a malformed number, an empty password and a wrong password, each with
        // its toast, then a valid login that stores the number.
        logIn("12345", PW);
        assertEquals(str(R.string.phone_Illegal_), toast());
        logIn(PHONE, "");
        assertEquals(str(R.string.register_text_4), toast());
        logIn(PHONE, "wrong1");
        assertEquals(str(R.string.code_text_11), toast());
        logIn(PHONE, PW);
        App.runUntil(Main.class, 50);
        assertEquals(PHONE, prefs().getMobile());
    }

    @Test
    public void registerByPhoneWithTheSmsCode() {
        CloudStub.addUser(PHONE, PW);
        toLogin(UserLoginActivity.class);
        App.click(R.id.new_account_text);
        App.runUntil(Register_Input_Phone.class, 20);
        // An already registered number shows the error under the field and stays on the screen;
        // the new number moves on to the password screen.
        type(R.id.mobile_num_tv, PHONE);
        App.click(R.id.button_next);
        App.run(10);
        assertEquals(str(R.string.register_text_6), text(R.id.tv_email_error));
        type(R.id.mobile_num_tv, NEW);
        App.click(R.id.button_next);
        App.runUntil(Register_Input_Password.class, 30);
        // A two-digit code and a five-character password both show errors under their fields.
        passwords("12", "12345", "12345");
        assertEquals(str(R.string.register_text_9), text(R.id.tv_sms_error));
        assertEquals(str(R.string.register_text_1), text(R.id.tv_password1_error));
        passwords(WRONG, PW, PW + "x");
        assertEquals(str(R.string.register_text_10), text(R.id.tv_password2_error));
        // Mismatched passwords keep the next button disabled.
        assertFalse(App.find(R.id.button_next).isEnabled());
        type(R.id.edit_password2, PW);
        type(R.id.edit_password1, PW2);             // the first changed after the second: not confirmed
        assertFalse(App.find(R.id.button_next).isEnabled());
        type(R.id.edit_password1, PW);
        App.click(R.id.button_next);
        App.run(10);
        // The wrong code from passwords gives the code_text_8 toast; the code CloudStub last sent
        // to NEW then completes the registration.
        assertEquals(str(R.string.code_text_8), toast());
        type(R.id.mobile_sms_tv, CloudStub.lastCode(NEW));
        App.click(R.id.button_next);
        App.runUntil(Main.class, 50);
        assertEquals(NEW, prefs().getMobile());
    }

    @Test
    public void resetThePasswordByPhone() {
        CloudStub.addUser(PHONE, PW);
        toLogin(UserLoginActivity.class);
        type(R.id.username, NEW);
        App.click(R.id.forget_password_textview);
        App.runUntil(ForgetPwdActivity.class, 20);
        App.click(R.id.button_next);
        App.run(10);
        // The toast shows that NEW, typed on the login screen, was the number checked on the reset
        // screen.
        assertEquals(str(R.string.register_phone_not_exist), toast());
        type(R.id.password_tv, PHONE);
        App.click(R.id.button_next);
        App.runUntil(Forget_Password.class, 30);
        passwords(WRONG, PW2, PW2);
        App.click(R.id.button_next);
        App.run(10);
        assertEquals(str(R.string.code_text_8), toast());
        type(R.id.mobile_sms_tv, CloudStub.lastCode(PHONE));
        App.click(R.id.button_next);
        // After the right code the app returns through SplashActivity to Main, with PW2 now saved
        // as the password.
        App.runUntil(SplashActivity.class, 20);
        App.runUntil(Main.class, 50);
        assertEquals(PW2, prefs().getString("password", null));
    }

    static void changePassword(Class<? extends Activity> screen) {
        // Shared by the phone flow: a wrong old password is refused with share_text_4, and the
        // right one saves PW2 and returns to Main with share_text_3.
        settings(R.id.layout_pwd);
        App.runUntil(screen, 20);
        type(R.id.et_old_pwd, "wrong1");
        type(R.id.et_retype_new_password, PW2);     // the retype first, then the new password
        type(R.id.et_new_password, PW2);
        // The button is already enabled with the wrong old password, so that password is refused
        // only after it is submitted.
        assertTrue(App.find(R.id.btn_submit).isEnabled());
        App.click(R.id.btn_submit);
        App.run(10);
        assertEquals(str(R.string.share_text_4), toast());
        type(R.id.et_old_pwd, PW);
        App.click(R.id.btn_submit);
        App.runUntil(Main.class, 30);
        assertEquals(str(R.string.share_text_3), toast());
        assertEquals(PW2, prefs().getString("password", null));
    }

    @Test
    public void changeThePasswordFromSettings() {
        CloudStub.addUser(PHONE, PW);
        toLogin(UserLoginActivity.class);
        logIn(PHONE, PW);
        App.runUntil(Main.class, 50);
        changePassword(UpdataPwd.class);
    }

    @Test
    public void logOutWithAndWithoutDeletingTheCache() throws Exception {
        // Runs log-out twice on the same photo file: without the box ticked the file stays, and
        // with cb_delete_file ticked it is removed. Both times the user id and the token are
        // cleared.
        CloudStub.addUser(PHONE, PW);
        // A file in the app's image folder shows whether log-out deletes the cache.
        File photo = new File(ConstantGloble.IMAGE_PATH, "photo.jpg");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        toLogin(UserLoginActivity.class);
        for (boolean delete : new boolean[] {false, true}) {
            logIn(PHONE, PW);
            App.runUntil(Main.class, 50);
            settings(R.id.btn_exit);
            if (delete) App.click(R.id.cb_delete_file);
            App.click(R.id.btn_ok);
            App.runUntil(UserLoginActivity.class, 30);
            assertEquals(0, prefs().getUserId());
            assertEquals("", prefs().getString("token", null));
            assertEquals(!delete, photo.exists());
        }
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void emailAccountScreens() {
        // In en-rUS the login takes an e-mail address. The seeded address is refused with a wrong
        // password, and refused again on the register screen because it is already registered.
        String mail = "ann@mail.example";
        CloudStub.addUser(mail, PW);
        toLogin(UserLoginActivity_Email.class);
        logIn(mail, "wrong1");
        assertEquals(str(R.string.code_text_11), toast());
        App.click(R.id.new_account_text);
        App.runUntil(Register_Input_Email.class, 20);
        type(R.id.mobile_num_tv, mail);
        App.click(R.id.button_next);
        App.run(10);
        assertEquals(str(R.string.register_text_13), text(R.id.tv_email_error));
        // Goes back to the login screen for the reset flow.
        App.top().onBackPressed();
        App.run(2);

        App.click(R.id.forget_password_textview);
        App.runUntil(ForgetPwdActivity_Email.class, 20);
        // The address typed at login is used without typing it again, so next goes straight to the
        // code screen.
        App.click(R.id.button_next);
        App.runUntil(Forget_Password_Email.class, 30);
        // The code CloudStub last sent to the address resets the password to PW2, and the app then
        // logs in through the splash screen.
        passwords(CloudStub.lastCode(mail), PW2, PW2);
        App.click(R.id.button_next);
        App.runUntil(SplashActivity.class, 20);
        App.runUntil(Main.class, 50);
        assertEquals(mail, prefs().getMobile());
        // Sets the password back to PW, which also runs the e-mail change-password screen.
        changePasswordBack();
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void registerByEmail() {
        toLogin(UserLoginActivity_Email.class);
        App.click(R.id.new_account_text);
        App.runUntil(Register_Input_Email.class, 20);
        type(R.id.mobile_num_tv, "bob@mail.example");
        App.click(R.id.button_next);
        App.runUntil(Register_Input_Password_Email.class, 30);
        type(R.id.edit_password1, PW);
        type(R.id.edit_password2, PW);
        type(R.id.edit_password1, PW2);             // the first changed after the second: not confirmed
        assertFalse(App.find(R.id.button_next).isEnabled());
        type(R.id.edit_password1, PW);
        App.click(R.id.button_next);
        App.runUntil(Main.class, 50);
        assertEquals("bob@mail.example", prefs().getMobile());
    }

    /** The e-mail twin of changing the password from settings, after the reset to PW2: back to PW. */
    static void changePasswordBack() {
        // Old password first and then new and retype, the reverse of the order in changePassword,
        // ending back on Main with PW saved.
        settings(R.id.layout_pwd);
        App.runUntil(UpdataPwd_email.class, 20);
        type(R.id.et_old_pwd, PW2);
        type(R.id.et_new_password, PW);
        type(R.id.et_retype_new_password, PW);
        App.click(R.id.btn_submit);
        App.runUntil(Main.class, 30);
        assertEquals(str(R.string.share_text_3), toast());
        assertEquals(PW, prefs().getString("password", null));
    }

    @Test
    public void loginKeepsTheUsersFreeFamily() throws Exception {
        // Makes two families through direct API calls with a login token: one joined by a camera,
        // and later one without. After the first start no new family id is saved; after the second
        // family exists, a restart saves its id.
        int uid = CloudStub.addUser(PHONE, PW);
        JSONObject login = App.post("user/login", new JSONObject().put("username", "86" + PHONE).put("password", PW));
        String token = login.getJSONObject("data").getJSONObject("global_session").getString("token");
        String withCamera = App.post("family/add", new JSONObject().put("uid", uid).put("token", token).put("publicKey", "00112233445566778899aabbccddeeff0011223344556677")).getString("familyId");
        CloudStub.cameraJoins(withCamera, "ipcam-304");
        saved(PHONE, PW);
        App.start();
        App.runUntil(Main.class, 50);
        // A family that has a camera is not saved as the new family, so the saved id stays empty.
        assertEquals("", prefs().getNewFamily_Id("" + uid));
        String free = App.post("family/add", new JSONObject().put("uid", uid).put("token", token).put("publicKey", "ffeeddccbbaa99887766554433221100ffeeddccbbaa9988")).getString("familyId");
        App.start();
        App.runUntil(Main.class, 50);
        assertEquals(free, prefs().getNewFamily_Id("" + uid));
    }

    @Test
    public void httpReturnShowsTheMessageOfEachKnownCodeOnly() throws Exception {
        // The codes follow the order of the code_text_N strings, so codes[i] must show
        // code_text_(i+1): 3110 shows code_text_1 and 3232 shows code_text_14.
        int[] codes = {3110, 1435, 3114, 3115, 3181, 3182, 3183, 3191, 3201, 3211, 3221, 3141, 3151, 3232};
        for (int i = 0; i < codes.length; i++) {
            new Http_Return(RuntimeEnvironment.getApplication(), codes[i]);
            // The string id is found by reflection on R.string, so a missing code_text_N field
            // throws and fails the test.
            assertEquals(str(R.string.class.getField("code_text_" + (i + 1)).getInt(null)), toast());
        }
        int shown = ShadowToast.shownToastCount();
        // 200 and 3231 show no toast, as the unchanged count shows.
        new Http_Return(RuntimeEnvironment.getApplication(), 200);
        new Http_Return(RuntimeEnvironment.getApplication(), 3231);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /** A screen that notes what BaseActivity hands it. */
    public static class Probe extends BaseActivity {
        /**
         * Each callback is recorded as "tag code" or "tag error" and then passed on to
         * BaseActivity, so its own toasts and dialogs still run.
         */
        final List<String> got = new ArrayList<>();
        @Override protected void initView() {}
        @Override protected void getHttpResultForTag(String tag, HashMap<String, Object> r) {
            got.add(tag + " " + ((HashMap<?, ?>) r.get("_status")).get("_code"));
            super.getHttpResultForTag(tag, r);
        }
        @Override protected void httpError(String tag) {
            got.add(tag + " error");
            super.httpError(tag);
        }
        /**
         * Runs up to 100 single steps until n callbacks have arrived, then fails unless exactly n
         * did.
         */
        void await(int n) {
            for (int i = 0; i < 100 && got.size() < n; i++) App.run(1);
            assertEquals(n, got.size());
        }
    }

    @Test
    public void baseActivityHandsAnswersAndFailuresToTheScreenByTag() {
        Probe p = Robolectric.buildActivity(Probe.class).setup().get();
        HashMap<String, Object> body = new HashMap<>();
        body.put("username", "86" + PHONE);
        p.httpResquest("check", "https://api.cloud.example/v1/user/check_username", body);
        // A dialog shows while the request is out and is closed by the time the answer has been
        // handed over.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        p.await(1);
        // The answer arrives under its tag with the server's _code, here 3211.
        assertEquals("check 3211", p.got.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        p.httpResquest("lost", "https://api.cloud.example/v1/no/such/path", body);
        p.await(2);
        assertEquals("lost error", p.got.get(1));
        // An unknown path goes to httpError, which shows http_error_code_5 while the error switch
        // is on.
        assertEquals(str(R.string.http_error_code_5), toast());
        int shown = ShadowToast.shownToastCount();
        // With the switch off, the failure still reaches the screen but no toast is shown.
        p.setError_switch(false);
        p.httpResquest("quiet", "https://api.cloud.example/v1/no/such/path", body);
        p.await(3);
        assertEquals(shown, ShadowToast.shownToastCount());
        // A JSONObject body instead of a map reaches getHttpResultForTag with _code 600.
        p.httpResquest("json", "https://api.cloud.example/v1/no/such/path", new JSONObject(body));
        p.await(4);
        assertEquals("json 600", p.got.get(3));
    }
}
