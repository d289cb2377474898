/*
 * Robolectric tests of ZhangKunJHSQChannelAPI as the game sees it through EgretNativeAndroid. Each
 * test starts the game and logs in through the SQ dialog. It then drives the API with game
 * messages such as uploadRoleData, nativeZF and sdkLogout. Results are read from three places:
 * messages the game received, the StandInServer request log, and the role reports the server
 * collected. Each log line holds a request, an arrow and the JSON answer. answer, count and fields
 * turn these sources into strings for comparison.
 */
package prj.chameleon.zhangkun;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galrevex.shjjh.GameTestBase;
import com.galrevex.shjjh.MainActivity;
import com.welrilio.channel.sqchannel.ZhangKunJHSQChannelAPI;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.zhangkun.core.common.bean.RoleInfo;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.Function;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZhangkunChannelAPITest extends GameTestBase {
    /**
     * Keys of a role report in output order; the numeric-id test drops the leading uid.
     */
    private static final String ROLE = "uid role_id role_name role_level server_id server_name";

    @Test
    public void loginGivesTheGameTheZhangkunUserAndFailuresLogOut() throws Exception {
        startGame();
        login("zk-login", "secret");
        // substring(19) drops the 19 characters of nativeLoginSuccess plus its space, leaving the
        // JSON.
        JSONObject got = new JSONObject(gameGot("nativeLoginSuccess ").substring(19));
        // The SQ login answer carries a code, which the API passes on as the token of the Zhangkun
        // login.
        String code = answer(server, "sq login account=zk-login").getJSONObject("data").getString("code");
        JSONObject zk = answer(server, "zk login app_id=10086 token=" + code).getJSONObject("content");
        // The game gets the Zhangkun user and session id, together with the fixed ids 1024, 181
        // and 104581.
        assertEquals(zk.getString("user_id") + ", 1024, 181, 104581, " + zk.getString("session_id") + ", ",
                fields(got::opt, "uid game_id channel_id game_channel_id session_id"));

        // A wrong password logs the game out and toasts the msg from the SQ server's answer.
        login("zk-login", "wrong");
        idleUntil("logout after a wrong password", () -> count("onSdkLogout") == 1);
        assertEquals(answer(server, "sq login account=zk-login").getString("msg"), ShadowToast.getTextOfLatestToast());

        // A second server that does not know the token answers zk login with ret 0. That also ends
        // in a logout, so the game still counts only one login success.
        StandInServer other = new StandInServer(PAY_SIGN, 1, null, false);
        System.setProperty("zk.server", other.base() + "zk/");
        login("zk-login", "secret");
        idleUntil("logout after an unknown token", () -> count("onSdkLogout") == 2);
        assertEquals(0, answer(other, "zk login").getInt("ret"));
        assertEquals(1, count("nativeLoginSuccess"));
        other.stop();
    }

    @Test
    public void roleUploadReportsByDataType() throws Exception {
        startGame();
        String uid = loginAs("zk-roles");
        // Each pair is a dataType and how many reports it should add: 2 adds one, 3 two, 4 one and
        // 5 none. The loop's level runs 1 to 5, so each report carries the level of its own
        // upload.
        int[][] cases = {{2, 1}, {3, 2}, {4, 1}, {5, 0}, {2, 1}};
        int total = 0;
        for (int level = 1; level <= cases.length; level++) {
            int[] c = cases[level - 1];
            upload(c[0], level);
            int from = total;
            // Copied to a final local for the lambda; across the rows total reaches 1, 3, 4, 4 and
            // then 5.
            final int n = total += c[1];
            // A dataType with no reports gets no wait; a stray report from it would break the next
            // row's count instead.
            if (c[1] > 0) {
                idleUntil("reports for dataType " + c[0], () -> server.roles.size() == n);
            }
            for (int i = from; i < n; i++) {
                assertEquals(uid + ", r1, Hero, " + level + ", s1, S One, ", fields(server.roles.get(i)::get, ROLE));
            }
        }
    }

    @Test
    public void logReprotReportsTheNumericRoleIdWhenTheStringIdIsMissing() {
        startGame();
        RoleInfo info = new RoleInfo();
        info.setRoleID(4242);
        info.setRoleName("Mage");
        info.setRoleLevel(5);
        info.setServerID(12);
        info.setServerName("S12");
        // Without a string role id, the numeric 4242 is reported as text. Once the string id is
        // set, mage-1 is reported instead.
        ZhangKunJHSQChannelAPI.logReprot(1, info);
        idleUntil("the report", () -> server.roles.size() == 1);
        info.setRole_id_s("mage-1");
        ZhangKunJHSQChannelAPI.logReprot(1, info);
        idleUntil("the second report", () -> server.roles.size() == 2);
        for (Object id : new Object[]{"4242", "mage-1"}) {
            // remove(0) checks the reports in arrival order; ROLE.substring(4) drops uid and its
            // space.
            assertEquals(id + ", Mage, 5, 12, S12, ", fields(server.roles.remove(0)::get, ROLE.substring(4)));
        }
    }

    @Test
    public void payOpensTheSqPayPageWithTheOrderAndTheUploadedRole() throws Exception {
        startGame();
        String uid = loginAs("zk-pay");
        // The uploaded role supplies role_level 7, which the pay message itself does not carry.
        upload(4, 7);
        idleUntil("the role report", () -> server.roles.size() == 1);
        game("nativeZF", "{\"goodsCount\":1,\"goodsName\":\"Gems\",\"price\":6,\"cpOrderId\":\"order-6\","
                + "\"roleId\":\"r-pay\",\"roleName\":\"Payer\",\"serverId\":\"s7\",\"productId\":\"p6\","
                + "\"productName\":\"60 Gems\",\"callbackUrl\":\"http://cb.example/\"}");
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // A price of 6 becomes a total_fee of 600, and the uid is the one from the SQ login.
        assertEquals("600, order-6, r-pay, Payer, 7, s7, " + uid + ", 5001, 10086|307, ", fields(pay::getStringExtra,
                "total_fee cp_order_num role_id role_name role_level server_id uid game_id ext"));
    }

    @Test
    public void logoutEndsTheSqSessionAndTellsTheGame() throws Exception {
        startGame();
        loginAs("zk-out");
        game("sdkLogout", "");
        gameGot("onSdkLogout");
        // A role report sent after logout carries an empty uid, which shows the SQ session ended.
        upload(2, 1);
        idleUntil("the role report", () -> server.roles.size() == 1);
        assertEquals("", server.roles.get(0).get("uid"));
    }

    @Test
    public void backKeyAsksToExitAndOnlyConfirmingClosesTheApp() {
        MainActivity main = startGame();
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dismissal settles on the main looper, so the looper is idled before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertTrue(exits(() -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertTrue(main.isFinishing());
    }

    private String loginAs(String account) throws JSONException {
        login(account, "pw");
        gameGot("nativeLoginSuccess");
        return answer(server, "sq login account=" + account).getJSONObject("data").getString("uid");
    }

    private static void upload(int dataType, int level) {
        game("uploadRoleData", "{\"dataType\":" + dataType + ",\"serverId\":\"s1\",\"serverName\":\"S One\","
                + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":" + level + ",\"guildName\":\"g\","
                + "\"roleVip\":2,\"roleBalance\":\"30\",\"combat\":\"99\"}");
    }

    /** The JSON answer in the server's last log line that starts with the text. */
    private static JSONObject answer(StandInServer s, String start) throws JSONException {
        // The last matching line wins, because the loop keeps overwriting found. The loop reads a
        // copy of s.received. With no match, found stays null and substring throws.
        String found = null;
        for (String line : new ArrayList<>(s.received)) {
            found = line.startsWith(start) ? line : found;
        }
        return new JSONObject(found.substring(found.indexOf(" -> ") + 4));
    }

    private static long count(String start) {
        // Counts the messages the game received that start with the given text.
        return EgretNativeAndroid.current.received.stream().filter(l -> l.startsWith(start)).count();
    }

    private static String fields(Function<String, Object> get, String keys) {
        // Every value is followed by a comma and a space, the last included, and null prints as
        // null. That is why each expected string ends in a comma and a space.
        StringBuilder b = new StringBuilder();
        for (String k : keys.split(" ")) {
            b.append(get.apply(k)).append(", ");
        }
        return b.toString();
    }
}
