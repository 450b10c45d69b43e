/*
 * Stand-in for the account and device cloud that the app reaches through RestClient's uHome
 * services (uHomeCommService under http://cloud.example:8471/uhome/, uHomePmsService under
 * http://cloud.example:8471/pms/): a sign-in service and a server that commands devices, which
 * can't be had here. Accounts, verification codes, access tokens and device bindings live in
 * memory; each account keeps its own binding of a device, so a device shared by QR code is bound
 * by each account that scans it. Each verification code it "sends" is written to System.out as
 * "[CloudServer] verification code for <mobile>: <code>". Bound devices count as online; a
 * device bound without a type gets the teapot's type identifier. The gateway address the PMS
 * calls hand out is this server itself, http://cloud.example:8471.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class CloudServer {
    public static final int PORT = 8471;
    private static final String AG_ADDR = "http://cloud.example:" + PORT;
    private static final String TEAPOT_TYPE = "111c120024000810230105418000760000000000000000000000000000000000";
    private static final int MAX_CODE_TRIES = 5;

    private static HttpServer server;
    private static final Random random = new SecureRandom();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Code> codes = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Binding> bindings = new LinkedHashMap<>(); // by "userId/deviceId"
    private static int lastUserId = 100000;

    private static final class Account {
        String userId;
        String password;
        boolean active;
    }

    private static final class Code {
        String code;
        String transactionId;
        int tries;
    }

    private static final class Binding {
        String userId;
        JsonObject device;
    }

    private CloudServer() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = StubServers.serveJson("CloudServer", "cloud.example", PORT, "/", ex -> {
                JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
                return handle(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            });
        }
    }

    private static synchronized JsonObject handle(HttpExchange ex, String method, String path, JsonObject req) {
        if (path.equals("/pms/userag/assign")) {
            JsonObject resp = ok();
            resp.addProperty("agAddr", AG_ADDR);
            return resp;
        }
        if (path.matches("/pms/aas/[^/]+/assignAdapter")) {
            JsonObject pms = new JsonObject();
            pms.addProperty("uri", AG_ADDR);
            JsonObject resp = ok();
            resp.add("pms", pms);
            return resp;
        }
        if (!path.startsWith("/uhome/")) {
            return null;
        }
        String[] seg = path.substring("/uhome/".length()).split("/");
        String route = method + " " + path.substring("/uhome/".length()).replaceAll("^users/[^/]+/devices", "users/*/devices")
                .replaceAll("devices/[^/]+", "devices/*").replaceAll("^uvcs/[^/]+/verify", "uvcs/*/verify");
        switch (route) {
            case "POST users/register":
                return register(req);
            case "POST uvcs":
                return captchaGet(str(req, "loginName"));
            case "POST uvcs/*/verify":
                return captchaVerify(str(req, "loginName"), seg[1], str(req, "transactionId"));
            case "POST security/userlogin":
                return login(ex, str(req, "loginId"), str(req, "password"));
            case "POST users/applyResetPwd":
                return applyResetPwd(str(req, "attrValue"));
            case "POST users/resetPwd":
                return resetPwd(str(req, "attrValue"), str(req, "activationCode"), str(req, "newPwd"), str(req, "ensurePwd"));
            default:
                break;
        }
        String user = tokens.get(ex.getRequestHeaders().getFirst("accessToken"));
        if (user == null || (seg[0].equals("users") && !seg[1].equals(user))) {
            return reply("22808", "登录已失效，请重新登录");
        }
        switch (route) {
            case "POST users/*/devices":
                return bind(user, req.getAsJsonArray("devices"));
            case "GET users/*/devices":
                JsonArray list = new JsonArray();
                for (Binding b : bindings.values()) {
                    if (b.userId.equals(user)) {
                        list.add(withStatus(b));
                    }
                }
                JsonObject resp = ok();
                resp.add("devices", list);
                return resp;
            case "DELETE users/*/devices/*":
            case "PUT users/*/devices/*/name":
                Binding own = bindings.get(user + "/" + seg[3]);
                if (own == null) {
                    return reply("22807", "设备未绑定");
                }
                if (method.equals("DELETE")) {
                    bindings.remove(user + "/" + seg[3]);
                } else {
                    own.device.addProperty("name", str(req, "name"));
                }
                return ok();
            case "GET devices/*":
            // A PUT is answered like a GET in this stub: its body is ignored and the device is not
            // changed.
            case "PUT devices/*":
                Binding bound = bindings.getOrDefault(user + "/" + seg[1], anyBinding(seg[1]));
                if (bound == null) {
                    return reply("22807", "设备未绑定");
                }
                JsonObject dev = ok();
                dev.add("device", withStatus(bound));
                return dev;
            case "GET devices/*/statuses/online":
                JsonObject online = ok();
                online.addProperty("isOnline", anyBinding(seg[1]) != null);
                return online;
            default:
                return null;
        }
    }

    private static JsonObject register(JsonObject req) {
        JsonObject user = req.getAsJsonObject("user");
        String mobile = user == null || !user.has("userBase") ? null : str(user.getAsJsonObject("userBase"), "mobile");
        String password = str(req, "password");
        if (mobile == null || password == null) {
            return reply("22100", "手机号和密码不能为空");
        }
        Account acc = accounts.get(mobile);
        if (acc != null && acc.active) {
            return reply("22805", "该手机号已注册");
        }
        if (acc == null) {
            acc = new Account();
            acc.userId = String.valueOf(++lastUserId);
            accounts.put(mobile, acc);
        }
        acc.password = password;
        sendCode(mobile);
        return ok();
    }

    private static JsonObject captchaGet(String mobile) {
        if (mobile == null || !accounts.containsKey(mobile)) {
            return reply("22803", "该手机号尚未注册");
        }
        JsonObject resp = ok();
        resp.addProperty("transactionId", sendCode(mobile).transactionId);
        return resp;
    }

    private static JsonObject captchaVerify(String mobile, String code, String transactionId) {
        JsonObject err = checkCode(mobile, code, transactionId);
        if (err != null) {
            return err;
        }
        accounts.get(mobile).active = true;
        return ok();
    }

    private static JsonObject login(HttpExchange ex, String mobile, String password) {
        Account acc = mobile == null ? null : accounts.get(mobile);
        if (acc == null || !acc.active) {
            return reply("22803", "该手机号尚未注册");
        }
        if (!acc.password.equals(password)) {
            return reply("22109", "手机号或密码错误");
        }
        // Tokens are only ever added to the map here, so in this stub a token stays valid for as
        // long as the process runs.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, acc.userId);
        ex.getResponseHeaders().set("accessToken", token);
        JsonObject resp = ok();
        resp.addProperty("userId", acc.userId);
        return resp;
    }

    private static JsonObject applyResetPwd(String mobile) {
        Account acc = mobile == null ? null : accounts.get(mobile);
        if (acc == null || !acc.active) {
            return reply("22803", "该手机号尚未注册");
        }
        sendCode(mobile);
        return ok();
    }

    private static JsonObject resetPwd(String mobile, String code, String newPwd, String ensurePwd) {
        Account acc = mobile == null ? null : accounts.get(mobile);
        if (acc == null || !acc.active) {
            return reply("22803", "该手机号尚未注册");
        }
        if (newPwd == null || !newPwd.equals(ensurePwd)) {
            return reply("22806", "两次输入的密码不一致");
        }
        JsonObject err = checkCode(mobile, code, null);
        if (err != null) {
            return err;
        }
        acc.password = newPwd;
        return ok();
    }

    private static JsonObject bind(String user, JsonArray devices) {
        JsonArray failed = new JsonArray();
        for (JsonElement e : devices == null ? new JsonArray() : devices) {
            JsonObject dev = e.getAsJsonObject();
            String id = str(dev, "id");
            if (id == null) {
                failed.add(id);
                continue;
            }
            if (!dev.has("type")) {
                JsonObject type = new JsonObject();
                type.addProperty("typeIdentifier", TEAPOT_TYPE);
                dev.add("type", type);
            }
            Binding b = new Binding();
            b.userId = user;
            b.device = dev;
            bindings.put(user + "/" + id, b);
        }
        JsonObject ids = new JsonObject();
        ids.add("failedIds", failed);
        JsonObject resp = ok();
        resp.add("failedIds", ids);
        return resp;
    }

    private static Binding anyBinding(String id) {
        for (Binding b : bindings.values()) {
            if (id.equals(str(b.device, "id"))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject withStatus(Binding b) {
        JsonObject dev = b.device.deepCopy();
        JsonObject status = new JsonObject();
        status.addProperty("online", true);
        dev.add("status", status);
        return dev;
    }

    private static Code sendCode(String mobile) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.transactionId = UUID.randomUUID().toString();
        codes.put(mobile, c);
        System.out.println("[CloudServer] verification code for " + mobile + ": " + c.code);
        return c;
    }

    /**
     * Null when code is the one last sent to mobile; a wrong code counts, the fifth one spends it.
     */
    private static JsonObject checkCode(String mobile, String code, String transactionId) {
        Code c = mobile == null ? null : codes.get(mobile);
        if (c == null || (transactionId != null && !transactionId.isEmpty() && !transactionId.equals(c.transactionId))) {
            return reply("22804", "验证码已失效，请重新获取");
        }
        if (!c.code.equals(code)) {
            if (++c.tries >= MAX_CODE_TRIES) {
                codes.remove(mobile);
                return reply("22802", "验证码错误次数过多，请重新获取");
            }
            return reply("22801", "验证码错误");
        }
        codes.remove(mobile);
        return null;
    }

    private static String str(JsonObject obj, String key) {
        return obj != null && obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : null;
    }

    private static JsonObject ok() {
        return reply("00000", "成功");
    }

    private static JsonObject reply(String retCode, String retInfo) {
        JsonObject resp = new JsonObject();
        resp.addProperty("retCode", retCode);
        resp.addProperty("retInfo", retInfo);
        return resp;
    }
}
