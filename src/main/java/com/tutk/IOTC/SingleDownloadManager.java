/*
 * Downloads files one request at a time over a single AV session, delivering raw frames to one
 * SingelDownloadListener. RequestThread takes a path from mRequestQuene, sends a purpose-2
 * download request and blocks until that request is answered. receiveIOCtrlData answers the first
 * response by starting ClientStartThread and later ones by re-sending the ready signal itself.
 * ClientStartThread opens the session, publishes it to the manager and starts ReceiveThread, which
 * reads frames while download_list is non-empty. receiveLock is shared, so its notifyAll both
 * releases RequestThread and wakes a parked ReceiveThread.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.sz.panamera.yc.tutk.MyCamera;
import com.tutk.Logger.Glog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SingleDownloadManager implements IRegisterIOTCListener
{
	private static String TAG = "SingleDownloadManager";
	/**
	 * RequestThread parks here while the queue is empty; startDownload notifies it.
	 */
	private Object requestLock = new Object();
	private int channel = -1;
	/**
	 * Written by ClientStartThread under the manager's monitor; ReceiveThread copies it when
	 * constructed.
	 */
	private int sessionId = -1;
	private int downloadChannel = -1;
	/**
	 * Written by ClientStartThread and read by receiveIOCtrlData; once set true, no code here
	 * resets it.
	 */
	private volatile boolean downloadReady = false;
	/**
	 * Guarded by receiveLock; false from sending a request until it is answered.
	 */
	private boolean requestAnswered = false;
	private RequestThread requestThread = null;
	private ClientStartThread clientThread;
	/**
	 * ReceiveThread reads frames only while this list is non-empty; nothing in this class adds or
	 * removes entries, so callers control it.
	 */
	public List download_list = new ArrayList();
	private ReceiveThread receiveThread;	
	private Object receiveLock = new Object();
	private MyCamera camera;
	/**
	 * A single listener; after unregisterSingleDownload clears it, ReceiveThread skips delivery.
	 */
	private SingelDownloadListener listener;
	public RequestQuene mRequestQuene = new RequestQuene();   
    public class RequestQuene {
        private LinkedList queue = new LinkedList();
        public synchronized boolean isEmpty() {
            return queue.isEmpty();
        }
        public synchronized void Enqueue(String value) {
            queue.addLast(value);
        }
        /**
         * Returns null when empty.
         */
        public synchronized String Dequeue() {
            return queue.isEmpty() ? null : (String) queue.removeFirst();
        }
        public synchronized void removeAll() {
            if (!queue.isEmpty()) {
                queue.clear();
            }
        }
    }
	
	public SingleDownloadManager(MyCamera camera, int channel)
	{
		this.camera = camera;
		this.channel = channel;
		camera.registerIOTCListener(this);
	}
	
	public void setSingelDownloadListener(SingelDownloadListener listener)
	{
		this.listener = listener;	
	}
	
	/**
	 * Always notifies, so paths enqueued before this call are picked up even if RequestThread
	 * already existed and was idle.
	 */
	public void startDownload()
	{
		if (requestThread == null) {
			requestThread = new RequestThread();
            requestThread.start();
        }			
		synchronized (requestLock) {
            requestLock.notifyAll();
        }
	}

	/**
	 * The receive and client threads are cleared under this object's monitor, the same one
	 * ClientStartThread locks, so a session start cannot publish itself in the middle of the stop.
	 */
	public void stopDownload() {
		if (requestThread != null) {
			requestThread.stopThread();
			requestThread.interrupt();
			requestThread = null;
		}
		synchronized (this) {
			if (receiveThread != null) {
				receiveThread.stopThread();
				receiveThread.interrupt();
				receiveThread = null;
			}
			if(clientThread != null){
				// A ClientStartThread that finishes after this closes its own session;
				// otherwise the session is closed by ReceiveThread.stopThread.
				clientThread.interrupt();
				clientThread = null;
			}
		}
		camera.unregisterIOTCListener(this);
	}
	
	public void unregisterSingleDownload()
	{
		listener = null;
	}
	
	final class RequestThread extends Thread {
		private volatile boolean running = true;
		private SingleDownloadManager owner;
		public RequestThread()
		{
			this.owner = SingleDownloadManager.this;
		}
		
		public final void stopThread() {
			running = false;
		}

		@Override
		public final void run() {
			while (running) {				
				if (!owner.mRequestQuene.isEmpty()) {
					String path =  owner.mRequestQuene.Dequeue();
					Glog.I(TAG, "send req = " + path);
					// Cleared before the request goes out so only an answer to this request
					// releases the wait below.
					synchronized (receiveLock) {
						requestAnswered = false;
					}
					// Purpose 2 is the value receiveIOCtrlData checks for in the response.
					owner.camera.sendIOCtrl(0, 2130706436, AVIOCTRLDEFs.SMsgAVIoctrlDownloadReq.parseContent(owner.channel, path, (byte)2));
					// wait until the file data is ready to be received
					synchronized (receiveLock) {
				        try {
                            // No timeout: if no answer comes, the thread stays here until
                            // stopDownload interrupts it.
                            while (!requestAnswered) {
                                receiveLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
				    }
				}
				else {
					synchronized (requestLock) {
				        try {
							// Rechecked under the lock so the thread does not park when a path was
							// enqueued meanwhile.
							if (owner.mRequestQuene.isEmpty()) {
								requestLock.wait();
							}
						} catch (InterruptedException e) {		
							e.printStackTrace();
						}
				    }					
				}
			}
		}
	}
	
	final class ClientStartThread extends Thread
	{
		private SingleDownloadManager owner;
		private int channel = -1;
		private int sessionId = -1;
		private int[] resendDataSize = new int[1];
        private int[] servType = new int[1];
        
		public ClientStartThread(int channel)
		{
			this.owner = SingleDownloadManager.this;
			this.channel = channel;
		}
		
		@Override
		public final void run()
		{
			// A zero or negative channel ends the thread with nothing published; clientThread
			// stays non-null, so receiveIOCtrlData starts no other attempt.
			if (channel > 0) {
				sessionId = AVAPIs.avClientStart2(owner.camera.getMSID(), owner.camera.getmAcc(), owner.camera.getmPwd(), 30, servType, channel, resendDataSize);
				Glog.I(TAG, "avClientStart2 " + sessionId + " resend =  " + resendDataSize[0]);
				if (sessionId > 0) synchronized (owner) {
					if (owner.clientThread != this) {
						// Stopped while the start was pending; close the session opened here.
						AVAPIs.avClientStop(sessionId);
						return;
					}
					// Published before requestAnswered is signalled, so RequestThread resumes only
					// once the session exists.
					owner.downloadChannel = channel;
					owner.sessionId = sessionId;
					owner.downloadReady = true;		
					owner.camera.sendIOCtrl(0, 2130706434, AVIOCTRLDEFs.SMsgAVIoctrlSetClientRecvReadyReq.parseContent(channel));					
					synchronized (owner.receiveLock) {
				        owner.requestAnswered = true;
				        owner.receiveLock.notifyAll();
				    }					
					// Created once; its constructor reads owner.sessionId, so it must follow the
					// assignment above.
					if (owner.receiveThread == null) {
						owner.receiveThread = new ReceiveThread();
						owner.receiveThread.start();
					}					
				}
			}			
		}
	}
	
	final class ReceiveThread extends Thread
	{
		private SingleDownloadManager owner;
		private int sessionId = -1;
		private volatile boolean running = true;
		public ReceiveThread()
		{
			this.owner = SingleDownloadManager.this;
			sessionId = owner.sessionId;
		}
		
		public final void stopThread() {
			running = false;
			if (sessionId >= 0) {
				AVAPIs.avClientStop(sessionId);
			}
		}
		
		
		@Override
		public final void run()
		{
			int downloadChannel = owner.downloadChannel;
			while (running) {
				// With a handle of 0 or less the thread only parks on receiveLock.
				if (sessionId > 0) {					
					while (owner.download_list.size() > 0 && running) {
						int nRet = -1;
						byte[] recvBuf = new byte[256 * 1024];
						int pFrmNo[] = new int[1];
						byte[] pFrmInfoBuf = new byte[16];
	                    int outBufSize[] = new int[1];
	                    int outFrameSize[] = new int[1];
	                    int pFlags[] = new int[1];
						// Polls every 200 ms until a call returns 0 or more, so each pass of the
						// enclosing loop delivers at most one frame with fresh buffers.
						while (nRet < 0 && running) {	
			                nRet = AVAPIs.avRecvFrameData2(sessionId, recvBuf, recvBuf.length, outBufSize, outFrameSize, pFrmInfoBuf, pFrmInfoBuf.length, pFrmNo, pFlags);
			                Glog.I(TAG, "nReadSize = " + nRet);
			                if (nRet == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE || nRet == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT || nRet == AVAPIs.AV_ER_INVALID_SID) {
			                	// Clears running, but the thread still parks once on receiveLock
			                	// before its loop test ends it.
			                	running = false;
			                }
			                if (nRet > 0) {
			                	if (owner.listener != null) {
			                		// The buffer is new for each frame, so the listener may keep
			                		// it; only the first nRet bytes are valid.
			                		owner.listener.getDownload(recvBuf, nRet);
			                	}
			                }
			                
			                try {
								Thread.sleep(200);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}					
				}
				
				// Woken by every notifyAll on receiveLock, which happens each time a request is
				// answered.
				synchronized (owner.receiveLock) {
			        try {
						owner.receiveLock.wait();
					} catch (InterruptedException e) {						
						e.printStackTrace();
					}
			    }
			}		
		}
	}
	
	/**
	 * Frame, session and channel callbacks are unused by this manager.
	 */
	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp)
	{
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int type, byte[] ph264Data, boolean isKeyFrame, int frameNumber)
	{
		
	}
	
	@Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int width, int height, int endFlag, int onlineNum)
    {
		 
    }	    
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) 
	{	
		
	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode)
	{	
		
	}
	   
	/**
	 * Reads a little-endian int channel at offset 4 and a purpose byte at offset 8. Only purpose 2
	 * with a positive channel is handled: the first such response starts the session on that
	 * channel, and later ones reuse the open session by sending the ready signal and releasing
	 * RequestThread. A response that arrives while the session is still starting gets no reply.
	 */
	@Override
	public void receiveIOCtrlData(Camera cam, int sessionChannel, int avIOCtrlMsgType, byte[] data)
	{
		if (camera != cam) {
			return;
		}
		switch(avIOCtrlMsgType) {
		// download file response
		case 2130706437:
			if (data == null || data.length < 9) {
				break;
			}
			int ch = Packet.byteArrayToInt_Little(data, 4);
			byte perpose = data[8];
			Glog.I(TAG, "DOWNLOAD FILE RESP " + ch + " "  + perpose);
			if (ch > 0 && camera != null) {
				if (perpose == 2) {
					if (downloadReady == false) {
						if (clientThread == null) {
							clientThread = new ClientStartThread(ch);
							clientThread.start();
						}					
					}
					else {
						camera.sendIOCtrl(0, 2130706434, AVIOCTRLDEFs.SMsgAVIoctrlSetClientRecvReadyReq.parseContent(ch));
						synchronized (receiveLock) {
					        requestAnswered = true;
					        receiveLock.notifyAll();
					    }
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
