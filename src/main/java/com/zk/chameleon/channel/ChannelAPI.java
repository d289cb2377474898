/*
 * Contract that each channel adapter implements; ZKChannelInterface creates one by reflection from
 * the class named in the manifest and forwards its calls to it, so subclasses need an accessible
 * no-argument constructor. The flows report through IDispatcherCb with code 0 for success, the
 * lifecycle hooks mirror the host activity's, and logouts go to the IAccountActionListener given
 * at login.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

/** One channel SDK plugged into ZKChannelInterface; results go back through IDispatcherCb. */
public abstract class ChannelAPI {
    public abstract void init(Activity activity, IDispatcherCb cb);

    /**
     * On code 0, ZKChannelInterface.login reads a token from data and exchanges it at the Zhangkun
     * server, so data must not be null on success.
     */
    public abstract void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

    public abstract void logout(Activity activity, IDispatcherCb cb);

    public abstract boolean onLoginRsp(ZKChannelUserInfo info);

    /** Positional: ZKChannelInterface.buy fills the slots in this order. */
    public abstract void buy(Activity activity, String cpOrderNum, int totalFee, String appData, String appMV,
                             String appKey, int defCount, String gameName, String roleId, String roleName,
                             String roleLevel, int extraCount, String extraParam, String extraParam2,
                             String serverName, String serverId, String paramMap, IDispatcherCb cb);

    public abstract void exit(Activity activity, IDispatcherCb cb);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onDestroy(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onResume(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onRestart(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onBackPressed(Activity activity);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * ZKChannelInterface.uploadInformation ignores the boolean result.
     */
    public abstract boolean logReport(Activity activity, InfomationType type, JSONObject info);
}
