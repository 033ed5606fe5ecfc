package cn.renridex.tencent_vpn;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPStaticUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the organisation server; Java callers reach it through Companion, as they would a
 * Kotlin companion object.
 */
public class OkHttpUtils {
    /**
     * One instance, so every call shares one OkHttpClient and its connection pool.
     */
    public static final Companion Companion = new Companion();

    public interface OnRegisterResultListener {
        void onSuccess(String deviceInfo);

        void onFailed(String message);
    }

    public static final class Companion {
        private final OkHttpClient client = new OkHttpClient();

        private Companion() {
        }

        public OkHttpClient getClient() {
            return client;
        }

        /**
         * The server_url setting, set for test servers; the organisation server by default.
         */
        public String getServerUrl() {
            // Read on each call, so a changed server_url applies from the next request on.
            return SPStaticUtils.getString("server_url", "https://api.example/monitor_pro");
        }

        /**
         * Registers this tablet with the paired organisation without blocking the caller; the
         * listener is called on OkHttp's thread with the device info or a short message.
         */
        public void request(Context context, String orgName, OnRegisterResultListener listener) {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // org_code is sent as the empty string when the tablet is not paired.
            FormBody body = new FormBody.Builder()
                    .add("org_name", orgName)
                    .add("org_code", SPStaticUtils.getString("org_code"))
                    .add("device_id", deviceId == null ? "" : deviceId)
                    .build();
            Request request = new Request.Builder().url(getServerUrl() + "/register").post(body).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // The message carries the exception text, which can be null.
                    listener.onFailed("注册失败：" + e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // body().string() reads the whole body before the response is closed here, in
                    // both branches.
                    try (Response r = response) {
                        if (r.code() == 200) {
                            listener.onSuccess(r.body().string());
                        } else {
                            // Any status other than 200, other 2xx codes included, counts as a
                            // failure.
                            listener.onFailed("注册失败：HTTP " + r.code());
                        }
                    }
                }
            });
        }
    }
}
