/*
 * Runs one runtime permission request at a time. requestPermissions checks each param and answers
 * at once when none is missing. Otherwise it stores the params and the Action in static fields and
 * asks the system. onRequestPermissionsResult, forwarded from the Activity, matches the request
 * code and sorts the stored params into granted and refused. It then shows the refused ones' texts
 * as toasts and calls the stored Action.
 */
package prj.chameleon.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;

/**
 * Asks for runtime permissions and answers an Action: 0 all granted, 1 all refused, 2 some of each.
 */
public class PermissionUtil {
    /**
     * Lets onRequestPermissionsResult ignore answers to other requests made through the same
     * Activity.
     */
    private static final int REQUEST_CODE = 10001;
    /**
     * These hold one pending request only; a second request before the answer replaces both
     * fields.
     */
    private static List<PermissionParam> pendingParams;
    private static Action pendingAction;

    private static boolean granted(Activity act, String permission) {
        return ContextCompat.checkSelfPermission(act, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Answers at once when all are granted; otherwise asks for the missing ones and answers from
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity act, List<PermissionParam> params, Action action) {
        // Only the missing permissions are asked for, but the later answer covers every param.
        List<String> missing = new ArrayList<>();
        for (PermissionParam p : params) {
            if (!granted(act, p.getPermission())) {
                missing.add(p.getPermission());
            }
        }
        if (missing.isEmpty()) {
            // Answers synchronously on the caller's thread, with every param in the granted list
            // and an empty refused list.
            action.onAction(0, params, new ArrayList<PermissionParam>());
            return;
        }
        pendingParams = params;
        pendingAction = action;
        ActivityCompat.requestPermissions(act, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Splits the pending request into granted and refused, shows each refused one's denied text.
     */
    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> grantedNow = new ArrayList<>();
        // grantResults is read at the same index as permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedNow.add(permissions[i]);
            }
        }
        List<PermissionParam> has = new ArrayList<>();
        List<PermissionParam> no = new ArrayList<>();
        for (PermissionParam p : pendingParams) {
            // A request cancelled by the system comes back with empty arrays: only the ones
            // granted before count then.
            if (grantedNow.contains(p.getPermission()) || granted(act, p.getPermission())) {
                has.add(p);
            } else {
                no.add(p);
                if (!TextUtils.isEmpty(p.getDeniedText())) {
                    Toast.makeText(act, p.getDeniedText(), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Example: three params with one refused leave both lists non-empty, giving 2; with all
        // three refused, has is empty, giving 1.
        pendingAction.onAction(no.isEmpty() ? 0 : has.isEmpty() ? 1 : 2, has, no);
    }
}
