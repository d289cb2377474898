package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app on Robolectric against the stand-in server and plays a file of steps, one
 * a line (see README). Not a test; run it with {@code mvn -q test -Dtest=StartApp -Dplay=FILE}.
 * Server settings: -Dupdate.version=N (newest version code, default 1 = no update),
 * -Dupdate.forced=true.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private StandInServer server;
    private int gameSeen, serverSeen, toastsSeen;
    private String lastFront = "";

    @Test
    public void play() throws Exception {
        List<String> steps = Files.readAllLines(Paths.get(System.getProperty("play", "play/example.play")), StandardCharsets.UTF_8);
        String paySign;
        try (InputStream in = app.getAssets().open("junhai_config.json")) {
            paySign = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("pay_sign");
        }
        server = new StandInServer(paySign, Integer.getInteger("update.version", 1), null,
                Boolean.getBoolean("update.forced")).pointAppHere();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("> launch " + launch.getComponent().getClassName());
            start(launch);
            report();
            for (String step : steps) {
                step = step.trim();
                if (step.isEmpty() || step.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + step);
                perform(step.split(" ", 3));
                report();
            }
        } finally {
            server.stop();
        }
    }

    private void perform(String[] s) {
        Activity front = front();
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : front.getWindow().getDecorView();
        switch (s[0]) {
            case "game":
                if (!EgretNativeAndroid.current.callFromGame(s[1], s.length > 2 ? s[2] : "")) {
                    System.out.println("  no game interface named " + s[1]);
                }
                break;
            case "tap":
                find(root, s[1]).performClick();
                break;
            case "type":
                ((EditText) find(root, s[1])).setText(s.length > 2 ? s[2] : "");
                break;
            case "back":
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    front.onBackPressed();
                }
                break;
            case "grant":
            case "refuse":
                ShadowActivity.PermissionsRequest request = shadowOf(front).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, s[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (s[0].equals("grant")) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                // The way the system answers, so that the activity takes further requests.
                shadowOf(front).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, -1,
                        new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                break;
            default:
                System.out.println("  unknown step " + s[0]);
        }
        settle();
    }

    private View find(View root, String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) {
            view = root.findViewById(app.getResources().getIdentifier(idName, "id", "android"));
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in front");
        }
        return view;
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activities.add(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    /** Runs the main looper until nothing new has happened for 500 ms (at most 8 s), starting the activities the app asks for. */
    private void settle() {
        long end = System.currentTimeMillis() + 8000, quietSince = System.currentTimeMillis();
        String state = state();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    start(next);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } else if (next != null) {
                System.out.println("  intent to the system: " + next);
            }
            for (ActivityController<? extends Activity> c : activities) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (!state.equals(state())) {
                state = state();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private String state() {
        EgretNativeAndroid game = EgretNativeAndroid.current;
        return (game == null ? 0 : game.received.size()) + "/" + server.received.size() + "/"
                + ShadowToast.shownToastCount() + "/" + activities.size() + "/" + dialog();
    }

    private Activity front() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i).get();
            }
        }
        return activities.get(activities.size() - 1).get();
    }

    /** The dialog showing over the activity in front, if any. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == front()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private void report() {
        EgretNativeAndroid game = EgretNativeAndroid.current;
        for (; game != null && gameSeen < game.received.size(); gameSeen++) {
            System.out.println("  game got:    " + game.received.get(gameSeen));
        }
        Activity front = front();
        Dialog dialog = dialog();
        String now = front.getClass().getSimpleName() + texts(front.getWindow().getDecorView())
                + (dialog == null ? "" : "\n  dialog:      " + dialog.getClass().getSimpleName() + texts(dialog.getWindow().getDecorView()));
        if (!now.equals(lastFront)) {
            System.out.println("  in front:    " + now);
            lastFront = now;
        }
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast:       " + ShadowToast.getTextOfLatestToast());
        }
        for (; serverSeen < server.received.size(); serverSeen++) {
            System.out.println("  server got:  " + server.received.get(serverSeen));
        }
    }

    /** The texts on screen, with the id of each control that has one, e.g. [确定 #button1]. */
    private String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof android.webkit.WebView) {
            out.append(" [web page ").append(PostingWebViewShadow.describe((android.webkit.WebView) view)).append("]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 || view instanceof EditText) {
            out.append(" [").append(((TextView) view).getText());
            if (view.getId() > 0 && (view.isClickable() || view instanceof EditText)) {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            }
            out.append("]");
        } else if (view.getId() > 0 && view.isClickable()) {
            out.append(" [#").append(view.getResources().getResourceEntryName(view.getId())).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
