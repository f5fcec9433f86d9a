package com.sz.panamera.yc;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sz.panamera.yc.acty.Acty_Set_Move;
import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.acty.CamSense;
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

import cloud.CloudStub;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertsJobsTest {
    static final String ACC = "13800000031", PW = "secret31";

    @Before
    public void fresh() {
        CloudStub.start();
        CloudStub.reset();
        Camera.sentIOCtrl.clear();
    }

    static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.cloud.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) { o.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A user with a saved login and cameras of these types, each in a family of its own; returns the dids. */
    static String[] userWithCameras(String... types) throws Exception {
        CloudStub.addUser(ACC, PW);
        JSONObject d = post("v1/user/login", new JSONObject().put("username", "86" + ACC).put("password", PW)).getJSONObject("data");
        String[] dids = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            JSONObject f = post("v1/family/add", new JSONObject().put("uid", d.get("uid"))
                    .put("token", d.getJSONObject("global_session").get("token")).put("publicKey", "00"));
            dids[i] = CloudStub.cameraJoins(f.getString("familyId"), types[i]);
        }
        SharedPreUtils p = SharedPreUtils.getInstance(RuntimeEnvironment.getApplication());
        p.setFistApp(false);
        p.addOrModify("mobile", ACC);
        p.addOrModify("password", PW);
        return dids;
    }

    /** The camera posts an alert with one face box (percent of the picture). */
    static void alert(String did, String face) throws Exception {
        JSONObject q = new JSONObject().put("did", did);
        if (face != null) q.put("faces", new JSONArray().put(new JSONObject().put("tp_face_id", face)
                .put("width", 20).put("heigh", 30).put("original_point", new JSONArray().put(50).put(40))));
        post("stub/camera/alert", q);
    }

    /** Runs the app until the condition holds (the cloud and the device answer in real time), at most ~300 steps. */
    static void until(BooleanSupplier c) {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) App.run(1);
        assertTrue(c.getAsBoolean());
    }

    /** Main, once the camera list has the user's cameras. */
    static Main main(int cameras) {
        Main main = App.runUntil(Main.class, 200);
        until(() -> CamList.mCameraList.size() == cameras);
        return main;
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2; // less header and footer
    }

    /** The CamSense tab, after a tap on its start button (motion detection is off at first). */
    static ListView sense(int cameras, int rows) {
        main(cameras);
        App.click(R.id.rb_find);
        App.click(R.id.btn_start);
        ListView list = (ListView) App.find(R.id.mListView);
        until(() -> rows(list) == rows);
        return list;
    }

    /** A list row's view (0 = first alert; the list's header is row 0 of the adapter). */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + 1, null, list);
    }

    @Test
    public void j24_alerts() throws Exception {
        String did = userWithCameras("ipcam-304")[0];
        for (int i = 0; i < 23; i++) alert(did, i == 22 ? "f1" : null);
        App.start();
        ListView list = sense(1, 20);
        // more: a tap on the list's footer
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        until(() -> rows(list) == 23);
        // the newest alert, the one with a face: save its picture, then delete it
        row(list, 0).findViewById(R.id.btn_download).performClick();
        File dir = new File(ConstantGloble.IMAGE_PATH);
        until(() -> dir.list() != null && dir.list().length == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(str(R.string.image_save_ok)));
        row(list, 0).findViewById(R.id.btn_del).performClick();
        App.click(R.id.right_button);
        until(() -> rows(list) == 22);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The sensitivity of the last motion-detection command (804) sent to the camera, -1 if none. */
    static int lastMotion(Camera cam) {
        int v = -1;
        synchronized (Camera.sentIOCtrl) {
            for (Camera.IOCtrl c : Camera.sentIOCtrl) if (c.camera == cam && c.type == 804) v = Packet.byteArrayToInt_Little(c.data, 4);
        }
        return v;
    }

    static boolean sent(Camera cam, int type) {
        synchronized (Camera.sentIOCtrl) {
            for (Camera.IOCtrl c : Camera.sentIOCtrl) if (c.camera == cam && c.type == type) return true;
        }
        return false;
    }

    /** The camera answers 805 (set done), is asked (806), and reports its sensitivity (807). */
    static void cameraReports(Camera cam, int sensitivity) {
        cam.deliverIOCtrl(0, 805, new byte[8]);
        App.run(2);
        assertTrue(sent(cam, 806));
        cam.deliverIOCtrl(0, 807, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, sensitivity));
        App.run(2);
    }

    /** A tap on a SlipButton. */
    static void flip(int id) {
        App.find(id).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        App.run(3);
    }

    /** motionAlarm as the cloud keeps it for the user. */
    static int motionAlarm() {
        try {
            JSONObject d = post("v1/user/login", new JSONObject().put("username", "86" + ACC).put("password", PW)).getJSONObject("data");
            return post("v1/device/getUserConfig", new JSONObject().put("uid", d.get("uid")).put("token", d.getJSONObject("global_session").get("token"))
                    .put("fields", new JSONArray().put("motionAlarm"))).getJSONObject("data").getInt("motionAlarm");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The camera's P2P session drops and comes back (the SDK reports it to the app's listeners). */
    static void reconnect(Camera cam) {
        Camera.sentIOCtrl.clear();
        cam.disconnect();
        cam.connect(cam.getUID());
        cam.start(0, "admin", "");
        App.run(3);
    }

    @Test
    public void j25_motionDetectionOnAndOff() throws Exception {
        userWithCameras("ipcam-304");
        App.start();
        sense(1, 0);
        Camera cam = CamList.mCameraList.get(0);
        assertEquals(75, lastMotion(cam));
        until(() -> motionAlarm() == 1);
        // the camera reports a sensitivity that counts as off; on its next connection it is sent off
        cameraReports(cam, 30);
        reconnect(cam);
        assertEquals(0, lastMotion(cam));
        App.click(R.id.btn_title_right);
        App.runUntil(Acty_Set_Move.class, 10);
        flip(R.id.slipButton_move);
        flip(R.id.slipButton_move);
        assertEquals(75, lastMotion(cam));
        cameraReports(cam, 75);
        reconnect(cam);
        assertEquals(75, lastMotion(cam));
        flip(R.id.slipButton_move);
        assertEquals(0, lastMotion(cam));
        App.click(R.id.btn_title_left);
        App.runUntil(Main.class, 10);
        assertTrue(App.find(R.id.layou_off_sense).isShown());
    }
}
