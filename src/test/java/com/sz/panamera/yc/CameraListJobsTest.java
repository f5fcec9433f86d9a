/*
 * Runs the camera-list jobs end to end. Cameras and families are first prepared on the cloud stub
 * through App.post, as if from other phones. Then this phone starts with a saved account and works
 * through Main's first tab and the share screens. Commands the app sends to cameras collect in
 * Camera.sentIOCtrl, and a fake ContentProvider serves contacts and sent messages. reset() empties
 * all of these, and the static model, before each test. The last tests drive CamList's grouping,
 * its connection handling and FamilyMember2 directly.
 */
package com.sz.panamera.yc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.acty.CamerasShareSmartHomeList;
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.acty.PhoneActivity;
import com.sz.panamera.yc.acty.email.CameraShareListByEmail;
import com.sz.panamera.yc.acty.email.InviteMembersByEmail;
import com.sz.panamera.yc.bean.FamilyMember2;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.utils.DeviceMessage;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.Utils;
import com.tutk.IOTC.Camera;

import cloud.CloudStub;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Camera list jobs (list, rename, shared labels, remove, share by phone and by e-mail), from a saved login through Main's first tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CameraListJobsTest {
    /**
     * user() gives every account PW, and start() saves PW, so any of these accounts can log in on
     * this phone.
     */
    static final String A = "a@example.com", B = "b@example.com", PA = "13800000001", PB = "13900000002", PW = "secret1";

    @Before
    public void reset() {
        CloudStub.start();
        CloudStub.reset();
        Camera.sentIOCtrl.clear();
        Contacts.rows.clear();
        Contacts.sent.clear();
        model = null;
    }

    // ---- the other phones and cameras (over the cloud API) ----


    static void user(String account) {
        // addUser throws IllegalStateException for an existing account. Swallowing it lets
        // session(), camera() and start() each call user() on the same account.
        try {
            CloudStub.addUser(account, PW);
        } catch (IllegalStateException exists) {
        }
    }

    /** {uid, token} of a session of the account on another phone. */
    static Object[] session(String account) throws Exception {
        user(account);
        // Phone accounts log in with 86 in front, and e-mail accounts as typed. The result is a
        // flat list of keys and values, meant to be spread into App.post as s[0] to s[3].
        JSONObject d = App.post("user/login", "username", account.contains("@") ? account : "86" + account, "password", PW).getJSONObject("data");
        return new Object[]{"uid", d.getInt("uid"), "token", d.getJSONObject("global_session").getString("token")};
    }

    /** A camera paired into a new family of the account, shared with the members (who join at their next login); its family id. */
    static String camera(String account, String type, String... members) throws Exception {
        Object[] s = session(account);
        String fid = App.post("family/add", s[0], s[1], s[2], s[3], "publicKey", "00").getString("familyId");
        // The camera takes the static model, which is null after reset() unless a test sets it, as
        // camListGroupsCamerasAndFollowsTheirConnection does with an empty string.
        App.post("stub/camera/join", "familyId", fid, "deviceType", type, "deviceModel", model);
        // Invites are only recorded here, which is why shareByEmail calls session(B) before the
        // phone starts.
        for (String m : members) App.post("family/invite_user", s[0], s[1], s[2], s[3], "familyId", fid, "username", m.contains("@") ? m : "86" + m);
        return fid;
    }

    static JSONArray devices(String account) throws Exception {
        Object[] s = session(account);
        return App.post("device/list", s[0], s[1], s[2], s[3]).getJSONArray("data");
    }

    static String model;

    // ---- this phone ----

    /** The user's account was saved by an earlier login; the app starts and shows Main's first tab. */
    static CamList start(String account) {
        user(account);
        SharedPreUtils p = SharedPreUtils.getInstance(RuntimeEnvironment.getApplication());
        p.setFistApp(false);
        p.addOrModify("mobile", account);
        p.addOrModify("username", account);
        p.addOrModify("password", PW);
        // E-mail accounts save an empty country code and phone accounts save 86, matching how
        // session() names them.
        p.addOrModify("countryCode", account.contains("@") ? "" : "86");
        App.start();
        Main main = App.runUntil(Main.class, 100);
        App.run(20);
        return (CamList) main.getLocalActivityManager().getActivity("devices");
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    static View row(CamList cams, int i) {
        return Utils.getItemView(list(cams, R.id.mListView), i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void clickIn(View row, int id) {
        row.findViewById(id).performClick();
        // Clicks a control inside a row, then runs 10 steps so that any dialog or new screen is
        // open before the next lookup.
        App.run(10);
    }

    static void typeAndOk(String s) {
        ((EditText) App.find(R.id.et_edit_name)).setText(s);
        // The name dialog's OK button has the same id, wifi_create, as the Wi-Fi password
        // dialog's.
        App.click(R.id.wifi_create);
        App.run(10);
    }

    static int rows(ListView l) {
        // Counts data rows only: headers and footers are subtracted, and a list with no adapter
        // yet counts as 0.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static String toast() {
        // Null when no toast has been shown, so a comparison fails instead of throwing.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static Set<String> sentTo(int type) {
        Set<String> uids = new HashSet<>();
        // Iterates a copy of sentIOCtrl, so commands added while the loop runs cannot disturb it.
        // A camera sent the same type twice counts once, because the uids go into a set.
        for (Camera.IOCtrl c : new ArrayList<>(Camera.sentIOCtrl)) if (c.type == type) uids.add(c.uid);
        return uids;
    }

    static Set<String> listed() {
        Set<String> uids = new HashSet<>();
        // The uids in CamList's static device list, which tests compare with sentTo().
        for (DeviceInfo d : CamList.mDeviceList) uids.add(d.UID);
        return uids;
    }

    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // A drag straight down: press at y 100, twelve moves from 150 to 700 in steps of 50, and
        // release at 700, 600 pixels in all, with every event stamped at the same time.
        // listMyCamerasWithTheirStateAndRefresh uses it to make the list reload.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 700; y += 50) v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        App.run(20);
    }

    // ---- the jobs ----

    @Test
    public void listMyCamerasWithTheirStateAndRefresh() throws Exception {
        // Two cameras, each in a new family of the same account.
        camera(A, "ipcam-304c");
        camera(A, "ipcam-306");
        CamList cams = start(A);
        App.run(15);
        assertEquals(2, rows(list(cams, R.id.mListView)));
        for (int i = 0; i < 2; i++) {
            assertTrue(text(row(cams, i), R.id.tv_camera_name).startsWith("IPCAM-"));
            assertEquals(str(R.string.connstus_connected), text(row(cams, i), R.id.tv_connect_status));
        }
        // each camera connected and told its motion-detection state
        assertEquals(listed(), sentTo(804));
        // The set comparison alone would pass with nothing listed, so the count pins it at two.
        assertEquals(2, listed().size());
        // A third camera added on the server after start appears only after the pull gesture, and
        // it gets its own 804 command.
        camera(A, "ipcam-305");
        pull(list(cams, R.id.mListView));
        assertEquals(3, rows(list(cams, R.id.mListView)));
        assertEquals(3, sentTo(804).size());
    }

    @Test
    public void renameMyCamera() throws Exception {
        camera(A, "ipcam-304c");
        camera(A, "ipcam-304c");
        CamList cams = start(A);
        String first = text(row(cams, 0), R.id.tv_camera_name);
        clickIn(row(cams, 1), R.id.btn_more_set);
        typeAndOk("");                                    // an empty name is not sent
        // Row 1 still shows the server's name for device 1, so the list order and the server's
        // order agree.
        assertEquals(devices(A).getJSONObject(1).getJSONObject("value").getString("name"), text(row(cams, 1), R.id.tv_camera_name));
        clickIn(row(cams, 1), R.id.btn_more_set);
        typeAndOk("Garden");
        assertEquals("Garden", text(row(cams, 1), R.id.tv_camera_name));
        // Renaming row 1 leaves row 0 unchanged on screen.
        assertEquals(first, text(row(cams, 0), R.id.tv_camera_name));
        assertEquals("Garden", devices(A).getJSONObject(1).getJSONObject("value").getString("name"));
    }

    @Test
    public void labelCamerasSharedWithMe() throws Exception {
        camera(A, "ipcam-304c", B);
        camera(A, "ipcam-305", B);
        CamList cams = start(B);
        // For a member, the camera name is hidden; the tv_from line shows from_s with the owner's
        // account, or with the label the member gives.
        assertEquals(View.GONE, row(cams, 0).findViewById(R.id.tv_camera_name).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.from_s, A), text(row(cams, 1), R.id.tv_from));
        clickIn(row(cams, 1), R.id.tv_from);
        // An empty label is submitted first and Kitchen second; only the final text is checked.
        typeAndOk("");
        clickIn(row(cams, 1), R.id.tv_from);
        typeAndOk("Kitchen");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.from_s, "Kitchen"), text(row(cams, 1), R.id.tv_from));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.from_s, A), text(row(cams, 0), R.id.tv_from));
        // The label is stored on the server as relationName in the member's own device entry.
        assertEquals("Kitchen", devices(B).getJSONObject(1).getJSONObject("value").getString("relationName"));
    }

    @Test
    public void removeMyCameraAndLeaveASharedOne() throws Exception {
        camera(A, "ipcam-304c", B);
        camera(B, "ipcam-306");
        CamList cams = start(B);
        // The test expects B's own camera at index 1 and the shared camera at index 0.
        String mine = CamList.mDeviceList.get(1).UID;
        clickIn(row(cams, 1), R.id.btn_more_delete);      // my own camera: deleted, and reset
        App.click(R.id.right_button);
        App.run(10);
        assertEquals(1, rows(list(cams, R.id.mListView)));
        // Deleting an owned camera also sends it command 12291, recorded against its uid.
        assertTrue(sentTo(12291).contains(mine));
        clickIn(row(cams, 0), R.id.btn_more_delete);      // a shared one: I leave it
        App.click(R.id.right_button);
        App.run(10);
        assertEquals(View.VISIBLE, cams.findViewById(R.id.rlayout_no_device).getVisibility());
        // Leaving removes the camera for B only; A still has the camera in the next line.
        assertEquals(0, devices(B).length());
        assertEquals(1, devices(A).length());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w400dp-h1600dp")
    public void shareWithFamilyByPhone() throws Exception {
        camera(PA, "ipcam-304c");
        Contacts.add("Me", "138 0000 0001");
        Contacts.add("Bob", "139-8600-0002");
        Contacts.add("Ann", "13700000003");
        // One provider class answers both the contacts authority and sms, and query tells them
        // apart by the Uri's authority.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Robolectric.setupContentProvider(Contacts.class, "sms");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS);
        CamList cams = start(PA);
        clickIn(row(cams, 0), R.id.btn_more_event);
        CamerasShareSmartHomeList share = App.runUntil(CamerasShareSmartHomeList.class, 30);
        App.run(10);
        // Before any invite, the admin is the only member.
        assertEquals(1, rows(list(share, R.id.elv_familycircle_list)));
        App.click(R.id.btn_send_sms);
        PhoneActivity phone = App.runUntil(PhoneActivity.class, 30);
        ListView contacts = list(phone, R.id.country_lvcountry);
        for (int i = 0; i < 100 && contacts.getAdapter() == null; i++) App.run(1);   // contacts are read in the background
        App.run(3);
        assertEquals(3, contacts.getAdapter().getCount());
        assertTrue(App.texts(contacts, new ArrayList<>()).containsAll(java.util.Arrays.asList("A", "B", "M")));   // the letter index
        contacts.performItemClick(null, position(contacts, "Me"), 0);   // myself: refused
        // The Me contact holds this account's number written with spaces, and picking it gives the
        // family_text_1 toast.
        assertEquals(str(R.string.family_text_1), toast());
        contacts.performItemClick(null, position(contacts, "Bob"), 0);
        App.run(3);
        org.robolectric.shadows.ShadowActivity.IntentForResult sms = shadowOf(phone).getNextStartedActivityForResult();
        // The dashes in the second contact's number are gone from the smsto address.
        assertEquals("smsto:13986000002", sms.intent.getDataString());
        // Records the message as sent, with status -1 and the body the app prepared, so the sms
        // provider lists it, newest first.
        Contacts.sent.add(new Object[]{"13986000002", System.currentTimeMillis(), -1, sms.intent.getStringExtra("sms_body")});
        shadowOf(phone).receiveResult(sms.intent, Activity.RESULT_OK, null);
        App.runUntil(CamerasShareSmartHomeList.class, 50);
        App.run(10);
        ListView members = list(share, R.id.elv_familycircle_list);
        assertEquals(2, rows(members));
        View bob = Utils.getItemView(members, 1);
        // The invited member is listed by phone number.
        assertEquals("13986000002", text(bob, R.id.tv_share_item_memberemail));
        clickIn(bob, R.id.btn_share_item_resend);
        assertEquals(str(R.string.share_text_2), toast());
        clickIn(Utils.getItemView(members, 1), R.id.btn_share_item_delete);
        App.click(R.id.right_button);
        App.run(10);
        assertEquals(1, rows(members));
        // four more invited elsewhere: five members, a sixth is refused
        Object[] s = session(PA);
        String fid = devices(PA).getJSONObject(0).getJSONObject("value").getString("familyId");
        // i from 3 to 6 invites four made-up numbers. With the admin that makes five members; the
        // invite removed above no longer counts.
        for (int i = 3; i <= 6; i++) App.post("family/invite_user", s[0], s[1], s[2], s[3], "familyId", fid, "username", "8613" + i + "00000000");
        // Closing and reopening the share screen makes it load the new member list.
        share.finish();
        App.run(5);
        clickIn(row(cams, 0), R.id.btn_more_event);
        share = App.runUntil(CamerasShareSmartHomeList.class, 30);
        App.run(10);
        assertEquals(5, rows(list(share, R.id.elv_familycircle_list)));
        App.click(R.id.btn_send_sms);
        assertEquals(str(R.string.share_limit), toast());
        // The refusal keeps the share screen on top instead of opening PhoneActivity.
        assertSame(share, App.top());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w400dp-h1600dp")
    public void leaveASharedCameraByPhone() throws Exception {
        camera(PA, "ipcam-304c", PB);
        CamList cams = start(PB);
        clickIn(row(cams, 0), R.id.btn_more_event);
        CamerasShareSmartHomeList share = App.runUntil(CamerasShareSmartHomeList.class, 30);
        App.run(10);
        ListView members = list(share, R.id.elv_familycircle_list);
        assertEquals(2, rows(members));
        // Picks the row whose delete button is visible, then checks that the row is PB's own.
        View me = Utils.getItemView(members, 0).findViewById(R.id.btn_share_item_delete).getVisibility() == View.VISIBLE
                ? Utils.getItemView(members, 0) : Utils.getItemView(members, 1);
        assertEquals(PB, text(me, R.id.tv_share_item_memberemail));
        clickIn(me, R.id.btn_share_item_delete);
        App.click(R.id.right_button);
        // Leaving the family closes the share screen and returns to Main, whose list is now empty.
        App.runUntil(Main.class, 30);
        App.run(10);
        assertEquals(View.VISIBLE, cams.findViewById(R.id.rlayout_no_device).getVisibility());
    }

    @Test
    public void shareByEmail() throws Exception {
        camera(A, "ipcam-304c", B);
        session(B);                                            // B logs in: joins
        CamList cams = start(A);
        clickIn(row(cams, 0), R.id.btn_more_event);
        CameraShareListByEmail share = App.runUntil(CameraShareListByEmail.class, 30);
        App.run(10);
        ListView members = list(share, R.id.elv_familycircle_list);
        assertEquals(2, rows(members));
        assertEquals(View.GONE, Utils.getItemView(members, 0).findViewById(R.id.btn_share_item_resend).getVisibility()); // the admin
        App.click(R.id.btn_send_sms);
        App.runUntil(InviteMembersByEmail.class, 30);
        // Two bad inputs, each paired with the toast it must raise: an empty address and one with
        // nothing after the @.
        for (String[] bad : new String[][]{{"", str(R.string.email_not_null_)}, {"carol@", str(R.string.email_Illegal_)}}) {
            ((EditText) App.find(R.id.edit_invite_content)).setText(bad[0]);
            App.click(R.id.button_send);
            assertEquals(bad[1], toast());
        }
        ((EditText) App.find(R.id.edit_invite_content)).setText("carol@example.com");
        App.click(R.id.button_send);
        App.runUntil(CameraShareListByEmail.class, 30);
        App.run(10);
        // The valid address becomes a third row, and unlike the admin's row it has a visible
        // resend button.
        assertEquals(3, rows(members));
        View carol = Utils.getItemView(members, 2);
        assertEquals("carol@example.com", text(carol, R.id.tv_share_item_memberemail));
        assertEquals(View.VISIBLE, carol.findViewById(R.id.btn_share_item_resend).getVisibility());
        clickIn(Utils.getItemView(members, 1), R.id.btn_share_item_delete);   // B removed
        App.click(R.id.right_button);
        App.run(10);
        assertEquals(2, rows(members));
        // B, removed by the admin, no longer sees the camera.
        assertEquals(0, devices(B).length());
    }

    // ---- the rules the jobs rest on ----

    /** Device types without a model fall into groups; session states and the motion reply reach the row and the store. */
    @Test
    public void aCameraAfterARemovedOneKeepsItsRow() throws Exception {
        camera(A, "ipcam-304c");
        camera(A, "ipcam-306");
        CamList cams = start(A);
        // Removing row 0 leaves one camera. mCameraList.get(0) is then the former second camera,
        // and its state must show on row 0.
        clickIn(row(cams, 0), R.id.btn_more_delete);
        App.click(R.id.right_button);
        App.run(10);
        cams.receiveSessionInfo(CamList.mCameraList.get(0), Camera.CONNECTION_STATE_CONNECTING);
        App.run(2);
        assertTrue(text(row(cams, 0), R.id.tv_connect_status).startsWith(str(R.string.connstus_connecting)));
    }

    @Test
    public void camListGroupsCamerasAndFollowsTheirConnection() throws Exception {
        // An empty model makes devicemodel follow the device type alone.
        model = "";
        for (String t : new String[]{"ipcam-304r", "ipcam-304", "ipcam-305", "ipcam-306", "ipcam-306b", "other"}) camera(A, t);
        CamList cams = start(A);
        StringBuilder groups = new StringBuilder();
        for (DeviceInfo d : CamList.mDeviceList) groups.append(d.devicemodel);
        // Six types give six letters: 304r A, 304 B, 305 C, 306 D, 306b E, and the unknown type
        // other also gets A.
        assertEquals("ABCDEA", groups.toString());
        Camera cam = CamList.mCameraList.get(0);
        String uid = CamList.mDeviceList.get(0).UID;
        cams.receiveSessionInfo(cam, Camera.CONNECTION_STATE_CONNECTING);
        App.run(2);
        assertTrue(text(row(cams, 0), R.id.tv_connect_status).startsWith(str(R.string.connstus_connecting)));
        // A wrong password shows the offine text once the steps have run.
        cams.receiveSessionInfo(cam, Camera.CONNECTION_STATE_WRONG_PASSWORD);
        App.run(15);
        assertEquals(str(R.string.offine), text(row(cams, 0), R.id.tv_connect_status));
        for (int i = 0; i < 4; i++) {               // a timeout reconnects; each connection starts the count again
            cams.receiveSessionInfo(cam, Camera.CONNECTION_STATE_TIMEOUT);
            App.run(15);
            assertEquals(str(R.string.connstus_connected), text(row(cams, 0), R.id.tv_connect_status));
        }
        int[] motionCommands = new int[2];          // a connection is through when it sends the motion command
        for (int k = 0; k < 2; k++) {               // after one timeout, then after four in a row
            Camera.sentIOCtrl.clear();
            // k = 0 sends one timeout and k = 1 sends four in a row. For each, the 804 commands
            // sent in the next 15 steps are counted.
            for (int i = 0; i < 1 + 3 * k; i++) cams.receiveSessionInfo(cam, Camera.CONNECTION_STATE_TIMEOUT);
            App.run(15);
            for (Camera.IOCtrl c : new ArrayList<>(Camera.sentIOCtrl)) if (c.type == 804) motionCommands[k]++;
        }
        assertEquals(3 * motionCommands[0], motionCommands[1]);   // three reconnect, the fourth gives up
        // the camera answers a motion-detection set with its state, which is kept
        cam.deliverIOCtrl(0, 805, new byte[8]);
        App.run(2);
        // A delivered 805 makes the list send an 806 to that camera.
        assertTrue(sentTo(806).contains(uid));
        // The store key is the app's uid followed by the camera's uid.
        String key = BaseApplication.getInstance().getUid() + uid;
        // A 807 reply with 80 at byte 4 sets the stored switch on, and one with 30 sets it off.
        cam.deliverIOCtrl(0, 807, new byte[]{0, 0, 0, 0, 80, 0, 0, 0});
        App.run(2);
        assertTrue(DeviceMessage.getInstance().getMoveSwitch(key, cams));
        cam.deliverIOCtrl(0, 807, new byte[]{0, 0, 0, 0, 30, 0, 0, 0});
        App.run(2);
        assertFalse(DeviceMessage.getInstance().getMoveSwitch(key, cams));
    }

    /** Admins see pending invites, members only who joined; the admin is marked. */
    @Test
    public void familyMemberRules() {
        // send supplies the family id, its name and a uid. family holds the admin uid and four
        // entries: three with a uid and one pending entry with only a phone.
        HashMap<String, String> send = new HashMap<>();
        send.put("family_id", "F1");
        send.put("family_name", "Hall");
        send.put("uid", "7");
        HashMap<String, Object> uids = new HashMap<>();
        uids.put("0", member(7, "13800000001"));
        uids.put("1", member(8, "13900000002"));
        uids.put("2", member(0, "13700000003"));
        HashMap<String, Object> pending = new HashMap<>();
        pending.put("phone", "13600000004");
        uids.put("3", pending);
        HashMap<String, Object> family = new HashMap<>();
        family.put("admin", "7");
        family.put("uids", uids);
        // The current uid decides what is listed; 7 is the admin here.
        BaseApplication.getInstance().setUid(7);
        FamilyMember2 f = new FamilyMember2(send);
        f.setMembers(family);
        assertEquals("F1", f.familyUid);
        assertEquals(4, f.familyMembers.size());
        int admins = 0, joined = 0;
        // Summing the flags gives exactly one admin, and joined adds up to 2, matching the two
        // entries with a nonzero uid.
        for (FamilyMember2.Member m : f.familyMembers) { admins += m.is_admin; joined += m.inviteStatus; }
        assertEquals(1, admins);
        assertEquals(2, joined);
        BaseApplication.getInstance().setUid(8);
        // Cleared before reloading as uid 8, a plain member, who then sees only two entries.
        f.clear();
        f.setMembers(family);
        assertEquals(2, f.familyMembers.size());
    }

    static HashMap<String, Object> member(int uid, String phone) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", uid);
        m.put("phone", phone);
        return m;
    }

    static int position(ListView l, String name) {
        // Linear search by name over the adapter's SortModel items; a missing name fails the test
        // with that name.
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (name.equals(((com.sz.panamera.yc.bean.SortModel) l.getAdapter().getItem(i)).getName())) return i;
        throw new AssertionError(name);
    }

    /** The phone's contacts and its sent messages, as the system providers give them. */
    public static class Contacts extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();
        static final List<Object[]> sent = new ArrayList<>();

        static void add(String name, String number) {
            // Each row is id, name and number. Ids are 1, 2, 3 in the order add() is called.
            rows.add(new String[]{"" + (rows.size() + 1), name, number});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if ("sms".equals(uri.getAuthority())) {
                MatrixCursor c = new MatrixCursor(new String[]{"address", "date", "status", "body"});
                // Rows come out in reverse, so the latest sent message is first.
                for (int i = sent.size() - 1; i >= 0; i--) c.addRow(sent.get(i));
                return c;
            }
            // For any other Uri, a path containing phones asks for one contact's number; otherwise
            // all contacts are returned as _id and display_name.
            boolean phones = uri.getPath().contains("phones");
            MatrixCursor c = new MatrixCursor(phones ? new String[]{"data1"} : new String[]{"_id", "display_name"});
            for (String[] r : rows)
                if (!phones) c.addRow(new Object[]{r[0], r[1]});
                else if (selection.replace(" ", "").endsWith("=" + r[0])) c.addRow(new Object[]{r[2]});
            return c;
        }

        /**
         * Only query has behaviour; writes change nothing and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
