/*
 * Bridges numeric events from the script side to calls on the ZSwanCore singleton, and forwards
 * Activity lifecycle callbacks to it. Utility.jsToJava posts each event to the main thread. There,
 * handleMessage switches on the code and calls one request method. Request methods that take
 * params parse a JSON string into the shared statInfo map and hand that map to the SDK. init must
 * run first: it loads device, SDK and manifest config into Utility and stores the Activity that
 * later requests pass on. Results arrive later through the SDKPlatform listener held in plat,
 * whose flags decide how init, exit and floating-window requests behave.
 */
package com.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;

import com.lanvadex.msdk.ZSwanCore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
    public static final String TAG = "LayaBox_Manager";
    /**
     * Created lazily by getInstance; SDKPlatform reaches this same object to close the game after
     * a successful exit.
     */
    private static SDKManager instance = null;
    /**
     * Stays null until init runs, so any request before init passes null to the SDK.
     */
    private Activity activity = null;
    private SDKPlatform plat = null;
    /**
     * Shared by payReq, serverBeforeReq and statisticsReq. Each one clears it before filling it,
     * so a key set by one request never carries into the next.
     */
    private HashMap<String, String> statInfo = new HashMap<String, String>();

    /**
     * The listener is built here, before any SDK call, so its flags start false when the first
     * callback can arrive.
     */
    public SDKManager() {
        Log.d(TAG, "创建SDKManager");
        this.plat = new SDKPlatform();
    }

    /**
     * Reached from SDKPlatform.onExit only after the SDK reports a successful exit. It finishes
     * the Activity and then ends the process, so no code after this call runs.
     */
    public void exitCallback() {
        this.activity.finish();
        System.exit(0);
    }

    /**
     * Order matters: the config readers run before initReq so that getAppKey already holds the
     * manifest key when the SDK init is called. activity must also be assigned before initReq,
     * because initReq passes it to the SDK.
     */
    public void init(Activity activity) {
        Utility.getPhoneConfig(activity);
        Utility.getSDKConfig(activity);
        Utility.getAppMeta(activity);

        this.activity = activity;
        this.initReq();
    }

    /**
     * Codes with no case are ignored. For codes 20002 to 20005, the same statisticsReq builds the
     * map and the case only chooses the info type; for example, 20003 sends "createRoleInfo".
     */
    public void handleMessage(int eventType, String params) {
        switch (eventType) {
            case 10001:
                initReq();
                break;
            case 10002:
                loginReq();
                break;
            case 10003:
                payReq(params);
                break;
            case 10004:
                exitReq();
                break;
            case 10005:
                logoutReq();
                break;
            case 10006:
                changeAccountReq();
                break;
            case 10007:
                switchFloating();
                break;
            case 20001:
                serverBeforeReq(params);
                break;
            case 20002:
                statisticsReq(params, "loginServer");
                break;
            case 20003:
                statisticsReq(params, "createRoleInfo");
                break;
            case 20004:
                statisticsReq(params, "postRoleLevel");
                break;
            case 20005:
                statisticsReq(params, "enterGameView");
                break;
            case 30000:
                userCustom(params);
                break;
        }
    }

    /**
     * If an earlier init callback succeeded, the SDK is skipped and directInitDone reports status
     * 0 under 10001, so a repeated request still gets an answer. Otherwise plat is passed as the
     * listener, and onInit reports the outcome later.
     */
    public void initReq() {
        if (this.plat.isInitOk()) {
            Log.d(TAG, "无需重复初始化");
        	this.plat.directInitDone();
        } else {
            Log.d(TAG, "初始化请求");
            ZSwanCore.getInstance().init(this.activity, Utility.getAppKey(), this.plat);
        }
    }

    public void loginReq() {
        Log.e(TAG, "登录请求");
        ZSwanCore.getInstance().login(this.activity);
    }

    public void logoutReq() {
        Log.e(TAG, "注销请求");
        ZSwanCore.getInstance().zhuxiao(activity);
    }

    public void changeAccountReq() {
        Log.e(TAG, "切换账号请求");
        ZSwanCore.getInstance().changeAccount(this.activity);
    }

    /**
     * Chooses hide or show from plat's flag and then flips the flag. The login, account-change and
     * logout callbacks also set this flag, so it tracks the last state requested rather than
     * asking the SDK.
     */
    public void switchFloating() {
        Log.e(TAG, "切换悬浮框请求");
        if (this.plat.isFloatingShown()) {
            ZSwanCore.getInstance().hideFolatcent();
        } else {
            ZSwanCore.getInstance().showFolatcent();
        }
        this.plat.switchFloatingShown();
    }

    /**
     * is_exit_dialog comes from the "isexit" value in the init bundle. Before a successful init it
     * is false, so the branch without a dialog is taken.
     */
    public void exitReq() {
        if (this.plat.isExitDialog()) {
            Log.e(TAG, "退出请求（有弹窗）");
            ZSwanCore.getInstance().exitGame(activity);
        } else {
            Log.e(TAG, "退出请求（无弹窗）");
            ZSwanCore.getInstance().tgreleaseResource(activity);
        }
    }

    /**
     * Renames JS fields to the keys the SDK pay call uses; for example, "price" goes under "money"
     * and "uid" under "roleid". optString gives an empty string for an absent field, so missing
     * fields are sent empty. Only malformed JSON aborts, and then pay is not called.
     */
    public void payReq(String params) {
        Log.e(TAG, "支付请求");
        try {
            statInfo.clear();
            JSONObject paramsObj = new JSONObject(params);
            statInfo.put("gameOrder", paramsObj.optString("orderId"));
            statInfo.put("server", paramsObj.optString("serverId"));
            statInfo.put("money", paramsObj.optString("price"));
            statInfo.put("goodsId", paramsObj.optString("productId"));
            statInfo.put("goodName", paramsObj.optString("productName"));
            statInfo.put("gooddescribe", paramsObj.optString("description"));
            statInfo.put("goodsNum", paramsObj.optString("productCount"));
            statInfo.put("roleLevel", paramsObj.optString("level"));
            statInfo.put("rolename", paramsObj.optString("name"));
            statInfo.put("roleid", paramsObj.optString("uid"));
            statInfo.put("serverName", paramsObj.optString("serverName"));
            statInfo.put("pext", paramsObj.optString("ext"));
            statInfo.put("vipLevel", paramsObj.optString("vip"));
            ZSwanCore.getInstance().pay(this.activity, statInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only serverId, under the fixed info type "loginServerBefore".
     */
    public void serverBeforeReq(String params) {
        Log.e(TAG, "进入服务器前请求");
        try {
            statInfo.clear();
            JSONObject paramsObj = new JSONObject(params);
            statInfo.put("serverId", paramsObj.optString("serverId"));
            ZSwanCore.getInstance().sendInfoAboutGame("loginServerBefore", statInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * handleMessage supplies infoType. The role fields are renamed on the way; for example,
     * createTime becomes roleCTime and changeTime becomes roleLevelMTime.
     */
    public void statisticsReq(String params, String infoType) {
        Log.e(TAG, "统计请求");
        try {
            statInfo.clear();
            JSONObject paramsObj = new JSONObject(params);
            statInfo.put("serverId", paramsObj.optString("serverId"));
            statInfo.put("serverName", paramsObj.optString("serverName"));
            statInfo.put("roleid", paramsObj.optString("uid"));
            statInfo.put("rolename", paramsObj.optString("name"));
            statInfo.put("roleLevel", paramsObj.optString("level"));
            statInfo.put("roleCTime", paramsObj.optString("createTime"));
            statInfo.put("roleLevelMTime", paramsObj.optString("changeTime"));
            statInfo.put("vip", paramsObj.optString("vip"));
            ZSwanCore.getInstance().sendInfoAboutGame(infoType, statInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void userCustom(String params) {
        Log.e(TAG, "自定义事件");
        try {
            JSONObject paramsObj = new JSONObject(params);
            paramsObj.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method and the lifecycle methods below pass each callback unchanged to the SDK. They
     * have no effect unless the host Activity calls them from its matching overrides.
     */
    public void onStart() {
        ZSwanCore.getInstance().onStart();
    }

    public void onRestart() {
        ZSwanCore.getInstance().onRestart();
    }

    public void onResume() {
        ZSwanCore.getInstance().onResume();
    }

    public void onPause() {
        ZSwanCore.getInstance().onPause();
    }

    public void onStop() {
        ZSwanCore.getInstance().onStop();
    }

    public void onDestroy() {
        ZSwanCore.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        ZSwanCore.getInstance().onNewIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ZSwanCore.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Only the first back-key event (repeat count 0) calls exitReq, so holding the key does not
     * send repeated exit requests. Other keys are ignored.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.exitReq();
        }
    }

    /**
     * Creates the single manager on the first call. Utility's posted runnables and
     * SDKPlatform.onExit reach the manager through this method.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }
}
