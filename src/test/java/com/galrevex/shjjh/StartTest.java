/*
 * Robolectric tests of the launch path from PrivacyActivity to MainActivity. On the first launch
 * the privacy dialog shows. Its agreement link opens WebViewActivity, and its confirm button
 * stores privacyOk and starts MainActivity. Later launches skip the dialog and ask for missing
 * permissions instead, throttled by the permissionTime preference. A third test points the
 * manifest's channel class at a missing class to reach the exit prompt.
 */
package com.galrevex.shjjh;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.xz.gamesdk.ui.activity.PrivacyActivity;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.util.SPUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends GameTestBase {

    @Test
    public void firstLaunchShowsPrivacyThenTheGameStartsAfterInitAndUpdateCheck() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The agreement link starts WebViewActivity. Building it from the captured intent shows
        // which URL it loads, including game_id 5001.
        view(dialog().getWindow().getDecorView(), "tv_privacy_agreement").performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("https://api.gamesdk.example/?ct=jump&ac=useryinsi&game_id=5001",
                shadowOf((android.webkit.WebView) view(web, "wv_sw_webview")).getLastLoadedUrl());

        view(dialog().getWindow().getDecorView(), "btn_privacy_confirm").performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
        assertTrue(SPUtils.getInstance().getBoolean("privacyOk"));

        // Once privacy is accepted the game starts, and the first request the server logged is the
        // update check.
        startGame();
        assertTrue(EgretNativeAndroid.current.getGameUrl().startsWith("https://game-host.example/h5/game_shj/"));
        assertTrue(server.received.get(0), server.received.get(0).startsWith("jh update check version=1"));
    }

    @Test
    public void laterLaunchAsksForMissingPermissionsUnlessRefusedWithinTheHour() {
        // With privacyOk already set, no dialog shows and the activity asks for its three
        // permissions directly.
        SPUtils.getInstance().put("privacyOk", true);
        PrivacyActivity first = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertNull(dialog());
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length);
        // Request code 100 with one grant and two denials: the activity still finishes and moves
        // on to MainActivity.
        first.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(first.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Within the hour after that refusal, a new launch asks nothing and finishes straight
        // away.
        PrivacyActivity second = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertTrue(second.isFinishing());

        // Moving permissionTime back by 60 * 60 * 1000 + 1 = 3,600,001 ms puts the refusal just
        // past the hour, so the third launch asks again and stays open.
        SPUtils.getInstance().put("permissionTime", System.currentTimeMillis() - 60 * 60 * 1000 - 1);
        PrivacyActivity third = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(3, shadowOf(third).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(third.isFinishing());
    }

    @Test
    public void failedChannelInitShowsTheExitPrompt() throws Exception {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // Names a class that does not exist, so channel init fails before any request is sent;
        // server.received stays empty.
        meta.putString("ZK_CHANNEL_CLASS", "com.welrilio.channel.sqchannel.Missing");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the exit prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败，是否退出游戏?", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertNull(EgretNativeAndroid.current.getGameUrl());
        assertTrue(server.received.isEmpty());
        // Only confirming the prompt exits, and it also finishes the activity.
        assertTrue(exits(() -> prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertTrue(main.isFinishing());
    }
}
