/*
 * Static facade holding one channel adapter for the whole process, chosen at init from the
 * ZK_CHANNEL_CLASS meta-data and created by reflection. init must succeed before login, logout,
 * buy, exit or uploadInformation, which call the adapter directly, while the lifecycle forwards
 * skip silently when there is no adapter. Channel results come back as IDispatcherCb codes and are
 * turned into ZKChannelUnionCallBack calls; login adds a second step that posts the channel token
 * to the Zhangkun server through AsyncHttpClient.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zk.chameleon.channel.common.bean.ServiceInfo;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/** Zhangkun aggregate facade: loads the channel named in the manifest and routes every call to it. */
public class ZKChannelInterface {
    private static final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Null until init loads an adapter; a failed init leaves it at its earlier value.
     */
    private static ChannelAPI channel;
    private static String appId, channelId;

    public static void init(Activity act, ZKChannelUnionCallBack<Integer> cb) {
        try {
            Bundle meta = act.getPackageManager().getApplicationInfo(act.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // String.valueOf lets numeric meta-data, which the manifest stores as numbers, come
            // back as text; a missing key gives the text null.
            appId = String.valueOf(meta.get("ZK_APPID"));
            channelId = String.valueOf(meta.get("ZK_CHANNEL_ID"));
            // getString returns null for a missing class name, and forName then throws, which ends
            // in the catch.
            channel = (ChannelAPI) Class.forName(meta.getString("ZK_CHANNEL_CLASS"))
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Any failure, including a missing meta-data bundle or a class that is not a
            // ChannelAPI, is reported as -1, and init stops before calling the channel.
            cb.onFailure(-1, "channel init failed: " + e);
            return;
        }
        channel.init(act, result(cb));
    }

    /** Channel login, then the channel's token is exchanged at the Zhangkun server for user_id and session_id. */
    public static void login(Activity act, final ZKChannelUnionCallBack<JSONObject> cb,
                             ZKChannelAccountActionListener listener) {
        channel.login(act, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code != 0) {
                    cb.onFailure(code, "channel login failed");
                    return;
                }
                RequestParams params = new RequestParams();
                for (Map.Entry<String, Object> e : ServiceInfo.getServerPublicParams().entrySet()) {
                    params.put(e.getKey(), e.getValue());
                }
                // The token is read from the channel's data, in the shape
                // JsonMaker.makeLoginResponse builds.
                params.put("token", data.optString("token"));
                client.post(ServiceInfo.getServerUrl() + "user/login", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Here ret 1 means success, unlike the channels' code 0; any other ret,
                        // including a missing one read as 0, is a failure carrying the server's
                        // msg.
                        int ret = response.optInt("ret");
                        if (ret == 1) {
                            // The caller receives only the content object, or null when content is
                            // missing.
                            cb.onSuccess(response.optJSONObject("content"));
                        } else {
                            cb.onFailure(ret, response.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                        // Status 0, given when no HTTP answer arrived, is reported as -1; both
                        // failure overloads behave alike, one for JSON bodies and one for text.
                        cb.onFailure(statusCode == 0 ? -1 : statusCode, "zk login failed: " + t);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                        cb.onFailure(statusCode == 0 ? -1 : statusCode, "zk login failed: " + t);
                    }
                });
            }
        }, listener);
    }

    /** The outcome arrives through the account listener given to login. */
    public static void logout(Activity act) {
        channel.logout(act, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject data) {
            }
        });
    }

    public static void buy(Activity act, String orderId, int price, String productId, String productName,
                           int quantity, String productDesc, String roleId, String roleName, String roleLevel,
                           int balance, String vipLevel, String partyName, String serverId, String serverName,
                           String productName2, ZKChannelUnionCallBack<Integer> cb) {
        // Arguments are placed by position: productId fills appData, productName appMV,
        // productDesc appKey, quantity defCount, productName2 gameName, balance extraCount,
        // vipLevel and partyName the two extra params, and paramMap is always empty.
        channel.buy(act, orderId, price, productId, productName, productDesc, quantity, productName2, roleId,
                roleName, roleLevel, balance, vipLevel, partyName, serverName, serverId, "", result(cb));
    }

    public static void exit(Activity act, ZKChannelUnionCallBack<Integer> cb) {
        channel.exit(act, result(cb));
    }

    public static void uploadInformation(Activity act, InfomationType type, JSONObject json) {
        channel.logReport(act, type, json);
    }

    /** {app id, channel id, "appId|channelId"} from the manifest, as read by init. */
    public static String[] getZKChannelInfo() {
        // Before init both parts are null, so the third element is the text null|null.
        return new String[]{appId, channelId, appId + "|" + channelId};
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        // The lifecycle forwards check for an adapter first, so they can run before init, or after
        // a failed one, without throwing.
        if (channel != null) channel.onActivityResult(act, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity act, Configuration newConfig) {
        if (channel != null) channel.onConfigurationChanged(act, newConfig);
    }

    public static void onCreate(Activity act, Bundle savedInstanceState) {
        if (channel != null) channel.onCreate(act, savedInstanceState);
    }

    public static void onDestroy(Activity act) {
        if (channel != null) channel.onDestroy(act);
    }

    public static void onNewIntent(Activity act, Intent intent) {
        if (channel != null) channel.onNewIntent(act, intent);
    }

    public static void onPause(Activity act) {
        if (channel != null) channel.onPause(act);
    }

    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        if (channel != null) channel.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    public static void onRestart(Activity act) {
        if (channel != null) channel.onRestart(act);
    }

    public static void onResume(Activity act) {
        if (channel != null) channel.onResume(act);
    }

    public static void onStart(Activity act) {
        if (channel != null) channel.onStart(act);
    }

    public static void onStop(Activity act) {
        if (channel != null) channel.onStop(act);
    }

    /** Code 0 becomes onSuccess(0), any other code onFailure. */
    private static IDispatcherCb result(final ZKChannelUnionCallBack<Integer> cb) {
        // For example, code 3 with data {"a":1} becomes onFailure(3, "channel code 3: {"a":1}");
        // on success the data is dropped.
        return new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code == 0) {
                    cb.onSuccess(0);
                } else {
                    cb.onFailure(code, "channel code " + code + (data == null ? "" : ": " + data));
                }
            }
        };
    }
}
