/*
 * Holds the two-way bridge between the script engine and Java, plus static config read at startup.
 * jsToJava posts each script event to the main looper, so SDKManager.handleMessage runs on the UI
 * thread. javaToJs builds a window.javaToJs call string and runs it through ConchJNI.RunJS. The
 * config readers fill static fields that SDKPlatform reads back when building payloads. Until
 * those readers run, the getters return null or 0.
 */
package com.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.api.listener.ZSResultListener;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;

public final class Utility {
    public static final String TAG = "LayaBox_Utility";
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * jsToJava.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    private static String APP_KEY;
    private static int PLAT_ID;
    private static int PID;
    private static String ip;
    private static String mac;
    private static String imei;

    /**
     * The JSON object's text is inserted as a literal argument. For example, code 10001 with
     * {"result":0} runs window.javaToJs(10001, {"result":0}).
     */
    public static void javaToJs(final int eventType, JSONObject jsonData) {
        ConchJNI.RunJS("window.javaToJs(" + eventType + ", " + jsonData + ")");
    }

    public static void jsToJava(final int eventType) {
        Utility.jsToJava(eventType, "");
    }

    /**
     * Returns at once and the handler runs later. Events posted this way are handled in the order
     * they were posted.
     */
    public static void jsToJava(final int eventType, final String jsonData) {
        Log.d(TAG, "[Utility.jsToJava] eventType = " + eventType + ", params = " + jsonData);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().handleMessage(eventType, jsonData);
            }
        });
    }

    /**
     * A missing SDK_APPKEY entry becomes the text "null" through String.valueOf. The PLAT_ID cast
     * requires the meta-data value to be an integer.
     */
    public static void getAppMeta(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            APP_KEY = String.valueOf(appInfo.metaData.get("SDK_APPKEY"));
            PLAT_ID = (Integer) appInfo.metaData.get("PLAT_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * PID is set only when onSuccess fires, and the "platform" string must parse as an int. On
     * failure PID keeps its previous value, 0 if it was never set.
     */
    public static void getSDKConfig(Context context) {
        new ZsConfig(context, new ZSResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                PID = Integer.parseInt(bundle.getString("platform"));
            }

            @Override
            public void onFailture(String info) {
            }
        });
    }

    /**
     * The device-id lookup can throw SecurityException without phone-state permission. The
     * exception is caught, and imei keeps its previous value.
     */
    public static void getPhoneConfig(Context context) {
        ip = IPAndMac.getIp(context);
        mac = IPAndMac.getMac(context);
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static int getPlatId() {
        return PLAT_ID;
    }

    public static int getPID() {
        return PID;
    }

    public static String getIp() {
        return ip;
    }

    public static String getMac() {
        return mac;
    }

    public static String getImei() {
        return imei;
    }

}
