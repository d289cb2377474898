/*
 * Shows short toasts from any thread by posting them to the main looper through a new Handler.
 */
package com.xz.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xz.gamesdk.SQGameSDK;

/**
 * Short toasts on the SDK's context.
 */
public class ToastUtils {
    /**
     * Shows msg; posted to the UI thread, since the pay page's script bridge calls this from its own
     * thread.
     */
    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The SDK context is read when the toast runs, not when show is called, so it must
                // be set by then.
                Toast.makeText(SQGameSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
