/*
 * Receives the SDK's result callbacks, keeps the state flags that SDKManager reads, and reports
 * outcomes to JS. Each TgPlatFormListener method delegates to a protected on* handler. The
 * handlers treat result 1 as success and send status 0; any other result sends -1. Each report
 * goes out under the same event code that SDKManager dispatched for that request. sendToJs builds
 * the JSON payload from device and config values cached in Utility. Pay results are only logged,
 * and a successful exit closes the game through SDKManager.
 */
package com.sdk;

import android.os.Bundle;
import android.util.Log;

import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPlatform implements TgPlatFormListener {
    public static final String TAG = "LayaBox_Platform";
    /**
     * Set only by onInit; SDKManager.initReq reads it to skip a second SDK init.
     */
    private boolean is_init_ok;
    /**
     * Read from the init bundle; it makes SDKManager.exitReq choose the exit call with or without
     * a dialog.
     */
    private boolean is_exit_dialog;
    /**
     * Flipped by switchFloatingShown, and also set directly when login, account change or logout
     * succeed.
     */
    private boolean is_floating_shown;

    public SDKPlatform() {
        Log.d(TAG, "创建SDKPlatform");
        this.is_init_ok = false;
    }

    public boolean isInitOk() {
        return this.is_init_ok;
    }

    public boolean isExitDialog() {
        return this.is_exit_dialog;
    }

    public boolean isFloatingShown() {
        return this.is_floating_shown;
    }

    public void switchFloatingShown() {
        this.is_floating_shown = !this.is_floating_shown;
    }

    /**
     * Used when init already succeeded, so JS still receives a success event without a second SDK
     * init.
     */
    public void directInitDone() {
        this.sendToJs(10001, 0);
    }

    @Override
    public void InitCallback(int result, Bundle bundle) {
        this.onInit(result, bundle);
    }

    @Override
    public void LoginCallback(int result, Bundle bundle) {
        this.onLogin(result, bundle);
    }

    @Override
    public void ChangeAccountCallback(int result, Bundle bundle) {
        this.onChangeAccount(result, bundle);
    }

    @Override
    public void payCallback(int result, Bundle bundle) {
        this.onPay(result, bundle);
    }

    @Override
    public void ExitCallback(int result, Bundle bundle) {
        this.onExit(result, bundle);
    }

    @Override
    public void LoginOutCallback(int result, Bundle bundle) {
        this.onLogout(result, bundle);
    }

    /**
     * On success the bundle must not be null, because "isexit" is read from it. On failure
     * is_exit_dialog keeps its previous value.
     */
    protected void onInit(int result, Bundle bundle) {
        int status = 0;
        if (result == 1) {
            Log.d(TAG, "初始化成功");
            status = 0;
            this.is_init_ok = true;
            this.is_exit_dialog = bundle.getBoolean("isexit");
        } else {
            Log.e(TAG, "初始化失败：" + result);
            status = -1;
            this.is_init_ok = false;
        }
        this.sendToJs(10001, status);
    }

    /**
     * On failure uid and token stay empty, so sendToJs leaves them out. On success the floating
     * window is shown and the flag set to match. For example, a successful login with uid "42"
     * sends result 0 plus uid and token under 10002.
     */
    protected void onLogin(int result, Bundle bundle) {
        String uid = "";
        String token = "";
        int status = 0;

        if (result == 1) {
            Log.d(TAG, "登录成功");
            status = 0;

            uid = bundle.getString("uid");
            token = bundle.getString("token");
            Log.d(TAG, "返回数据数据 uid = " + uid);
            
            ZSwanCore.getInstance().showFolatcent();
            this.is_floating_shown = true;
        } else {
            Log.e(TAG, "登录失败：" + result);
            status = -1;
        }
        this.sendToJs(10002, status, uid, token);
    }

    /**
     * On success it hides the floating window and clears the flag, so the next switchFloating
     * request shows it again.
     */
    protected void onLogout(int result, Bundle bundle) {
        int status = 0;

        if (result == 1) {
            Log.d(TAG, "注销成功");
            status = 0;

            ZSwanCore.getInstance().hideFolatcent();
            this.is_floating_shown = false;
        } else {
            Log.e(TAG, "注销失败：" + result);
            status = -1;
        }
        this.sendToJs(10005, status);
    }

    /**
     * Same flow as onLogin, but the result is reported under 10006.
     */
    protected void onChangeAccount(int result, Bundle bundle) {
        String uid = "";
        String token = "";
        int status = 0;

        if (result == 1) {
            Log.d(TAG, "切换账号成功");
            status = 0;

            uid = bundle.getString("uid");
            token = bundle.getString("token");
            Log.d(TAG, "返回数据数据 uid = " + uid);

            ZSwanCore.getInstance().showFolatcent();
            this.is_floating_shown = true;
        } else {
            Log.e(TAG, "切换账号失败：" + result);
            status = -1;
        }
        this.sendToJs(10006, status, uid, token);
    }

    /**
     * Only result 1 acts, and it ends the process through exitCallback. Any other result is only
     * logged, and the game keeps running.
     */
    protected void onExit(int result, Bundle bundle) {
        switch (result) {
            case 1:
                Log.d(TAG, "退出成功");
                SDKManager.getInstance().exitCallback(); // 关闭游戏
                break;
            default:
                Log.e(TAG, "退出失败：" + result);
        }
    }

    /**
     * No event is sent to JS for a pay result; only the log differs.
     */
    protected void onPay(int result, Bundle bundle) {
        if (result == 1) {
            Log.d(TAG, "支付成功");
        } else {
            Log.e(TAG, "支付失败：" + result);
        }
    }

    /**
     * Passes empty uid and token, so the payload carries no uid or token keys.
     */
    private void sendToJs(int eventType, int status) {
        this.sendToJs(eventType, status, "",  "");
    }

    /**
     * Every payload carries result, platId, pid, ip, mac and the device id, which goes under the
     * key "idfa". uid and token are added only when a uid other than the empty default is given.
     */
    private void sendToJs(int eventType, int status, String uid, String token) {
        try {
            JSONObject json = new JSONObject();
            json.put("result", status);
            json.put("platId", Utility.getPlatId());
            json.put("pid", Utility.getPID());
            json.put("ip", Utility.getIp());
            json.put("mac", Utility.getMac());
            json.put("idfa", Utility.getImei());
            // 上传用户信息
            if (uid != "") {
                json.put("uid", uid);
                json.put("token", token);
            }
            Utility.javaToJs(eventType, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
