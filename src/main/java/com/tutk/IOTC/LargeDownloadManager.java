/*
 * Downloads files from a camera over AV client sessions in two modes and reports to registered
 * LargeDownloadListener objects. In multi mode, callers enqueue (request path, store path) pairs
 * in mRequestQuene and call startMultiDownload; MultiDownloadThread sends a download request per
 * item, waits for the answer that arrives through receiveIOCtrlData, then writes the received
 * frames to the store path. In single mode, startDownload runs SingleDownloadThread on a given
 * channel and hands each raw frame to the listeners without writing a file. Each worker parks on
 * its own lock object between rounds, and stopDownload ends both workers and detaches the manager
 * from the camera.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.sz.panamera.yc.tutk.MyCamera;
import com.tutk.Logger.Glog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class LargeDownloadManager implements IRegisterIOTCListener {
    /**
     * Single-mode worker; null until startDownload first runs and again after stopDownload.
     */
    private SingleDownloadThread downloadThread = null;
    /**
     * SingleDownloadThread parks here after each file; startDownload notifies it to receive
     * another one.
     */
    private Object downloadLock = new Object();
    /**
     * Guards responseReceived; receiveIOCtrlData signals it when the camera answers a multi-mode
     * download request.
     */
    private Object responseLock = new Object();
    /**
     * MultiDownloadThread parks here while mRequestQuene is empty; startMultiDownload notifies it.
     */
    private Object multiLock = new Object();
    /**
     * True while MultiDownloadThread holds a session it reuses for later items; cleared when a
     * fatal receive error closes it.
     */
    private boolean downloadReady = false;
    /**
     * Reset before each multi-mode request is sent, so only an answer arriving after that reset
     * releases the wait.
     */
    private boolean responseReceived = false;
    private ArrayList pendingItems = new ArrayList();
    /**
     * Channel sent inside each multi-mode download request; the data channel comes back in the
     * response.
     */
    private int channel = -1;
    private static String TAG = "LargeDownloadManager";
    private MyCamera camera;
    /**
     * Shared by both workers; every access in this class synchronizes on the list itself, and
     * listener callbacks run while holding that lock.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Work list for multi mode; enqueueing alone does not wake a parked MultiDownloadThread, so
     * startMultiDownload must be called after adding items.
     */
    public RequestQuene mRequestQuene = new RequestQuene();
    private MultiDownloadThread multiThread;

    /**
     * FIFO of download items; each method synchronizes on this RequestQuene instance, so callers
     * and the worker can share it across threads.
     */
    public class RequestQuene {
        private LinkedList queue = new LinkedList();

        public synchronized boolean isEmpty() {
            return queue.isEmpty();
        }

        public synchronized void Enqueue(String value1, String value2) {
            queue.addLast(new DownloadInfo(value1, value2));
        }

        /**
         * Returns null on an empty queue rather than throwing.
         */
        public synchronized DownloadInfo Dequeue() {
            return queue.isEmpty() ? null : (LargeDownloadManager.RequestQuene.DownloadInfo) queue.removeFirst();
        }

        public synchronized void removeAll() {
            if (!queue.isEmpty()) {
                queue.clear();
            }
        }

        /**
         * One multi-mode item: the path sent to the camera and the local file the received data is
         * written to.
         */
        public class DownloadInfo {
            public String req_path;
            public String store_path;

            public DownloadInfo(String value1, String value2) {
                this.req_path = value1;
                this.store_path = value2;
            }
        }
    }

    /**
     * Registers at once, so IOCtrl responses reach receiveIOCtrlData before any download starts.
     */
    public LargeDownloadManager(MyCamera camera, int channel) {
        this.camera = camera;
        this.channel = channel;
        camera.registerIOTCListener(this);
    }

    /**
     * service becomes the session channel of the first SingleDownloadThread only; later calls
     * ignore it and just notify the existing thread, which has effect only if that thread is
     * already parked on downloadLock. A listener passed repeatedly is added once.
     */
    public void startDownload(int service, LargeDownloadListener listener) {
        if (downloadThread == null) {
            downloadThread = new SingleDownloadThread(service);
            downloadThread.start();
        } else {
            synchronized (downloadLock) {
                downloadLock.notifyAll();
            }
        }

        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Starts MultiDownloadThread on first use, otherwise wakes it so it rechecks mRequestQuene; a
     * listener is added once.
     */
    public void startMultiDownload(LargeDownloadListener listener) {
        if (multiThread == null) {
            multiThread = new MultiDownloadThread();
            multiThread.start();
        } else {
            synchronized (multiLock) {
                multiLock.notifyAll();
            }
        }

        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * stopThread clears the running flag and closes the session so a blocked receive returns, and
     * interrupt breaks any wait or sleep. Once unregistered, receiveIOCtrlData no longer runs for
     * this camera, so responses to multi-mode requests stop arriving.
     */
    public void stopDownload() {
        if (downloadThread != null) {
        	downloadThread.stopThread();
            downloadThread.interrupt();
            downloadThread = null;
        }

        if (multiThread != null) {
        	multiThread.stopThread();
            multiThread.interrupt();
            multiThread = null;
        }

        camera.unregisterIOTCListener(this);
    }

    /**
     * Blocks while a worker is inside a callback loop, since both hold the listeners lock.
     */
    public void unregisterLargeDownload(LargeDownloadListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void addItem(String item) {
        pendingItems.add(item);
    }

    /**
     * Frame, session and channel callbacks play no part in downloads and are left empty.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {}

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int type, byte[] ph264Data, boolean isKeyFrame, int frameNumber) {}

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {}

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {

    }

    /**
     * Handles only the download-file response from its own camera. As read here, the payload holds
     * a little-endian int channel at offset 4 and a purpose byte at offset 8, hence the 9-byte
     * minimum. Only purpose 0, the value MultiDownloadThread sends, is acted on. Example: bytes
     * 4..7 = 05 00 00 00 and byte 8 = 0 set the multi thread's channel to 5 and release its wait.
     */
    @Override
    public void receiveIOCtrlData(Camera cam, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Reference comparison, so only the camera this manager registered with is handled.
        if (camera != cam) {
            return;
        }
        switch (avIOCtrlMsgType) {
            // download file response
            case 2130706437:
                if (data == null || data.length < 9) {
                    break;
                }
                int ch = Packet.byteArrayToInt_Little(data, 4);
                Glog.I(TAG, "DOWNLOAD_FILE_RESP " + ch + " perpose " + data[8]);
                if (data[8] == 0) {
                    if (multiThread != null) {
                        multiThread.setChannel(ch);
                    }
                    // The flag is set under the lock before notifyAll, so an answer that lands
                    // before the worker starts waiting is still seen by its responseReceived
                    // check.
                    synchronized (responseLock) {
                        responseReceived = true;
                        responseLock.notifyAll();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Works through mRequestQuene one item at a time, reusing one AV session across items until a
     * fatal receive error closes it.
     */
    final class MultiDownloadThread extends Thread {
    	private String storePath = null;
    	private volatile boolean running = true;
        private LargeDownloadManager owner = null;
        /**
         * Data channel from the latest purpose-0 response; -1 until one arrives.
         */
        private int channel = -1;
        /**
         * Keeps its last value after avClientStop; stopThread closes it whenever it is
         * non-negative.
         */
        private int clientSessionID = -1;

        private int[] resendDataSize = new int[1];
        private int[] servType = new int[1];
        // true while the current file has not been received completely
        private boolean isFinish = true;

        private RequestQuene.DownloadInfo downloadInfo;

        public MultiDownloadThread() {
            this.owner = LargeDownloadManager.this;
        }
        
        /**
         * Called from another thread: stopping the session makes a blocked receive return, and the
         * file being written is deleted only when its end frame never arrived, so completed files
         * are kept.
         */
        public final void stopThread() {
			running = false;
			if (clientSessionID >= 0) {
				AVAPIs.avClientStop(clientSessionID);
			}
			if (isFinish && storePath != null) {
				File file = new File(storePath);
				if (file.exists()) {
					file.delete();
				}
			}
        }
        
        public final void setChannel(int channel)
        {
        	this.channel = channel;
        }

        @Override
        public final void run() {
            int nRet = -1;
            while (running) {
                //start next file download
                if (!owner.mRequestQuene.isEmpty()) {
                    downloadInfo = owner.mRequestQuene.Dequeue();
                    // Cleared before sending so the wait below only accepts an answer to this
                    // request.
                    synchronized (responseLock) {
                        responseReceived = false;
                    }
                    // Carries the manager's channel, the remote path and purpose 0, which
                    // receiveIOCtrlData matches.
                    owner.camera.sendIOCtrl(0, 2130706436, AVIOCTRLDEFs.SMsgAVIoctrlDownloadReq.parseContent(owner.channel, downloadInfo.req_path, (byte) 0));
                    // A camera that does not answer within 30 s skips the item.
                    synchronized (responseLock) {
                        try {
                            if (!responseReceived && running) {
                                responseLock.wait(30000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Leaving through continue releases responseLock and drops the item
                        // without retry; with running false the outer loop then exits.
                        if (!responseReceived || !running) {
                            continue;
                        }
                    }

                    // The session is opened once and reused until it fails. A negative channel
                    // means no response has supplied one yet.
                    if (!owner.downloadReady && this.channel >= 0) {
                        // servType and resendDataSize are output slots filled by the call.
                        this.clientSessionID = AVAPIs.avClientStart2(this.owner.camera.getMSID(), this.owner.camera.getmAcc(), this.owner.camera.getmPwd(), 30, this.servType, this.channel, this.resendDataSize);
                    }

                    // A negative handle skips the item without creating its file.
                    if (this.clientSessionID >= 0) {
                        owner.downloadReady = true;
                        // Signals the camera that the client is ready on the data channel before
                        // frames are read.
                        owner.camera.sendIOCtrl(0, 2130706434, AVIOCTRLDEFs.SMsgAVIoctrlSetClientRecvReadyReq.parseContent(this.channel));
                        // One 256 KiB receive buffer reused for every frame of this file;
                        // frameInfo bytes 12 and 13 carry the start and end flags.
                        byte[] frameData = new byte[256 * 1024];
                        int pFrmNo[] = new int[1];
                        byte[] frameInfo = new byte[16];
                        int outBufSize[] = new int[1];
                        int outFrameSize[] = new int[1];
                        int checkStart = 0;
                        int pFlags[] = new int[1];
                        boolean found = false;
                        // Marks the file incomplete until an end frame arrives, so stopThread
                        // deletes it if stopped midway.
                        this.isFinish = true;
                        storePath = downloadInfo.store_path;
                        File file = new File(storePath);
                        FileOutputStream os = null;
                        try {
                        	// FileOutputStream truncates any existing file at the store path.
                        	os = new FileOutputStream(file.getPath());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Ends on the end flag, on a stop, or on a fatal session error.
                        while (!found && running) {
                            nRet = AVAPIs.avRecvFrameData2(this.clientSessionID, frameData, frameData.length, outBufSize, outFrameSize, frameInfo, frameInfo.length, pFrmNo, pFlags);
                            Glog.I(TAG, "nReadSize = " + nRet);
                            if (nRet > 0) {
                                byte start = frameInfo[12];
                                byte end = frameInfo[13];
                                Glog.I(TAG, "END = " + end + "START = " + start + " " + pFlags[0]);
                                // Frames are dropped until one carries the start flag, so the file
                                // always begins at a start frame; dropped frames skip the 200 ms
                                // sleep.
                                if (checkStart == 0) {
                                	if (start == 1) {
                                		checkStart = 1;
                                	}
                                	else {
                                		continue;
                                	}
                                }
                                try {
                               		if (start  == 1) {
                                		// the first frame starts with a 72-byte path header
                                		String path = new String(frameData, 0, 72);
                                		Glog.I(TAG, "path = " + path);
                                		
                                		// Example: a 1000-byte start frame writes bytes 72..999,
                                		// that is 928 bytes.
                                		os.write(frameData, 72, nRet - 72);
                                	}
                               		else
                               		{
                                		os.write(frameData, 0, nRet);
                                	}
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // The start frame can also carry the end flag, giving a one-frame
                                // file.
                                if (end == 1) {
                                	isFinish = false;
                                    found = true;
                                    synchronized (owner.listeners) {
                                    int iSize = owner.listeners.size();
                                    // getFinish is reported only when the output stream was
                                    // opened.
                                    if (iSize > 0 && os != null) {
                                        LargeDownloadListener listener = null;
                                        for (Iterator i = owner.listeners.iterator(); i.hasNext(); ) {
                                            listener = (LargeDownloadListener) i.next();
                                            listener.getFinish(downloadInfo.req_path);
                                        }
                                    }
                                    }
                                }
                            } else if (nRet == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE || nRet == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT || nRet == AVAPIs.AV_ER_INVALID_SID) {
                                // These three errors end the session: it is closed and
                                // downloadReady is cleared so the next item opens a new one; this
                                // item is not retried.
                                AVAPIs.avClientStop(this.clientSessionID);
                                owner.downloadReady = false;
                                break;
                            }

                            // Polls every 200 ms, including after non-fatal failed receives (nRet <= 0).
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // Runs on every exit from the receive loop, complete or not.
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                //all requests have finished, waiting
                else {
                    // The emptiness check is repeated under multiLock so the thread does not park
                    // if items were enqueued after the outer check; only startMultiDownload or an
                    // interrupt wakes it.
                    synchronized (multiLock) {
                        try {
                            if (owner.mRequestQuene.isEmpty()) {
                                multiLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens one session on the channel given to startDownload and, per wake-up, streams one file's
     * frames to the listeners without writing anything itself.
     */
    final class SingleDownloadThread extends Thread {
    	private volatile boolean running = true;
        private LargeDownloadManager owner = null;
        private int channel = -1;
        private int clientSessionID = -1;

        private int[] resendDataSize = new int[1];
        private int[] servType = new int[1];

        public SingleDownloadThread(int channel) {
            this.owner = LargeDownloadManager.this;
            this.channel = channel;
        }
        
        /**
         * Closing the session makes a blocked receive return; the interrupt from stopDownload
         * breaks the downloadLock wait.
         */
        public final void stopThread() {
			running = false;
			if (clientSessionID >= 0) {
				AVAPIs.avClientStop(clientSessionID);
			}
		}

        @Override
        public final void run() {
            int nRet = -1;
            // A negative channel ends run at once; downloadThread still refers to the finished
            // thread, so startDownload only notifies until stopDownload clears it.
            if (this.channel >= 0) {
                // The session is opened only once; a failed start is not retried, and each later
                // wake-up just logs the error.
                this.clientSessionID = AVAPIs.avClientStart2(this.owner.camera.getMSID(), this.owner.camera.getmAcc(), this.owner.camera.getmPwd(), 30, this.servType, this.channel, this.resendDataSize);
                while (running) {

                    if (this.clientSessionID >= 0) {
                        owner.camera.sendIOCtrl(0, 2130706434, AVIOCTRLDEFs.SMsgAVIoctrlSetClientRecvReadyReq.parseContent(this.channel));
                        byte[] recvBuf = new byte[256 * 1024];
                        int pFrmNo[] = new int[1];
                        byte[] pFrmInfoBuf = new byte[16];
                        int outBufSize[] = new int[1];
                        int outFrameSize[] = new int[1];
                        int checkStart = 0;
                        int pFlags[] = new int[1];
                        boolean found = false;
                        
                        while (!found && running) {
                            nRet = AVAPIs.avRecvFrameData2(this.clientSessionID, recvBuf, recvBuf.length, outBufSize, outFrameSize, pFrmInfoBuf, pFrmInfoBuf.length, pFrmNo, pFlags);
                            Glog.I(TAG, "nReadSize = " + nRet);
                            if (nRet > 0) {
                                byte start = pFrmInfoBuf[12];
                                byte end = pFrmInfoBuf[13];
                                Glog.I(TAG, "END = " + end + "START = " + start + " " + pFlags[0]);
                                // Frames are ignored until the first start frame, without sleeping
                                // between them.
                                if (checkStart == 0) {
                                	if (start == 1) {
                                		checkStart = 1;
                                	}
                                	else {
                                		continue;
                                	}
                                }

                                // Only logs the 72-byte header; the frame, header included,
                                // reaches the listeners unchanged.
                                if (pFlags[0] == 0) {
                                	if (start == 1) {
                                		String path = new String(recvBuf, 0, 72);
                                		Glog.I(TAG, "path = " + path);
                                	}
                                	
                                }
                                synchronized (owner.listeners) {
                                int iSize = owner.listeners.size();
                                if (iSize > 0) {
                                    LargeDownloadListener listener = null;
                                    for (Iterator i = owner.listeners.iterator(); i.hasNext(); ) {
                                        listener = (LargeDownloadListener) i.next();
                                        // Listeners get the shared buffer, the valid length nRet
                                        // and the two flags; the next receive overwrites the
                                        // buffer, so listeners must copy any data they keep.
                                        listener.getDownload(recvBuf, nRet, (start  == 1 ? true : false),  (end  == 1 ? true : false));
                                    }
                                }
                                }
                                if (end == 1) {
                                    found = true;
                                }
                            } else if (nRet == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE || nRet == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT || nRet == AVAPIs.AV_ER_INVALID_SID) {
                                // Leaves the session handle unchanged; the next wake-up receives
                                // on the same handle.
                                break;
                            }

                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else {
                        Glog.I("LargeDownloadManager", "client start err " + this.clientSessionID);
                    }

                    // After each file, or after a failed start, the thread parks until
                    // startDownload notifies it or stopDownload interrupts it.
                    synchronized (downloadLock) {
                        try {
                            downloadLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
