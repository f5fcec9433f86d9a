package com.sz.panamera.yc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sz.panamera.yc.acty.Acty_Set_Sound;
import com.sz.panamera.yc.acty.Acty_TimeZone;
import com.sz.panamera.yc.acty.Buy_Acty;
import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.acty.Find_Device;
import com.sz.panamera.yc.acty.LiveViewActivity;
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.acty.PhotoViewerActivity;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import cloud.CloudStub;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live view, firmware update, headset pairing, time zone, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveViewJobsTest.MediaScanner.class)
public class LiveViewJobsTest {
    static final String ACC = "13800000021", PW = "secret21";
    static int uid;

    /** The system's media scanner: reports each file scanned, as the device does. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            if (l != null) for (String p : paths) l.onScanCompleted(p, Uri.fromFile(new File(p)));
        }
    }

    @Before
    public void fresh() throws Exception {
        java.lang.reflect.Field f = org.xutils.x.Ext.class.getDeclaredField("app");
        f.setAccessible(true);
        f.set(null, RuntimeEnvironment.getApplication());
        CloudStub.start();
        CloudStub.reset();
        Camera.sentIOCtrl.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
    }


    /** A user with a saved login and cameras of these types, each paired into a family of its own; returns the dids. */
    static String[] userWithCameras(String... types) throws Exception {
        String[] dids = App.userWithCameras(ACC, PW, types);
        uid = App.post("user/login", "username", "86" + ACC, "password", PW).getJSONObject("data").getInt("uid");
        return dids;
    }

    /** From the start to the camera list, then a tap on the first camera's picture: its live view. */
    static LiveViewActivity openLive() {
        App.start();
        Main main = App.runUntil(Main.class, 200);
        App.run(20);
        main.getLocalActivityManager().getActivity("devices").findViewById(R.id.iv_image_time).performClick();
        return App.runUntil(LiveViewActivity.class, 20);
    }

    static MyCamera cam() { return CamList.mCameraList.get(0); }

    /** The camera's picture arrives (the SDK hands each decoded frame to the listeners). */
    static void frame(Activity live) {
        ((IRegisterIOTCListener) live).receiveFrameData(cam(), 0, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
        App.run(3);
    }

    static void reply(int type, int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        reply(type, b);
    }

    static void reply(int type, byte[] b) {
        cam().deliverIOCtrl(0, type, b);
        App.run(3);
    }

    /** The last command of this type sent to the first camera, or null. */
    static Camera.IOCtrl sent(int type) {
        Camera.IOCtrl last = null;
        for (Camera.IOCtrl c : new ArrayList<>(Camera.sentIOCtrl)) if (c.camera == cam() && c.type == type) last = c;
        return last;
    }

    static void touch(int id, int action) {
        App.find(id).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
        App.run(2);
    }

    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static List<FileData> rows(int type) throws Exception {
        List<FileData> l = BaseApplication.getDbUtils().selector(FileData.class).where("FileType", "=", type).findAll();
        return l == null ? new ArrayList<FileData>() : l;
    }

    static String text(int id) { return ((TextView) App.find(id)).getText().toString(); }
    static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    static void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        App.stack.get(App.stack.size() - 1).configurationChange();
        App.run(3);
    }

