/*
 * Each channel subclass gets the settings, the game's listener and a RequestManager, and the base
 * class runs the SDK server round trips and turns their JSON answers into listener calls. initSDK
 * hands off to the subclass, and login asks the subclass to sign in with the channel. The subclass
 * then passes the server's answer back through loginGetCallBack. Pay first gets an order from the
 * server and only then calls payPaltform with that answer. destroy stops the request thread, after
 * which no more requests can be posted.
 */
package com.lanvadex.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestManager;
import com.lanvadex.msdk.http.RequestParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of a channel platform: the SDK server's part of each job, with the channel's part left
 * to the subclass. Results go to initListener, 1 for success and 2 for failure.
 */
public abstract class ZsPlatform {
    public static final String TAG = "ZsPlatform";
    protected Context context;
    protected InitBeanmayi init;
    protected TgPlatFormListener initListener;
    /**
     * One request thread per platform; destroy shuts it down.
     */
    protected RequestManager requestManager = new RequestManager();
    /** Whether the retention data was sent; reset at each login. */
    protected boolean retentionDataSent;
    private LoginInfomayi loginInfo = new LoginInfomayi();

    public ZsPlatform(Context cxt, InitBeanmayi bean, TgPlatFormListener initListener) {
        this.context = cxt;
        this.init = bean;
        this.initListener = initListener;
    }

    protected abstract void initPaltform(TgPlatFormListener tgPlatFormListener, boolean exitGameSeting);

    protected abstract void loginPaltform(RequestParams params, LoginInfomayi loginInfo, int loginType);

    protected abstract void payPaltform(RequestParams requestParams, Context cxt,
            HashMap<String, String> params, JSONObject jsonObj);

    protected abstract void game_more_realname();

    protected abstract void game_more_realname_login(Bundle bundle, int loginType);

    protected abstract void polling_judge();

    protected abstract void overTimePlatfromDeal();

    public abstract void tgpla_qq_members(HashMap<String, String> params, TgQQvipListener listener);

    public abstract void loginOut(TgPlatFormListener listener);

    public abstract void exitGame(Context cxt);

    public void initSDK() {
        // init.exitGame comes from the exit_dialog value in ZSmultil.
        initPaltform(initListener, init.exitGame);
    }

    public void login() {
        loginPaltform(new RequestParams(), loginInfo(), 1);
    }

    protected LoginInfomayi loginInfo() {
        return loginInfo;
    }

    /**
     * The server's answer to a login: code 0 with the SDK account, or a refusal. SUType 1 is a
     * login and any other a change of account.
     */
    public void loginGetCallBack(String content, int SUType) {
        // Starts as failure, so only a complete code-0 answer reports 1. For example, {"code":1}
        // logs a refusal and "<html>" fails to parse, and both report 2 with an empty bundle. A
        // missing uid, token or account also throws before result is set, though the static fields
        // written before it keep their new values.
        int result = 2;
        Bundle bundle = new Bundle();
        try {
            JSONObject answer = new JSONObject(content);
            if (answer.getInt("code") == 0) {
                LoginInfomayi.zhognshangUid = answer.getString("uid");
                LoginInfomayi.zhognshangToken = answer.getString("token");
                LoginInfomayi.zhognshangAccount = answer.getString("account");
                // Only uid and token go to the game; account stays in LoginInfomayi.
                bundle.putString("uid", LoginInfomayi.zhognshangUid);
                bundle.putString("token", LoginInfomayi.zhognshangToken);
                result = 1;
            } else {
                Log.e(TAG, "login refused: " + content);
            }
        } catch (JSONException e) {
            Log.e(TAG, "login answer: " + e);
        }
        // Both jobs share one parser; SUType only picks which callback hears the result.
        if (SUType == 1) {
            initListener.LoginCallback(result, bundle);
        } else {
            initListener.ChangeAccountCallback(result, bundle);
        }
    }

    public void zhuxiao(Context cxt) {
        // Logout is the subclass's loginOut, given the game's listener.
        loginOut(initListener);
    }

    public void changeAccount(Context cxt) {
    }

    /**
     * Asks the server for an order, then opens the channel's charge page for it. The caller may
     * reuse its map before the answer comes, so the answer reads a copy.
     */
    public void pay(final Context cxt, HashMap<String, String> infos) {
        final HashMap<String, String> params = new HashMap<String, String>(infos);
        // payOrderRequest copies these fields into its own RequestParams before adding uid, appkey
        // and platform, so payPaltform later sees only the game's fields.
        requestManager.payOrderRequest(params, init, new RequestCallBack() {
            @Override
            public void onRequestTimeout(String errorMsg) {
                // Time-outs and transport errors end as payCallback 2 and never reach the channel.
                initListener.payCallback(2, new Bundle());
            }

            @Override
            public void onRequestSuccess(String content) {
                try {
                    JSONObject answer = new JSONObject(content);
                    // Only code 0 reaches the channel, which gets the whole answer so it can read
                    // the order id.
                    if (answer.getInt("code") == 0) {
                        payPaltform(new RequestParams(), cxt, params, answer);
                        // Returns so a success doesn't also report failure below; the outcome of
                        // the payment is then left to payPaltform.
                        return;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "order answer: " + e);
                }
                // Reached for a nonzero code or for an answer that isn't JSON.
                initListener.payCallback(2, new Bundle());
            }

            @Override
            public void onRequestError(String errorMsg) {
                initListener.payCallback(2, new Bundle());
            }
        });
    }

    public void sendInfoAboutGame(String type, HashMap<String, String> infors) {
        // All three outcomes are ignored, so the game hears nothing back from game-info requests.
        requestManager.gameInfoRequest(type, infors, init, new RequestCallBack() {
            @Override
            public void onRequestTimeout(String errorMsg) {
            }

            @Override
            public void onRequestSuccess(String content) {
            }

            @Override
            public void onRequestError(String errorMsg) {
            }
        });
    }

    public void destroy() {
        // Requests already queued still run, and the executor refuses new ones.
        requestManager.shutdown();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceSate(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
    }
}
