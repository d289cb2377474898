/*
 * Adapts the ZKChannelInterface SDK to the SingleSDK channel contract: init, login, buy, logout,
 * exit and each Activity lifecycle call are forwarded to ZKChannelInterface, and SDK callbacks
 * become IDispatcherCb results with numeric codes. init must run before login, because it builds
 * the login callback and account listener that login hands over. login and buy store their
 * callbacks in fields that the asynchronous SDK replies read later. uploadUserData caches role
 * level, VIP level, balance, party and server name, which buy then sends with each order, so a
 * purchase before any upload sends 0 and null.
 */
package prj.chameleon.zhangkun;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ijunhai.sdk.common.util.Log;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.common.bean.ServiceInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

public class ZhangkunChannelAPI extends SingleSDK {

    /**
     * Prefix for log lines written from SDK callbacks.
     */
    private String TAG = "掌昆聚合v2 - ";
    /**
     * Manifest meta-data key read by getZKAPPID.
     */
    private String ZK_APPID = "ZK_APPID";
    /**
     * Set by login and buy and read when the SDK's callbacks fire; a second call replaces the
     * earlier callback.
     */
    private IDispatcherCb loginCb,payCb;
    private String appid;
    private String OGAME_ID;

    /**
     * Both are built in init and passed to ZKChannelInterface.login, so they are null if login
     * runs before init.
     */
    private ZKChannelUnionCallBack<JSONObject> zkChannelUnionCallBack;
    private ZKChannelAccountActionListener zkChannelAccountActionListener;

    /**
     * Filled by uploadUserData and read by buy; the ints start at 0 and the strings at null until
     * the first upload.
     */
    private int roleLevel, vipLevel, balance;
    private String partyName, serverName;


    @Override
    public void buy(Activity act, PayParam info, IDispatcherCb cb) {
        super.buy(act, info, cb);
        Log.d("掌昆聚合开始支付");
        // Stored before the SDK call so the anonymous callback can report the result.
        this.payCb = cb;

        String orderId = info.getOrderId();
        int price = info.getRealPayMoney();
        String productId = info.getProductID();
        String productName = info.getProductName();
        int quantity = info.getProductCount();
        String productDesc = info.getPayInfo();
        String roleId = info.getRoleId();
        String roleName = info.getRoleName();
        String serverId = info.getServerId();

        // Role level, VIP level, balance, party and server name come from the last uploadUserData
        // rather than from info; only serverId is taken from the order.
        ZKChannelInterface.buy(act,orderId, price, productId, productName,
                quantity,productDesc, roleId,roleName,String.valueOf(roleLevel),
                ZhangkunChannelAPI.this.balance,String.valueOf(vipLevel), partyName,
                serverId,serverName,productName,new ZKChannelUnionCallBack<Integer>(){
                    @Override
                    public void onSuccess(Integer result) {
                        Log.d(TAG + "SDK支付成功，请在游戏内发货！");
                        // Success reports 0 with no data, and every SDK failure reports 11;
                        // errorCode and errorMsg are only logged.
                        payCb.onFinished(0,null);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Log.d(TAG + "SDK支付失败！");
                        payCb.onFinished(11,null);
                    }
                });
    }

