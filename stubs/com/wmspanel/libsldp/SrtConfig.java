package com.wmspanel.libsldp;

/**
 * Stand-in for the player library's SRT connection settings (not served).
 */
public class SrtConfig {
    public String host;
    public int port;
    public int pbkeylen;
    public String passphrase;
    public int latency;
    public int maxbw;
    public String streamid;
    public int connectMode;
}
