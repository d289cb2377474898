/*
 * Checks with the update server whether the running APK has a newer version and then drives the
 * forced or optional update flow. checkUpdate first requires a network connection, stores the
 * activity as the shared context, sends signed request parameters, and on a positive reply picks
 * forceUpdate or softUpdate from the is_force_update flag. Both paths ask
 * DownLoadManager.checkStatus whether a download is done, in progress or absent and show the
 * install, progress or download dialog to match. The singleton keeps the context and the last
 * update type for later readers through getContext and isIsForceUpdateType.
 */
package prj.chameleon.game.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.ijunhai.sdk.common.util.ApkInfo;
import com.ijunhai.sdk.common.util.Connectivity;
import com.ijunhai.sdk.common.util.FileUtil;
import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.TimeUtil;
import com.ijunhai.sdk.common.util.UrlInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import prj.chameleon.game.GameUpdatesUtil;
import prj.chameleon.game.update.view.FroceUpdateDialog;
import prj.chameleon.game.update.view.FroceUpdateProcessDialog;
import prj.chameleon.game.update.view.InstallTipDialog;
import prj.chameleon.game.update.view.SoftUpdateDialog;
import prj.chameleon.util.AsyncHttpClientInstance;

public class UpdateAction {
    private static final String UPDATE_URL = "update_package_url";
    private static final String RET = "ret";
    private static final String IS_FORCE_UPDATE = "is_force_update";
    private static final String MSG = "msg";
    private static final String CONTENT = "content";

    /**
     * Lazily created singleton; getInstance has no locking.
     */
    private static UpdateAction action;

    /**
     * Set on every checkUpdate call; forceUpdate and softUpdate use it, so they only work after
     * checkUpdate has run.
     */
    private Context mContext;

    /**
     * Records whether the last server reply asked for a forced update; it is set only after the
     * matching dialog has been shown.
     */
    public boolean isForceUpdateType=false;

    /**
     * Chooses a dialog from the download state: install when the APK is ready, progress while
     * downloading, otherwise the prompt that starts a download from downloadUrl. No callback is
     * invoked on this path.
     */
    private void forceUpdate(final String downloadUrl) {
        DownLoadManager mDownLoadManager = DownLoadManager.getInstance(mContext);
        int status = mDownLoadManager.checkStatus(mContext);
        if (status == DownLoadManager.DOWNLOAD_SUCCESS) {
            InstallTipDialog installTipDialog = new InstallTipDialog(mContext);
            installTipDialog.show();
        } else if (status == DownLoadManager.DOWNLOAD_PROCESS) {
            FroceUpdateProcessDialog froceUpdateProcessDialog = new FroceUpdateProcessDialog(mContext);
            froceUpdateProcessDialog.show();
        } else {
            FroceUpdateDialog froceUpdateDialog = new FroceUpdateDialog(mContext, downloadUrl);
            froceUpdateDialog.show();
        }
    }

