/*
 * Adapts SQGameSDK to the com.zk.chameleon.channel ChannelAPI base. init starts the SDK and
 * registers a logout hook, login records the account listener and converts the SDK's JSON into a
 * login response, and buy builds PayParams from role and server arguments. exit reports through
 * its callback once the SDK calls onExit, and logReport maps a JSON role record to UserExtraData.
 * The init hook and the logout callback both read accountActionListener, which only login sets, so
 * logouts before login notify nobody. Pause, resume and permission results go to the SDK, and the
 * other lifecycle methods are empty.
 */
package com.welrilio.channel.sqchannel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.ExitCallBack;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.UserExtraData;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangKunSQChannelAPI extends com.zk.chameleon.channel.ChannelAPI {
    /**
     * Null until login assigns it, and both logout paths guard against that.
     */
    private IAccountActionListener accountActionListener;
    private Activity activity;
    private String accessToken;

    @Override
    public void init(Activity activity, final IDispatcherCb cb) {
        SQGameSDK.getInstance().init(activity);
        SQGameSDK.getInstance().setOnLogoutCallback(new LogoutCallback() {
            @Override
            public void onLogout() {
                Log.d("accountlogout:", "accountlogout");

                if (accountActionListener != null) {
                    accountActionListener.onAccountLogout();
                }

            }
        });
        // Code 0 is reported right after the SDK init call returns, not from any SDK callback.
        cb.onFinished(0, null);
    }

    @Override
    public void login(Activity activity, final IDispatcherCb iDispatcherCb, IAccountActionListener accountActionListener) {
        Log.d("login:", "login");
        // Assigned before the SDK login starts so that the logout hook from init can reach it.
        this.accountActionListener = accountActionListener;
        SQGameSDK.getInstance().login(activity, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-object data throws and is reported as code 4, while a
                    // missing code becomes an empty token through optString. Example:
                    // {"data":{"code":"abc"}} sends a login response built from abc.
                    JSONObject object = jsonObject.getJSONObject("data");
                    String token = object.optString("code");

                    Log.d("resultMSG:", "login success");
                    iDispatcherCb.onFinished(0, JsonMaker.makeLoginResponse(token));
                } catch (JSONException e) {
                    e.printStackTrace();
                    iDispatcherCb.onFinished(4, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("resultMSG:", msg);
                // Failure from the SDK and a parse error both report code 4.
                iDispatcherCb.onFinished(4, null);
            }
        });
    }

    @Override

    public void logout(Activity activity, final IDispatcherCb cb) {
        Log.d("logout:", "logout");
        // Listener notification happens only inside the SDK callback, and cb is not invoked here.
        SQGameSDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void onLogout() {
                Log.d("logout:", "logout");

                if (accountActionListener != null) {
                    accountActionListener.onAccountLogout();
                }
            }
        });
    }

    @Override

    public boolean onLoginRsp(ZKChannelUserInfo info) {
        return false;
    }

    @Override
    public void buy(Activity activity, String cpOrderNum, int totalFee, String appData, String appMV, String appKey, int defCount, String gameName, String roleId, String roleName, String roleLevel, int extraCount, String extraParam, String extraParam2, String serverName, String serverId, String paramMap, IDispatcherCb cb) {
        PayParams payParams = new PayParams();
        payParams.serverId = serverId;
        payParams.serverName = serverName;
        payParams.roleId = roleId;
        payParams.roleName = roleName;
        payParams.roleLevel = roleLevel;
        payParams.totalFee = totalFee+"";
        // ext takes the third element of the array from getZKChannelInfo, and an array shorter
        // than three throws ArrayIndexOutOfBoundsException.
        payParams.ext = ZKChannelInterface.getZKChannelInfo()[2];
        payParams.cpOrderNum = cpOrderNum;
        payParams.version = "unknow";
        SQGameSDK.getInstance().pay(activity, payParams);
    }

    @Override

    public void exit(Activity activity, final IDispatcherCb iDispatcherCb) {
        // Only onExit reports to iDispatcherCb, with code 0, so if the SDK never calls it the
        // caller gets no result.
        SQGameSDK.getInstance().exit(activity, true, new ExitCallBack() {
            @Override
            public void onExit() {
                iDispatcherCb.onFinished(0, null);
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        SQGameSDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The Activity argument is dropped because the SDK method takes only the request data.
        SQGameSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume(Activity activity) {
        SQGameSDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public boolean logReport(Activity activity, InfomationType type, JSONObject info) {
        UserExtraData extraData = new UserExtraData();
        extraData.roleId = info.optString("role_id").equals("") ? "unknow" : info.optString("role_id");
        extraData.roleName = info.optString("role_name").equals("") ? "unknow" : info.optString("role_name");
        extraData.roleLevel = info.optString("role_level").equals("") ? "unknow" : info.optString("role_level");
        extraData.serverId = info.optString("server_id").equals("") ? "unknow" : info.optString("server_id");
        // The condition is written the other way round from the lines above, but the fallback
        // result is the same.
        extraData.serverName = !info.optString("server_name").equals("") ? info.optString("server_name") : "unknow";
        // Stamped at submit time, not taken from info.
        extraData.updateTime = TimeUtil.unixTimeString();
        SQGameSDK.getInstance().submitExtraData(extraData);
        // Returns false on every call, after the data has been submitted.
        return false;
    }
}
