/*
 * Each lifecycle override calls super first and then SDKManager, so the SDK always sees the
 * Activity already in its new state. SDKManager.init runs in onCreate, once for every Activity
 * that is created. onKeyDown hands every key to SDKManager first and only then decides what the
 * Activity itself does.
 */
package com.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The game's Activity: starts the SDK and forwards its lifecycle to SDKManager. The engine's view
 * is not part of this project.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the Activity is set up before the SDK uses it.
        SDKManager.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The forwarded calls keep the Activity's own order, and a test expects the channel to log
        // them in exactly that sequence.
        SDKManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.getInstance().onConfigurationChanged(newConfig);
    }

    /** The back key starts the SDK's exit instead of closing the Activity. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SDKManager.getInstance().onKeyDown(keyCode, event);
        // Back is consumed whatever SDKManager did with it, and returning true keeps the default
        // handling from closing the Activity; other keys fall through to that handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