    public static UpdateAction getInstance() {
        if (action == null) {
            action = new UpdateAction();
        }
        return action;
    }
    /**
     * Skips the prompt entirely when the "showSoftUpdateView" flag in "agent_file" is set, and
     * lets the game continue through the listener.
     */
    private void softUpdate(String downloadUrl, final GameUpdatesUtil.OnUpdateGameListener listener) {
        boolean isHaveShown = FileUtil.getBooleanFromSharedPreferences(mContext, "showSoftUpdateView", "agent_file");
        if (isHaveShown) {
            Log.w("不再提示玩家进行软更新");
            listener.onFinished(10, null);
        } else {
            DownLoadManager mDownLoadManager = DownLoadManager.getInstance(mContext);
            int status = mDownLoadManager.checkStatus(mContext);

            // A finished download still shows the install dialog, even for an optional update.
            if (status == DownLoadManager.DOWNLOAD_SUCCESS) {
                Log.w("完成下载,强制安装");
                InstallTipDialog installTipDialog = new InstallTipDialog(mContext);
                installTipDialog.show();

            } else if (status == DownLoadManager.DOWNLOAD_PROCESS) {
                // While an optional download runs, the game is allowed to continue without any
                // dialog.
                Log.w("软更新继续下载");
                listener.onFinished(10, null);

            } else {
                Log.w("未下载");
                SoftUpdateDialog softUpdateDialog = new SoftUpdateDialog(mContext, downloadUrl, listener);
                softUpdateDialog.show();
            }
        }
    }
    /**
     * A missing connection ends in a dialog whose only button closes the activity; the callback is
     * not called in that case.
     */
    public void checkUpdate(final Activity activity, String channelId,
                            String gameChannelId, final GameUpdatesUtil.OnUpdateGameListener callback) {
        mContext = activity;
        boolean connected = Connectivity.isConnected(activity);
        if (!connected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("您的网络不稳定，请检查网络后重试。");
            builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
            builder.create().show();
            return;
        }
        int versionCode = ApkInfo.getVersionCode(activity);
        String gameId = SdkInfo.getInstance().getGameId();
        // The request time is part of the signed string, so the same parameters produce a
        // different sign on each call.
        String time = TimeUtil.unixTimeString();
        String message = channelId + gameChannelId + gameId + time + versionCode
                + SdkInfo.getInstance().getPaySign();
        // MD5 over channel id, game channel id, game id, time, version code and pay sign
        // concatenated in that fixed order; changing the order or any value changes the signature.
        String sign = Security.generateMD5String(message);
        RequestParams params = new RequestParams();
        params.put("channel_id", channelId);
        params.put("game_channel_id", gameChannelId);
        params.put("game_id", gameId);
        params.put("version", "" + versionCode);
        params.put("time", time);
        params.put("package_name", ApkInfo.getApkPackageName(activity));
        params.put("sign", sign);
        Log.d("channel_id: " + channelId);
        Log.d("game_channel_id: " + gameChannelId);
        Log.d("game_id: " + gameId);
        Log.d("version: " + versionCode);
        Log.d("time: " + time);
        Log.d("sign: " + sign);
        Log.d("package_name: " + ApkInfo.getApkPackageName(activity));
        Log.d("checkUpdate update params:----->" + params);
        // Posts asynchronously; the update decision happens in the handler below, not on return
        // from checkUpdate.
        AsyncHttpClientInstance.post(UrlInfo.getApkUpdateUrlV2(), params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        // Any transport or HTTP failure lets the game continue through the
                        // callback with the same code used when there is no update.
                        Log.w("check update error: " + throwable.getMessage()
                                + "\nstatusCode = " + statusCode);
                        callback.onFinished(10, null);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // The JSON failure variant is turned into the string variant so both
                        // failure kinds report through one path.
                        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            Log.d("update server response 1:----->" + response);
                            // Only ret equal to 1 means an update exists; any other value,
                            // including a missing field read as 0, counts as no update.
                            int ret = response.optInt(RET);
                            if (ret == 1) {
                                JSONObject content = response.optJSONObject(CONTENT);
                                String downloadUrl = content.optString(
                                        UPDATE_URL, null);
                                int isForceUpdate  = content.optInt(IS_FORCE_UPDATE,
                                        0);
                                // Only 1 and 0 are handled; another value takes neither branch and
                                // neither shows a dialog nor calls the callback.
                                if (isForceUpdate == 1) {
                                    forceUpdate(downloadUrl);
                                    isForceUpdateType = true;
                                } else if (isForceUpdate == 0) {
                                    softUpdate(downloadUrl, callback);
                                    isForceUpdateType = false;
                                }
                            } else {
                                Log.i("没有更新");
                                callback.onFinished(10,null);
                            }
                        } catch (Exception e) {
                            // An exception while reading the reply is only logged; the callback is
                            // not called here.
                            e.printStackTrace();
                            Log.w("check update error: " + e.getMessage());
                        }
                    }
                });
    }
    public Context getContext() {
        return mContext;
    }

    public boolean isIsForceUpdateType() {
        return isForceUpdateType;
    }

    /**
     * Offers two choices: "exit game" ends the whole process with System.exit(0), while the other
     * button only closes the dialog.
     */
    public void permissionTips(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("授权提示");
        builder.setMessage("更新功能需要获取存储权限，请开启权限后重试");
        builder.setCancelable(true);
        builder.setPositiveButton("退出游戏",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
        builder.setNeutralButton("进行授权",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
