package standin;

import android.util.Base64;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** Robolectric's WebView shadow, also keeping what postUrl was given (Robolectric's drops it). */
@Implements(WebView.class)
public class PostingWebViewShadow extends ShadowWebView {
    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData, StandardCharsets.UTF_8);
    }

    /** The page a WebView shows: the URL posted to (with its data) or the one loaded last. */
    static String describe(WebView view) {
        PostingWebViewShadow shadow = (PostingWebViewShadow) shadowOf(view);
        String loaded = shadow.getLastLoadedUrl();
        if (loaded != null || shadow.postedUrl == null) {
            return String.valueOf(loaded);
        }
        String data = shadow.postedData.startsWith("data=") ? shadow.postedData.substring(5) : "";
        return "POST " + shadow.postedUrl + " " + shadow.postedData + " (data is the Base64 of "
                + new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8) + ")";
    }
}
