/*
 * Shares one static AsyncHttpClient for every post, so all requests go through the same client and
 * its settings. post returns at once, and the handler receives the answer later.
 */
package prj.chameleon.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The one AsyncHttpClient the junhai layer posts with.
 */
public class AsyncHttpClientInstance {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
