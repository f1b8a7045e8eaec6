/*
 * Each test launches the game through Harness and usually waits for the first init reply. It then
 * sends events via Utility.jsToJava and checks the numbered replies to JS, the log lines of the
 * channel, the server and SDKManager, and the Activity's views. Replies are found by event number
 * and count, so a count of 2 assumes exactly one earlier reply for that event. For jobs that send
 * no reply, a second init request follows, and its reply marks that the earlier event has been
 * handled.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.http.RequestManager;
import com.wx.platform.WXCommPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each job as the game starts it: the Activity, then events through Utility.jsToJava.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    /**
     * A complete order as the game sends it; the charge-page check below expects 600 for its price
     * of 6.
     */
    static final String ORDER = "{\"orderId\":\"g1\",\"serverId\":\"s1\",\"price\":\"6\",\"productId\":\"p1\","
            + "\"productName\":\"Gems\",\"description\":\"60 gems\",\"productCount\":\"1\",\"level\":\"3\","
            + "\"name\":\"Hero\",\"uid\":\"r1\",\"serverName\":\"S1\",\"ext\":\"\",\"vip\":\"0\"}";
    /**
     * A role record, whose name createRoleGoesToChannelAndServer expects to reach the channel as
     * roleName.
     */
    static final String ROLE = "{\"serverId\":\"s1\",\"serverName\":\"S1\",\"uid\":\"r1\",\"name\":\"Hero\","
            + "\"level\":\"3\",\"createTime\":\"1700000000\",\"changeTime\":\"1700000100\",\"vip\":\"0\"}";
    private ActivityController<MainActivity> game;

    @Before
    public void setUp() throws Exception {
        game = Harness.launch();
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    /**
     * The floating window is the last child of the content view, because ZSwanCore adds it with
     * addContentView.
     */
    private View floatingWindow() {
        ViewGroup content = game.get().findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initAnswersAndRepeatAnswersWithoutNewInit() throws Exception {
        JSONObject init = Harness.reply(10001, 1);
        assertEquals(0, init.getInt("result"));
        assertEquals(800, init.getInt("platId"));
        assertEquals(800, init.getInt("pid"));
        // Only presence is checked, because the address values depend on the machine.
        assertTrue(init.has("ip") && init.has("mac"));

        // A repeated init request gets a reply again, but the channel logs initialize only once.
        Utility.jsToJava(10001);
        assertEquals(0, Harness.reply(10001, 2).getInt("result"));
        assertEquals(1, Harness.count(WXCommPlatform.TAG, "initialize"));

        // Without the phone-state permission, the init reply of a newly created Activity must
        // leave out idfa.
        shadowOf(game.get().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // A second Activity runs SDKManager.init again, which produces the third init reply.
        Robolectric.buildActivity(MainActivity.class).create();
        assertFalse(Harness.reply(10001, 3).has("idfa"));
    }

    @Test
    public void loginIsAcceptedByServerAndShowsFloatingWindow() throws Exception {
        Harness.reply(10001, 1);
        Utility.jsToJava(10002);
        JSONObject login = Harness.reply(10002, 1);
        assertEquals(0, login.getInt("result"));
        // The reply's uid and token must equal what loginGetCallBack stored, which ties them to
        // the server's answer.
        assertEquals(LoginInfomayi.zhognshangUid, login.getString("uid"));
        assertEquals(LoginInfomayi.zhognshangToken, login.getString("token"));
        // Rules out a match between two empty initial values.
        assertFalse(login.getString("token").isEmpty());
        // A successful login alone must make the floating window visible.
        assertEquals(View.VISIBLE, floatingWindow().getVisibility());
    }

    @Test
    public void changeAccountLogsInAgain() throws Exception {
        Harness.reply(10001, 1);
        Utility.jsToJava(10006);
        JSONObject change = Harness.reply(10006, 1);
        assertEquals(0, change.getInt("result"));
        assertEquals(LoginInfomayi.zhognshangUid, change.getString("uid"));
    }

    @Test
    public void logoutAnswersThenChannelSignsInAgain() throws Exception {
        Harness.reply(10001, 1);
        Utility.jsToJava(10002);
        Harness.reply(10002, 1);
        Utility.jsToJava(10005);
        // After logout, the server must get an online=0 report, and a second successful login
        // reply must follow with no new login event.
        assertEquals(0, Harness.reply(10005, 1).getInt("result"));
        Harness.await(RequestManager.TAG, "online=0", 1);
        assertEquals(0, Harness.reply(10002, 2).getInt("result"));
    }

    @Test
    public void payGetsServerOrderAndChannelAnswersUnpaid() throws Exception {
        Harness.reply(10001, 1);
        Utility.jsToJava(10003, ORDER);
        String page = Harness.await(WXCommPlatform.TAG, "showChargePage", 1);
        // The page log must start with the amount 600 for the order's price of 6.
        assertTrue(page, page.startsWith("showChargePage: 600 "));
        String order = Harness.await(RequestManager.TAG, "order -> ", 1);
        // substring(9) skips "order -> ", which is nine characters, leaving the server's JSON; its
        // order id must appear in the charge page's text.
        assertTrue(page, page.contains("orderId=" + new JSONObject(order.substring(9)).getString("order")));
        // The test expects the channel to answer unpaid, which must log the failure with code 2.
        Harness.await(SDKPlatform.TAG, "支付失败：2", 1);
    }

    @Test
    public void payTextThatIsNotJsonIsNotPaid() throws Exception {
        Harness.reply(10001, 1);
        Utility.jsToJava(10003, "not json");
        Utility.jsToJava(10001);
        Harness.reply(10001, 2);
        // Text that isn't JSON must stop before any order request or charge page.
        assertEquals(0, Harness.count(RequestManager.TAG, "order"));
        assertEquals(0, Harness.count(WXCommPlatform.TAG, "showChargePage"));
    }

    @Test
    public void createRoleGoesToChannelAndServer() throws Exception {
        Harness.reply(10001, 1);
        Utility.jsToJava(20003, ROLE);
        // The server answers code 0, and the channel must have received the role's name with
        // typeId 1.
        Harness.await(RequestManager.TAG, "gameinfo -> {\"code\":0}", 1);
        String submitted = WXCommPlatform.getInstance().submitted.toString();
        assertTrue(submitted, submitted.contains("roleName=Hero") && submitted.contains("typeId=1"));
    }

    @Test
    public void floatingWindowShowsAndHides() throws Exception {
        Harness.reply(10001, 1);
        // The same event toggles the window: the first call shows it and the second hides it, and
        // the init request after it only marks that the second toggle has run.
        Utility.jsToJava(10007);
        Harness.await(SDKManager.TAG, "切换悬浮框请求", 1);
        assertEquals(View.VISIBLE, floatingWindow().getVisibility());
        Utility.jsToJava(10007);
        Utility.jsToJava(10001);
        Harness.reply(10001, 2);
        assertEquals(View.GONE, floatingWindow().getVisibility());
    }

    @Test
    public void exitConfirmedInDialogEndsGame() throws Exception {
        Harness.reply(10001, 1);
        // Confirming the dialog ends in System.exit(0), which would end the JVM without this
        // block.
        Harness.blockExit();
        Utility.jsToJava(10004);
        Harness.await(WXCommPlatform.TAG, "onExit", 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the game didn't exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        assertTrue(game.get().isFinishing());
        // The token is static and outlives earlier tests, so this checks that it is empty once the
        // exit has run.
        assertEquals("", LoginInfomayi.zhognshangToken);
    }

    @Test
    public void backKeyBeforeInitExitsWithoutDialog() {
        Harness.blockExit();
        try {
            // No init reply has been awaited, so this checks that back exits with status 0 and
            // shows no dialog before the SDK has answered init.
            game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the game didn't exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        assertTrue(game.get().isFinishing());
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void lifecycleReachesChannel() throws Exception {
        // Drives a full pause-to-resume cycle, then the other forwarded callbacks, and finally a
        // teardown.
        game.pause().stop().restart().resume();
        game.get().onActivityResult(1, 2, null);
        game.newIntent(new Intent());
        game.get().onConfigurationChanged(new Configuration());
        game.pause().stop().destroy();
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(WXCommPlatform.TAG)) {
            calls.append(item.msg).append(' ');
        }
        // The expected string fixes both the order and the count of every channel call, including
        // the toolbar calls that come with each resume and pause.
        assertEquals("initialize onCreate onStart onResume onCreateToolBar onPause onToolRecycle onStop onRestart"
                + " onStart onResume onCreateToolBar onActivityResult: 1 onNewIntent"
                + " onConfigurationChanged onPause onToolRecycle onStop onDestroy ",
                calls.toString());
    }

    @Test
    public void serverThatCannotBeReachedFailsLoginAndPay() throws Exception {
        Harness.reply(10001, 1);
        // With the server stopped, login must reply -1, and pay must fail before any charge page
        // is shown.
        Harness.stopServer();
        Utility.jsToJava(10002);
        assertEquals(-1, Harness.reply(10002, 1).getInt("result"));
        Utility.jsToJava(10003, ORDER);
        Harness.await(SDKPlatform.TAG, "支付失败：2", 1);
        assertEquals(0, Harness.count(WXCommPlatform.TAG, "showChargePage"));
    }
}
