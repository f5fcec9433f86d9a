/*
 * Drives SD-card playback, motion-event playback, the local files tab and the photo viewer through
 * the whole app under Robolectric. It reuses LiveViewJobsTest's setup and static helpers
 * (userWithCameras, openLive, frame, reply, sent, rotate, rows). Cloud recordings and alerts are
 * staged with CloudStub before main() starts the app. Camera answers are injected with reply(),
 * which always targets the first camera, and the app's commands are checked afterwards in
 * Camera.sentIOCtrl. The helpers main, recordings and filesTab poll App.run in bounded loops until
 * asynchronous screens or loads appear.
 */
package com.sz.panamera.yc;

import static com.sz.panamera.yc.LiveViewJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.panamera.yc.acty.CamFiles;
import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.acty.LiveViewActivity;
import com.sz.panamera.yc.acty.MailPhoActivity;
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.acty.PhotoViewerActivity;
import com.sz.panamera.yc.acty.playback.MovePlayback_Acty;
import com.sz.panamera.yc.acty.playback.NewLocalPlaybackActivity;
import com.sz.panamera.yc.acty.playback.NewPlayback_Acty;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.utils.DeviceMessage;
import com.tutk.IOTC.Camera;

import cloud.CloudStub;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** SD-card playback, motion-event playback, local files and the photo viewer's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveViewJobsTest.MediaScanner.class)
public class PlaybackFilesJobsTest {
    @Before
    public void fresh() throws Exception {
        // Same setup as the live-view tests: the xutils application field, a started and reset
        // CloudStub, an empty command log and mounted external storage.
        new LiveViewJobsTest().fresh();
    }

    /**
     * Starts the app from launch, waits up to 200 steps for Main, then runs 20 more steps before
     * the tabs are used, as openLive does.
     */
    static Main main() {
        App.start();
        Main main = App.runUntil(Main.class, 200);
        App.run(20);
        return main;
    }

