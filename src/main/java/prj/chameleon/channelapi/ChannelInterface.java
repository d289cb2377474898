/*
 * Forwards every game call to one SingleSDK chosen at runtime from the junhai config. onCreate
 * must run first: it loads the config and builds the SDK by reflection into the static sdk field,
 * which every forwarding call reads. Calls that reach the channel are posted to the UI thread.
 * Each callback is wrapped by onUi, so the game's answer is posted there too. Lifecycle calls go
 * straight through on the caller's thread, and init chains the channel's own init into the update
 * check before it answers.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ijunhai.sdk.common.util.SdkInfo;

import java.util.List;

import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.game.GameUpdatesUtil;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.PermissionUtil;

/**
 * Static facade the game calls: loads the SingleSDK named in junhai_config.json and forwards to it.
 * Channel calls and the answers to the game run on the UI thread.
 */
public class ChannelInterface {

    /**
     * Null until onCreate succeeds, so a forwarding call made before then fails on this field.
     */
    private static SingleSDK sdk;

    /**
     * Hands cb's answer to the UI thread.
     */
    private static IDispatcherCb onUi(final Activity act, final IDispatcherCb cb) {
        // The wrapper posts every answer separately. An answer given from a worker thread still
        // reaches cb on the UI thread, and even one given on the UI thread runs later rather than
        // inline.
        return new IDispatcherCb() {
            @Override
            public void onFinished(final int code, final JSONObject data) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFinished(code, data);
                    }
                });
            }
        };
    }

    public static void onCreate(Activity act) {
        try {
            // The config must be loaded before getSdkClass can name the class, and newInstance
            // needs a public no-argument constructor.
            SdkInfo.getInstance().loadConfig(act);
            sdk = (SingleSDK) Class.forName(SdkInfo.getInstance().getSdkClass()).newInstance();
        } catch (Exception e) {
            // Any load or reflection failure, such as a missing class or a failed cast, ends here
            // as one unchecked exception and leaves sdk as it was.
            throw new RuntimeException("cannot load junhai_config.json or its sdk_class", e);
        }
        // initCfg copies the channel id and custom config from the now loaded SdkInfo, so they are
        // set before the SDK's own onCreate runs.
        sdk.initCfg();
        sdk.onCreate(act);
    }

    /**
     * Inits the channel, then runs the update check; cb gets 0 once the check reports 10, or the
     * channel's non-zero code.
     */
    public static void init(final Activity act, final boolean debug, final IDispatcherCb cb) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The inner callback is wrapped in onUi, so the code check and the update check
                // below both run on the UI thread.
                sdk.init(act, debug, onUi(act, new IDispatcherCb() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        // A channel failure goes to the game as is and skips the update check.
                        if (code != 0) {
                            cb.onFinished(code, data);
                            return;
                        }
                        GameUpdatesUtil.checkUpdate(act, new GameUpdatesUtil.OnUpdateGameListener() {
                            @Override
                            public void onFinished(int updateCode, JSONObject updateData) {
                                // Other codes from the check are not passed on. For 10, the game
                                // gets 0 with no data, posted through onUi.
                                if (updateCode == 10) {
                                    onUi(act, cb).onFinished(0, null);
                                }
                            }
                        });
                    }
                }));
            }
        });
    }

    public static void login(final Activity act, final IDispatcherCb cb, final IAccountActionListener listener) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is handed over unwrapped, so its logout events run on whatever
                // thread the SDK calls it from.
                sdk.login(act, onUi(act, cb), listener);
            }
        });
    }

    public static void logout(final Activity act, final IDispatcherCb cb) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.logout(act, onUi(act, cb));
            }
        });
    }

    public static void buy(final Activity act, final PayParam param, final IDispatcherCb cb) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.buy(act, param, onUi(act, cb));
            }
        });
    }

    public static void exit(final Activity act, final IDispatcherCb cb) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.exit(act, onUi(act, cb));
            }
        });
    }

    public static void uploadUserData(final Activity act, final UserUploadParam param) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // There is no callback here: the game gets no answer for a report.
                sdk.uploadUserData(act, param);
            }
        });
    }

    /**
     * Hands the game server's login answer to the SingleSDK; false when it is not JSON.
     */
    public static boolean onLoginRsp(String rsp) {
        // Runs on the caller's thread and is not posted to the UI thread like the channel calls
        // above.
        return sdk.onLoginRsp(rsp);
    }

    public static String getChannelID() {
        return SdkInfo.getInstance().getChannelId();
    }

    public static String getGameChannelId() {
        return SdkInfo.getInstance().getGameChannelId();
    }

    public static void requestPermissions(Activity act, List<PermissionParam> params, Action action) {
        // Does not touch sdk; PermissionUtil handles the request alone.
        PermissionUtil.requestPermissions(act, params, action);
    }

    /**
     * This and the lifecycle calls below go straight to sdk on the caller's thread, and each needs
     * onCreate to have run.
     */
    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(act, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity act, Configuration newConfig) {
        sdk.onConfigurationChanged(act, newConfig);
    }

    public static void onDestroy(Activity act) {
        sdk.onDestroy(act);
    }

    public static void onNewIntent(Activity act, Intent intent) {
        sdk.onNewIntent(act, intent);
    }

    public static void onPause(Activity act) {
        sdk.onPause(act);
    }

    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtil handles its own request code first, and the SDK then sees the same result
        // whatever its code.
        PermissionUtil.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    public static void onRestart(Activity act) {
        sdk.onRestart(act);
    }

    public static void onResume(Activity act) {
        sdk.onResume(act);
    }

    public static void onSaveInstanceState(Activity act, Bundle outState) {
        sdk.onSaveInstanceState(act, outState);
    }

    public static void onStart(Activity act) {
        sdk.onStart(act);
    }

    public static void onStop(Activity act) {
        sdk.onStop(act);
    }

    public static void onWindowFocusChanged(Activity act, boolean hasFocus) {
        sdk.onWindowFocusChanged(act, hasFocus);
    }
}
