package cn.renridex.preview_for_tablet.viewmodels;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.renridex.preview_for_tablet.larix.Stream;
import cn.renridex.tencent_vpn.OkHttpUtils;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The stream URIs of the grid, in grid order. Each initUrls call posts urls once.
 */
public class UrlViewModel extends ViewModel {
    /**
     * Always posted, possibly from OkHttp's thread, so observers see the list only after the main
     * looper runs.
     */
    public final MutableLiveData<List<String>> urls = new MutableLiveData<>();

    /**
     * With a saved org_code the organisation's streams are fetched and saved in place of the old
     * ones; without one, or when the fetch fails, the saved streams are posted.
     */
    public void initUrls(Context context) {
        // isEmpty covers both a missing and an empty org_code, and either one means there is no
        // fetch.
        String orgCode = SPStaticUtils.getString("org_code");
        if (TextUtils.isEmpty(orgCode)) {
            postUrls(Stream.listAll(Stream.class));
            return;
        }
        // HttpUrl.get throws IllegalArgumentException when server_url is not an http or https URL;
        // the org code is encoded as a query parameter.
        HttpUrl url = HttpUrl.get(OkHttpUtils.Companion.getServerUrl() + "/urls").newBuilder()
                .addQueryParameter("org_code", orgCode).build();
        OkHttpUtils.Companion.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                postUrls(Stream.listAll(Stream.class));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                Stream[] streams = null;
                // Closes the response on every path, non-200 responses included.
                try (Response r = response) {
                    if (r.code() == 200) {
                        // A body of JSON null leaves streams null; an empty array clears every
                        // saved stream and posts an empty list.
                        streams = new Gson().fromJson(r.body().string(), Stream[].class);
                    }
                } catch (JsonParseException e) {
                    // not a list of streams: the saved ones stay
                }
                if (streams == null) {
                    postUrls(Stream.listAll(Stream.class));
                    return;
                }
                // Delete, then save in the array's order, so the stored order is the server's grid
                // order.
                Stream.deleteAll(Stream.class);
                for (Stream stream : streams) {
                    stream.save();
                }
                postUrls(Arrays.asList(streams));
            }
        });
    }

    private void postUrls(List<Stream> streams) {
        List<String> uris = new ArrayList<>();
        for (Stream stream : streams) {
            // A stream without a uri adds null, so positions stay aligned with the grid.
            uris.add(stream.uri);
        }
        urls.postValue(uris);
    }
}
