/*
 * Process-wide singleton that keeps the application context, the game id read from the manifest
 * and the SQ uid, and runs the login, pay, exit and role-report flows on them. init must come
 * before login, pay and submitExtraData, because they read gameParams; login stores the uid that
 * pay and submitExtraData then send. Network answers arrive through HttpUtils on the UI thread, so
 * the login dialog can be dismissed directly inside them.
 */
package com.xz.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.net.HttpUtils;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SQ game SDK entry point: login dialog, pay page, exit prompt and role reports.
 */
public class SQGameSDK {
    private static final String TAG = "SQGameSDK";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final SQGameSDK instance = new SQGameSDK();
    /**
     * Set by init or by BaseActivity.setContext; ToastUtils, SPUtils and CommonUtils read it
     * through getContext, so it is null until one of those setters has run.
     */
    private Context context;
    /**
     * Null until init runs; BaseActivity copies this reference in onCreate, so an SDK activity
     * started before init holds null.
     */
    private GameParams gameParams;
    /** SQ uid of the logged-in player; null when nobody is logged in. */
    private String uid;
    private LogoutCallback logoutCallback;

    public static SQGameSDK getInstance() {
        return instance;
    }

    /** Lets BaseActivity hand over the application context before init. */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public GameParams getGameParams() {
        return gameParams;
    }

    /** Keeps the application context and reads the game id from the SQ_GAME_ID meta-data. */
    public void init(Activity activity) {
        context = activity.getApplicationContext();
        gameParams = new GameParams();
        // getMetaData returns text, so a missing SQ_GAME_ID entry gives the text null, and that is
        // what gets sent as game_id.
        gameParams.gameId = CommonUtils.getMetaData(activity, "SQ_GAME_ID");
    }

    /** Kept for logouts the SDK starts itself. */
    public void setOnLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    /**
     * Shows the login dialog; its button posts account and password to Api.LOGIN. On code 0 the
     * whole answer body goes to onSuccess.
     */
    public void login(Activity activity, final ApiCallback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are looked up by name at run time, so the host app must package
        // resources with these exact names.
        dialog.setContentView(activity.getResources().getIdentifier("dialog_sq_login", "layout", activity.getPackageName()));
        final EditText etUsername = dialog.findViewById(id(activity, "et_login_username"));
        final EditText etPassword = dialog.findViewById(id(activity, "et_login_password"));
        dialog.findViewById(id(activity, "btn_login_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the button is pressed, not when the dialog opens, and
                // each press sends a new request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("account", etUsername.getText().toString());
                params.put("password", etPassword.getText().toString());
                params.put("game_id", gameParams.gameId);
                HttpUtils.post(Api.LOGIN, params, new NetCallback() {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        // The uid comes from the data object of the answer; an answer without data
                        // still counts as success but leaves uid null.
                        uid = responseBean.jsonObj != null ? responseBean.jsonObj.optString("uid") : null;
                        dialog.dismiss();
                        callback.onSuccess(responseBean.body);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Server refusals show the server's message as a toast before the caller
                        // is told; transport errors below show nothing.
                        ToastUtils.show(msg);
                        dialog.dismiss();
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onError(Exception e) {
                        dialog.dismiss();
                        // Transport and parse errors are mapped to code -1 with the exception's
                        // message, which may be null.
                        callback.onFailure(-1, e.getMessage());
                    }
                });
            }
        });
        dialog.show();
    }

    /** Ends the SQ session and tells the callback. */
    public void logout(LogoutCallback callback) {
        // Only the local uid is cleared and no request is sent; the callback told is the one
        // passed here, not the one from setOnLogoutCallback.
        uid = null;
        callback.onLogout();
    }

    /** Opens PayActivity with the order and the SQ login. */
    public void pay(Activity activity, PayParams payParams) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("game_id", gameParams.gameId);
        intent.putExtra("package_name", activity.getPackageName());
        // PayParams fields are all Strings, so every order extra is a String, and unset fields go
        // in as null.
        intent.putExtra("package_version", payParams.version);
        intent.putExtra("server_id", payParams.serverId);
        intent.putExtra("role_id", payParams.roleId);
        intent.putExtra("role_name", payParams.roleName);
        intent.putExtra("role_level", payParams.roleLevel);
        intent.putExtra("cp_order_num", payParams.cpOrderNum);
        intent.putExtra("total_fee", payParams.totalFee);
        intent.putExtra("ext", payParams.ext);
        activity.startActivity(intent);
    }

    /** With showDialog the player confirms first; cancelling just closes the prompt. */
    public void exit(Activity activity, boolean showDialog, final ExitCallBack callBack) {
        // Without the prompt the callback runs synchronously, before exit returns.
        if (!showDialog) {
            callBack.onExit();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onExit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Reports the role to Api.ROLE; the result is only logged. */
    public void submitExtraData(UserExtraData extraData) {
        Map<String, String> params = new HashMap<String, String>();
        // uid is null before login; HttpUtils sends a null value as an empty field, so the report
        // still goes out.
        params.put("uid", uid);
        params.put("game_id", gameParams.gameId);
        params.put("role_id", extraData.roleId);
        params.put("role_name", extraData.roleName);
        params.put("role_level", extraData.roleLevel);
        params.put("server_id", extraData.serverId);
        params.put("server_name", extraData.serverName);
        params.put("update_time", extraData.updateTime);
        HttpUtils.post(Api.ROLE, params, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                Log.d(TAG, "role report ok");
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d(TAG, "role report failed: " + code + " " + msg);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "role report error", e);
            }
        });
    }

    /**
     * Resolves a view id from its resource name in the given context's package, the same way the
     * login dialog's layout is found.
     */
    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
