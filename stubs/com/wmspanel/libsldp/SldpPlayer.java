package com.wmspanel.libsldp;

import android.os.Handler;
import android.view.Surface;

import org.json.JSONObject;

/**
 * Stand-in for the SLDP/SRT stream player library (not served), which decodes and renders the
 * streams: it keeps what it is given and plays nothing. createStream gives a new connection id;
 * no state change and no size is reported by itself.
 */
public class SldpPlayer {
    public enum MODE {AUDIO_VIDEO, AUDIO_ONLY}

    public enum ABR_MODE {MANUAL}

    public enum CONNECTION_STATE {STEADY_SUPPORT_CHECK, DISCONNECTED}

    public enum STATUS {STEADY_UNSUPPORTED, HANDSHAKE_FAIL, AUTH_FAIL, CONN_FAIL, CODEC_ERROR, NO_DATA}

    public enum PLAYBACK_STATE {UPDATING_VIDEO, BUFFERING, FAILED}

    public interface PlayerListener {
        Handler getHandler();

        void onConnectionStateChanged(int connId, CONNECTION_STATE state, STATUS status, JSONObject info);

        void onPlaybackStateChanged(PLAYBACK_STATE state, STATUS status, String info);

        void onIcyMeta(int connectionId, byte[] data);

        void onRtmpMeta(int connectionId, JSONObject meta);
    }

    public interface StreamCallback {
        Handler getHandler();

        void onVideoFormat(int connId, String mimeType, int width, int height, byte[] codecSpecific0, byte[] codecSpecific1, byte[] codecSpecific2);

        void onVideoFrame(int connectionId, long pts, int duration, byte[] data, boolean keyframe);

        void onAudioFormat(int connId, String mimeType, int sampleRate, byte[] codecSpecificData0);

        void onAudioFrame(int connectionId, long pts, byte[] data);
    }

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public double getRatio() {
            return (double) width / height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    private static int lastConnectionId = 0;

    public PlayerListener listener;
    public StreamCallback callback;
    public Surface surface;
    public float volume = 1;
    public PlayerConfig playerConfig;
    /** The SrtConfig, SldpConfig or uri of the last stream created. */
    public Object streamConfig;
    public int connectionId = -1;
    public Size size;
    public boolean released;

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setCallback(StreamCallback callback) {
        this.callback = callback;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int createStream(PlayerConfig config, SrtConfig srtConfig) {
        return keep(config, srtConfig);
    }

    public int createStream(PlayerConfig config, SldpConfig sldpConfig) {
        return keep(config, sldpConfig);
    }

    public int createStream(PlayerConfig config, String uri) {
        return keep(config, uri);
    }

    private int keep(PlayerConfig config, Object streamConfig) {
        playerConfig = config;
        this.streamConfig = streamConfig;
        connectionId = ++lastConnectionId;
        return connectionId;
    }

    public void releaseConnection(int connectionId) {
        if (this.connectionId == connectionId) {
            this.connectionId = -1;
        }
    }

    public Size getSize() {
        return size;
    }

    public void release() {
        released = true;
    }
}
