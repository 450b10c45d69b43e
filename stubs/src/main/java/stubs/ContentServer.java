/*
 * Replacement for the app's own content server, which can't be had: the API at
 * http://service.example:8451/hlq_api/Api/ (net.ReqUrl: form POST, JSON {message, result}, 200 on
 * success) and the file store at http://service.example:8452/hlq_yun/ (also files.example and
 * help.example; on that port also the sign-up licence page portal.example:8452/cloud/licence/).
 * Data lives in memory, loaded at start from stubs/content.json (modes, classes, banners, forum
 * modules, posts, comments, music, shop link, constitution texts); the files it hands out lie under
 * stubs/files/ or are uploaded. User profiles are the shared store Users.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class ContentServer {
    public static final int API_PORT = 8451, FILE_PORT = 8452;
    static final String FILES = "http://service.example:" + FILE_PORT + "/hlq_yun/";
    private static final String[] URL_KEYS = {"mo_img", "mo_infoimg", "mo_shopLink", "ba_img", "fm_img", "fp_img",
            "user_img", "url"};
    private static final Gson gson = new Gson();

    private static HttpServer api, files;
    private static List<JsonObject> modes, classes, banners, modules, posts, comments, music, constitutions;
    private static String shopLink;
    private static final Map<Integer, Set<Integer>> favourites = new HashMap<>();
    private static final Map<Integer, Set<Integer>> praises = new HashMap<>();
    private static final Map<Integer, Integer> push = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();

    private ContentServer() {
    }

    public static synchronized void start() throws IOException {
        if (api != null) {
            return;
        }
        if (modes == null) {
            load();
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        try {
            api = HttpServer.create(new InetSocketAddress(lo, API_PORT), 0);
        } catch (BindException e) {
            // a test sandbox of another configuration, with its own copy of this class, serves already
            System.out.println("ContentServer: port " + API_PORT + " already served");
            return;
        }
        api.createContext("/hlq_api/Api/", ContentServer::handleApi);
        files = HttpServer.create(new InetSocketAddress(lo, FILE_PORT), 0);
        files.createContext("/hlq_yun/", ContentServer::handleFile);
        files.createContext("/cloud/licence/", ContentServer::handleFile);
        api.setExecutor(Executors.newCachedThreadPool());
        files.setExecutor(Executors.newCachedThreadPool());
        api.start();
        files.start();
        System.out.println("ContentServer: API on " + API_PORT + ", files on " + FILE_PORT);
    }

    public static synchronized void stop() {
        if (api != null) {
            api.stop(0);
            files.stop(0);
            api = null;
        }
    }

    private static void load() throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("content.json")) {
            JsonObject d = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            modes = list(d, "modes");
            classes = list(d, "classes");
            banners = list(d, "banners");
            modules = list(d, "modules");
            posts = list(d, "posts");
            comments = list(d, "comments");
            music = list(d, "music");
            constitutions = list(d, "constitutions");
            shopLink = url(d.get("shoplink").getAsString());
        }
        // the data file holds mo_info and mo_instructionSet as objects; the app reads them as JSON strings
        for (JsonObject m : modes) {
            m.addProperty("mo_info", m.get("mo_info").toString());
            m.addProperty("mo_instructionSet", m.get("mo_instructionSet").toString());
        }
    }

    private static List<JsonObject> list(JsonObject d, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            for (String k : URL_KEYS) {
                if (o.has(k)) {
                    o.addProperty(k, url(o.get(k).getAsString()));
                }
            }
            out.add(o);
        }
        return out;
    }

    /** A stored file's path as the URL the app loads; several paths are joined by ';'. */
    private static String url(String paths) {
        StringBuilder sb = new StringBuilder();
        for (String p : paths.split(";")) {
            if (!p.isEmpty()) {
                sb.append(sb.length() > 0 ? ";" : "").append(p.startsWith("http") ? p : FILES + p);
            }
        }
        return sb.toString();
    }

    // ---- HTTP ----

    private static void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/hlq_api/Api/".length());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        Map<String, byte[]> parts = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, parts);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        Object reply;
        String text;
        synchronized (ContentServer.class) {
            try {
                reply = answer(path, p, parts);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = result(500, null);
            }
            text = reply instanceof String || reply == null ? (String) reply : gson.toJson(reply);
        }
        System.out.println("ContentServer: " + path + " " + p.keySet());
        if (reply == null) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        send(ex, reply instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    private static void handleFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/(hlq_yun/)?", "");
        if (path.isEmpty() || path.endsWith("/")) {
            path += "index.html";
        }
        byte[] data;
        synchronized (ContentServer.class) {
            data = uploads.get(path);
        }
        if (data == null && !path.contains("..")) {
            try (InputStream in = ContentServer.class.getResourceAsStream("files/" + path)) {
                data = in == null ? null : readAll(in);
            }
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1);
        send(ex, ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("mp3") ? "audio/mpeg" : ext.equals("html") ? "text/html; charset=utf-8"
                : "application/octet-stream", data);
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** Text parts go to p, file parts (those with a filename) to files under their field name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attr(headers, "name");
            if (name == null) {
                continue;
            }
            String filename = attr(headers, "filename");
            if (filename != null) {
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                p.put(name + ".filename", filename);
            } else {
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        return i < 0 ? null : headers.substring(i + key.length() + 4, headers.indexOf('"', i + key.length() + 4));
    }

    // ---- the API ----

    private static Object answer(String path, Map<String, String> p, Map<String, byte[]> parts) {
        switch (path) {
            case "searchModelList":
                return result(200, page(searchModes(p), p));
            case "searchClassModel":
                return result(200, where(classes, "mo_classid", p.get("classid")));
            case "searchBannerList":
                return result(200, where(banners, "mode", p.get("mode")));
            case "recommend":
                return result(200, recommend(p.get("constitution")));
            case "addquickModel": {
                Set<Integer> fav = favourites(num(p, "userid"));
                int id = num(p, "modelid");
                if (mode(id) == null) {
                    return result(404, null);
                }
                return result(fav.add(id) ? 200 : 403, null);
            }
            case "delquickModel": {
                JsonObject m = mode(num(p, "id"));
                return result(m != null && m.get("mo_default").getAsInt() != 1
                        && favourites(num(p, "userid")).remove(num(p, "id")) ? 200 : 404, null);
            }
            case "searchquickModelList": {
                List<JsonObject> out = new ArrayList<>();
                for (int id : favourites(num(p, "id"))) {
                    JsonObject m = mode(id).deepCopy();
                    m.addProperty("qm_modelid", id);
                    out.add(m);
                }
                return result(200, out);
            }
            case "searchModel": {
                JsonObject m = mode(num(p, "id"));
                if (m == null) {
                    return result(404, null);
                }
                m = m.deepCopy();
                m.addProperty("quickModel", p.containsKey("userid") && favourites(num(p, "userid")).contains(num(p, "id")) ? 1 : 0);
                return result(200, Collections.singletonList(m));
            }
            case "searchforumModule":
                return result(200, modules);
            case "searchForumPostList": {
                List<JsonObject> out = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0; i--) {
                    JsonObject f = posts.get(i);
                    if (f.get("fp_moduleid").getAsInt() == num(p, "id")
                            && (!"1".equals(p.get("commend")) || f.get("fp_commend").getAsInt() == 1)) {
                        out.add(post(f, -1));
                    }
                }
                return result(200, page(out, p));
            }
            case "searchForumPost": {
                JsonObject f = byId(posts, num(p, "id"));
                return f == null ? result(404, null) : result(200, Collections.singletonList(post(f, num(p, "userid"))));
            }
            case "searchCommentList": {
                List<JsonObject> out = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (comments.get(i).get("fpc_forumid").getAsInt() == num(p, "id")) {
                        out.add(comments.get(i));
                    }
                }
                return result(200, page(out, p));
            }
            case "addComment": {
                if (byId(posts, num(p, "id")) == null) {
                    return result(404, null);
                }
                JsonObject c = author(num(p, "userid"));
                c.addProperty("fpc_forumid", num(p, "id"));
                c.addProperty("fpc_content", p.get("content"));
                c.addProperty("fpc_createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                comments.add(c);
                return result(200, null);
            }
            case "updateIsPraiseTotal": {
                JsonObject f = byId(posts, num(p, "forumid"));
                if (f == null) {
                    return result(404, null);
                }
                Set<Integer> users = praises.computeIfAbsent(num(p, "forumid"), k -> new HashSet<>());
                boolean on = "1".equals(p.get("ispraise"));
                if (on ? !users.add(num(p, "userid")) : !users.remove(num(p, "userid"))) {
                    return result(403, null);
                }
                f.addProperty("fpc_praiseTotal", f.get("fpc_praiseTotal").getAsInt() + (on ? 1 : -1));
                return result(200, null);
            }
            case "addForumPost": {
                JsonObject f = author(num(p, "userid"));
                f.addProperty("id", posts.get(posts.size() - 1).get("id").getAsInt() + 1);
                f.addProperty("fp_moduleid", num(p, "moduleid"));
                f.addProperty("fp_commend", 0);
                f.addProperty("fp_name", p.get("name"));
                f.addProperty("fp_content", p.get("content"));
                f.addProperty("fp_img", url(p.containsKey("img") ? p.get("img") : ""));
                f.addProperty("fp_createUserid", num(p, "userid"));
                f.addProperty("fp_createTime", "" + System.currentTimeMillis() / 1000);
                f.addProperty("fpc_praiseTotal", 0);
                posts.add(f);
                return result(200, null);
            }
            case "searchuserinfo": {
                Map<String, Object> user = Users.byId(num(p, "id"));
                return user == null ? result(404, null) : result(200, Collections.singletonList(user));
            }
            case "getUserPush": {
                Map<String, Object> push = new LinkedHashMap<>();
                push.put("isPush", ContentServer.push.getOrDefault(num(p, "id"), 0));
                return result(200, Collections.singletonList(push));
            }
            case "updateUserPush":
                push.put(num(p, "userid"), num(p, "ispush"));
                return result(200, null);
            case "updateUserImg": {
                Map<String, Object> user = Users.byId(num(p, "userid"));
                if (user == null || !parts.containsKey("file")) {
                    return null;
                }
                String stored = store("user", p, parts);
                user.put("user_img", FILES + stored);
                return stored;
            }
            case "upfileForumImg":
                return parts.containsKey("file") ? store("forum", p, parts) : null;
            case "constitution":
                return result(200, constitution(p));
            case "shoplink": {
                Map<String, String> link = new LinkedHashMap<>();
                link.put("shoplink", shopLink);
                return result(200, link);
            }
            case "musicList":
                return result(200, page(music, p));
            default:
                return result(404, null);
        }
    }

    private static Map<String, Object> result(int message, Object result) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("message", message);
        r.put("result", result);
        return r;
    }

    private static int num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    /** One page of a list: page counts from 0, its size is rows (or row, as some callers send it). */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int rows = p.containsKey("rows") ? num(p, "rows") : p.containsKey("row") ? num(p, "row") : all.size();
        int from = Math.min(all.size(), num(p, "page") * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    private static List<JsonObject> where(List<JsonObject> list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (o.get(key).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject mode(int id) {
        return byId(modes, id);
    }

    /** mode 1: hot (by mo_order), 2: of the class "type" or its sub-classes, 3: by keyword "value". */
    private static List<JsonObject> searchModes(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        String mode = p.get("mode"), type = p.get("type"), value = p.get("value");
        for (JsonObject m : modes) {
            String classId = m.get("mo_classid").getAsString();
            JsonObject cls = byId(classes, Integer.parseInt(classId));
            if ("1".equals(mode)
                    || "2".equals(mode) && (classId.equals(type) || cls != null && cls.get("mo_classid").getAsString().equals(type))
                    || "3".equals(mode) && value != null && !value.trim().isEmpty()
                    && (m.get("mo_name").getAsString().contains(value.trim()) || m.get("mo_keyword").getAsString().contains(value.trim()))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Integer.compare(a.get("mo_order").getAsInt(), b.get("mo_order").getAsInt()));
        return out;
    }

    /** Modes for a constitution (named in their keywords), else a random few. */
    private static List<JsonObject> recommend(String constitution) {
        List<JsonObject> out = new ArrayList<>();
        if (constitution != null && !constitution.isEmpty()) {
            for (JsonObject m : modes) {
                if (m.get("mo_keyword").getAsString().contains(constitution)) {
                    out.add(m);
                }
            }
        }
        if (out.isEmpty()) {
            out.addAll(modes);
            Collections.shuffle(out);
        }
        return out.subList(0, Math.min(6, out.size()));
    }

    /** The default modes come first; each user then has those he added. */
    private static Set<Integer> favourites(int userId) {
        return favourites.computeIfAbsent(userId, k -> {
            Set<Integer> s = new LinkedHashSet<>();
            for (JsonObject m : modes) {
                if (m.get("mo_default").getAsInt() == 1) {
                    s.add(m.get("id").getAsInt());
                }
            }
            return s;
        });
    }

    /** A post as answered: with its comment count and, for a user, whether he praised it. */
    private static JsonObject post(JsonObject f, int userId) {
        JsonObject o = f.deepCopy();
        int n = 0;
        for (JsonObject c : comments) {
            n += c.get("fpc_forumid").getAsInt() == f.get("id").getAsInt() ? 1 : 0;
        }
        o.addProperty("num", n);
        o.addProperty("isPraiseTotal", praises.getOrDefault(f.get("id").getAsInt(), Collections.emptySet()).contains(userId) ? 1 : 0);
        return o;
    }

    /** A new record carrying the name and portrait of the user who writes it. */
    private static JsonObject author(int userId) {
        JsonObject o = new JsonObject();
        Map<String, Object> user = Users.byId(userId);
        if (user != null) {
            Object name = user.get("user_name");
            o.addProperty("user_name", String.valueOf(name != null ? name : user.get("user_mobilePhone")));
            if (user.get("user_img") != null) {
                o.addProperty("user_img", user.get("user_img").toString());
            }
        }
        return o;
    }

    /** Stores the uploaded "file" part and answers its path under the file root. */
    private static String store(String dir, Map<String, String> p, Map<String, byte[]> parts) {
        String name = p.get("file.filename");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String path = "upload/" + dir + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
        uploads.put(path, parts.get("file"));
        return path;
    }

    /**
     * Scores the nine constitutions as the questionnaire standard does: the converted score is
     * (sum - n) / (4n) * 100 for n questions. It is 平和质 when that scores 60 or more and every other
     * below 40; otherwise the highest other one. Others scoring 30 or more are given as leanings.
     */
    private static Map<String, String> constitution(Map<String, String> p) {
        JsonObject ping = null, best = null;
        Map<JsonObject, Double> score = new HashMap<>();
        for (JsonObject c : constitutions) {
            int n = c.get("count").getAsInt();
            score.put(c, (num(p, c.get("key").getAsString()) - n) * 100.0 / (4 * n));
            if (c.get("key").getAsString().equals("ping")) {
                ping = c;
            } else if (best == null || score.get(c) > score.get(best)) {
                best = c;
            }
        }
        JsonObject result = score.get(ping) >= 60 && score.get(best) < 40 ? ping : best;
        StringBuilder like = new StringBuilder();
        for (JsonObject c : constitutions) {
            if (c != ping && c != result && score.get(c) >= 30) {
                like.append(like.length() > 0 ? "、" : "").append(c.get("name").getAsString());
            }
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("constitution", result.get("name").getAsString());
        r.put("likeconstitution", like.toString());
        r.put("symptom", result.get("symptom").getAsString());
        r.put("adjustment", result.get("adjustment").getAsString());
        return r;
    }
}
