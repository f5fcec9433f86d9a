package com.android.Tone;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.charset.Charset;

/**
 * Stand-in for GenTone of the vendor's sound-pairing jar, which no registry serves; its own
 * simple scheme, not the vendor's. Each payload byte goes out as two 40 ms tones, high nibble
 * first: nibble n at 1000 + 200 * n Hz, or 4400 Hz when it equals the nibble before (so repeats
 * stay apart), framed by a 5000 Hz start and a 5400 Hz end tone. Played once per onStartPlay with
 * AudioTrack on its own thread; onStopPlay or a new onStartPlay stops it.
 */
public class GenTone {
    private static final int RATE = 44100, TONE = RATE * 40 / 1000, RAMP = RATE * 4 / 1000;
    private static final int BASE = 1000, STEP = 200, REPEAT = 4400, START = 5000, END = 5400;
    private volatile Thread player;

    public GenTone(Context context) {
    }

    /** Sends the four strings one after the other (the callers pass the payload and three ""). */
    public synchronized void onStartPlay(String data, String s1, String s2, String s3) {
        final byte[] bytes = (data + s1 + s2 + s3).getBytes(Charset.forName("UTF-8"));
        player = new Thread("GenTone") {
            @Override
            public void run() {
                play(bytes);
            }
        };
        player.start();
    }

    public synchronized void onStopPlay() {
        player = null;
    }

    private void play(byte[] bytes) {
        int buf = Math.max(TONE * 2, AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT));
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, buf, AudioTrack.MODE_STREAM);
        try {
            track.play();
            tone(track, START);
            int last = -1;
            for (int i = 0; i < bytes.length * 2 && player == Thread.currentThread(); i++) {
                int n = (bytes[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0xF;
                tone(track, n == last ? REPEAT : BASE + STEP * n);
                last = n;
            }
            if (player == Thread.currentThread()) {
                tone(track, END);
                // silence that pushes the end tone out of the buffer before stop
                for (int i = 0; i * TONE * 2 <= buf; i++) tone(track, 0);
            }
            track.stop();
        } finally {
            track.release();
        }
    }

    private static void tone(AudioTrack track, int hz) {
        short[] s = new short[TONE];
        for (int i = 0; i < TONE; i++) {
            double env = Math.min(1, Math.min(i, TONE - 1 - i) / (double) RAMP);
            s[i] = (short) (Math.sin(2 * Math.PI * hz * i / RATE) * env * 0.8 * Short.MAX_VALUE);
        }
        track.write(s, 0, TONE);
    }
}
