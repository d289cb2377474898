/*
 * Shows the privacy layout in an untitled dialog that the back key and outside touches cannot
 * close, so only the confirm button dismisses it. The link opens WebViewActivity over the host
 * activity while the dialog stays open.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.xz.gamesdk.ui.activity.WebViewActivity;

/**
 * First-run privacy notice: a link to the privacy page and a confirm button; not cancelable.
 */
public class PrivacyDialog extends Dialog {
    private OnClickConfirmListener listener;

    public PrivacyDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        String pkg = activity.getPackageName();
        // The layout and both ids are looked up by name in the host package, so they must be
        // packaged under exactly these names.
        setContentView(activity.getResources().getIdentifier("dialog_sq_privacy", "layout", pkg));
        findViewById(activity.getResources().getIdentifier("tv_privacy_agreement", "id", pkg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No web_url extra, so WebViewActivity shows the game's privacy page.
                activity.startActivity(new Intent(activity, WebViewActivity.class));
            }
        });
        findViewById(activity.getResources().getIdentifier("btn_privacy_confirm", "id", pkg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Runs after dismiss; setOnClickConfirmListener must be called before the player
                // can tap, or listener is still null here.
                listener.onConfirm();
            }
        });
    }

    public void setOnClickConfirmListener(OnClickConfirmListener listener) {
        this.listener = listener;
    }

    /** Told when the player agrees. */
    public interface OnClickConfirmListener {
        void onConfirm();
    }
}
