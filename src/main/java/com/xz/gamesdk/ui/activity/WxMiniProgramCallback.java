/*
 * Handles the server reply to PayActivity's quick-pay request by opening a WeChat mini program to
 * carry out the payment.
 */
package com.xz.gamesdk.ui.activity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.bean.ResponseBean;

class WxMiniProgramCallback extends NetCallback {
    final PayActivity activity;

    WxMiniProgramCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseBean responseBean) {
        // optString returns an empty string for a missing key, so an absent field gives an empty
        // id or token rather than an exception; the key names must match the server's JSON
        // exactly.
        String miniId = responseBean.jsonObj.optString("mimiid");
        String appId = responseBean.jsonObj.optString("appid");
        String tokenId = responseBean.jsonObj.optString("token_id");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId; // 填小程序原始id
        // The token is passed as the tokenid query parameter of the mini program's result page.
        req.path = "pages/payment/result?" + "tokenid=" + tokenId; // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);

    }

    @Override
    public void onFail(int code, String msg) {

    }

    @Override
    public void onError(Exception e) {

    }
}
