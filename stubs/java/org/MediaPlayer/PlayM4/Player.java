/*
 * Stand-in for Hikvision's PlayM4 player library (native decoding, not served by any registry):
 * only what the video screens call. Every step succeeds; the played time counts from play().
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class Player {
    public static final int STREAM_REALTIME = 0;
    public static final int STREAM_FILE = 1;
    private static final Player INSTANCE = new Player();
    private int nextPort;
    private final Map<Integer, Long> started = new HashMap<>();

    public static Player getInstance() {
        return INSTANCE;
    }

    public int getPort() {
        return nextPort++;
    }

    /**
     * Always 0 here. The real player reports the error of the port's last failed call.
     */
    public int getLastError(int port) {
        return 0;
    }

    public boolean setStreamOpenMode(int port, int mode) {
        return true;
    }

    public boolean setSecretKey(int port, int keyType, byte[] key, int keyLength) {
        return true;
    }

    public boolean openStream(int port, byte[] header, int headerLength, int bufferSize) {
        return true;
    }

    public boolean setDisplayBuf(int port, int frames) {
        return true;
    }

    public boolean play(int port, SurfaceHolder holder) {
        started.put(port, System.currentTimeMillis());
        return true;
    }

    public boolean playSound(int port) {
        return true;
    }

    /**
     * The data is dropped, not decoded, so nothing is ever drawn on the surface given to play.
     */
    public boolean inputData(int port, byte[] data, int length) {
        return true;
    }

    public boolean stop(int port) {
        started.remove(port);
        return true;
    }

    public boolean closeStream(int port) {
        return true;
    }

    public boolean freePort(int port) {
        return true;
    }

    /** Seconds played on the port. */
    public int getPlayedTime(int port) {
        Long start = started.get(port);
        return start == null ? 0 : (int) ((System.currentTimeMillis() - start) / 1000);
    }

    public boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        return true;
    }
}
