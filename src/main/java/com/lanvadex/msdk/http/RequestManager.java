/*
 * Every public method builds a RequestParams. post then adds appkey and platform, logs the form
 * and queues a task on a single worker thread, so requests reach the server one at a time in the
 * order they were made. The worker runs request, a blocking form POST to serverUrl plus the path.
 * It wraps the outcome in a Runnable for the main-thread Handler, so callbacks never run on the
 * worker. Because post writes into the params it is given, a caller's RequestParams ends up
 * holding those two keys.
 */
package com.lanvadex.msdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the SDK server at the address in ZSmultil. Each is posted as a form off the main
 * thread, and its RequestCallBack is called on the main thread: onRequestSuccess with the body of
 * a 200 answer, onRequestTimeout on a time-out and onRequestError otherwise.
 */
public class RequestManager {
    public static final String TAG = "ZS_Request";
    /**
     * Milliseconds, used for both connect and read, so a server that doesn't answer is given up on
     * after about 10 s of either.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Bound to the main looper no matter which thread builds the manager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One thread keeps requests in order, so a slow answer delays every later request.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The server checks the channel account (id, token, name and what params already hold) and
     * answers the SDK account.
     */
    public void loginPlatformRequst(RequestParams params, String id, String token, String name,
            LoginInfomayi loginInfo, RequestCallBack callBack, InitBeanmayi init, boolean flag) {
        // These overwrite keys of the same name that the caller already put in params.
        params.put("id", id);
        params.put("token", token);
        params.put("name", name);
        post(init, "login", params, callBack);
    }

    public void statisticsOnline(boolean online, Context context, InitBeanmayi init,
            RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // The uid of the last accepted login, or the initial empty string before any login.
        params.put("uid", LoginInfomayi.zhognshangUid);
        params.put("online", online ? "1" : "0");
        post(init, "online", params, callBack);
    }

    /** Asks for an order; the answer holds its id under "order". */
    public void payOrderRequest(HashMap<String, String> infos, InitBeanmayi init,
            RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.putAll(infos);
        // uid is put after the game's fields, so a uid from the game is replaced by the SDK
        // account's uid. LinkedHashMap keeps that key at its first position; "type" below works
        // the same way.
        params.put("uid", LoginInfomayi.zhognshangUid);
        post(init, "order", params, callBack);
    }

    public void gameInfoRequest(String type, HashMap<String, String> infos, InitBeanmayi init,
            RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.putAll(infos);
        params.put("uid", LoginInfomayi.zhognshangUid);
        params.put("type", type);
        post(init, "gameinfo", params, callBack);
    }

    public void shutdown() {
        executor.shutdown();
    }

    private void post(final InitBeanmayi init, final String path, final RequestParams params,
            final RequestCallBack callBack) {
        // Put last, these override same-named keys from the caller, and the form's pair order
        // follows first insertion.
        params.put("appkey", init.appKey);
        params.put("platform", init.platform);
        // Tests wait on these RequestManager log lines, so their text matters.
        Log.d(TAG, path + " " + params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Exactly one of the three Runnables is built, so each request answers its
                // callback once.
                Runnable answer;
                try {
                    // serverUrl and path are joined with no separator, so serverUrl must already
                    // end with '/' for the path to be its own segment.
                    final String content = request(init.serverUrl + path, params);
                    // Tests find the server's answer by the path followed by " -> ".
                    Log.d(TAG, path + " -> " + content);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestSuccess(content);
                        }
                    };
                } catch (final SocketTimeoutException e) {
                    // Caught before IOException, which it extends, so time-outs get their own
                    // callback and are not logged as failures.
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestTimeout(e.toString());
                        }
                    };
                } catch (final IOException e) {
                    // Covers connection errors and the non-200 statuses that request throws.
                    Log.e(TAG, path + " failed: " + e);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestError(e.toString());
                        }
                    };
                }
                // The callback runs only when the main looper runs it; in tests, that happens when
                // the looper is idled.
                handler.post(answer);
            }
        });
    }

    private static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Builds key=value pairs joined by '&', each side URL-encoded as UTF-8; for example, uid
        // "a b" and type "1" give uid=a+b&type=1.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // With output enabled, writing the body sends the request as a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200, other 2xx codes included, becomes an IOException and so reaches
            // onRequestError.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Collects the raw bytes before decoding, so a multibyte character split across two
            // reads stays whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs even after an exception, so the connection is always released.
            conn.disconnect();
        }
    }
}
