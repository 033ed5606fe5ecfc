package cn.renridex.tencent_vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.text.TextUtils;

import com.android.linkboost.multi.MultiLink;
import com.android.linkboost.multi.PathDetail;

import java.util.ArrayList;

/**
 * Drives the bonded-network VPN with the device info from registration; Java callers reach it
 * through Companion, as they would a Kotlin companion object.
 */
public class TencentVpnUtils {
    public static final Companion Companion = new Companion();

    public interface VpnStateListener {
        void onAccSuccess(ArrayList<String> addresses, String deviceInfo, int pathCount);

        void onAccDataUpdate(long txBytes, long rxBytes, ArrayList<PathDetail> paths);

        void onAccFail(ArrayList<String> addresses, int code);
    }

    public static final class Companion {
        /**
         * Null until init; start refuses to run without it.
         */
        private String deviceInfo;
        /**
         * A single listener: each registration replaces the one before, and start needs one
         * registered first.
         */
        private VpnStateListener listener;

        /**
         * The SDK's events go to the listener registered last, so a new settings cell takes over
         * a running tunnel.
         */
        private final MultiLink.Callback callback = new MultiLink.Callback() {
            @Override
            public void onConnected(ArrayList<String> addresses, String deviceInfo, int pathCount) {
                listener.onAccSuccess(addresses, deviceInfo, pathCount);
            }

            @Override
            public void onDataUpdate(long txBytes, long rxBytes, ArrayList<PathDetail> paths) {
                listener.onAccDataUpdate(txBytes, rxBytes, paths);
            }

            @Override
            public void onFailed(ArrayList<String> addresses, int code) {
                listener.onAccFail(addresses, code);
            }
        };

        private Companion() {
        }

        public void init(Context context, String deviceInfo) {
            // The context is not kept; a null deviceInfo returns to the unregistered state.
            this.deviceInfo = deviceInfo;
        }

        public void registerListener(VpnStateListener listener) {
            this.listener = listener;
        }

        /**
         * The system's VPN consent screen, or null when consent is already given.
         */
        public Intent prepare(Activity activity) {
            // When not null, this screen must be shown and accepted before start.
            return VpnService.prepare(activity);
        }

        /**
         * Without device info the tablet is not registered yet, and the start fails at once.
         */
        public void start(Context context) {
            if (TextUtils.isEmpty(deviceInfo)) {
                // Fails on the caller's thread, at once, with an empty address list and code -1.
                listener.onAccFail(new ArrayList<>(), -1);
                return;
            }
            MultiLink.start(context, deviceInfo, callback);
        }

        public void stop() {
            MultiLink.stop();
        }

        /**
         * Maps a NetworkCapabilities transport constant to a label; any other value gives the
         * empty string.
         */
        public String getNetName(int type) {
            switch (type) {
                case NetworkCapabilities.TRANSPORT_WIFI:
                    return "WiFi";
                case NetworkCapabilities.TRANSPORT_CELLULAR:
                    return "蜂窝";
                case NetworkCapabilities.TRANSPORT_ETHERNET:
                    return "有线";
                default:
                    return "";
            }
        }
    }
}
