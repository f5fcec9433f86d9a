/*
 * Walks a logged-in user through adding a camera by a played sound and over Bluetooth LE. It
 * checks the credential payload the camera would receive and the families the cloud stub ends up
 * with. A Robolectric shadow on GenTone records each payload instead of playing it, and a fake
 * GATT device records each packet written to it. Helpers chain in order: login reaches the camera
 * list, toWifiList opens the pairing pages, password picks a network and toTonePage reaches the
 * sound page. fields and received then decode the payload as the camera would.
 */
package com.sz.panamera.yc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;

import com.android.Tone.GenTone;
import com.sz.panamera.yc.acty.*;
import com.sz.panamera.yc.bluetooth.FloodMesh;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.utils.SharedPreUtils;

import cloud.CloudStub;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Sound-wave pairing and BLE pairing from the camera list's "+", and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingJobsTest.CameraEar.class)
public class BindingJobsTest {
    /**
     * Account that login() saves; each test must first add it to the stub with the same password
     * that login() stores.
     */
    static final String PHONE = "13800000002";

    /** The camera's microphone: every payload GenTone plays. */
    @Implements(GenTone.class)
    public static class CameraEar {
        /**
         * Static, so it outlives any shadow instance; fresh() clears it, and tests read get(0) as
         * the first payload played.
         */
        static final List<String> heard = new ArrayList<>();

        @Implementation
        protected void onStartPlay(String data, String a, String b, String c) {
            heard.add(data);
        }
    }

    /**
     * Captured when JUnit builds the test instance, before any test changes the default zone, so
     * that zoneBack() can restore it.
     */
    final TimeZone zone = TimeZone.getDefault();

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** A phone with Bluetooth on, on Wi-Fi, location allowed, seeing five networks. */
    @Before
    public void fresh() {
        CloudStub.start();
        CloudStub.reset();
        CameraEar.heard.clear();
        // The phone state the pairing pages then find: location granted, the adapter enabled, and
        // Wi-Fi as the active connection.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter()).setEnabled(true);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<ScanResult> scan = new ArrayList<>();
        // Six scan entries, one of them blank. The Wi-Fi list later shows only the third and the
        // sixth, so Home_5G, Office5g, the blank one and micam are all dropped.
        for (String ssid : new String[]{"Home_5G", "", "Home", "micam", "Office5g", "Café"}) {
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            // Appending the current list size gives each entry a distinct BSSID ending, from 0 to
            // 5.
            r.BSSID = "00:11:22:33:44:0" + scan.size();
            scan.add(r);
        }
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
    }

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    /** The user, logged in before (the account is saved), starts the app and lands on the camera list. */
    static CamList login() {
        SharedPreUtils prefs = SharedPreUtils.getInstance(app());
        prefs.setFistApp(false);
        prefs.addOrModify("mobile", PHONE);
        prefs.addOrModify("password", "secret2");
        App.start();
        Main main = App.runUntil(Main.class, 200);
        App.run(10);
        // Main hosts its tabs as local activities, and the camera list is the one registered under
        // the id devices.
        return (CamList) main.getLocalActivityManager().getActivity("devices");
    }

    /** "+", the intro, the check-light page, the Wi-Fi list (5 GHz and blank names left out). */
    static ListView toWifiList(CamList list) {
        list.findViewById(R.id.btn_title_right).performClick();
        App.runUntil(Activity_Binding_A.class, 5);
        App.click(R.id.binding_b_btn);
        App.runUntil(Activity_Binding_B_s.class, 5);
        App.click(R.id.binding_b_btn);
        App.runUntil(Activity_Binding_C.class, 5);
        // Extra steps run after the Wi-Fi page opens, before the list is read. The assertion fixes
        // the order, so row 0 is Home and row 1 is Café for password().
        App.run(12);
        ListView wifi = (ListView) App.find(R.id.wifi_list);
        assertEquals(List.of("Home", "Café"), App.texts(wifi, new ArrayList<>()));
        return wifi;
    }

    /** Picks a network and types its password. */
    static void password(ListView wifi, int row, String pwd) {
        // The row index is passed as both the position and the id, with no view.
        wifi.performItemClick(null, row, row);
        App.runUntil(Activity_WifiDialog.class, 5);
        ((EditText) App.find(R.id.wifi_edit)).setText(pwd);
        App.click(R.id.wifi_create);
    }

