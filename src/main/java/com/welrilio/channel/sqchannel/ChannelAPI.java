/*
 * Abstract contract that a channel adapter implements. It covers the account flow (init, login,
 * logout and onLoginRsp), purchases through buy, exit, and the forwarding of Activity lifecycle
 * and result events. Results go back to the caller through IDispatcherCb.
 * onRequestPermissionResult is the only member with a body, an empty default, so a subclass
 * overrides it only when it needs permission results.
 */
package com.welrilio.channel.sqchannel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.ZKChannelUserInfo;

public abstract class ChannelAPI {
    public abstract void init(Activity activity, IDispatcherCb cb);

    public abstract void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

    public abstract void logout(Activity activity, IDispatcherCb cb);

    public abstract boolean onLoginRsp(ZKChannelUserInfo info);

    /**
     * The last String slots before paramMap are named itemCode, itemName and openID here.
     * Implementations may give those positions their own parameter names, and callers must keep
     * this order.
     */
    public abstract void buy(Activity activity, String cpOrderNum, int totalFee, String appData,
                             String appMV, String appKey, int defCount, String gameName, String itemCode, String itemName, String openID,
                             String paramMap, IDispatcherCb cb);
    public abstract void exit(Activity activity, IDispatcherCb cb);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onDestroy(Activity activity);

    /**
     * Empty default, so forwarding permission results is optional for subclasses.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);
}
