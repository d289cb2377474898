/*
 * Posts a login form through HttpUtils.post and checks which NetCallback method each kind of
 * answer reaches. post waits until some callback fires and returns its result as text. That text
 * gets a prefix when the callback ran off the main looper, so each expected string also proves
 * delivery on the UI thread.
 */
package com.xz.gamesdk.net;

import android.os.Looper;

import com.galrevex.shjjh.GameTestBase;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpUtilsTest extends GameTestBase {

    private static String ui() {
        return Looper.myLooper() == Looper.getMainLooper() ? "" : "off the UI thread: ";
    }

    private static String post(String url, String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // A null value in the params must not stop the request from being sent.
        params.put("game_id", null);
        String[] got = new String[1];
        HttpUtils.post(url, params, new NetCallback() {
            public void onSuccess(ResponseBean bean) {
                got[0] = ui() + "ok " + bean.jsonObj.optString("uid");
            }

            public void onFail(int code, String msg) {
                got[0] = ui() + "fail " + code + " " + msg;
            }

            public void onError(Exception e) {
                got[0] = ui() + "error " + e.getClass().getSimpleName();
            }
        });
        idleUntil(url, () -> got[0] != null);
        return got[0];
    }

    @Test
    public void serverRefusalReachesOnFailAndUnreadableOrFailedAnswersReachOnError() {
        String first = post(Api.LOGIN, "http_user", "right");
        assertTrue(first, first.matches("ok \\d+"));
        assertEquals("fail 1001 账号或密码错误", post(Api.LOGIN, "http_user", "wrong"));
        // An endpoint the server does not know gives no readable JSON, which goes to onError as a
        // JSONException.
        assertEquals("error JSONException", post(server.base() + "sq/?ct=no&ac=such", "http_user", "right"));
        // Nothing listens on loopback port 1, so the connection fails and onError gets a
        // ConnectException.
        assertEquals("error ConnectException", post("http://127.0.0.1:1/", "http_user", "right"));
    }
}
