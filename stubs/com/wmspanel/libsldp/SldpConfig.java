package com.wmspanel.libsldp;

/**
 * Stand-in for the player library's SLDP connection settings (not served).
 */
public class SldpConfig {
    public String uri;
    public int offsetMs;
    public boolean steady;
    public int preferredBitrate;
    public SldpPlayer.ABR_MODE abrMode;
}