    @Override
    public void exit(Activity act, IDispatcherCb cb) {
        Log.d("掌昆聚合 exit");
        // Only success notifies the caller, with code 25 and a JSON message; onFailure is empty,
        // so cb is not called if the SDK reports a failed exit.
        ZKChannelInterface.exit(act, new ZKChannelUnionCallBack<Integer>(){
            @Override
            public void onSuccess(Integer result) {
                Log.d(TAG + "SDK退出成功！");
                try {
                    JSONObject msgobj = new JSONObject();
                    msgobj.put("msg","退出游戏");
                    msgobj.put("content", 32);
                    msgobj.put("extra","");

                    cb.onFinished(25, msgobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Reads the ZK_APPID meta-data into appid; String.valueOf turns a missing key into the text
     * "null".
     */
    public void getZKAPPID(Activity act) {
        try {
            ApplicationInfo ai = act.getPackageManager().getApplicationInfo(act.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            appid = String.valueOf(metaData.get(ZK_APPID));
            Log.e(this.getClass().getSimpleName() + ", appid: " + appid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("CHANNEL_ID meta-data not found: " + e.getMessage());
        }
    }

    @Override
    public void init(Activity act, boolean isDebug, IDispatcherCb cb) {
        Log.d("掌昆聚合初始化");

        // appid is read before the SDK is initialized.
        getZKAPPID(act);

        // Turns the SDK login reply into a login response: session_id becomes the session, user_id
        // the uid, and JsonMaker.makeLoginResponse builds the JSON passed to loginCb with code 0.
        zkChannelUnionCallBack = new ZKChannelUnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    String sessionId = obj.getString("session_id");
                    Log.d(TAG + "doSDKLogin onSuccess:"+ obj);
                    // An empty session_id calls no callback at all; a missing session_id or
                    // user_id throws JSONException, which is caught and likewise leaves loginCb
                    // uncalled.
                    if (!TextUtils.isEmpty(sessionId)) {
                        Map<String, Object> params = ServiceInfo.getServerPublicParams();
                        params.put("scope", "base");
                        params.put("authorize_code", sessionId);
                        UserInfo info = new UserInfo();
                        info.uid = obj.getString("user_id");
                        info.name = "uname";
                        info.sessionID = sessionId;
                        JSONObject params_json = JsonMaker.makeLoginResponse(info.uid, info.name, info.sessionID, mChannelId, false, "");
                        loginCb.onFinished(0, params_json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG + "doSDKLogin onSuccess:"+ obj);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.d(TAG + "doSDKLogin: "+errorCode +" "+errorMsg);
                // Every SDK login failure maps to code 4.
                loginCb.onFinished(4, null);
            }
        };

        // Forwards SDK account logouts to the accountActionListener field inherited from
        // SingleSDK.
        zkChannelAccountActionListener = new ZKChannelAccountActionListener() {
            @Override
            public void onAccountLogout() {
                super.onAccountLogout();
                Log.d(TAG + "SDK注销成功！");
                accountActionListener.onAccountLogout();
            }
        };

        ZKChannelInterface.init(act, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                Log.d(TAG + "初始化成功！");
                // init reports 0 on success and 4 on failure.
                cb.onFinished(0, null);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.d(TAG +"初始化失败！");
                cb.onFinished(4, null);
            }
        });
    }

    @Override
    public void initCfg() {
        super.initCfg();
        // 初始化获取用户自定义参数
        JSONObject custom_cfg = getConfigJson();
        // A missing OGAME_ID key throws JSONException, which is caught and leaves OGAME_ID null.
        try{
            this.OGAME_ID = custom_cfg.getString("OGAME_ID");
            Log.i(getClass().getSimpleName() + " , OGAME_ID: " + OGAME_ID);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        Log.d("掌昆聚合 login");
        super.login(act, cb, accountActionListener);
        // loginCb is set before the SDK call so a reply delivered during that call already finds
        // it.
        this.loginCb = cb;
        ZKChannelInterface.login(act,zkChannelUnionCallBack, zkChannelAccountActionListener);
    }

    @Override
    public void logout(Activity act, IDispatcherCb cb) {
        Log.d("掌昆聚合 logout");
        ZKChannelInterface.logout(act);
        // Code 22 is reported right after ZKChannelInterface.logout returns, without waiting for
        // any SDK result.
        cb.onFinished(22,null);
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        // This and each lifecycle override below call the superclass first, then forward the same
        // arguments to ZKChannelInterface.
        super.onActivityResult(act, requestCode, resultCode, data);
        ZKChannelInterface.onActivityResult(act, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        super.onConfigurationChanged(act, newConfig);
        ZKChannelInterface.onConfigurationChanged(act, newConfig);
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        // The SDK receives a fresh empty Bundle, since this signature carries no saved state.
        ZKChannelInterface.onCreate(act, new Bundle());
    }

    @Override
    public void onDestroy(Activity act) {
        Log.d("掌昆聚合 onDestroy");
        super.onDestroy(act);
        ZKChannelInterface.onDestroy(act);
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        super.onNewIntent(act, intent);
        ZKChannelInterface.onNewIntent(act, intent);
    }

    @Override
    public void onPause(Activity act) {
        Log.d("掌昆聚合 onPause");
        super.onPause(act);
        ZKChannelInterface.onPause(act);

    }

    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
        ZKChannelInterface.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity act) {
        Log.d("掌昆聚合 onRestart");
        super.onRestart(act);
        ZKChannelInterface.onRestart(act);
    }

    @Override
    public void onResume(Activity act) {
        Log.d("掌昆聚合 onResume");
        super.onResume(act);
        ZKChannelInterface.onResume(act);
    }

    @Override
    public void onStart(Activity act) {
        super.onStart(act);
        ZKChannelInterface.onStart(act);
    }

    @Override
    public void onStop(Activity act) {
        Log.d("掌昆聚合 onStop");
        super.onStop(act);
        ZKChannelInterface.onStop(act);
    }


    @Override
    public void uploadUserData(Activity act, UserUploadParam info) {
        super.uploadUserData(act, info);
        Log.d("掌昆聚合 uploadUserData");

        // Type 1 sends two uploads, ENTER_LOGIN_SERVER then ENTER_GAME_SERVER, with the same JSON;
        // 2 sends ROLE_CREATE, 3 sends ROLE_LEVEL_UP, and any other value sends nothing.
        final int type = info.getActionType();
        String roleId, roleName, serverId;
        long createTime, levelUpTime;

        // These assignments update the fields buy reads, even when the action type matches no
        // case.
        serverId = info.getServerId();
        serverName = info.getServerName();
        roleId = info.getRoleId();
        roleName = info.getRoleName();
        roleLevel = info.getRoleLevel();
        partyName = info.getPartyName();
        vipLevel = info.getVipLevel();
        balance = info.getBalance();
        createTime = info.getRoleCreateTime();
        levelUpTime = info.getRoleUpdateTime();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_id",serverId);
            jsonObject.put("role_level", roleLevel);
            jsonObject.put("role_name",roleName);
            jsonObject.put("role_id",roleId);
            jsonObject.put("server_name",serverName);
            jsonObject.put("create_time",createTime);
            jsonObject.put("vip_lv", vipLevel);
            // gold is sent as an empty string; balance is kept only for buy.
            jsonObject.put("gold","");
            jsonObject.put("guild_name",partyName);
            // repo_time carries the role update time.
            jsonObject.put("repo_time",levelUpTime);

            switch (type){
                // 进入服务器
                case 1 : {
                    ZKChannelInterface.uploadInformation(act, InfomationType.ENTER_LOGIN_SERVER,jsonObject);
                    ZKChannelInterface.uploadInformation(act,InfomationType.ENTER_GAME_SERVER,jsonObject);
                }
                break;
                // 创建角色
                case 2 : {
                    ZKChannelInterface.uploadInformation(act,InfomationType.ROLE_CREATE,jsonObject);
                }
                break;
                // 角色升级
                case 3 : {
                    ZKChannelInterface.uploadInformation(act,InfomationType.ROLE_LEVEL_UP,jsonObject);
                }
                break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
