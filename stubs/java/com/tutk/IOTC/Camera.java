// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV, native, on no registry): one camera.
// No device is reached and no video comes. connect/start report the session and channel as
// connected (an empty UID: unknown device); every sendIOCtrl is kept in Camera.sentIOCtrl; a run
// hands a device reply with deliverIOCtrl. Callbacks are delivered synchronously on the calling
// thread (the app's listeners post them to their Handlers).
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Camera {
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    public static final int CONNECTION_STATE_TIMEOUT = 6;
    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;
    public static final int DEFAULT_AV_CHANNEL = 0;

    /** One IO-control command the app sent. */
    public static class IOCtrl {
        public final Camera camera;
        public final String uid;
        public final int channel, type;
        public final byte[] data;

        IOCtrl(Camera camera, int channel, int type, byte[] data) {
            this.camera = camera;
            this.uid = camera.getUID();
            this.channel = channel;
            this.type = type;
            this.data = data;
        }
    }

    /** Every command sent by any camera, oldest first, for a run to read. */
    public static final List<IOCtrl> sentIOCtrl = Collections.synchronizedList(new ArrayList<IOCtrl>());
    static final List<Camera> connected = new CopyOnWriteArrayList<>();
    private static int nextSid = 0;

    public boolean mEnableDither = true;
    public int codec_ID_for_recording; // set from the first frame; none come
    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Integer> channels = Collections.synchronizedSet(new HashSet<Integer>());
    private CameraListener cameraListener;
    private String uid;
    private int sid = -1;
    private String recordPath;

    public static void init() {} // the native IOTC/AV modules: nothing to set up here

    /** The connected camera with this UID, or null. */
    public static Camera find(String uid) {
        for (Camera c : connected) if (c.getUID().equalsIgnoreCase(uid)) return c;
        return null;
    }

    static Camera bySid(int sid) {
        for (Camera c : connected) if (c.sid == sid) return c;
        return null;
    }

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        return !listeners.contains(listener) && listeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return listeners.remove(listener);
    }

    public void SetCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void connect(String uid) {
        this.uid = uid;
        if (sid >= 0) return;
        for (IRegisterIOTCListener l : listeners) l.receiveSessionInfo(this, CONNECTION_STATE_CONNECTING);
        if (uid == null || uid.isEmpty()) {
            for (IRegisterIOTCListener l : listeners) l.receiveSessionInfo(this, CONNECTION_STATE_UNKNOWN_DEVICE);
            return;
        }
        synchronized (Camera.class) {
            sid = nextSid++;
        }
        connected.add(this);
        for (IRegisterIOTCListener l : listeners) l.receiveSessionInfo(this, CONNECTION_STATE_CONNECTED);
    }

    public void disconnect() {
        connected.remove(this);
        channels.clear();
        sid = -1;
        recordPath = null;
    }

    public void start(int avChannel, String viewAcc, String viewPwd) {
        if (!isSessionConnected()) return;
        channels.add(avChannel);
        for (IRegisterIOTCListener l : listeners) l.receiveChannelInfo(this, avChannel, CONNECTION_STATE_CONNECTED);
    }

    public void stop(int avChannel) {
        channels.remove(avChannel);
    }

    public boolean isSessionConnected() {
        return sid >= 0;
    }

    public boolean isChannelConnected(int avChannel) {
        return isSessionConnected() && channels.contains(avChannel);
    }

    public int getMSID() {
        return sid;
    }

    public String getUID() {
        return uid;
    }

    public void sendIOCtrl(int avChannel, int ioType, byte[] data) {
        sentIOCtrl.add(new IOCtrl(this, avChannel, ioType, data));
    }

    /** A device reply, handed by a run: delivered to the listeners as the SDK does. */
    public void deliverIOCtrl(int avChannel, int ioType, byte[] data) {
        for (IRegisterIOTCListener l : listeners) l.receiveIOCtrlData(this, avChannel, ioType, data);
    }

    // Video and audio: no device, so nothing is shown, heard or sent.
    public void startShow(int avChannel, boolean avNoClearBuf, boolean softwareDecode) {}

    public void stopShow(int avChannel) {}

    public void startListening(int avChannel, boolean isRecording) {}

    public void stopListening(int avChannel) {}

    public void startSpeaking(int avChannel) {}

    public void stopSpeaking(int avChannel) {}

    public void startPlayLocalRecording(String path, boolean loop) {}

    public void stopPlayLocalRecording() {}

    /** Opens the file, as the SDK's muxer does at the start; no frame follows, so it stays empty. */
    public boolean startRecording(String path) {
        if (!isSessionConnected()) return false;
        try {
            new File(path).createNewFile();
        } catch (java.io.IOException e) {
            return false;
        }
        recordPath = path;
        return true;
    }

    /** The recorded file, or null when it could not be kept. */
    public String stopRecording() {
        String p = recordPath;
        recordPath = null;
        return p != null && new File(p).exists() ? p : null;
    }

    /** Saves what the monitor shows (a plain picture) as JPEG, then reports OnSnapshotComplete. */
    public void setSnapshot(Context context, int avChannel, String filePath) {
        if (!isChannelConnected(avChannel)) return;
        Bitmap bmp = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return;
        }
        if (cameraListener != null) cameraListener.OnSnapshotComplete();
    }
}
