/*
 * Robolectric tests of the settings tab: the motion-push switch with its hint text, the feedback
 * form, and the buy, FAQ and version entries. Each test empties CloudStub, creates a user through
 * userWithCameras, starts the app and reaches Main with main(); these helpers, together with
 * until, str, flip and motionAlarm, come from AlertsJobsTest's static members. Checks that follow
 * a click are made through until() with a condition, not asserted at once.
 */
package com.sz.panamera.yc;

import static com.sz.panamera.yc.AlertsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sz.panamera.yc.acty.FeedBack;
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.acty.Problem_Acty;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Commons;
import com.sz.panamera.yc.service.HttpService;
import com.sz.panamera.yc.utils.SharedPreUtils;

import cloud.CloudStub;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Before
    public void fresh() {
        CloudStub.start();
        CloudStub.reset();
    }

    static String hint() {
        return ((TextView) App.find(R.id.tv_setting_hint)).getText().toString();
    }

    @Test
    public void motionPushSwitch() throws Exception {
        userWithCameras("ipcam-304");
        App.start();
        main(1);
        // Main starts HttpService, which reads the user's setting (none yet: off)
        Application app = RuntimeEnvironment.getApplication();
        // The next started service is taken as HttpService's start intent and built with it, since
        // Robolectric only records started services and does not create them.
        Robolectric.buildService(HttpService.class, shadowOf(app).getNextStartedService()).create();
        SharedPreUtils prefs = SharedPreUtils.getInstance(app);
        // The push setting kept under the uid must read false before the switch is touched,
        // matching the off hint asserted next.
        until(() -> !prefs.getPuth("" + BaseApplication.getInstance().getUid()));
        App.click(R.id.rb_setting);
        assertEquals(str(R.string.setting_hint_1), hint());
        flip(R.id.slipbtn_push);
        until(() -> hint().equals(str(R.string.setting_hint_2)));
        // The switch must reach the cloud: motionAlarm gives 1 after turning it on and 0 after
        // turning it off.
        assertEquals(1, motionAlarm());
        flip(R.id.slipbtn_push);
        until(() -> hint().equals(str(R.string.setting_hint_1)));
        assertEquals(0, motionAlarm());
        // the session ended elsewhere: the cloud refuses, the switch goes back
        App.post("v1/user/logout", new JSONObject().put("uid", BaseApplication.getInstance().getUid())
                .put("token", BaseApplication.getInstance().getToken()));
        // The logout above dropped the token the app still holds, so the cloud refuses this
        // change.
        flip(R.id.slipbtn_push);
        until(() -> str(R.string.share_text_4).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal both the hint and the cloud value are still at off.
        assertEquals(str(R.string.setting_hint_1), hint());
        assertEquals(0, motionAlarm());
    }

    @Test
    public void feedback() throws Exception {
        userWithCameras();
        App.start();
        Main main = main(0);
        App.click(R.id.rb_setting);
        App.click(R.id.layout_feedback);
        App.runUntil(FeedBack.class, 10);
        ((EditText) App.find(R.id.feedback_content)).setText("   ");
        // Text of spaces only counts as empty: a toast appears and nothing is sent.
        App.click(R.id.btn_submit);
        assertEquals(str(R.string.feedback_message_null), ShadowToast.getTextOfLatestToast());
        ((EditText) App.find(R.id.feedback_content)).setText("The night picture is too dark.");
        App.click(R.id.btn_submit);
        // Sending closes the form and returns to the same Main instance that main(0) gave.
        until(() -> App.top() == main);
        assertEquals(str(R.string.feedback_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqBuyAndVersion() throws Exception {
        userWithCameras();
        App.start();
        main(0);
        App.click(R.id.rb_setting);
        assertEquals("1.0", ((TextView) App.find(R.id.text_version)).getText().toString());
        App.find(R.id.layout_buy).performClick();
        // The buy entry starts a view intent, checked by action and URL without resolving it.
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("https://store.example/p/item.htm", buy.getDataString());
        App.click(R.id.layout_question);
        Problem_Acty faq = App.runUntil(Problem_Acty.class, 10);
        // The FAQ screen's WebView must have loaded Commons.PROBLEM_EN, read back from the
        // shadow's last loaded URL.
        assertEquals(Commons.PROBLEM_EN, shadowOf((WebView) faq.findViewById(R.id.live_web)).getLastLoadedUrl());
    }
}
