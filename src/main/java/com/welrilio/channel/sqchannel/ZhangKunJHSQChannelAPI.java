/*
 * Adapts SQGameSDK to the local ChannelAPI contract. init starts the SDK and installs a logout
 * hook, and login stores the account listener and turns the SDK's JSON result into a login
 * response. buy, exit and the pause, resume and permission calls are forwarded to the SDK
 * singleton. The accountActionListener field links the calls: the hook registered in init reads
 * it, but only login assigns it, so a logout before the first login reaches no listener. logReprot
 * is a static helper that reports role data without an instance.
 */
package com.welrilio.channel.sqchannel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.ExitCallBack;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.UserExtraData;
import com.zhangkun.core.common.bean.RoleInfo;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangKunJHSQChannelAPI extends ChannelAPI {
    /**
     * Set from data.uid on each successful login, and an empty string when that key is absent.
     */
    private String uid;
    /**
     * Null until login runs, which is why both logout paths check it before calling it.
     */
    private IAccountActionListener accountActionListener;

    /**
     * When role_id_s is null it is filled from roleID, writing back into the caller's RoleInfo,
     * and then role and server fields are copied as strings with the current Unix time. Example:
     * roleID 1001 with no role_id_s leaves both roleInfo and extraData holding "1001".
     */
    public static void logReprot(int status, RoleInfo roleInfo) {
        UserExtraData extraData = new UserExtraData();

        if (roleInfo.getRole_id_s() == null)
            roleInfo.setRole_id_s(String.valueOf(roleInfo.getRoleID()));
        extraData.roleId = roleInfo.getRole_id_s();
        extraData.roleName = roleInfo.getRoleName();
        extraData.roleLevel = String.valueOf(roleInfo.getRoleLevel());
        extraData.serverId = String.valueOf(roleInfo.getServerID());
        extraData.serverName = roleInfo.getServerName();
        extraData.updateTime = TimeUtil.unixTimeString();
        SQGameSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public void init(final Activity activity, final IDispatcherCb cb) {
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
        // Reports code 0 as soon as the SDK init call returns, without waiting on any SDK result.
        cb.onFinished(0, null);
    }

    @Override
    public void login(Activity activity, final IDispatcherCb iDispatcherCb, IAccountActionListener accountActionListener) {
        Log.d("login:", "login");
        // Stored before the SDK call so that the logout hook installed by init can reach it.
        this.accountActionListener = accountActionListener;
        SQGameSDK.getInstance().login(activity, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONObject throws when data is missing or is not an object, which lands
                    // in the catch and reports code 4, while optString gives an empty string for a
                    // missing code or uid. Example: {"data":{"code":"abc","uid":"42"}} yields
                    // token abc and uid 42.
                    JSONObject object = jsonObject.getJSONObject("data");
                    String token = object.optString("code");
                    uid = object.optString("uid");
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
                // SDK failures report the same code 4 as a parse error, so the caller cannot tell
                // the two apart.
                iDispatcherCb.onFinished(4, null);
            }
        });
    }

    @Override

    public void logout(Activity activity, final IDispatcherCb cb) {
        Log.d("logout:", "logout");
        // The listener is notified only from the SDK callback, and cb is not invoked on this path.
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
    public void buy(Activity activity, String cpOrderNum, int totalFee, String appData, String appMV, String appKey, int defCount, String gameName, String roleId, String roleName, String serverId, String paramMap, IDispatcherCb cb) {
        PayParams payParams = new PayParams();
        payParams.serverId = serverId;
        payParams.serverName = "1服";
        payParams.roleId = roleId;
        payParams.roleName = roleName;
        payParams.roleLevel = "1";
        payParams.totalFee = "" + totalFee;

        // ext is set only when both appMV and appData are non-empty, joined with a bar: appMV v2
        // and appData x give "v2|x". Otherwise ext is left unassigned.
        if (!TextUtils.isEmpty(appMV) && !TextUtils.isEmpty(appData)) {
            payParams.ext = appMV + "|" + appData;
        }

        payParams.cpOrderNum = cpOrderNum;
        payParams.version = "unknow";
        SQGameSDK.getInstance().pay(activity, payParams);
    }

    @Override

    public void exit(Activity activity, IDispatcherCb cb) {
        SQGameSDK.getInstance().exit(activity, true, new ExitCallBack() {
            @Override
            public void onExit() {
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
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base method is empty, so this only passes the same arguments on to the SDK.
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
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
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }
}
