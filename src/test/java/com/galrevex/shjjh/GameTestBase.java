/*
 * Shared Robolectric setup for game tests. Before each test it points the app at one server kept
 * for the whole JVM and nulls the app's static singletons. Helpers then drive the main looper
 * until a condition holds, start MainActivity, call into the game view, find dialogs and views by
 * id name, and catch System.exit. Tests call startGame first, because game, gameGot and login read
 * EgretNativeAndroid.current, which resetApp clears.
 */
package com.galrevex.shjjh;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xz.gamesdk.SQGameSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric against one stand-in server per JVM (no update by default). The
 * app's own singletons outlive a test, so each test starts with them cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Handed to the server when it is built, so tests can refer to the same value.
     */
    protected static final String PAY_SIGN = "5f2b9c0d7e1a4b3c8d6e0f1a2b3c4d5e";
    /**
     * Static, so one server serves every test in the JVM; the first resetApp creates it.
     */
    protected static StandInServer server;
    protected Application app;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = new StandInServer(PAY_SIGN, 1, null, false).pointAppHere();
        }
        // Runs on every test, not only at creation, so each test points the app at this server
        // again.
        server.pointAppHere();
        // Cleared so that received and roles hold only this test's entries.
        server.received.clear();
        server.roles.clear();
        app = RuntimeEnvironment.getApplication();
        set("prj.chameleon.channelapi.ChannelInterface", "sdk", null);
        set("prj.chameleon.game.update.UpdateAction", "action", null);
        set("prj.chameleon.game.update.DownLoadManager", "instance", null);
        set("com.zk.chameleon.channel.ZKChannelInterface", "channel", null);
        set("prj.chameleon.util.PermissionUtil", "pendingAction", null);
        // With current null, startGame waits for the view made by this test's activity rather than
        // an earlier one.
        EgretNativeAndroid.current = null;
        // Forgets earlier dialogs, so dialog() returns only ones shown in this test.
        ShadowDialog.reset();
        SQGameSDK.getInstance().setContext(app);
    }

    protected static void set(String type, String name, Object value) throws Exception {
        // Works for static fields only: field.set gets a null target, and setAccessible opens
        // private fields.
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // The limit is wall-clock time, while idleFor advances the looper's own clock by 20 ms per
        // round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real sleep lets other threads, such as HTTP work, make progress between
                // looper rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates MainActivity and waits until its game view is shown. */
    protected MainActivity startGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the view created for this activity reports a game URL.
        idleUntil("the game", () -> EgretNativeAndroid.current.getGameUrl() != null);
        return main;
    }

    /** Calls a game interface as the game's script would. */
    protected static void game(String name, String payload) {
        // Fails the test, with the interface name as the message, when callFromGame returns false.
        assertTrue(name, EgretNativeAndroid.current.callFromGame(name, payload));
    }

    /** Waits until the game has received a call that starts with the text, and returns it. */
    protected static String gameGot(String start) {
        // A one-element array is used because the lambda can only assign through an effectively
        // final reference.
        String[] got = new String[1];
        idleUntil(start, () -> {
            for (String line : EgretNativeAndroid.current.received) {
                // Keeps overwriting, so when several lines match, the last one wins.
                if (line.startsWith(start)) {
                    got[0] = line;
                }
            }
            return got[0] != null;
        });
        return got[0];
    }

    /** Logs in through the game's "nativeLogin" and the SQ login dialog. */
    protected void login(String account, String password) {
        game("nativeLogin", "{}");
        // Polls for the dialog, because it appears only after the game call is processed on the
        // looper.
        idleUntil("the login dialog", () -> dialog() != null);
        Dialog dialog = dialog();
        ((TextView) view(dialog.getWindow().getDecorView(), "et_login_username")).setText(account);
        ((TextView) view(dialog.getWindow().getDecorView(), "et_login_password")).setText(password);
        view(dialog.getWindow().getDecorView(), "btn_login_login").performClick();
    }

    /** The dialog shown last, while it shows. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog gives null, so waits on dialog() don't end on a closed one.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected View view(View root, String idName) {
        // Looks the id up by name in the app's package, the same way ResourceUtils does.
        return root.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    protected View view(Activity activity, String idName) {
        return view(activity.getWindow().getDecorView(), idName);
    }

    /** Runs code that ends in System.exit, which is stopped; true when it tried to exit. */
    @SuppressWarnings("removal")
    protected static boolean exits(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit stops instead of ending the JVM. checkPermission is
        // empty, so every other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            code.run();
            // Runs the tasks the code posted to the main looper inside the try, so an exit from
            // them is caught too.
            shadowOf(Looper.getMainLooper()).idle();
            return false;
        } catch (SecurityException e) {
            // Any SecurityException ends up here and counts as an exit attempt.
            return true;
        } finally {
            // Restored even when the code fails, so later tests run with the earlier manager.
            System.setSecurityManager(before);
        }
    }
}
