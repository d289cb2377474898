/*
 * Base for channel SDKs. ChannelInterface builds one by reflection, calls initCfg and then
 * onCreate, and after that forwards every game call and lifecycle event to it. Subclasses must
 * implement init, exit and logout. The other methods have defaults that log, store a value or do
 * nothing, so a subclass overrides only what its channel needs. The config and the verified login
 * answer live in fields shared with subclasses.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

/**
 * Base of the one channel SDK that ChannelInterface loads by the "sdk_class" of junhai_config.json.
 */
public abstract class SingleSDK {

    /**
     * Filled by initCfg; null before that runs.
     */
    protected String mChannelId;
    /**
     * Set by the base login; null until that has run.
     */
    protected IAccountActionListener accountActionListener;
    /**
     * The game server's answer to the login, kept by onLoginRsp.
     */
    protected JSONObject verifiedUser;
    /**
     * Filled by initCfg, so getConfigJson returns null before then.
     */
    private JSONObject customCfg;

    public void initCfg() {
        mChannelId = SdkInfo.getInstance().getChannelId();
        customCfg = SdkInfo.getInstance().getCustomCfg();
    }

    /**
     * The "custom_cfg" object of junhai_config.json.
     */
    public JSONObject getConfigJson() {
        return customCfg;
    }

    public abstract void init(Activity act, boolean isDebug, IDispatcherCb cb);

    public abstract void exit(Activity act, IDispatcherCb cb);

    public abstract void logout(Activity act, IDispatcherCb cb);

    public void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        // The base only stores the listener and never answers cb.
        this.accountActionListener = accountActionListener;
    }

    public void buy(Activity act, PayParam info, IDispatcherCb cb) {
        // The base only logs the order id and never answers cb.
        Log.d("buy orderId: " + info.getOrderId());
    }

    public void uploadUserData(Activity act, UserUploadParam info) {
        Log.d("uploadUserData actionType: " + info.getActionType());
    }

    /**
     * Keeps the game server's login answer as the verified user; false when it is not JSON.
     */
    public boolean onLoginRsp(String rsp) {
        try {
            // When the constructor throws, the assignment never happens, so a bad answer keeps the
            // earlier verified user. A JSON array such as "[1]" is refused the same way as plain
            // text.
            verifiedUser = new JSONObject(rsp);
            return true;
        } catch (JSONException e) {
            Log.e("onLoginRsp: not JSON: " + rsp);
            return false;
        }
    }

    /**
     * Empty lifecycle hooks. ChannelInterface calls every one of them, so a subclass overrides
     * only those it uses.
     */
    public void onCreate(Activity act) {
    }

    public void onStart(Activity act) {
    }

    public void onRestart(Activity act) {
    }

    public void onResume(Activity act) {
    }

    public void onPause(Activity act) {
    }

    public void onStop(Activity act) {
    }

    public void onDestroy(Activity act) {
    }

    public void onNewIntent(Activity act, Intent intent) {
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Activity act, Configuration newConfig) {
    }

    public void onSaveInstanceState(Activity act, Bundle outState) {
    }

    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
    }
}
