/*
 * Robolectric tests of the Junhai update flow and channel helpers around MainActivity. update
 * picks one of two StandInServer instances, soft or forced. Both are built once and shared by all
 * tests, and update points the jh.server property at the chosen one before an activity is built.
 * startWithDialog then launches MainActivity and waits for the update dialog. click, answer and
 * downloads drive the dialog buttons, the permission result and the shadowed DownloadManager.
 * Download ids pass through the shared preference that savedId reads. Later tests cover permission
 * callbacks, the login answer, DownLoadManager progress and the notch helpers.
 */
package com.galrevex.shjjh;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.ijunhai.sdk.common.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.game.update.DownLoadManager;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.NotchScreenUtil;
import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JunhaiTest extends GameTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Created on first use by update and kept for the whole run; nothing in this class stops them.
     */
    private static StandInServer soft, forced;

    /**
     * Sets the property before each launch so the next update check goes to the chosen server. The
     * same s.base() + "jh/" prefix also starts the APK URL that the soft-update test expects.
     */
    private StandInServer update(boolean force) throws Exception {
        if (soft == null) {
            soft = new StandInServer(PAY_SIGN, 2, null, false);
            forced = new StandInServer(PAY_SIGN, 2, null, true);
        }
        StandInServer s = force ? forced : soft;
        System.setProperty("jh.server", s.base() + "jh/");
        return s;
    }

    private MainActivity startWithDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("a dialog", () -> dialog() != null);
        // The game URL is still null while the dialog is up, which shows the update prompt holds
        // back the start of the game.
        assertNull(EgretNativeAndroid.current.getGameUrl());
        return main;
    }

    private void click(String id) {
        // Finds the view by its resource name in the dialog's decor view; with no dialog showing,
        // dialog() is null and this throws a NullPointerException.
        view(dialog().getWindow().getDecorView(), id).performClick();
    }

    private static void answer(MainActivity main, int... results) {
        // Replays the framework's permission result for the last request. The
        // @android:requestPermissions: who-string routes it to onRequestPermissionsResult, -1 is
        // RESULT_OK, and results holds 0 for granted or -1 for denied, one entry per requested
        // permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, -1,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private ShadowDownloadManager downloads() {
        return shadowOf(app.getSystemService(DownloadManager.class));
    }

    private long savedId() {
        // Reads the id DownLoadManager stored after enqueueing, so a test can look up the matching
        // DownloadManager request.
        return FileUtil.getLongFromSharedPreferences(app, DownLoadManager.DOWNLOAD_ID, DownLoadManager.SP_DOWNLOAD_FILE);
    }

    @Test
    public void softUpdateNextTimeAndNoMorePromptsLetTheGameStart() throws Exception {
        update(false);
        startWithDialog();
        // Next time only dismisses the prompt, and the game must then start in the same launch.
        click("btn_next_time");
        idleUntil("the game", () -> EgretNativeAndroid.current.getGameUrl() != null);
        assertNull(dialog());

        startWithDialog();
        // tv_no_notice also lets the game start, and the startGame after it must not prompt again.
        click("tv_no_notice");
        idleUntil("the game", () -> EgretNativeAndroid.current.getGameUrl() != null);
        startGame();
        assertNull(dialog());
    }

    @Test
    public void softUpdateNowAsksForStorageThenDownloadsWhileTheGameGoesOn() throws Exception {
        StandInServer s = update(false);
        MainActivity main = startWithDialog();
        click("btn_update");
        assertArrayEquals(new String[]{WRITE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Nothing is enqueued while the storage permission is pending; the download waits for the
        // answer.
        assertEquals(0, downloads().getRequestCount());
        shadowOf(app).grantPermissions(WRITE);
        // Granting in the shadow and then delivering the result enqueues exactly one download, for
        // the server's jh/game.apk.
        answer(main, 0);
        assertEquals(1, downloads().getRequestCount());
        assertEquals(s.base() + "jh/game.apk", shadowOf(downloads().getRequest(savedId())).getUri().toString());
        // The game starts while that download is still pending, so a soft update does not block
        // play.
        idleUntil("the game", () -> EgretNativeAndroid.current.getGameUrl() != null);
        assertNull(dialog());
    }

    @Test
    public void forcedUpdateDownloadsWithProgressAndNeverStartsTheGame() throws Exception {
        update(true);
        // Granted up front, so confirming the forced update enqueues at once with no permission
        // round.
        shadowOf(app).grantPermissions(WRITE);
        startWithDialog();
        click("jh_confirm");
        assertEquals(1, downloads().getRequestCount());
        assertNotNull(view(dialog().getWindow().getDecorView(), "jh_download_process"));
        // Removing the saved download from the system counts as an interruption in the forced
        // flow, which answers with an alert and still never starts the game.
        app.getSystemService(DownloadManager.class).remove(savedId());
        idleUntil("the interrupted prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您已强制关闭强更下载", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());
        assertNull(EgretNativeAndroid.current.getGameUrl());
    }

    @Test
    public void failedUpdateChecksLetTheGameStart() throws Exception {
        // First case is a path the server does not answer; second is a server replying 500 with
        // ret -1. startGame must succeed in both.
        System.setProperty("jh.server", server.base() + "nowhere/");
        startGame();
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // property.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"ret\":-1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        System.setProperty("jh.server", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        try {
            startGame();
        } finally {
            // Stopped in finally so the port is freed even when startGame fails.
            failing.stop(0);
        }
    }

    @Test
    public void finishedDownloadPromptsToInstallThroughTheFileProvider() throws Exception {
        update(true);
        // Sets up a download finished earlier: a successful request whose id is saved in
        // preferences, plus an empty game.apk in the public Downloads folder.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://x/game.apk"))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "game.apk");
        long id = app.getSystemService(DownloadManager.class).enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        // External storage is moved to the parent of the Downloads folder, so the created APK lies
        // inside the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        assertTrue(apk.createNewFile());
        FileUtil.saveToSharedPreferences(app, DownLoadManager.DOWNLOAD_ID, id, DownLoadManager.SP_DOWNLOAD_FILE);

        MainActivity main = startWithDialog();
        assertNotNull(view(dialog().getWindow().getDecorView(), "jh_install_tip"));
        // Confirming without the storage permission only asks for it, so the app must not exit
        // yet.
        assertFalse(exits(() -> click("jh_confirm")));
        assertFalse(main.isFinishing());
        shadowOf(app).grantPermissions(WRITE);
        // Cleared so the next started activity read below can only be the install intent.
        shadowOf(app).clearNextStartedActivities();
        // The granted answer launches the installer and exits. The APK is shared as a content URI
        // from the package's FileProvider and typed as an Android package archive.
        assertTrue(exits(() -> answer(main, 0)));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.galrevex.shjjh.junhai.fileprovider/junhai_download/game.apk",
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionRequestsAnswerAllGrantedAllRefusedOrSomeOfEach() {
        MainActivity main = startGame();
        List<PermissionParam> params = new ArrayList<>();
        // Two permissions, each with its own denied text; every round answers both of them.
        for (String p : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            PermissionParam param = new PermissionParam();
            param.setPermission(p);
            param.setDeniedText("no " + p);
            params.add(param);
        }
        List<String> answers = new ArrayList<>();
        // The rounds are: both granted, both denied, then camera granted with audio denied.
        int[][] results = {{0, 0}, {-1, -1}, {0, -1}};
        for (int[] result : results) {
            // The callback records the type, then the granted and denied counts with no separator,
            // so 0 20 means type 0 with 2 granted and 0 denied.
            ChannelInterface.requestPermissions(main, params, (type, has, no) -> answers.add(type + " " + has.size() + no.size()));
            assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
            answer(main, result);
        }
        assertEquals(Arrays.asList("0 20", "1 02", "2 11"), answers);
        // Three toasts: one per denied text in round two, and one for audio in round three, which
        // is why audio's text is the latest.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("no " + Manifest.permission.CAMERA));
        assertEquals("no " + Manifest.permission.RECORD_AUDIO, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAnswerFromTheGameIsKeptAsTheVerifiedUserOnlyWhenJson() throws Exception {
        startGame();
        game("onLoginRsp", "{\"uid\":\"u7\"}");
        // The verified user sits on the SingleSDK held in the static field sdk of
        // ChannelInterface, so both are read by reflection; get(null) reads the static field.
        Field sdk = ChannelInterface.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        Field user = prj.chameleon.channelapi.SingleSDK.class.getDeclaredField("verifiedUser");
        user.setAccessible(true);
        assertEquals("u7", ((JSONObject) user.get(sdk.get(null))).getString("uid"));
        // An answer that is not JSON must leave the previous user, u7, in place.
        game("onLoginRsp", "not json");
        assertEquals("u7", ((JSONObject) user.get(sdk.get(null))).getString("uid"));
    }

    @Test
    public void downLoadManagerEnqueuesSavesAndReportsProgress() throws Exception {
        DownLoadManager m = DownLoadManager.getInstance(app);
        m.startDownload(app, "com.galrevex.shjjh", "http://x/new.apk");
        long id = savedId();
        DownloadManager.Request request = downloads().getRequest(id);
        assertEquals("http://x/new.apk", shadowOf(request).getUri().toString());
        // Both the title and the file name are the package name plus .apk.
        assertEquals("com.galrevex.shjjh.apk", shadowOf(request).getTitle().toString());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "com.galrevex.shjjh.apk")).toString(), m.getFileUri(id));
        // An id with no download behind it reports -100.
        assertEquals(-100, m.queryDownloadProcess(id + 1));
        set(DownLoadManager.class.getName(), "mDownloadManager", new DownloadManager(app) {
            @Override
            public Cursor query(Query query) {
                MatrixCursor c = new MatrixCursor(new String[]{COLUMN_TOTAL_SIZE_BYTES, COLUMN_BYTES_DOWNLOADED_SO_FAR});
                c.addRow(new Object[]{200, 50});
                return c;
            }
        });
        assertEquals(25, m.queryDownloadProcess(id));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void notchChecksFindNoNotchOnAPlainDevice() throws Exception {
        set(NotchScreenUtil.class.getName(), "statusBarHeight", -1);
        // On a plain device no vendor check reports a notch, yet under xhdpi each size helper
        // still returns the number asserted below.
        assertFalse(NotchScreenUtil.hasNotchInScreenAtHuawei(app) || NotchScreenUtil.hasNotchInScreenAtOppo(app)
                || NotchScreenUtil.hasNotchInScreenAtSmartisan(app) || NotchScreenUtil.hasNotchInScreenAtVivo(app)
                || NotchScreenUtil.hasNotchInScreenAtXiaoMi());
        assertEquals(0, NotchScreenUtil.getNotchSizeAtHuawei(app));
        assertEquals(80, NotchScreenUtil.getNotchSizeAtOppo());
        assertEquals(82, NotchScreenUtil.getNotchSizeAtSmartisan());
        assertEquals(64, NotchScreenUtil.getNotchSizeAtVivo(app));
        assertEquals(48, NotchScreenUtil.getStatusBarHeight(app));
        assertEquals(48, NotchScreenUtil.getNotchSizeAtXiaoMi(app));
    }
}
