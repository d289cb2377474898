/*
 * Robolectric tests of the SQ SDK pages: WebViewActivity, and PayActivity with its WebViewClient
 * and JavaScript bridge. The pay test first logs in through the SQ login dialog to get a uid, then
 * pays. It captures the started PayActivity intent and reads what PostingWebViewShadow recorded as
 * posted. payPage builds a PayActivity directly, after SQGameSDK.init on a plain activity. The
 * link and bridge tests use it and inspect the shadowed WebView, the server log and the log
 * records.
 */
package com.xz.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galrevex.shjjh.GameTestBase;
import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.config.Api;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.PostingWebViewShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SQPagesTest extends GameTestBase {

    @Test
    public void webPageLoadsItsUrlAndBackCloses() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("web_url", "https://help.example/faq");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("https://help.example/faq", shadowOf((WebView) view(page, "wv_sw_webview")).getLastLoadedUrl());
        view(page, "iv_sw_back").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void payPostsTheSortedOrderAsBase64() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is set up on a plain host activity before login opens its dialog.
        SQGameSDK.getInstance().init(game);
        String[] body = new String[1];
        SQGameSDK.getInstance().login(game, new ApiCallback() {
            public void onSuccess(String s) {
                body[0] = s;
            }

            public void onFailure(int code, String msg) {
                body[0] = "failed " + msg;
            }
        });
        View login = dialog().getWindow().getDecorView();
        ((TextView) view(login, "et_login_username")).setText("sqpay_user");
        ((TextView) view(login, "et_login_password")).setText("pw");
        view(login, "btn_login_login").performClick();
        idleUntil("the SQ login", () -> body[0] != null);
        // This uid from the login answer is the last field of the posted order below.
        String uid = new JSONObject(body[0]).getJSONObject("data").getString("uid");

        PayParams order = new PayParams();
        order.version = "1.0";
        order.serverId = "s1";
        order.roleId = "r9";
        order.roleName = "Hero";
        order.roleLevel = "30";
        order.cpOrderNum = "CP42";
        order.totalFee = "600";
        order.ext = "a=1&b=2";
        SQGameSDK.getInstance().pay(game, order);
        Intent intent = shadowOf(game).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();

        PostingWebViewShadow web = (PostingWebViewShadow) shadowOf((WebView) view(pay, "wv_sp_webview"));
        // The order goes out as data= followed by the Base64 of a query string.
        assertEquals(Api.PAY, web.postedUrl);
        assertTrue(web.postedData, web.postedData.startsWith("data="));
        // Keys are in alphabetical order, and the SDK adds game_id, package and version fields.
        // ext is URL-encoded, so a=1&b=2 becomes a%3D1%26b%3D2. substring(5) skips the data=
        // prefix before decoding.
        assertEquals("cp_order_num=CP42&ext=a%3D1%26b%3D2&game_id=5001&package_name=com.galrevex.shjjh"
                        + "&package_version=1.0&role_id=r9&role_level=30&role_name=Hero&sdk_version=1.0.0"
                        + "&server_id=s1&total_fee=600&uid=" + uid,
                new String(Base64.decode(web.postedData.substring(5), Base64.DEFAULT), "UTF-8"));
    }

    private PayActivity payPage() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SQGameSDK.getInstance().init(game);
        // Only uid and total_fee are passed, which is enough for the page to set up its WebView.
        return Robolectric.buildActivity(PayActivity.class, new Intent(app, PayActivity.class)
                .putExtra("uid", "1").putExtra("total_fee", "1")).setup().get();
    }

    @Test
    public void payPageLinksLoadInPlaceAskForQuickPayOrAreSwallowed() {
        PayActivity pay = payPage();
        WebView view = (WebView) view(pay, "wv_sp_webview");
        WebViewClient client = shadowOf(view).getWebViewClient();

        // http and https links load in the same WebView with a Referer header holding the previous
        // page; the first has an empty Referer.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://pay.example/cashier"));
        assertEquals("https://pay.example/cashier", shadowOf(view).getLastLoadedUrl());
        assertEquals("", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://pay.example/next"));
        assertEquals("http://pay.example/next", shadowOf(view).getLastLoadedUrl());
        assertEquals("https://pay.example/cashier", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));

        // Cleared so the log checks below only see records from this quick pay.
        ShadowLog.clear();
        // A kuaijiezhifu link sends its paid id to the server, then goes on to a WeChat request
        // that shows only in the log.
        assertTrue(client.shouldOverrideUrlLoading(view, "kuaijiezhifu://pay?paid=P777&data=QUJD"));
        idleUntil("the quick pay", () -> !server.received.isEmpty());
        assertTrue(server.received.get(0), server.received.get(0).startsWith("sq quick pay paid=P777 "));
        idleUntil("the WeChat request", () -> logged("sendReq, req type = 19"));
        assertTrue(logged("createWXAPI, appId = wxstandin, checkSignature = false"));

        // Any other scheme is swallowed: it is reported as handled, yet nothing loads and no
        // activity starts.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
        assertEquals("http://pay.example/next", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(item -> msg.equals(item.msg));
    }

    @Test
    public void payPageScriptBridge() {
        PayActivity pay = payPage();
        PayActivity.SQJavaScriptInterface bridge = (PayActivity.SQJavaScriptInterface)
                shadowOf((WebView) view(pay, "wv_sp_webview")).getJavascriptInterface("androidPayJSPlug");
        // qqPay reports true. wxPay reports false and posts a toast asynchronously, so the test
        // idles until the toast appears.
        assertTrue(bridge.qqPay());
        assertFalse(bridge.wxPay());
        idleUntil("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // backGame closes the page on a later main-looper turn, hence the wait.
        bridge.backGame();
        idleUntil("the page to close", pay::isFinishing);
    }
}
