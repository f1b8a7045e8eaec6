/*
 * Keeps one lazily created instance that the game drives. init reads ZSmultil through ZsConfig,
 * builds an InitBeanmayi from its values and creates a Play800 platform. Every later game request
 * or lifecycle event is then passed straight to that platform. The platform field stays null until
 * ZsConfig reports success, so the forwarding methods other than tgreleaseResource, hideFolatcent
 * and onWindowFocusChanged need a successful init first. The Activity given to init is kept for
 * the floating window; login ignores the Activity it is handed.
 */
package com.lanvadex.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.ZSResultListener;
import com.lanvadex.msdk.api.sdk.Play800;
import com.lanvadex.msdk.api.sdk.ZsPlatform;

import java.util.HashMap;

/**
 * The SDK's entry point: reads the settings, creates the channel's platform and hands it the
 * game's requests and the Activity's lifecycle.
 */
public class ZSwanCore {
    public static final String TAG = "ZSwanCore";
    /**
     * getInstance creates it on first use with no locking.
     */
    private static ZSwanCore instance;
    private Activity activity;
    private TgPlatFormListener listener;
    private ZsPlatform platform;
    /**
     * Created by the first showFolatcent and reused afterwards, so showing it again never adds a
     * second view.
     */
    private ImageView floatView;

    public static ZSwanCore getInstance() {
        if (instance == null) {
            instance = new ZSwanCore();
        }
        return instance;
    }

    /**
     * Settings that can't be read report InitCallback(2); otherwise the platform's init reports.
     */
    public void init(final Activity activity, final String appKey, final TgPlatFormListener listener) {
        this.activity = activity;
        this.listener = listener;
        // ZsConfig reads the asset inside its constructor and calls back before returning, so on
        // success the platform exists as soon as init returns.
        new ZsConfig(activity, new ZSResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                InitBeanmayi bean = new InitBeanmayi();
                bean.appKey = appKey;
                bean.platform = bundle.getString("platform");
                bean.serverUrl = bundle.getString("server_url");
                // getString gives null for a missing key, and parseBoolean turns null or anything
                // but "true" (case ignored) into false, so a missing exit_dialog means false.
                bean.exitGame = Boolean.parseBoolean(bundle.getString("exit_dialog"));
                // The platform gets the same listener, so its init, login, pay and exit answers
                // reach the game directly.
                platform = new Play800(activity, bean, listener);
                platform.initSDK();
            }

            @Override
            public void onFailture(String info) {
                // The game gets failure code 2 with an empty Bundle, and platform stays null in
                // this case.
                listener.InitCallback(2, new Bundle());
            }
        });
    }

    public void login(Activity activity) {
        platform.login();
    }

    public void zhuxiao(Activity activity) {
        platform.zhuxiao(activity);
    }

    public void changeAccount(Activity activity) {
        platform.changeAccount(activity);
    }

    public void pay(Activity activity, HashMap<String, String> params) {
        platform.pay(activity, params);
    }

    public void sendInfoAboutGame(String type, HashMap<String, String> params) {
        platform.sendInfoAboutGame(type, params);
    }

    public void exitGame(Activity activity) {
        platform.exitGame(activity);
    }

    /**
     * The exit without a dialog: releases the platform, if init created one, and lets the game
     * close.
     */
    public void tgreleaseResource(Activity activity) {
        // With this check the game can still exit when init never created a platform.
        if (platform != null) {
            platform.destroy();
        }
        // ExitCallback 1 is sent whether or not a platform was released.
        listener.ExitCallback(1, new Bundle());
    }

    /** The SDK's floating window, at the top left of the game's Activity. */
    public void showFolatcent() {
        if (floatView == null) {
            floatView = new ImageView(activity);
            // The drawable is looked up by name at run time in the game's package; getIdentifier
            // gives 0 when no such resource exists.
            floatView.setImageResource(activity.getResources()
                    .getIdentifier("zs_float", "drawable", activity.getPackageName()));
            // addContentView lays the image over the existing content instead of replacing it, so
            // it becomes the content view's last child.
            activity.addContentView(floatView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.LEFT));
        }
        // Runs on every call, so a hidden window comes back without adding another view.
        floatView.setVisibility(View.VISIBLE);
        Log.d(TAG, "floating window shown");
    }

    public void hideFolatcent() {
        // Does nothing before the first show.
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
            Log.d(TAG, "floating window hidden");
        }
    }

    /**
     * Each lifecycle method only forwards; the base ZsPlatform hooks are empty, so the effect
     * depends on what the channel subclass overrides.
     */
    public void onStart() {
        platform.onStart();
    }

    public void onRestart() {
        platform.onRestart();
    }

    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void onStop() {
        platform.onStop();
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    /** The platform has no hook for it. */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        platform.onConfigurationChanged(newConfig);
    }
}