    @Test
    public void watchLive() throws Exception {
        userWithCameras("ipcam-304", "ipcam-304c");
        LiveViewActivity live = openLive();
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_dialog).getVisibility());
        frame(live);
        assertEquals(View.GONE, live.findViewById(R.id.live_dialog).getVisibility());
        assertNotNull(sent(0x3015));
        assertNotNull(sent(802));
        assertEquals(0xA4, sent(0xAAAA).data[0] & 0xFF);
        // quality: the admin picks HD
        App.click(R.id.button_hd);
        popup(R.id.text_hight).performClick();
        App.run(3);
        assertEquals(1, sent(800).data[4]);
        // talk: a group B camera is asked first
        touch(R.id.button_speaker, MotionEvent.ACTION_DOWN);
        assertArrayEquals(new byte[] {1}, sent(12305).data);
        touch(R.id.button_speaker, MotionEvent.ACTION_UP);
        // snapshot into the local files
        App.click(R.id.button_snapshot);
        FileData photo = rows(3).get(0);
        assertTrue(new File(photo.getPath()).exists());
        // record: a stream the recorder cannot take is refused, then one it takes
        App.click(R.id.button_video);
        assertEquals(str(R.string.recording_tips_format), ShadowToast.getTextOfLatestToast());
        cam().codec_ID_for_recording = 78;
        App.click(R.id.button_video);
        App.run(12);
        assertEquals(View.VISIBLE, live.findViewById(R.id.chronometer).getVisibility());
        App.click(R.id.ib_title_right2); // leaving stops the recording, and says so on return
        App.runUntil(Acty_Set_Sound.class, 10);
        App.click(R.id.live_title_back);
        App.runUntil(LiveViewActivity.class, 10);
        assertEquals(str(R.string.the_last_time_you_quit_didn_t_shut_down_video_has_shut_down_automatically_), ShadowToast.getTextOfLatestToast());
        FileData video = rows(2).get(0);
        assertTrue(video.getPath().endsWith(".mp4"));
        assertEquals(1, video.getFileType_video());
        // landscape and back
        App.click(R.id.ib_exit_full);
        rotate("+land");
        assertNotNull(live.findViewById(R.id.ib_playback));
        App.click(R.id.btn_back);
        rotate("+port");
        assertNotNull(live.findViewById(R.id.image_erji));
        // the snapshot, then back to the list with the camera's picture
        App.click(R.id.button_snapshot);
        App.click(R.id.image_shot);
        App.runUntil(PhotoViewerActivity.class, 10);
        App.click(R.id.btn_title_left);
        App.runUntil(LiveViewActivity.class, 10);
        App.click(R.id.btn_title_left);
        App.runUntil(Main.class, 10);
        assertTrue(new File(CamList.getFileName(cam().getUID())).exists());
    }

    @Test
    public void updateFirmware() throws Exception {
        String[] dids = userWithCameras("ipcam-304c", "ipcam-304");
        CloudStub.setLatestFirmware("2.0.0", false);
        LiveViewActivity live = openLive();
        frame(live);
        assertEquals(str(R.string.device_version_updata_text_6), text(R.id.ui_confirm_text));
        App.click(R.id.ui_confirm_mid);
        assertArrayEquals(new byte[] {1}, sent(0x3008).data);
        reply(12297, 1); // the camera takes the update
        CloudStub.firmwareUpdated(dids[0]);
        for (int i = 0; i < 1500 && !live.isFinishing(); i++) App.run(1); // re-checked every 8 s of the camera's timer
        assertEquals(2002, shadowOf(live).getResultCode());
    }

    @Test
    public void pairHeadsetAndBuyPage() throws Exception {
        userWithCameras("ipcam-304", "ipcam-304c");
        openLive();
        App.click(R.id.image_erji);
        Find_Device find = App.runUntil(Find_Device.class, 10);
        App.click(R.id.btn_buy);
        App.runUntil(Buy_Acty.class, 10);
        App.click(R.id.live_title_back);
        App.runUntil(Find_Device.class, 10);
        App.click(R.id.btn_pei);
        assertArrayEquals(new byte[] {(byte) 0xA1, 0, 0}, sent(43690).data);
        App.run(85);
        assertNotNull(sent(43692));
        Camera.sentIOCtrl.clear();
        reply(43693, 0x30); // busy: asked again a second later
        App.run(12);
        assertNotNull(sent(43692));
        reply(43693, 0xA1, 0, 13, 1, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 5, 'H', 'e', 'a', 'd', '1');
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(1);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertArrayEquals(new byte[] {(byte) 0xA2, 0, 6, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66}, sent(43690).data);
        Camera.sentIOCtrl.clear();
        reply(43691, 0x31);
        App.run(42);
        assertNotNull(sent(43692));
        reply(43693, 0xA2, 0, 1, 1); // connected
        assertTrue(find.isFinishing());
        assertEquals(str(R.string.wifi_text_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setTimeZone() throws Exception {
        userWithCameras("ipcam-304c", "ipcam-305");
        openLive();
        App.click(R.id.ib_title_right2);
        App.runUntil(Acty_Set_Sound.class, 10);
        App.click(R.id.live_set_timezone);
        Acty_TimeZone tz = App.runUntil(Acty_TimeZone.class, 10);
        assertNotNull(sent(928));
        reply(929, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(268, 1, 480, new byte[1]));
        App.click(R.id.btn_complete);
        assertEquals(480, Packet.byteArrayToInt_Little(sent(944).data, 8));
        reply(945, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(268, 1, 0, new byte[1])); // not what was sent: stays
        assertFalse(tz.isFinishing());
        App.click(R.id.btn_return); // the phone's own zone, whatever the wheels show
        assertEquals(java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000, Packet.byteArrayToInt_Little(sent(944).data, 8));
        reply(945, sent(944).data);
        assertTrue(tz.isFinishing());
    }

    static int shownRes(int id) {
        return shadowOf(((android.widget.ImageView) App.find(id)).getDrawable()).getCreatedFromResId();
    }

    /** A 360 camera (group D): the commands its controls build and how its replies change the screen. */
    @Test
    public void liveCommandsAndReplies() throws Exception {
        userWithCameras("ipcam-306", "ipcam-304");
        LiveViewActivity live = openLive();
        assertEquals(3, sent(800).data[4]); // D and E start at the middle quality
        frame(live);
        assertArrayEquals(new byte[] {111}, sent(0x3004).data);
        assertArrayEquals(new byte[] {10}, sent(0x300C).data);
        // panorama and normal: 12300 {2|1}; the reply names the mode, an unknown one changes nothing
        App.click(R.id.button_mode);
        popup(R.id.text_low).performClick();
        assertArrayEquals(new byte[] {1}, sent(12300).data);
        reply(12301, 2);
        assertEquals(str(R.string.panorama), text(R.id.button_mode));
        reply(12301, 5);
        assertEquals(str(R.string.panorama), text(R.id.button_mode));
        reply(12301, 1);
        assertEquals(str(R.string.normal), text(R.id.button_mode));
        // the 360 layout: 1 hides the pan pad, anything else shows left/middle/right
        reply(12292, 1);
        assertEquals(View.GONE, live.findViewById(R.id.layout_control).getVisibility());
        reply(12292, 0);
        assertEquals(View.VISIBLE, live.findViewById(R.id.layout_control).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.btn_top).getVisibility());
        // pan: left is sent twice (3), the middle button repeats the last direction once
        Camera.sentIOCtrl.clear();
        App.click(R.id.btn_lift);
        App.run(25);
        App.click(R.id.btn_middle);
        App.click(R.id.btn_middle);
        int pans = 0;
        for (Camera.IOCtrl c : new ArrayList<>(Camera.sentIOCtrl)) if (c.type == 4097) { pans++; assertEquals(3, c.data[0]); }
        assertEquals(3, pans);
        // talk: a busy camera (1) gets a hint
        reply(12306, 1);
        assertEquals(str(R.string.talk_text_1), ((TextView) popup(R.id.textcontent)).getText().toString());
        // the headset state (0xA4 query): byte 3 tells connected; other first bytes are not its reply
        reply(43693, 0xA4, 0, 1, 1);
        assertEquals(R.mipmap.iocn_erji_1, shownRes(R.id.image_erji));
        reply(43693, 0x21, 0, 1, 0);
        assertEquals(R.mipmap.iocn_erji_1, shownRes(R.id.image_erji));
        reply(43693, 0xA4, 0, 1, 0);
        assertEquals(R.mipmap.iocn_erji_2, shownRes(R.id.image_erji));
        // busy (0x30): asked again a second later, at most 3 times in a row
        Camera.sentIOCtrl.clear();
        for (int i = 0; i < 4; i++) {
            reply(43693, 0x30);
            App.run(11);
        }
        int asked = 0;
        for (Camera.IOCtrl c : new ArrayList<>(Camera.sentIOCtrl)) if (c.type == 0xAAAC) asked++;
        assertEquals(3, asked);
    }
}
