/*
 * Hosts a payment web page in a WebView. initData gathers order and role details from the
 * launching Intent, encodes them as a base64 data field and POSTs them to Api.PAY, and the page
 * then drives the payment. The WebViewClient sorts each navigation by URL prefix: it hands the
 * decoded prefixes to other apps through ACTION_VIEW, routes kuaijiezhifu links to a server call
 * whose reply goes to WxMiniProgramCallback, and reloads http(s) links itself with a Referer
 * header. Script on the page calls back through the androidPayJSPlug bridge to close the screen or
 * to check for a client app.
 */
package com.xz.gamesdk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.net.HttpUtils;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncodeUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * Prefixes compared against each navigation URL. They start null and are set from base64 in
     * initData, and String.startsWith throws on a null argument, so they must be assigned before
     * the page can navigate.
     */
    private String decodeA1;
    private String decodeA2;
    private String decodeW;
    private String decodeQ;
    /**
     * Static, so the decoded values are shared by every PayActivity instance and each initData
     * call overwrites them; decodeW2 is the argument isWeixinAvilible passes to
     * CommonUtils.getAppInfo.
     */
    private static String decodeQ2;
    private static String decodeQ3;
    private static String decodeW2;

    /**
     * URL of the previous intercepted http(s) load, sent as the Referer of the next one, so the
     * first such load sends an empty Referer.
     */
    private String lastUrl = "";


    @Override
    protected void initView() {
        setContentView("activity_sq_pay");
        CommonUtils.autoSize(this);
        mWebView = (WebView) getView("wv_sp_webview");
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript and DOM storage are needed because the page calls the androidPayJSPlug
        // bridge; a text zoom of 100 keeps the page's font sizes from following the system font
        // scale.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.addJavascriptInterface(new SQJavaScriptInterface(), "androidPayJSPlug");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Prefix checks run in order and the first match wins. A matching URL is handed to
                // whatever app handles it, and if none does, the exception is only logged.
                // Returning true stops the WebView from loading the URL itself.
                if (url.startsWith(decodeA1) || url.startsWith(decodeA2)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith(decodeW)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith(decodeQ)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("kuaijiezhifu")) {
                    // Quick-pay links are not opened; instead, kjzf sends their paid and data
                    // query values to the server.
                    kjzf(url);
                    return true;
                }else if( url.startsWith("http")|| url.startsWith("https") ){
                    // Reloading by hand lets a Referer header be attached. The header carries the
                    // previous URL and then lastUrl advances, so loading A and then B sends B with
                    // Referer A.
                    HashMap<String,String> headers=new HashMap<>();
                    headers.put("Referer",lastUrl);
                    lastUrl=url;
                    mWebView.loadUrl(url,headers);
                    return  true;
                }
                // Any other URL is consumed without being loaded or opened.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error rather than proceeding.
                handler.cancel();

            }
        });
    }
    /**
     * Posts the two values parsed from the quick-pay URL to Api.KJZF, sending an empty string for
     * either one that is absent. The reply goes to WxMiniProgramCallback, which holds this
     * activity as the context for the launch.
     */
    private void kjzf(String url) {
        // 快捷支付
        Map<String, String> params = new HashMap<String, String>();
        params.put("paid", getPaid(url));
        params.put("data", getData(url));
        HttpUtils.post(Api.KJZF, params, new WxMiniProgramCallback(this));
    }

    private String getPaid(String url) {
        String re = "paid=([^\\\\&]+)";
        Pattern pattern = Pattern.compile(re);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {

            return matcher.group(1);

        } else {
            return "";
        }
    }

    private String getData(String url) {
        // Same pattern as getPaid, applied to the data parameter: "…&data=ab" yields "ab".
        String re = "data=([^\\\\&]+)";
        Pattern pattern = Pattern.compile(re);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {

            return matcher.group(1);

        } else {
            return "";
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");
        String game_id = intent.getStringExtra("game_id");
        String package_name = intent.getStringExtra("package_name");
        String package_version = intent.getStringExtra("package_version");
        String server_id = intent.getStringExtra("server_id");
        String role_id = intent.getStringExtra("role_id");
        String role_name = intent.getStringExtra("role_name");
        String role_level = intent.getStringExtra("role_level");
        String cp_order_num = intent.getStringExtra("cp_order_num");
        String total_fee = intent.getStringExtra("total_fee");
        String ext = intent.getStringExtra("ext");
        // A missing extra comes back as null and goes into the map unchanged, except ext and
        // union_channel, which are handled below.
        String channel_id = intent.getStringExtra("union_channel");
        //使用base64解密
        String encodeA1 = "YWxpcGF5czo=";
        String encodeA2 = "YWxpcGF5";
        String encodeW = "d2VpeGluOi8vd2FwL3BheT8=";
        String encodeQ = "bXFxYXBpOi8v";
        String encodeQ2 = "Y29tLnRlbmNlbnQucXFsaXRl";
        String encodeQ3 = "Y29tLnRlbmNlbnQubW9iaWxlcXE=";
        String encodeW2 = "Y29tLnRlbmNlbnQubW0=";
        // Decodes the prefixes read by the WebViewClient and by isWeixinAvilible. This runs before
        // the page is posted below, so the fields are set before any navigation that the post
        // triggers.
        decodeA1 = new String(EncodeUtils.base64Decode(encodeA1));
        decodeA2 = new String(EncodeUtils.base64Decode(encodeA2));
        decodeW = new String(EncodeUtils.base64Decode(encodeW));
        decodeQ = new String(EncodeUtils.base64Decode(encodeQ));
        decodeQ2 = new String(EncodeUtils.base64Decode(encodeQ2));
        decodeQ3 = new String(EncodeUtils.base64Decode(encodeQ3));
        decodeW2 = new String(EncodeUtils.base64Decode(encodeW2));

        //对包含&符号进行urlEncode
        if (TextUtils.isEmpty(ext)) {
            ext = "";
        } else if (ext.contains("&")) {
            ext = EncodeUtils.urlEncode(ext);
        }

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("uid", uid);
        mParams.put("game_id", game_id);
        mParams.put("package_name", package_name);
        mParams.put("package_version", package_version);
        mParams.put("server_id", server_id);
        mParams.put("role_id", role_id);
        mParams.put("role_name", role_name);
        mParams.put("role_level", role_level);
        mParams.put("cp_order_num", cp_order_num);
        mParams.put("total_fee", total_fee);
        mParams.put("ext", ext);
        mParams.put("sdk_version", gameParams.sdkVersion);
        // union_channel is sent only when the launcher supplied a non-empty value.
        if (!TextUtils.isEmpty(channel_id)) {
            mParams.put("union_channel", channel_id);
        }

        // Arrays.sort flattens the map into one string, which is base64-encoded and POSTed as the
        // form body data=<base64>.
        String postData = Arrays.sort(mParams);
        byte[] data = postData.getBytes();
        String payData = "data=" + EncodeUtils.base64Encode2String(data);
        mWebView.postUrl(Api.PAY, payData.getBytes());
    }

    @Override
    protected void processClick(View v) {

    }

    public boolean isWeixinAvilible() {
        // Returns true only when CommonUtils.getAppInfo reports 1 for decodeW2; any other result
        // gives false.
        if (CommonUtils.getAppInfo(decodeW2) == 1) {
            return true;
        } else {
            return false;
        }

    }

    final class SQJavaScriptInterface {
        @JavascriptInterface
        public void backGame() {
            // Bridge methods run on a WebView background thread, so finishing the activity is
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        ///////////////////////////////////////////////////////////////////////
        //JS 交互方法

        /**
         * 微信支付查询接口
         *
         * @return 是否安装了微信客户端
         */
        @JavascriptInterface
        public boolean wxPay() {
            // When the check fails, the user sees a toast asking them to install the client, and
            // the page receives false.
            if (isWeixinAvilible()) {
                return true;
            } else {
                ToastUtils.show("您还没有安装微信，请先安装微信客户端");
                return false;
            }
        }

        /**
         * QQ支付接口
         *
         * @return 始终为 true
         */
        @JavascriptInterface
        public boolean qqPay() {
            return true;
        }


    }

}
