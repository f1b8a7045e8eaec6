/*
 * Every test calls launch first and finish last. In between, await and reply advance the main
 * looper so that queued SDK callbacks run, then read results back out of Robolectric's captured
 * log. Because every check goes through log text, the checks depend on the exact tags and messages
 * the SDK code logs. launch resets the singletons by reflection on their private instance fields,
 * which ties it to those field names.
 */
package com.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.wx.platform.WXCommPlatform;

import java.lang.reflect.Field;
import java.security.Permission;

import layaair.game.browser.ConchJNI;

import sdkserver.SdkServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as its launcher does, with the singletons of an earlier test dropped, and waits
 * on the main looper for what the SDK answers.
 */
public final class Harness {
    private static SdkServer server;

    /**
     * Starts the SDK server's stand-in and the game's Activity, created, started and resumed; the
     * main looper hasn't run yet, so the channel's init answer is still to come.
     */
    public static ActivityController<MainActivity> launch() throws Exception {
        // Started before the Activity, so the first init's requests have a server to reach.
        server = SdkServer.start(RuntimeEnvironment.getApplication());
        // Static instances outlive a test in the same JVM, so without this reset they would keep
        // the previous test's Activity and platform.
        for (Class<?> singleton : new Class<?>[] {SDKManager.class, ZSwanCore.class, WXCommPlatform.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The controller is returned so tests can drive further lifecycle steps.
        return Robolectric.buildActivity(MainActivity.class).create().start().resume();
    }

    /** Stops the SDK server and lets System.exit end the JVM again. */
    public static void finish() {
        server.stop();
        // Clears whatever blockExit installed; that manager's checkPermission allows this call.
        System.setSecurityManager(null);
    }

    /**
     * Stops only the server and leaves the game running, so tests can check how requests fail.
     */
    public static void stopServer() {
        server.stop();
    }

    /** The channel's platform that ZSwanCore created. */
    public static ZsPlatform platform() throws Exception {
        // Reads the private field so tests can call the platform's own methods.
        Field platform = ZSwanCore.class.getDeclaredField("platform");
        platform.setAccessible(true);
        return (ZsPlatform) platform.get(ZSwanCore.getInstance());
    }

    /** Runs the main looper until the count-th log line of the tag holds the text, and gives it. */
    public static String await(String tag, String text, int count) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the looper on each round so that answers posted
        // by the request thread get delivered.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            int seen = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                // Counts from the start of the log on every pass, so count 2 means the second
                // matching line ever logged, not the second since this call.
                if (item.msg.contains(text) && ++seen == count) {
                    return item.msg;
                }
            }
        }
        // fail throws, so null is never actually returned.
        fail("no " + tag + " log " + count + " with " + text);
        return null;
    }

    /** The count-th reply to JS of the event. */
    public static JSONObject reply(int event, int count) throws Exception {
        String reply = await(ConchJNI.TAG, "window.javaToJs(" + event + ", ", count);
        // Keeps the text from the first '{' and drops the last character, so
        // window.javaToJs(10001, {"result":0}) yields {"result":0}.
        return new JSONObject(reply.substring(reply.indexOf('{'), reply.length() - 1));
    }

    public static int count(String tag, String text) {
        int seen = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Doesn't idle the looper, so it counts only what has already been delivered.
            seen += item.msg.contains(text) ? 1 : 0;
        }
        return seen;
    }

    /** Makes System.exit throw, so that the game's exit doesn't end the tests. */
    public static void blockExit() {
        // This manager refuses only exit and allows every other permission, so the rest of the
        // test keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }
}
