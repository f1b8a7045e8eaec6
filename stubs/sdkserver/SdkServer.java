// Stand-in for the SDK's account and order server (a sign-in and billing server, not rebuilt here):
// a small HTTP server on 127.0.0.1, at the port of server_url in the settings file ZSmultil. It
// answers the request manager's form posts: /login gives an SDK uid and token made from the channel
// account it is given, /order a new order id, and /online and /gameinfo reports are accepted.
package sdkserver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer implements HttpHandler {
    public static final String TAG = "SdkServer";
    private final HttpServer server;
    private final AtomicInteger orders = new AtomicInteger();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the server at the port of the app's server_url. */
    public static SdkServer start(Context context) throws IOException {
        Properties settings = new Properties();
        InputStream in = context.getAssets().open("ZSmultil");
        settings.load(in);
        in.close();
        return new SdkServer(new URL(settings.getProperty("server_url")).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Log.d(TAG, path + " " + form);
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", 0);
            if ("/login".equals(path)) {
                String id = form.get("id");
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(form.get("token")) || TextUtils.isEmpty(form.get("data"))) {
                    answer.put("code", 1).put("msg", "unknown channel account");
                } else {
                    answer.put("uid", "zs" + id);
                    answer.put("token", UUID.nameUUIDFromBytes((id + form.get("data")).getBytes("UTF-8")));
                    answer.put("account", form.get("name"));
                }
            } else if ("/order".equals(path)) {
                answer.put("order", "ZS" + System.currentTimeMillis() + orders.incrementAndGet());
            } else if (!"/online".equals(path) && !"/gameinfo".equals(path)) {
                status = 404;
            }
        } catch (JSONException e) {
            status = 500;
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parse(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
