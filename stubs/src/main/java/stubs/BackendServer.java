/*
 * Stand-in for the account and order backend that the app reaches through RestClient's djLink
 * services (djLinkCommService under http://backend.example:8461/djlink/user/, djLinkOrderService
 * under http://backend.example:8461/djlink/order/), which can't be had here. Form fields in, JSON
 * out with int "message" (200 success, 400 bad request, 404 unknown). Profiles live in the shared
 * store stubs.Users; orders in memory until cancelled.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {
    public static final int PORT = 8461;
    /** Form field of login and update, and the profile field it sets. */
    private static final String[][] PROFILE_FIELDS = {{"name", "user_name"}, {"sex", "user_sex"},
            {"birthday", "user_birthday"}, {"address", "user_address"}, {"state", "user_state"}};
    /**
     * In this stub the music list is fixed: these names, with ids 1 to 3 in this order, whatever
     * the form holds.
     */
    private static final String[] MUSIC = {"清晨", "午后", "夜曲"};

    private static HttpServer server;
    private static final Map<String, Map<String, String>> orders = new HashMap<>();
    private static long lastSerial = System.currentTimeMillis();

    private BackendServer() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = StubServers.serveJson("BackendServer", "backend.example", PORT, "/djlink/",
                    ex -> handle(ex.getRequestURI().getPath().substring("/djlink/".length()), parseForm(ex.getRequestBody())));
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static synchronized JsonObject handle(String path, Map<String, String> form) {
        switch (path) {
            case "user/musicList":
                JsonArray music = new JsonArray();
                for (int i = 0; i < MUSIC.length; i++) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", i + 1);
                    m.addProperty("name", MUSIC[i]);
                    music.add(m);
                }
                return result(music);
            case "user/Newestversion":
                JsonObject ver = new JsonObject();
                // The version is fixed in this stub and the form is ignored.
                ver.addProperty("versionName", "1.1.1");
                return result(ver);
            case "user/login":
            case "user/update":
                String mobile = form.get("mobilephone");
                if (mobile == null || mobile.isEmpty()) {
                    return message(400);
                }
                synchronized (Users.class) {
                    Map<String, Object> user = Users.byMobile(mobile, path.equals("user/login"));
                    if (user == null) {
                        return message(404);
                    }
                    for (String[] f : PROFILE_FIELDS) {
                        if (form.containsKey(f[0])) {
                            user.put(f[1], form.get(f[0]));
                        }
                    }
                    return path.equals("user/login") ? result(new Gson().toJsonTree(user)) : message(200);
                }
            case "user/searchUserInfo":
                synchronized (Users.class) {
                    Map<String, Object> user = form.get("id") == null || !form.get("id").matches("\\d+")
                            ? null : Users.byId(Integer.parseInt(form.get("id")));
                    if (user == null) {
                        return message(404);
                    }
                    return result(new Gson().toJsonTree(user));
                }
            case "order/order":
                String instruction = form.get("instruction");
                if (form.get("deviceId") == null || instruction == null
                        || !JsonParser.parseString(instruction).isJsonArray()) {
                    return message(400);
                }
                // Orders are only stored and printed here, and no device is commanded. Serials
                // start from the time the class loads and go up by one, so each order in one run
                // gets a new one.
                String serial = String.valueOf(++lastSerial);
                orders.put(serial, form);
                System.out.println("[BackendServer] order " + serial + " for " + form.get("deviceId") + ": " + instruction);
                JsonObject ordered = message(200);
                ordered.addProperty("operserial", serial);
                return ordered;
            case "order/cancel":
                String cancel = form.get("operserial");
                if (cancel == null || orders.remove(cancel) == null) {
                    return message(404);
                }
                JsonObject cancelled = message(200);
                cancelled.addProperty("operserial", cancel);
                return cancelled;
            default:
                return null;
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JsonObject result(JsonElement result) {
        JsonObject resp = message(200);
        resp.add("result", result);
        return resp;
    }

    private static JsonObject message(int message) {
        JsonObject resp = new JsonObject();
        resp.addProperty("message", message);
        return resp;
    }
}
