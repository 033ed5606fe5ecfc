package com.android.linkboost.multi;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the bonded-network VPN SDK (not served): it builds no tunnel. start keeps the
 * device info and callback it is given and reports the tunnel up; path updates and refusals only
 * come from whoever calls the kept callback.
 */
public class MultiLink {
    public interface Callback {
        void onConnected(ArrayList<String> addresses, String deviceInfo, int pathCount);

        void onDataUpdate(long txBytes, long rxBytes, ArrayList<PathDetail> paths);

        void onFailed(ArrayList<String> addresses, int code);
    }

    public static String deviceInfo;
    public static Callback callback;

    public static void start(Context context, String deviceInfo, Callback callback) {
        MultiLink.deviceInfo = deviceInfo;
        MultiLink.callback = callback;
        callback.onConnected(new ArrayList<>(), deviceInfo, 0);
    }

    public static void stop() {
        deviceInfo = null;
        callback = null;
    }
}
