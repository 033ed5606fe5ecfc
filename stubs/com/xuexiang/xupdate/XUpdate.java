/*
 * Sends the update check through its own static OkHttp client and writes every failure only to the
 * log, whereas XUpdate sends it through the IUpdateHttpService set at init and reports failures to
 * its OnUpdateFailureListener.
 */
package com.xuexiang.xupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Small working replacement for the XUpdate library (not served): update() fetches the update
 * URL with OkHttp, parses the reply with the given parser, and hands an entity that has an update
 * to the prompter on the main thread. An I/O error, a bad reply or no update ends in the log.
 */
public class XUpdate {
    private static final String TAG = "XUpdate";
    private static final OkHttpClient client = new OkHttpClient();

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private IUpdateParser updateParser;
        private IUpdatePrompter updatePrompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(IUpdateParser updateParser) {
            this.updateParser = updateParser;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter updatePrompter) {
            this.updatePrompter = updatePrompter;
            return this;
        }

        public void update() {
            client.newCall(new Request.Builder().url(updateUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Log.e(TAG, "update check failed", e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            Log.e(TAG, "update check answered " + r.code());
                        } else if (updateParser.isAsyncParser()) {
                            updateParser.parseJson(r.body().string(), Builder.this::prompt);
                        } else {
                            prompt(updateParser.parseJson(r.body().string()));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "update reply not read", e);
                    }
                }
            });
        }

        private void prompt(UpdateEntity updateEntity) {
            if (updateEntity == null || !updateEntity.isHasUpdate()) {
                Log.i(TAG, "no update");
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> updatePrompter.showPrompt(context, updateEntity));
        }
    }
}
