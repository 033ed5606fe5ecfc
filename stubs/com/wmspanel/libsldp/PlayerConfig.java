package com.wmspanel.libsldp;

/**
 * Stand-in for the player library's playback settings (not served).
 */
public class PlayerConfig {
    public int bufferingMs;
    public boolean disableMediaSyncApi;
    public SldpPlayer.MODE mode;
}
