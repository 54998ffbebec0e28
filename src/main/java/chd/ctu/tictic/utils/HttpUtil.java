package chd.ctu.tictic.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET requests. The callbacks run on OkHttp's thread: a network error, a bad url or
 * an answer other than 2xx goes to onFailure, anything else to onSuccess.
 */
public class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient();
    private static Cache cache;

    private final OkHttpClient httpClient;

    public HttpUtil(Context context) {
        this(context, false);
    }

    /** With useCache the answers go through the HTTP cache in the app's cache dir. */
    public HttpUtil(Context context, boolean useCache) {
        httpClient = useCache ? client.newBuilder().cache(cache(context)).build() : client;
    }

    private static synchronized Cache cache(Context context) {
        File dir = new File(context.getCacheDir(), "http");
        if (cache == null || !cache.directory().equals(dir))
            cache = new Cache(dir, 5 * 1024 * 1024);
        return cache;
    }

    public void get(String url, final HttpCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException(e));
            return;
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful())
                    callback.onSuccess(response);
                else {
                    callback.onFailure(response, new IOException("HTTP " + response.code()));
                    response.close();
                }
            }
        });
    }

    public interface HttpCallback {
        void onFailure(Response response, IOException e);

        void onSuccess(Response response);
    }
}
