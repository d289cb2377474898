/*
 * Sends form-encoded POSTs asynchronously on one shared OkHttpClient and turns each answer into a
 * ResponseBean, whose JSON code picks the NetCallback method. OkHttp calls back on its own
 * threads, so deliver moves every outcome onto the main looper before any callback runs.
 */
package com.xz.gamesdk.net;

import android.os.Handler;
import android.os.Looper;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.bean.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the SQ server on one OkHttpClient; answers reach the callback on the UI thread.
 */
public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts params form-encoded (a null value is sent empty). {"code":0,..} gives onSuccess, another
     * code onFail, a failed request or unreadable body onError.
     */
    public static void post(String url, Map<String, String> params, final NetCallback cb) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Nulls become empty fields, so submitExtraData before login still sends a request,
            // with an empty uid.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(cb, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBean bean = new ResponseBean();
                    // string() reads the whole body and closes it; a read failure goes to onError,
                    // like a network failure.
                    bean.body = response.body().string();
                    JSONObject json = new JSONObject(bean.body);
                    // The HTTP status is never checked, only the JSON code; a missing or
                    // non-numeric code throws and also ends in onError.
                    bean.code = json.getInt("code");
                    bean.msg = json.optString("msg");
                    bean.jsonObj = json.optJSONObject("data");
                    deliver(cb, bean, null);
                } catch (IOException | JSONException e) {
                    deliver(cb, null, e);
                }
            }
        });
    }

    private static void deliver(final NetCallback cb, final ResponseBean bean, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    cb.onError(e);
                } else if (bean.code == 0) {
                    cb.onSuccess(bean);
                } else {
                    cb.onFail(bean.code, bean.msg);
                }
            }
        });
    }
}
