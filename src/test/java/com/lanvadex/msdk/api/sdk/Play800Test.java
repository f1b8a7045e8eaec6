/*
 * Each test starts the game through Harness, waits for the first init reply and takes the Play800
 * instance that ZSwanCore created. It then drives that instance's hooks directly and checks the
 * replies sent to JS and the logged lines. Replies are matched by event number and count, so each
 * assertion also fixes how many replies came before it. tearDown stops the server and removes any
 * exit block.
 */
package com.lanvadex.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.lanvadex.msdk.http.RequestManager;
import com.sdk.Harness;
import com.sdk.MainActivity;
import com.sdk.SDKPlatform;
import com.sdk.Utility;
import com.wx.platform.WXCommPlatform;

import layaair.game.browser.ConchJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Play800's rules for the channel's statuses, and the platform's for the SDK server's answers, in
 * the game as it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class Play800Test {
    private MainActivity game;
    private Play800 play;

    @Before
    public void setUp() throws Exception {
        game = Harness.launch().get();
        // The platform's init must have answered before the tests drive it.
        Harness.reply(10001, 1);
        play = (Play800) Harness.platform();
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    @Test
    public void loginStatusesFailByLoginTypeOrSendNothing() throws Exception {
        // Four of these five statuses produce a failure reply on 10002 and one sends nothing, as
        // the count below confirms.
        for (int status : new int[] {5, 6, 8, 9, 3}) {
            play.setLoginResult("", status);
        }
        assertEquals(-1, Harness.reply(10002, 4).getInt("result"));
        Utility.jsToJava(10006);
        // After event 10006 succeeds, the following failures answer on 10006 instead of 10002.
        assertEquals(0, Harness.reply(10006, 1).getInt("result"));
        play.setLoginResult("", 5);
        play.setLoginResult("not json", 7);
        play.onChangeUser(20);
        play.onChangeUser(19);
        assertEquals(-1, Harness.reply(10006, 4).getInt("result"));
        assertEquals(4, Harness.count(ConchJNI.TAG, "(10002, {\"result\":-1"));
        // Three of the four calls above fail on 10006 and one sends nothing, while the 10002
        // failures stay at four.
        assertEquals(3, Harness.count(ConchJNI.TAG, "(10006, {\"result\":-1"));
    }

    @Test
    public void serverAnswersThatRefuseLoginFailIt() throws Exception {
        // Calls the server-answer parser directly; a nonzero code and text that isn't JSON must
        // each give one failure reply on 10002.
        play.loginGetCallBack("{\"code\":1,\"msg\":\"unknown channel account\"}", 1);
        play.loginGetCallBack("<html>", 1);
        assertEquals(-1, Harness.reply(10002, 2).getInt("result"));
        assertEquals(2, Harness.count(ConchJNI.TAG, "(10002, {\"result\":-1"));
    }

    @Test
    public void payStatusesMapToPaidUnpaidOrNothing() {
        // The five statuses must give one success log, three failure logs with code 2, and one
        // status that logs neither.
        for (int status : new int[] {12, 13, 14, 15, 16}) {
            play.setPayResult(status);
        }
        assertEquals(1, Harness.count(SDKPlatform.TAG, "支付成功"));
        assertEquals(3, Harness.count(SDKPlatform.TAG, "支付失败：2"));
    }

    @Test
    public void logoutStatusOtherThanTenFails() throws Exception {
        // The listener is read straight from the Play800 instance, and 11 serves as a status other
        // than 10, which must give a -1 reply.
        play.listener.OnLogoutListener(11, "");
        assertEquals(-1, Harness.reply(10005, 1).getInt("result"));
    }

    @Test
    public void exitGoesOnlyOnConfirm() throws Exception {
        // Blocked first, because a confirmed exit calls System.exit, which would otherwise end the
        // test JVM.
        Harness.blockExit();
        play.listener.OnExitListener(26, "");
        play.listener.OnNoExitViewListener();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal with status 26 and the dialog's negative button each log one exit failure,
        // and the Activity keeps running.
        assertEquals(2, Harness.count(SDKPlatform.TAG, "退出失败：2"));
        assertFalse(game.isFinishing());
        try {
            // The SecurityException from the blocked System.exit shows that status 25 reached the
            // exit after the Activity had started finishing.
            play.listener.OnExitListener(25, "");
            fail("the game didn't exit");
        } catch (SecurityException e) {
            assertTrue(game.isFinishing());
        }
    }

    @Test
    public void gameEventsReachChannelWithTheirTypeIds() throws Exception {
        String role = "{\"uid\":\"r1\",\"name\":\"Hero\",\"level\":\"4\"}";
        Utility.jsToJava(20004, role);
        Harness.await(WXCommPlatform.TAG, "typeId=2", 1);
        Utility.jsToJava(20005, role);
        Harness.await(WXCommPlatform.TAG, "typeId=0", 1);
        Utility.jsToJava(20002, role);
        Utility.jsToJava(20001, "{\"serverId\":\"s1\"}");
        Harness.await(RequestManager.TAG, "gameinfo -> ", 4);
        // Of the four game events, only the first two reach the channel's submit call, with
        // typeIds 2 and 0, while all four reach the server as gameinfo requests.
        assertEquals(2, Harness.count(WXCommPlatform.TAG, "onSubmitUserInfo"));
    }
}
