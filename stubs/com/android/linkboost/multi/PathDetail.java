package com.android.linkboost.multi;

/**
 * Stand-in for the bonded-network VPN SDK's path record (the SDK is not served): one network
 * path of the tunnel, with its transport type and the bytes it carried in the last sample.
 */
public class PathDetail {
    public int type;
    private final long txBytes;
    private final long rxBytes;

    public PathDetail(int type, long txBytes, long rxBytes) {
        this.type = type;
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public long getRxBytes() {
        return rxBytes;
    }
}
