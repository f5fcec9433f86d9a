/*
 * Robolectric tests of push handling: each test starts from App.fresh() and an emptied CloudStub,
 * builds an account with cameras through the cloud's HTTP API, then drives GCMIntentService,
 * NotificationActivity and the camera list and checks what they post, start or send to the cloud.
 * deliver() hands message intents to a newly built service and polls App.idle() until the
 * NotificationManager holds one notification per intent. tap() opens the first notification's
 * saved intent in NotificationActivity and returns the next started activity. The expected screen
 * depends on three inputs: whether uid and token are kept, the event's age, and its sd_in.
 */
package com.sz.panamera.yc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.acty.LiveViewActivity;
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.acty.playback.NewPlayback_Acty;
import com.sz.panamera.yc.bluetooth.FloodMeshIntent;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.utils.SharedPreUtils;

import cloud.CloudStub;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push jobs: register, and open an event from a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * The account's national number and its password. CloudStub keeps the user under "86" + PHONE,
     * which is why login posts that form while pushTokens and cameraJoins take PHONE itself.
     */
    static final String PHONE = "13800000001", PW = "secret1";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        App.fresh();
        // start() serves once per JVM and returns at once on later calls; reset() then empties
        // users, families and counters, so uids and dids restart from the same numbers in every
        // test.
        CloudStub.start();
        CloudStub.reset();
    }


    /** The account (saved by an earlier login on this phone) with one camera per type; returns {uid, token, dids...}. */
    String[] account(String password, String... types) throws Exception {
        CloudStub.addUser(PHONE, PW);
        JSONObject d = App.post("user/login", "username", "86" + PHONE, "password", PW).getJSONObject("data");
        // r holds uid, token, then one did per type. With two types, r[2] and r[3] are the two
        // dids, which is why openEventFromNotification can pick a[3] for the second camera.
        String[] r = new String[2 + types.length];
        r[0] = "" + d.getInt("uid");
        r[1] = d.getJSONObject("global_session").getString("token");
        for (int i = 0; i < types.length; i++) {
            // cameraJoins given an account takes that account's newest family without a device, so
            // one new family per type, each added just before its join, gives every camera its own
            // family. family/add rejects a blank publicKey, so "00" only fills that field.
            App.post("family/add", "uid", d.getInt("uid"), "token", r[1], "publicKey", "00");
            r[2 + i] = CloudStub.cameraJoins(PHONE, types[i]);
        }
        // Keeps the mobile number and password as a past login would, but not uid and token; only
        // loggedIn() adds those.
        SharedPreUtils p = SharedPreUtils.getInstance(app);
        p.setFistApp(false);
        p.addOrModify("mobile", PHONE);
        p.addOrModify("password", password);
        return r;
    }

    /** What a login on this phone keeps. */
    void loggedIn(String[] a) {
        // Both values are kept as strings. The tests that call this expect the routes of a running
        // app, and tapNotRunning's callers, which skip it, expect Main or the login screen first.
        SharedPreUtils.getInstance(app).addOrModify("uid", a[0]);
        SharedPreUtils.getInstance(app).addOrModify("token", a[1]);
    }

    /** The push service hands the intent to the app's GCMIntentService; waits for what it posts. */
    List<Notification> deliver(Intent... intents) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so that the size check and the returned list cover only this call's
        // notifications.
        nm.cancelAll();
        // A new service instance on every call; pushesOfTwoServiceLifetimesBothStay relies on this
        // to check that a second instance's post does not replace the first's.
        GCMIntentService s = Robolectric.buildService(GCMIntentService.class).create().get();
        for (int i = 0; i < intents.length; i++) s.onStartCommand(intents[i], 0, i + 1);
        // Polls for at most 100 idle rounds. On timeout it returns whatever was posted, so a
        // caller's get(0) or size check fails instead of hanging.
        for (int i = 0; i < 100 && shadowOf(nm).size() < intents.length; i++) App.idle();
        return shadowOf(nm).getAllNotifications();
    }

    static Intent message(String content) {
        return new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("content", content);
    }

    static Intent event(String did, long ageSeconds, int sdIn) {
        // capture_time is epoch seconds as a quoted string, ageSeconds before now: at now
        // 1,700,000,000 and ageSeconds 600 it reads "1699999400". sd_in is written as a bare JSON
        // number.
        return message("{\"capture_time\":\"" + (System.currentTimeMillis() / 1000 - ageSeconds) + "\",\"sd_in\":" + sdIn
                + ",\"did\":\"" + did + "\",\"title\":\"Motion at the door\"}");
    }

    static Intent tapIntent(Notification n) {
        // The intent inside the notification's PendingIntent, read through Robolectric's shadow
        // without sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Waits until the account's push tokens include the token. */
    static void awaitToken(String token) throws InterruptedException {
        // Polls because the token reaches the cloud some idle rounds later; on failure the message
        // lists the tokens the cloud did get.
        for (int i = 0; i < 100 && !CloudStub.pushTokens(PHONE).contains(token); i++) App.idle();
        assertTrue(token + " in " + CloudStub.pushTokens(PHONE), CloudStub.pushTokens(PHONE).contains(token));
    }

    @Test
    public void registerForPush() throws Exception {
        account(PW);
        App.start();
        App.runUntil(Main.class, 200);
        // Baidu: the bind at the camera list sends the channel id
        awaitToken(app.getSharedPreferences("com.baidu.android.pushservice", 0).getString("channel_id", null));
        // GCM: the camera list asked for a registration; the push service answers the app's service
        Intent reg;
        // Drains started services until the registration request turns up; other services started
        // on the way are dropped. reg is null if none was found.
        do reg = shadowOf(app).getNextStartedService();
        while (reg != null && !GCMBaseIntentService.ACTION_REGISTRATION.equals(reg.getAction()));
        assertNotNull(reg);
        Robolectric.buildService(GCMIntentService.class, reg).create().get().onStartCommand(reg, 0, 1);
        // GCMRegistrar.getRegistrationId gives an empty string until an id is stored, so this
        // waits for the service to store one before the cloud is checked.
        for (int i = 0; i < 100 && GCMRegistrar.getRegistrationId(app).isEmpty(); i++) App.idle();
        awaitToken(GCMRegistrar.getRegistrationId(app));
    }

    @Test
    public void openEventFromNotification() throws Exception {
        // Two cameras, so a[2] and a[3]; the event names the second, which shows the tap opens the
        // notified camera and not simply the first one.
        String[] a = account(PW, "ipcam-304c", "ipcam-304c");
        // the app is not running: a minute-old event of the second camera arrives
        Notification n = deliver(event(a[3], 60, 1)).get(0);
        assertEquals("Motion at the door", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        App.stack.clear();
        App.requestCodes.clear();
        App.open(tapIntent(n), -1);
        // The tap must pass through Main, with 200 rounds allowed, before LiveViewActivity opens:
        // a minute-old event on a camera with a card gives live view.
        App.runUntil(Main.class, 200);
        LiveViewActivity live = App.runUntil(LiveViewActivity.class, 100);
        // In this route dev_nickname carries the did.
        assertEquals(a[3], live.getIntent().getStringExtra("dev_nickname"));
        // the app runs: an hour-old event of a camera with a card opens playback
        n = deliver(event(a[3], 3600, 1)).get(0);
        App.open(tapIntent(n), -1);
        NewPlayback_Acty play = App.runUntil(NewPlayback_Acty.class, 100);
        assertEquals(a[3], play.getIntent().getStringExtra("dev_nickname"));
    }

    @Test
    public void messageParsing() throws Exception {
        List<Notification> all = deliver(
                message("{\"capture_time\":\"1449551580\",\"sd_in\":1,\"did\":\"IPC1\",\"title\":\"Motion\"}"),
                message("{\"capture_time\":\"1449551590\",\"sd_in\":1,\"did\":\"IPC2\"}"),   // no title
                message("{\"capture_time\":\"1449551600\",\"did\":\"IPC3\",\"title\":\"x\"}"), // no sd_in: did and title unread
                message("not json"));
        // Four messages, one without a title, one without sd_in and one that is not JSON, each
        // give their own notification.
        assertEquals(4, all.size());   // one notification per message (ids one after another), none replaces another
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ids are taken from the smallest posted id, because the test fixes only that they
        // follow one another, not where they start.
        int first = Integer.MAX_VALUE;
        for (StatusBarNotification posted : nm.getActiveNotifications()) first = Math.min(first, posted.getId());
        // Expected did, time, sd_in and text per message. sd_in is read with -1 as default, so "0"
        // shows the extra was put as 0; text that is not JSON gives no did and no time.
        String[][] want = {{"IPC1", "1449551580", "1", "Motion"}, {"IPC2", "1449551590", "1", null},
                {null, "1449551600", "0", null}, {null, null, "0", null}};
        for (int i = 0; i < 4; i++) {
            // first + i assumes that the i-th delivered message received the i-th id.
            Notification n = shadowOf(nm).getNotification(first + i);
            Intent t = tapIntent(n);
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            // Every message, including the one that is not JSON, must open NotificationActivity.
            assertEquals(NotificationActivity.class.getName(), t.getComponent().getClassName());
            assertArrayEquals(want[i], new String[]{t.getStringExtra("did"), t.getStringExtra("time"),
                    "" + t.getIntExtra("sd_in", -1), text == null ? null : text.toString()});
        }
    }

    @Test
    public void pushesOfTwoServiceLifetimesBothStay() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // deliver leaves IPC1's notification posted; a second service instance then posts IPC2's,
        // and both must remain, so ids may not restart with a new instance.
        deliver(event("IPC1", 60, 1));
        Robolectric.buildService(GCMIntentService.class).create().get().onStartCommand(event("IPC2", 60, 1), 0, 1);
        for (int i = 0; i < 100 && shadowOf(nm).size() < 2; i++) App.idle();
        assertEquals(2, shadowOf(nm).size());
    }

    /** Taps the notification of the event; returns the screen NotificationActivity starts. */
    Intent tap(String did, long age, int sdIn) throws InterruptedException {
        // setup() takes the activity through create, start and resume; the screen it chooses is
        // then polled for up to 100 idle rounds, and null comes back if none starts.
        Robolectric.buildActivity(NotificationActivity.class, tapIntent(deliver(event(did, age, sdIn)).get(0))).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            App.idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void liveOrPlaybackWhileRunning() throws Exception {
        String[] a = account(PW, "ipcam-304c");
        loggedIn(a);
        BaseApplication.getInstance().setOnline(true);
        // Three taps on one camera: two hours old without a card, 9 minutes with a card, 11
        // minutes with a card. The asserts below put the boundary between 9 and 11 minutes and
        // only with sd_in 1; without a card live view opens even after two hours.
        Intent noCard = tap(a[2], 7200, 0), recent = tap(a[2], 9 * 60, 1), old = tap(a[2], 11 * 60, 1);
        assertEquals(LiveViewActivity.class.getName(), noCard.getComponent().getClassName());
        assertEquals(a[2], noCard.getStringExtra("did"));
        assertEquals(LiveViewActivity.class.getName(), recent.getComponent().getClassName());
        assertEquals(NewPlayback_Acty.class.getName(), old.getComponent().getClassName());
        assertEquals(a[2], old.getStringExtra("dev_nickname"));
        // Playback needs dev_uid to be present; its value is not checked.
        assertNotNull(old.getStringExtra("dev_uid"));
        SharedPreUtils.getInstance(app).addOrModify("token", "expired");   // the camera list is refused: login again
        assertEquals(Main.class.getName(), tap(a[2], 11 * 60, 1).getComponent().getClassName());
    }

    /** The screen a tap starts when the app is not running, and the notified camera and live-or-playback it keeps. */
    String tapNotRunning(String did, long age, int sdIn) throws InterruptedException {
        // Both values are reset before each tap so the result shows only what this tap stored; an
        // empty did shows as two spaces in the string.
        BaseApplication.getInstance().setNotification_did("");
        BaseApplication.getInstance().setNotification_L_or_P(false);
        return tap(did, age, sdIn).getComponent().getShortClassName() + " " + BaseApplication.getInstance().getNotification_did()
                + " " + BaseApplication.getInstance().isNotification_L_or_P();
    }

    @Test
    public void loginFirstWhenNotRunning() throws Exception {
        String did = account(PW, "ipcam-304c")[2];
        // Every tap goes first to Main, which keeps the did with true for live view (9 minutes, or
        // no card at 11 minutes) or false for playback (11 minutes with a card).
        assertEquals(".acty.Main " + did + " true", tapNotRunning(did, 9 * 60, 1));
        assertEquals(".acty.Main " + did + " false", tapNotRunning(did, 11 * 60, 1));
        assertEquals(".acty.Main " + did + " true", tapNotRunning(did, 11 * 60, 0));
        SharedPreUtils.getInstance(app).addOrModify("password", "wrong");
        // With a wrong kept password the tap goes to UserLoginActivity and stores neither the did
        // nor true.
        assertEquals(".acty.UserLoginActivity  false", tapNotRunning(did, 60, 1));
        SharedPreUtils.getInstance(app).addOrModify("mobile", "");
        // An empty kept mobile also leads to the login screen.
        assertEquals(".acty.UserLoginActivity  false", tapNotRunning(did, 60, 1));
    }

    @Test
    public void registrationBranches() throws Exception {
        String[] a = account(PW);
        loggedIn(a);
        // A registration answer with id R1, handed straight to the service, which must then send
        // R1 to the cloud.
        Intent reg = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "R1");
        Robolectric.buildService(GCMIntentService.class, reg).create().get().onStartCommand(reg, 0, 1);
        awaitToken("R1");
        // registered before: the camera list sends the kept id and asks for no new one
        while (shadowOf(app).getNextStartedService() != null) ;
        // The started-service queue was emptied just before, so the loop below sees only what
        // CamList starts.
        Robolectric.buildActivity(CamList.class).setup();
        // The cloud keeps every sent token, duplicates included, so a count of 2 shows that
        // CamList sent the kept R1 once more.
        for (int i = 0; i < 100 && Collections.frequency(CloudStub.pushTokens(PHONE), "R1") < 2; i++) App.idle();
        assertEquals(2, Collections.frequency(CloudStub.pushTokens(PHONE), "R1"));
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) assertNotEquals(GCMIntentService.class.getName(), s.getComponent().getClassName());
        // a Baidu bind without a channel id: the camera list sends "android"
        app.sendBroadcast(new Intent(FloodMeshIntent.ACTION_PUSH_STATUS));
        awaitToken("android");
    }
}