    /**
     * Depth-first walk of the view tree that collects every view with the id into out, in tree
     * order, and returns out so that calls can be chained; one btn_play per alert row ends up as
     * one list entry per row.
     */
    static List<View> all(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    @Test
    public void playBackTheSdCard() throws Exception {
        String[] dids = userWithCameras("ipcam-304c", "ipcam-304");
        // Recordings are named yyyyMMdd-HHmm. The day-before one must not appear among today's
        // rows, so today's 09:10, 09:30 and 14:20 give exactly two hour rows.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd-");
        String today = day.format(new java.util.Date());
        CloudStub.postRecording(dids[0], day.format(new java.util.Date(System.currentTimeMillis() - 86400000L)) + "0915", 0); // the day before
        for (String minute : new String[] {"0930", "0910", "1420"}) CloudStub.postRecording(dids[0], today + minute, 0);
        Main main = main();
        main.getLocalActivityManager().getActivity("devices").findViewById(R.id.btn_more_photo).performClick();
        NewPlayback_Acty list = App.runUntil(NewPlayback_Acty.class, 10);
        // A 12290 reply with byte 1 means no card; the app only shows a toast and the screen stays
        // usable.
        reply(12290, 1); // no card in the camera
        assertEquals(str(R.string.equipment_are_not_inserted_to_read_sd_card_please_retry_after_insert_sd_card_), ShadowToast.getTextOfLatestToast());
        App.click(R.id.button_hd);
        assertEquals(1, sent(800).data[4]);
        fullScreenAndBack();
        ListView hours = recordings(list);
        assertEquals(2, hours.getAdapter().getCount()); // today's, at 14 and at 9 o'clock
        // Hour rows run newest first, so row 0 is 14:00 and row 1 is the 9 o'clock row, whose two
        // recordings are 9:10 and 9:30.
        View nine = hours.getAdapter().getView(1, null, hours);
        assertEquals("9:00 9:10 9:30", ((TextView) nine.findViewById(R.id.image_menu)).getText() + " "
                + ((TextView) nine.findViewById(R.id.text1)).getText() + " " + ((TextView) nine.findViewById(R.id.text2)).getText());
        nine.findViewById(R.id.relativeLayout2).performClick();
        App.run(10);
        assertNotSame(list, App.top());
        byte[] start = sent(794).data; // channel, command, param, STimeDay (year, month, day, wday, hour, minute, second)
        // The offsets come from three 4-byte ints (channel 0-3, command 4-7, param 8-11), then
        // year at 12-13, month 14, day 15 and wday 16; so 16 is the start command, and bytes 17
        // and 18 give 9:30, the recording under relativeLayout2.
        assertEquals(16, start[4]);
        assertEquals(9, start[17]);
        assertEquals(30, start[18]);
        reply(795, 16, 0, 0, 0, 1, 0, 0, 0); // played on channel 1
        assertTrue(cam().isChannelConnected(1));
        App.click(R.id.btn_title_left);
        App.runUntil(NewPlayback_Acty.class, 10);
        App.click(R.id.btn_title_left);
        App.runUntil(Main.class, 10);
        assertTrue(cam().isChannelConnected(0)); // the list's session again
        RuntimeEnvironment.setQualifiers("+land");  // opened with the phone held sideways
        main.getLocalActivityManager().getActivity("devices").findViewById(R.id.btn_more_photo).performClick();
        App.runUntil(NewPlayback_Acty.class, 10);
    }

    /** Full screen and back on a playback screen, which swaps its own layouts as the phone turns. */
    static void fullScreenAndBack() {
        // The button goes to full screen and rotate swaps the layout, then the same is done back
        // to portrait, so both layout swaps run.
        App.click(R.id.btn_full_screen);
        rotate("+land");
        App.click(R.id.btn_full_screen);
        rotate("+port");
    }

    /** The hour list of SD-card playback, once the cloud's list of recordings is in. */
    static ListView recordings(NewPlayback_Acty list) {
        // The adapter is set only after the cloud list has loaded; after 50 steps this returns
        // even if the adapter is still null.
        ListView hours = (ListView) list.findViewById(R.id.lv_playback);
        for (int i = 0; i < 50 && hours.getAdapter() == null; i++) App.run(1);
        return hours;
    }

    /** The SD-card player's start replies: a channel out of 0..31 fails; the recording's end stops its playback. */
    @Test
    public void sdPlaybackReplies() throws Exception {
        String[] dids = userWithCameras("ipcam-304c");
        CloudStub.postRecording(dids[0], null, 1);
        main().getLocalActivityManager().getActivity("devices").findViewById(R.id.btn_more_photo).performClick();
        NewPlayback_Acty list = App.runUntil(NewPlayback_Acty.class, 10);
        ListView hours = recordings(list);
        View recording = hours.getAdapter().getView(0, null, hours).findViewById(R.id.relativeLayout1);
        recording.performClick();
        App.run(10);
        // Channel 32 is one past 0..31, so the start fails with a toast and the list stays the top
        // screen.
        reply(795, 16, 0, 0, 0, 32, 0, 0, 0);
        assertEquals(str(R.string.tips_play_record_failed), ShadowToast.getTextOfLatestToast());
        App.run(3);
        assertSame(list, App.top());
        // The same row view is clicked again, giving a fresh start that the camera answers with
        // the valid channel 2.
        recording.performClick();
        App.run(10);
        reply(795, 16, 0, 0, 0, 2, 0, 0, 0);
        assertTrue(cam().isChannelConnected(2));
        reply(795, 7, 0, 0, 0, 0, 0, 0, 0); // the recording ended
        assertEquals(1, sent(794).data[4]); // stop
        // Ending the recording both sends the stop command and closes channel 2.
        assertFalse(cam().isChannelConnected(2));
        assertEquals(str(R.string.tips_play_record_end), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAMotionEvent() throws Exception {
        String[] dids = userWithCameras("ipcam-304c", "ipcam-304");
        CloudStub.postRecording(dids[0], null, 1);
        CloudStub.postAlert(dids[0]);
        CloudStub.postAlert(dids[1]); // no recording of this one
        DeviceMessage.getInstance().setMoveSwitch("" + uid, RuntimeEnvironment.getApplication(), true); // alerts on
        Main main = main();
        App.click(R.id.rb_find);
        App.run(20);
        // Every play button in the alerts tab, in tree order; the alert posted last is the first
        // match.
        List<View> play = all(main.getLocalActivityManager().getActivity("find").getWindow().getDecorView(), R.id.btn_play, new ArrayList<View>());
        play.get(1).performClick(); // the first camera's event
        App.runUntil(MovePlayback_Acty.class, 10);
        // Command 12289 is sent as the event screen opens, and the 12290 reply with byte 0 lets
        // playback start.
        assertNotNull(sent(12289));
        reply(12290, 0); // a card is in
        App.run(20);
        assertNotNull(sent(794));
        assertEquals(16, sent(794).data[4]);
        reply(795, 16, 0, 0, 0, 1, 0, 0, 0); // played on channel 1
        assertTrue(cam().isChannelConnected(1));
        fullScreenAndBack();
        App.click(R.id.btn_title_left);
        App.runUntil(Main.class, 20);
        play.get(0).performClick(); // the second camera's: none in the cloud list
        App.runUntil(MovePlayback_Acty.class, 10);
        // reply() always answers from the first camera, so the second camera's card reply is
        // delivered directly.
        CamList.mCameraList.get(1).deliverIOCtrl(0, 12290, new byte[] {0});
        App.run(20);
        App.click(R.id.right_button); // watch live instead
        App.runUntil(LiveViewActivity.class, 10);
    }

    /** Files as the live view leaves them (a photo, an H.265 and an MP4 recording), and some from an earlier day; the files tab. */
    static CamFiles filesOfTheLiveView() throws Exception {
        LiveViewActivity live = openLive();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Three rows of type 3 for an earlier day. old.jpg and notes.txt exist on disk; gone.jpg
        // is never created.
        for (String name : new String[] {"old.jpg", "gone.jpg", "notes.txt"}) { // kept from an earlier day
            File file = new File(dir, name);
            if (!name.startsWith("gone")) file.createNewFile();
            BaseApplication.getDbUtils().save(new FileData(0, 3, uid, file.getPath(), "IPC", "2026-12-01", 0, "UID"));
        }
        frame(live);
        App.click(R.id.button_snapshot);
        // Codec 80 then 78, each recorded for 12 steps and stopped, gives the H.265 and the MP4
        // files named in the comment above.
        for (int codec : new int[] {80, 78}) {
            cam().codec_ID_for_recording = codec;
            App.click(R.id.button_video);
            App.run(12);
            App.click(R.id.button_video);
        }
        App.click(R.id.btn_title_left);
        Main main = App.runUntil(Main.class, 10);
        return filesTab(main);
    }

    /** The files tab, once its rows are loaded (by its AsyncTask). */
    static CamFiles filesTab(Main main) {
        App.click(R.id.rb_files);
        CamFiles tab = (CamFiles) main.getLocalActivityManager().getActivity("files");
        // The adapter is set once the loading task finishes; the loop gives up after 100 steps.
        for (int i = 0; i < 100 && ((ExpandableListView) tab.findViewById(R.id.mListView)).getExpandableListAdapter() == null; i++) App.run(1);
        return tab;
    }

    /** Rows grouped by day per type, newest first; rows whose file is gone or is no picture or video are dropped. */
    @Test
    public void localPhotosAndVideos() throws Exception {
        userWithCameras("ipcam-304c", "ipcam-304");
        CamFiles files = filesOfTheLiveView();
        ExpandableListView list = (ExpandableListView) files.findViewById(R.id.mListView);
        // Two day groups: today's and the earlier day's, where only old.jpg is left.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0)); // today's: photo, H.265, MP4
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        // 3 earlier rows plus 3 from today make 6; gone.jpg and notes.txt are dropped from the
        // database too, leaving 4.
        assertEquals(4, BaseApplication.getDbUtils().selector(FileData.class).count());
        files.findViewById(R.id.rb_files).performClick(); // videos
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        ((ViewGroup) files.findViewById(R.id.radiogroup)).getChildAt(2).performClick(); // photos
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        files.findViewById(R.id.rb_devices).performClick(); // all
        // Flat position 0 is today's group header, so 1, 2 and 3 are the MP4, the H.265 and the
        // photo, newest first.
        list.performItemClick(null, 1, 0); // the newest: the MP4
        NewLocalPlaybackActivity player = App.runUntil(NewLocalPlaybackActivity.class, 10);
        // A frame callback of type 3 with no bitmap is how the player learns the file has ended;
        // it then shows the centre play button.
        player.receiveFrameData(null, 3, null); // the file played to its end
        App.run(2);
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_play_center).getVisibility());
        App.click(R.id.binding_b_back);
        App.runUntil(Main.class, 10);
        list.performItemClick(null, 2, 0); // the H.265 one
        App.runUntil(NewLocalPlaybackActivity.class, 10);
        App.click(R.id.binding_b_back);
        App.runUntil(Main.class, 10);
        list.performItemClick(null, 3, 0);
        App.runUntil(PhotoViewerActivity.class, 10);
        App.click(R.id.btn_title_left);
        App.runUntil(Main.class, 10);
        // delete: nothing chosen first, then the photo
        files.findViewById(R.id.btn_title_right).performClick();
        // With nothing checked, delete removes no row and today's group keeps its 3 children.
        popup(R.id.ib_delete).performClick();
        App.run(5);
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        files.findViewById(R.id.btn_title_right).performClick();
        App.run(5);
        // Of the two photo rows (old.jpg first, then today's snapshot), index 1 is today's, which
        // is list child 3.
        FileData photo = rows(3).get(1);
        list.getChildAt(3).findViewById(R.id.ck_icon).performClick();
        popup(R.id.ib_delete).performClick();
        App.run(20);
        assertFalse(new File(photo.getPath()).exists());
        assertEquals(1, rows(3).size());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void photoViewerMenu() throws Exception {
        userWithCameras("ipcam-304c", "ipcam-304");
        LiveViewActivity live = openLive();
        frame(live);
        App.click(R.id.button_snapshot);
        App.click(R.id.image_shot);
        PhotoViewerActivity viewer = App.runUntil(PhotoViewerActivity.class, 10);
        long t = SystemClock.uptimeMillis();         // a swipe to the next photo keeps the viewer whole
        viewer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        viewer.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        viewer.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        App.click(R.id.bar_right_imgBtn);
        popup(R.id.tutk_popup_save).performClick();
        assertEquals(str(R.string.txt_save_photo_suc), ShadowToast.getTextOfLatestToast());
        App.click(R.id.bar_right_imgBtn);
        popup(R.id.tutk_popup_mail).performClick();
        App.runUntil(MailPhoActivity.class, 10);
        App.find(R.id.bar_right_btn).performClick(); // no address yet
        assertEquals("please input address", ShadowToast.getTextOfLatestToast());
        ((TextView) App.find(R.id.txt_addressee)).setText("friend@example.com");
        App.find(R.id.bar_right_btn).performClick();
        // The mail screen starts a chooser whose wrapped EXTRA_INTENT carries the message/rfc822
        // type.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        App.click(R.id.bar_btn);
        // The path is read before deletion so that the file's removal can be checked afterwards.
        String path = rows(3).get(0).getPath();
        App.runUntil(PhotoViewerActivity.class, 10);
        App.click(R.id.bar_right_imgBtn);
        popup(R.id.tutk_popup_delete).performClick();
        App.run(3);
        assertFalse(new File(path).exists());
        // Deleting the only photo shown closes the viewer.
        assertTrue(viewer.isFinishing());
        // two photos of one day, opened from the files tab: deleting one keeps the other shown
        frame(App.runUntil(LiveViewActivity.class, 10));
        App.click(R.id.button_snapshot);
        App.run(20);
        App.click(R.id.button_snapshot);
        App.click(R.id.btn_title_left);
        ExpandableListView list = (ExpandableListView) filesTab(App.runUntil(Main.class, 10)).findViewById(R.id.mListView);
        // The photo deleted earlier has no row left, so today's group holds just the two new
        // snapshots.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        list.performItemClick(null, 1, 0);
        viewer = App.runUntil(PhotoViewerActivity.class, 10);
        App.click(R.id.bar_right_imgBtn);
        popup(R.id.tutk_popup_delete).performClick();
        App.run(3);
        assertFalse(viewer.isFinishing());
        // Of the type-3 rows, only one still has its file on disk.
        assertEquals(1, rows(3).stream().filter(f -> new File(f.getPath()).exists()).count());
    }

    /** Opens the first camera's newest event from the alerts tab; the camera says its card is in. */
    static void playEvent(Main main) {
        App.click(R.id.rb_find);
        App.run(20);
        // The first play button is the newest alert, which belongs to the first camera.
        all(main.getLocalActivityManager().getActivity("find").getWindow().getDecorView(), R.id.btn_play, new ArrayList<View>()).get(0).performClick();
        App.runUntil(MovePlayback_Acty.class, 10);
        reply(12290, 0);
        App.run(20);
    }

    /** A motion event plays the cloud-listed recording that began up to 10 minutes before it, from that minute. */
    @Test
    public void playbackTimeWindowOfAnEvent() throws Exception {
        String[] dids = userWithCameras("ipcam-304c", "ipcam-304");
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd-HHmm");
        long event;
        // The alert is posted again until `event` and the moment after posting fall in the same
        // minute, so the alert's minute is event's.
        do {
            event = System.currentTimeMillis();
            CloudStub.postAlert(dids[0]);
        } while (!f.format(new java.util.Date(event)).equals(f.format(new java.util.Date())));
        // 15 minutes before the event is outside the 10-minute window, and the 5-minute one
        // belongs to the second camera, so no start command is sent and novideo is shown.
        CloudStub.postRecording(dids[0], f.format(new java.util.Date(event - 15 * 60000)), 1); // too early
        CloudStub.postRecording(dids[1], f.format(new java.util.Date(event - 5 * 60000)), 1); // another camera's
        DeviceMessage.getInstance().setMoveSwitch("" + uid, RuntimeEnvironment.getApplication(), true);
        Main main = main();
        playEvent(main);
        assertNull(sent(794));
        assertEquals(str(R.string.novideo), ((TextView) App.find(R.id.content_tv)).getText().toString());
        App.click(R.id.left_button);
        App.runUntil(Main.class, 10);
        // 8 minutes before the event is inside the window, so the start command's hour and minute
        // must equal event minus 8 minutes.
        CloudStub.postRecording(dids[0], f.format(new java.util.Date(event - 8 * 60000)), 1);
        playEvent(main);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(event - 8 * 60000);
        byte[] start = sent(794).data; // channel, command, param, STimeDay (year, month, day, wday, hour, minute, second)
        assertEquals(c.get(java.util.Calendar.HOUR_OF_DAY), start[17]);
        assertEquals(c.get(java.util.Calendar.MINUTE), start[18]);
    }
}