    /** The Wi-Fi pairing page after the 20 s BLE look-out: the volume tip, then the tone page. */
    static void toTonePage() {
        // A long bound, because the volume tip appears only after the BLE look-out.
        App.runUntil(BindingVolumeTip.class, 250);
        App.run(12);
        App.click(R.id.btn_nextstep);
        App.runUntil(BindingDevice.class, 5);
    }

    /** The camera's side of the payload: Base64 of fields, each after its byte length in two digits. */
    static List<String> fields(String base64) {
        // Each field is two ASCII digits giving its length in bytes, followed by those bytes, read
        // until the array ends. For example, 04Home05Café decodes to Home and Café, because é
        // takes two bytes in UTF-8.
        byte[] b = Base64.decode(base64, Base64.NO_WRAP);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < b.length; ) {
            int n = Integer.parseInt(new String(b, i, 2, StandardCharsets.UTF_8));
            out.add(new String(b, i + 2, n, StandardCharsets.UTF_8));
            // Skips the two digits and the field, so the next length starts right after it. A
            // short or non-numeric length throws here.
            i += 2 + n;
        }
        return out;
    }

    static String uid() {
        // Concatenating with an empty string turns the app's current uid into the text the payload
        // carries.
        return "" + BaseApplication.getInstance().getUid();
    }

    static List<String> rows(CamList list) {
        return App.texts(list.findViewById(R.id.mListView), new ArrayList<>());
    }

    /** A BLE camera named QiwoIPC: takes GATT connections on the FloodMesh service and keeps every packet written. */
    static BluetoothDevice bleCamera(List<byte[]> packets) {
        BluetoothDevice d = adapter().getRemoteDevice("C0:FF:EE:00:00:01");
        shadowOf(d).setName("QiwoIPC");
        // Runs whenever the app opens a GATT connection to this device. It offers one primary
        // service with a writable command characteristic.
        shadowOf(d).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService s = new BluetoothGattService(FloodMesh.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            s.addCharacteristic(new BluetoothGattCharacteristic(FloodMesh.UUID_CMD_BOT, BluetoothGattCharacteristic.PROPERTY_WRITE, 0) {
                @Override
                public boolean setValue(byte[] v) {
                    // Cloned because the caller may reuse its buffer for the next packet; the list
                    // keeps each packet exactly as it was written.
                    packets.add(v.clone());
                    return super.setValue(v);
                }
            });
            shadowOf(gatt).addDiscoverableService(s);
        });
        return d;
    }

    static void advertise(BluetoothDevice d) {
        // Iterates a copy of the registered LE scan callbacks, so a callback that stops the scan
        // during delivery cannot disturb the loop. Each callback gets the device with RSSI -40 and
        // an empty 31-byte scan record.
        for (BluetoothAdapter.LeScanCallback c : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) c.onLeScan(d, -40, new byte[31]);
        App.run(3);
    }

    /** The camera joins the packets: the first whole, each next one after its number; then the frame 0xA0, length, payload. */
    static String received(List<byte[]> packets) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // The first packet is taken whole, all 20 bytes. Each later packet must be 20 bytes long,
        // with its index k in byte 0 followed by 19 payload bytes.
        all.write(packets.get(0), 0, 20);
        for (int k = 1; k < packets.size(); k++) {
            assertEquals(20, packets.get(k).length);
            assertEquals(k, packets.get(k)[0]);
            all.write(packets.get(k), 1, 19);
        }
        byte[] b = all.toByteArray();
        // Frame layout: 0xA0, a two-byte big-endian length, then the payload. With two packets, 20
        // + 19 = 39 bytes are joined, and a length of 0x00 0x24 = 36 takes bytes 3 to 38.
        assertEquals((byte) 0xA0, b[0]);
        return new String(b, 3, (b[1] & 0xFF) << 8 | b[2] & 0xFF, StandardCharsets.UTF_8);
    }

    @Test
    public void bindByWifiAndSoundWave() {
        // With GMT+08:00 the fourth field is 1200, and with GMT-05:30 in credentialPayloadLayout
        // it is 390. Both equal the zone offset plus twelve hours, in minutes: (8 + 12) × 60 =
        // 1200 and (−5.5 + 12) × 60 = 390.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        CloudStub.addUser(PHONE, "secret2");
        CamList list = login();
        password(toWifiList(list), 0, "pass1234");
        toTonePage();
        assertTrue(App.find(R.id.tv_volume7).getWidth() > 0); // the control a user taps to play the sound
        App.click(R.id.tv_volume7);
        List<String> f = fields(CameraEar.heard.get(0));
        assertEquals(List.of("Home", "pass1234", uid(), "1200"), f.subList(0, 4));
        // Every payload test asserts that the sixth field is 1. The fifth field is the family id
        // the camera hands to the stub to join.
        assertEquals("1", f.get(5));
        String did = CloudStub.cameraJoins(f.get(4), "ipcam-304c");
        App.runUntil(Main.class, 100);
        App.run(10);
        // The new row is named IPCAM- plus the last four characters of the device id the stub
        // returned. For example, an id ending in 0123 gives IPCAM-0123.
        assertTrue(rows(list).toString(), rows(list).contains("IPCAM-" + did.substring(did.length() - 4)));
    }

    @Test
    public void bindOverBle() {
        CloudStub.addUser(PHONE, "secret2");
        CamList list = login();
        password(toWifiList(list), 0, "pass1234");
        // The camera advertises only after the password is entered. The first sighting leads to
        // Binding_D, and a second advertisement on the BLE page lets the camera connect.
        App.run(10);
        List<byte[]> packets = new ArrayList<>();
        BluetoothDevice camera = bleCamera(packets);
        advertise(camera);
        App.runUntil(Activity_Binding_D.class, 5);
        App.click(R.id.binding_b_btn);
        App.runUntil(Activity_Binding_G_BLE.class, 5);
        App.run(5);
        advertise(camera);
        // Reporting a successful connection lets the app discover the service from bleCamera and
        // write its packets to the recording characteristic.
        shadowOf(camera).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        App.run(10);
        List<String> f = fields(received(packets));
        // This path compares only the first three fields and the sixth; the zone field is not
        // checked.
        assertEquals(List.of("Home", "pass1234", uid()), f.subList(0, 3));
        assertEquals("1", f.get(5));
        String did = CloudStub.cameraJoins(f.get(4), "ipcam-304c");
        App.runUntil(Main.class, 100);
        App.run(10);
        assertTrue(rows(list).toString(), rows(list).contains("IPCAM-" + did.substring(did.length() - 4)));
    }

    /** Byte lengths (not characters), an empty password only after confirming it, the zone west of Greenwich. */
    @Test
    public void credentialPayloadLayout() {
        // West of Greenwich by five and a half hours, which gives 390 in the fourth field.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
        CloudStub.addUser(PHONE, "secret2");
        ListView wifi = toWifiList(login());
        // Row 1 is Café: four characters but five bytes, so its length prefix must read 05.
        password(wifi, 1, "");
        // The first empty submit asks for confirmation. left_button declines and the password
        // dialog is shown again; only the second submit, confirmed with right_button, goes on.
        App.click(R.id.left_button);
        App.runUntil(Activity_WifiDialog.class, 5);
        App.click(R.id.wifi_create);
        App.click(R.id.right_button);
        toTonePage();
        App.click(R.id.tv_volume7);
        List<String> f = fields(CameraEar.heard.get(0));
        assertEquals(List.of("Café", "", uid(), "390"), f.subList(0, 4));
        assertEquals("1", f.get(5));
    }

    /** The family for a new camera: only a free one the user administers; else a new one with a new key. */
    @Test
    public void familyChoice() throws Exception {
        // Two families exist before pairing. The other user creates one and invites this user, so
        // the other user administers it. This user creates the other and puts a camera in it.
        // Neither qualifies, so choosing a network must create a third family.
        CloudStub.addUser(PHONE, "secret2");
        CloudStub.addUser("13800000003", "secret3");
        JSONObject other = App.post("v1/user/login", "username", "8613800000003", "password", "secret3").getJSONObject("data");
        Object otherToken = other.getJSONObject("global_session").get("token");
        String shared = App.post("v1/family/add", "uid", other.get("uid"), "token", otherToken, "publicKey", "00").getString("familyId");
        App.post("v1/family/invite_user", "uid", other.get("uid"), "token", otherToken, "username", "86" + PHONE, "familyId", shared);
        JSONObject me = App.post("v1/user/login", "username", "86" + PHONE, "password", "secret2").getJSONObject("data");
        Object token = me.getJSONObject("global_session").get("token");
        String bound = App.post("v1/family/add", "uid", me.get("uid"), "token", token, "publicKey", "00").getString("familyId");
        CloudStub.cameraJoins(bound, "ipcam-304c");
        ListView wifi = toWifiList(login());
        password(wifi, 0, "pass1234");
        App.run(10);
        // The app keeps the id of the family it created in its preferences, under the user's uid.
        String made = SharedPreUtils.getInstance(app()).getNewFamily_Id(uid());
        JSONArray mine = App.post("v1/family/get", "uid", me.get("uid"), "token", token).getJSONArray("family");
        assertEquals(3, mine.length());
        // The test takes the third family listed as the new one, so the listing order matters
        // here.
        JSONObject f = mine.getJSONObject(2);
        assertEquals(made, f.getString("familyId"));
        // The new family carries a fresh key of 48 uppercase hex digits, unlike the 00 given to
        // the families the test made.
        assertTrue(f.getString("publicKey"), f.getString("publicKey").matches("[0-9A-F]{48}"));
        // Going back and pairing again must reuse the family made the first time: the payload
        // carries its id, and the family count stays 3.
        App.top().onBackPressed();
        App.runUntil(Activity_Binding_C.class, 5);
        password(wifi, 0, "pass1234");
        toTonePage();
        App.click(R.id.tv_volume7);
        assertEquals(made, fields(CameraEar.heard.get(0)).get(4));
        assertEquals(3, App.post("v1/family/get", "uid", me.get("uid"), "token", token).getJSONArray("family").length());
    }

    /** Polling ends: no camera in 2 min (the retry page), a camera bound by another user, then the camera joins. */
    @Test
    public void pollingEndStates() throws Exception {
        CloudStub.addUser(PHONE, "secret2");
        CloudStub.addUser("13800000003", "secret3");
        JSONObject other = App.post("v1/user/login", "username", "8613800000003", "password", "secret3").getJSONObject("data");
        String theirs = App.post("v1/family/add", "uid", other.get("uid"), "token", other.getJSONObject("global_session").get("token"),
                "publicKey", "00").getString("familyId");
        // A family of another user already holds the camera IPC-TAKEN, set up through the stub's
        // join endpoint.
        App.post("stub/camera/join", "familyId", theirs, "did", "IPC-TAKEN");
        CamList list = login();
        password(toWifiList(list), 0, "pass1234");
        toTonePage();
        App.click(R.id.tv_volume7);
        // 250 steps pass with the tone page open, and the tone is played three times in that span.
        App.run(250);
        assertEquals(3, CameraEar.heard.size());
        App.click(R.id.ui_confirm_mid);
        App.runUntil(Activity_Binding_F_s.class, 5);
        // Idling the main looper for two minutes with no camera joining ends the polling on the
        // retry page.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        App.runUntil(Activity_AgainWifi.class, 5);
        App.click(R.id.again_btn);
        App.runUntil(BindingDevice.class, 5);
        // heard is not cleared between attempts, so get(0) is still the first payload. Its family
        // id is used for the rest of the test.
        String family = fields(CameraEar.heard.get(0)).get(4);
        // The stub answers 1001 in _status._code when the taken camera is joined to this user's
        // family. The app, still polling, must then return to the tone page within the bound of 80
        // below.
        assertEquals(1001, App.post("stub/camera/join", "familyId", family, "did", "IPC-TAKEN").getJSONObject("_status").getInt("_code"));
        App.click(R.id.btn_nextstep);
        App.click(R.id.ui_confirm_mid);
        App.runUntil(Activity_Binding_F_s.class, 5);
        App.runUntil(BindingDevice.class, 80);
        App.click(R.id.btn_nextstep);
        App.click(R.id.ui_confirm_mid);
        App.runUntil(Activity_Binding_F_s.class, 5);
        App.stack.get(App.stack.size() - 1).pause();   // the screen goes off a while and on again: polling goes on
        App.run(60);
        App.stack.get(App.stack.size() - 1).resume();
        // The camera joins only after the pause and resume, so reaching Main shows that polling
        // carried on.
        String did = CloudStub.cameraJoins(family, "ipcam-304c");
        App.runUntil(Main.class, 150);
        App.run(10);
        assertTrue(rows(list).toString(), rows(list).contains("IPCAM-" + did.substring(did.length() - 4)));
    }
}
