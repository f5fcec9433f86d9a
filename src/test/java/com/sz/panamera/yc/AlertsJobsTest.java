package com.sz.panamera.yc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.panamera.yc.acty.Acty_Face_Person;
import com.sz.panamera.yc.acty.Acty_Face_Recognition;
import com.sz.panamera.yc.acty.Acty_Set_Move;
import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.acty.CamSense;
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.acty.SensorSetting_Acty;
import com.sz.panamera.yc.acty.Sensor_Acty;
import com.sz.panamera.yc.adapter.FaceEventAdapter;
import com.sz.panamera.yc.album.AlbumBrowser;
import com.sz.panamera.yc.album.ImagePreview;
import com.sz.panamera.yc.bean.MoveEvent;
import com.sz.panamera.yc.bean.PersonImage;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

import cloud.CloudStub;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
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


    /** A user with a saved login and cameras of these types, each in a family of its own; returns the dids. */
    static String[] userWithCameras(String... types) throws Exception {
        return App.userWithCameras(ACC, PW, types);
    }

    /** The camera posts an alert with one face box (percent of the picture). */
    static void alert(String did, String face) throws Exception {
        JSONObject q = new JSONObject().put("did", did);
        if (face != null) q.put("faces", new JSONArray().put(new JSONObject().put("tp_face_id", face)
                .put("width", 20).put("heigh", 30).put("original_point", new JSONArray().put(50).put(40))));
        App.post("stub/camera/alert", q);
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
    public void alerts() throws Exception {
        String did = userWithCameras("ipcam-304")[0];
        for (int i = 0; i < 23; i++) alert(did, i == 22 ? "f1" : null);
        App.start();
        ListView list = sense(1, 20);
        assertFalse(App.find(R.id.louyout_306).isShown()); // the model D panel
        // more: a tap on the list's footer
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        until(() -> rows(list) == 23);
        // the newest alert, the one with a face: save its picture, then delete it
        row(list, 0).findViewById(R.id.btn_download).performClick();
        File dir = new File(ConstantGloble.IMAGE_PATH);
        until(() -> dir.list() != null && dir.list().length == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(str(R.string.image_save_ok)));
        row(list, 0).findViewById(R.id.btn_del).performClick();
        assertFalse(App.find(R.id.edit_tv).isShown()); // a question, with no input line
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

    /** A request of the user's own (a fresh login), as another phone of theirs would make it. */
    static JSONObject asUser(String path, JSONObject body) {
        try {
            JSONObject d = App.post("v1/user/login", new JSONObject().put("username", "86" + ACC).put("password", PW)).getJSONObject("data");
            return App.post("v1/" + path, body.put("uid", d.get("uid")).put("token", d.getJSONObject("global_session").get("token")));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** motionAlarm as the cloud keeps it for the user. */
    static int motionAlarm() {
        try {
            return asUser("device/getUserConfig", new JSONObject().put("fields", new JSONArray().put("motionAlarm"))).getJSONObject("data").getInt("motionAlarm");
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
    public void motionDetectionOnAndOff() throws Exception {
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

    /** The phone's gallery (MediaStore): rows {id, path, folder}. */
    public static class Gallery extends ContentProvider {
        static Object[][] rows = {};
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] r : rows) c.addRow(r);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A picture file of the gallery. */
    static String photo(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 160, 120));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        return f.getPath();
    }

    static String text(int id) {
        return ((TextView) App.find(id)).getText().toString();
    }

    /** Taps the name of face row i on the recognition screen, then a button of the persons popup. */
    static void choose(int row, int button) {
        ((ViewGroup) App.find(R.id.layout_name)).getChildAt(row).findViewById(R.id.edit_name).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        App.run(2);
    }

    @Test
    public void facePersons() throws Exception {
        userWithCameras("ipcam-304");
        for (int i = 1; i <= 20; i++) asUser("face/createPerson", new JSONObject().put("name", "P" + i));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery.rows = new Object[][]{{7, photo("a.jpg", 400, 300), "Camera"}, {8, photo("b.jpg", 300, 400), "Camera"}, {9, photo("c.jpg", 200, 200), "Download"}};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        App.start();
        sense(1, 0);
        App.click(R.id.btn_person);
        App.runUntil(Acty_Face_Person.class, 10);
        ListView persons = (ListView) App.find(R.id.mListView);
        until(() -> rows(persons) == 20);
        assertEquals(View.VISIBLE, row(persons, 0).getVisibility()); // every person, not only the last
        // delete P1
        row(persons, 0).findViewById(R.id.btn_del).performClick();
        App.click(R.id.right_button);
        until(() -> rows(persons) == 19);
        // a photo from the album's "Camera" folder, looked at in the preview, then taken
        App.click(R.id.btn_title_right);
        AlbumBrowser album = App.runUntil(AlbumBrowser.class, 10);
        ViewGroup body = album.findViewById(R.id.body);
        until(() -> body.getChildCount() > 0 && ((ListView) body.getChildAt(0)).getAdapter().getCount() == 2);
        ((ListView) body.getChildAt(0)).performItemClick(null, 0, 0);
        App.run(2);
        GridView grid = album.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        App.run(2);
        assertEquals("1", text(R.id.tv_album_count));
        App.click(R.id.tv_album_see);
        App.runUntil(ImagePreview.class, 10);
        App.click(R.id.cb_imagepreview_gouzi);
        App.click(R.id.ib_imagepreview_reback);
        App.runUntil(AlbumBrowser.class, 10);
        assertFalse(App.find(R.id.tv_album_count).isShown());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        App.run(2);
        App.click(R.id.tv_album_ok);
        // uploaded; the face found is named with a new person, "Mum"
        App.runUntil(Acty_Face_Recognition.class, 300);
        until(() -> ((ViewGroup) App.find(R.id.layout_name)).getChildCount() == 1);
        choose(0, R.id.btn_edit);
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) App.find(R.id.edit_tv)).getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(0, ShadowDialog.getLatestDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ((EditText) App.find(R.id.edit_tv)).setText("Mum");
        App.click(R.id.right_button);
        until(() -> "Mum".equals(((TextView) App.find(R.id.edit_name)).getText().toString()));
        // a 21st person is refused
        choose(0, R.id.btn_edit);
        assertEquals(str(R.string.sense_text_40), ShadowToast.getTextOfLatestToast());
        App.click(R.id.btn_title_right);
        App.runUntil(Acty_Face_Person.class, 300);
        until(() -> rows(persons) == 20 && "1/20".equals(((TextView) row(persons, 19).findViewById(R.id.text_num)).getText().toString()));
        assertEquals("Mum", ((TextView) row(persons, 19).findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void sensors() throws Exception {
        userWithCameras("ipcam-304", "ipcam-305", "ipcam-304");
        App.start();
        main(3);
        App.click(R.id.lyout_senser);
        App.runUntil(Sensor_Acty.class, 10);
        App.click(R.id.ib_title_right);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView cams = picker.getListView();
        assertEquals(2, cams.getAdapter().getCount()); // the two model B cameras
        assertEquals(CamList.mDeviceList.get(2).getName(), cams.getAdapter().getItem(1));
        cams.performItemClick(cams.getAdapter().getView(1, null, cams), 1, 1);
        App.runUntil(SensorSetting_Acty.class, 10);
        assertEquals(String.format(str(R.string.sensor_text_5), 20, 80), text(R.id.textView_temp));
        assertEquals(String.format(str(R.string.sensor_text_55), 20, 80), text(R.id.textView_hum));
    }

    // ---- rules of the first commit's code these jobs rest on ----

    static MoveEvent event(ListView list, int i) {
        return (MoveEvent) list.getAdapter().getItem(i + 1);
    }

    static View footer(ListView list) {
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    @Test
    public void alertParsingAndPaging() throws Exception {
        String did = userWithCameras("ipcam-304")[0];
        for (int i = 0; i < 38; i++) alert(did, null);
        App.post("stub/camera/alert", new JSONObject().put("did", did).put("video_time", "2024-bad"));
        App.post("stub/camera/alert", new JSONObject().put("did", did).put("video_time", "1700000000"));
        alert(did, "f1"); // video_time "yyyyMMdd-HHmm" of now
        App.post("stub/camera/alert", new JSONObject().put("did", did).put("video_time", "20240102-0304.5"));
        long now = System.currentTimeMillis();
        App.start();
        ListView list = sense(1, 20);
        // newest first: a local "yyyyMMdd-HHmm" time with a fraction is read in seconds, its name kept without the fraction
        assertEquals(new SimpleDateFormat("yyyyMMdd-HHmm").parse("20240102-0304").getTime() / 1000, event(list, 0).getVideo_time());
        assertEquals("20240102-0304", event(list, 0).getVideo_name());
        assertNull(event(list, 0).getList_PersonImage());
        PersonImage face = event(list, 1).getList_PersonImage().get(0);
        assertEquals("f1", face.getTp_face_id());
        assertArrayEquals(new double[]{50, 40, 20, 30}, new double[]{face.getX(), face.getY(), face.getWidth(), face.getHeigh()}, 0);
        assertEquals(1700000000L, event(list, 2).getVideo_time()); // epoch seconds as they are
        assertNull(event(list, 2).getVideo_name());
        assertEquals(0, event(list, 3).getVideo_time()); // unreadable
        assertTrue(Math.abs(event(list, 0).getCreateTime() - now) < 60000); // seconds made milliseconds
        // pages of 20 while more remain: 42 rows take three pages, then no more
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        footer(list).performClick();
        until(() -> rows(list) == 40);
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        footer(list).performClick();
        until(() -> rows(list) == 42);
        assertEquals(View.GONE, footer(list).getVisibility());
        // a delete the cloud refuses (the session ended elsewhere) keeps the row
        App.post("v1/user/logout", new JSONObject().put("uid", BaseApplication.getInstance().getUid())
                .put("token", BaseApplication.getInstance().getToken()));
        row(list, 0).findViewById(R.id.btn_del).performClick();
        App.click(R.id.right_button);
        App.run(10);
        assertEquals(42, rows(list));
    }

    @Test
    public void faceBoxScaling() {
        // percent of the picture (centre x, y, width, height) to pixels of a 400x300 view, and where the name goes
        double[][] faces = {{50, 50, 25, 20}, {90, 50, 25, 20}, {50, 10, 25, 20}};
        float[][] boxes = {{150, 120, 250, 180, 265, 105}, {310, 120, 410, 180, 295, 105}, {150, 0, 250, 60, 265, 15}};
        List<PersonImage> list = new java.util.ArrayList<>();
        for (double[] f : faces) list.add(new PersonImage("f", f[0], f[1], f[2], f[3]));
        BaseApplication.getInstance().setList(list);
        Acty_Face_Recognition screen = Robolectric.buildActivity(Acty_Face_Recognition.class, new Intent().putExtra("type", 2)).setup().get();
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 0) new FaceEventAdapter(screen, null).initData(list, 400, 300);
            else screen.initData(400, 300);
            for (int i = 0; i < boxes.length; i++) {
                PersonImage p = list.get(i);
                assertArrayEquals(boxes[i], new float[]{p.getLeft(), p.getTop(), p.getRight(), p.getBottom(), p.getTextX(), p.getTextY()}, 0.01f);
            }
        }
    }

    @Test
    public void modelDCamerasHaveNoMotionSettings() throws Exception {
        userWithCameras("ipcam-306");
        App.start();
        main(1);
        App.click(R.id.rb_find);
        assertTrue(App.find(R.id.louyout_306).isShown());
        assertFalse(App.find(R.id.btn_start).isShown());
        assertFalse(App.find(R.id.btn_title_right).isShown());
        App.click(R.id.rb_setting);
        assertFalse(App.find(R.id.slipbtn_push).isShown());
        App.click(R.id.rb_devices);
        App.click(R.id.lyout_senser);
        App.runUntil(Sensor_Acty.class, 10);
        App.click(R.id.ib_title_right); // no model B camera to add a sensor to: no picker
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
