// Stand-in for the channel SDK's platform (com.wx.platform, a sign-in and billing SDK that can't be
// had here): it answers each call through the listener given to initialize, with the statuses that
// the channel uses. Billing answers unpaid unless a test calls setPaid(true).
package com.wx.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WXCommPlatform {
    public static final String TAG = "WXCommPlatform";
    private static WXCommPlatform instance;
    private WXCallBackListener listener;
    private boolean paid;
    /** The last role data handed to onSubmitUserInfo. */
    public SubmitData submitted;

    public static WXCommPlatform getInstance() {
        if (instance == null) {
            instance = new WXCommPlatform();
        }
        return instance;
    }

    /** For tests only: whether the charge page answers paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Answers 1 once the main thread is free, as a channel's init comes later than the call. */
    public void initialize(Activity activity, WXSetting setting, final WXCallBackListener listener) {
        this.listener = listener;
        Log.d(TAG, "initialize");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnInitializeListener(1, "init ok");
            }
        });
    }

    /**
     * The device's guest account, made at its first login and kept, signs in: 7 with its id, name
     * and session data.
     */
    public void showLoginView(Activity activity, String extra) {
        SharedPreferences prefs = activity.getSharedPreferences("wx_account", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        try {
            JSONObject account = new JSONObject();
            account.put("id", id);
            account.put("name", "wx_" + id);
            account.put("data", Long.toHexString(System.currentTimeMillis()));
            Log.d(TAG, "showLoginView: " + account);
            listener.OnLoginListener(7, "wx", account.toString(), "", "0", "");
        } catch (JSONException e) {
            listener.OnLoginListener(8, "wx", "", "", "0", "");
        }
    }

    /** 12 when paid, else 13 (not paid), with the money and the pay info's extra info. */
    public void showChargePage(Activity activity, WXPayInfo payInfo, int money) {
        Log.d(TAG, "showChargePage: " + money + " " + payInfo);
        listener.OnPayProcessListener(paid ? 12 : 13, String.valueOf(money), "0",
                payInfo.getExtraInfo(), "wx", paid ? "paid" : "not paid");
    }

    public void onSubmitUserInfo(Activity activity, SubmitData data) {
        submitted = data;
        Log.d(TAG, "onSubmitUserInfo: " + data);
        listener.OnSubmitUserInfoListener(1, "submitted");
    }

    public void onSwitchingaccount(Activity activity) {
        Log.d(TAG, "onSwitchingaccount");
        listener.OnSwitchingaccountListener(18, "switch");
    }

    public void onLogout(Activity activity) {
        Log.d(TAG, "onLogout");
        listener.OnLogoutListener(10, "logout");
    }

    /** The stand-in has no exit view of its own. */
    public void onExit(Activity activity) {
        Log.d(TAG, "onExit");
        listener.OnNoExitViewListener();
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onCreateToolBar(Activity activity, int position) {
        Log.d(TAG, "onCreateToolBar");
    }

    public void onToolRecycle(Activity activity) {
        Log.d(TAG, "onToolRecycle");
    }
}
