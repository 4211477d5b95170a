// Stand-in for the app's web API (https://{app,dev}.service.example/api/3/...), its version list
// and its media files: a small working replacement on the JDK's HttpServer, all state in memory.
// Channels, app versions and the first users are read from a data folder (stubs/server/data).
// It listens on 127.0.0.2 (the Facebook stand-in has 127.0.0.1:443), plain HTTP and HTTPS alike;
// its self-signed certificate for both host names is made with the JDK's keytool when it starts
// (target/api-stand-in.p12), and the device trusts certificate().
// Start: java apiserver.ApiServer [dataFolder] [port] [tlsPort]   (defaults: stubs/server/data, 80, 443)
// JSON is read and written with Gson: objects as maps, arrays as lists, whole numbers as Longs.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import facebookstub.FacebookServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    private static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 60 * 60;
    private static final Gson JSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();

    private static final String ADDRESS = "127.0.0.2";
    private static final File KEY_STORE = new File("target/api-stand-in.p12");
    private static final String ALIAS = "api";
    private static final String[] NAMES = { "app.service.example", "dev.service.example" };

    private final File mData;
    private final HttpServer mServer;
    private final HttpsServer mTlsServer;

    /** users by user_id; each holds its profile fields and "email", "password", "social" */
    private final Map<String, Map<String, Object>> mUsers = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Object[]> mTokens = new HashMap<String, Object[]>();
    private final Map<String, byte[]> mIcons = new HashMap<String, byte[]>();
    /** how many icons each user has uploaded: a new icon gets a new URL */
    private final Map<String, Integer> mIconVersions = new HashMap<String, Integer>();
    /** follows as {from, to, createAt} */
    private final List<Object[]> mFollows = new ArrayList<Object[]>();
    /** wows as {userId, channelId, contentId} */
    private final List<Object[]> mWows = new ArrayList<Object[]>();
    /** comments by "channelId/contentId" */
    private final Map<String, List<Map<String, Object>>> mComments = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, Integer> mViews = new HashMap<String, Integer>();
    private final Map<String, Map<String, Object>> mChannels = new LinkedHashMap<String, Map<String, Object>>();
    private int mNextUserId = 1;
    private int mNextCommentId = 1;

    private ApiServer(File data, int port, int tlsPort) throws Exception {
        mData = data;
        load();
        mServer = HttpServer.create(new InetSocketAddress(ADDRESS, port), 0);
        mServer.createContext("/", this::handle);
        mTlsServer = HttpsServer.create(new InetSocketAddress(ADDRESS, tlsPort), 0);
        mTlsServer.setHttpsConfigurator(new HttpsConfigurator(FacebookServer.tls(FacebookServer.keyStore(KEY_STORE, ALIAS, NAMES))));
        mTlsServer.createContext("/", this::handle);
    }

    public static ApiServer start(File data, int port, int tlsPort) throws Exception {
        ApiServer server = new ApiServer(data, port, tlsPort);
        server.mServer.start();
        server.mTlsServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
        mTlsServer.stop(0);
    }

    /** The certificate the server shows for app.service.example and dev.service.example. */
    public static X509Certificate certificate() throws Exception {
        return (X509Certificate) FacebookServer.keyStore(KEY_STORE, ALIAS, NAMES).getCertificate(ALIAS);
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        int tlsPort = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        start(data, port, tlsPort);
        System.out.println("API stand-in on " + ADDRESS + ":" + port + " and :" + tlsPort + " with " + data);
    }

    // data folder -------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void load() throws IOException {
        for (Object o : JSON.fromJson(read(new File(mData, "users.json")), List.class)) {
            Map<String, Object> user = (Map<String, Object>) o;
            mUsers.put((String) user.get("user_id"), user);
            mNextUserId = Math.max(mNextUserId, Integer.parseInt((String) user.get("user_id")) + 1);
        }
        File[] channels = new File(mData, "channels").listFiles();
        if (channels != null) {
            for (File dir : channels) {
                File file = new File(dir, "channel.json");
                if (file.isFile()) {
                    mChannels.put(dir.getName(), JSON.fromJson(read(file), Map.class));
                }
            }
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // HTTP --------------------------------------------------------------------------------------

    private static class Reply extends RuntimeException {
        final int mCode;

        Reply(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            Map<String, String> params = new HashMap<String, String>();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            parseBody(exchange, params, files);
            synchronized (this) {
                if (path.startsWith("/api/3/")) {
                    Object answer = api(exchange.getRequestMethod(), path.substring("/api/3/".length()), params, files,
                            (exchange instanceof HttpsExchange ? "https://" : "http://") + host);
                    send(exchange, 200, "application/json", JSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                } else {
                    staticFile(exchange, path);
                }
            }
        } catch (Reply r) {
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("status", (long) r.mCode);
            error.put("message", r.getMessage());
            send(exchange, r.mCode, "application/json", JSON.toJson(error).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        byte[] body = bytes.toByteArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    /** The parts of a multipart body: files (with a filename) as bytes, the others as text. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length() + 2;
            int next = text.indexOf("\r\n" + boundary, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = text.substring(headersStart, headersEnd);
                String name = attribute(headers, "name");
                String content = text.substring(headersEnd + 4, next);
                if (attribute(headers, "filename") != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else if (name != null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = headers.indexOf(key);
        }
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private void staticFile(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/version/android.json")) {
            send(exchange, 200, "application/json", Files.readAllBytes(new File(mData, "versions.json").toPath()));
        } else if (path.equals("/help.html")) {
            send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(mData, "help.html").toPath()));
        } else if (path.startsWith("/media/user/")) {
            String userId = path.substring("/media/user/".length()).split("/")[0];
            byte[] icon = mIcons.get(userId);
            if (icon == null) {
                Map<String, Object> user = mUsers.get(userId);
                String file = user == null ? null : (String) user.get("icon_file");
                icon = Files.readAllBytes(new File(mData, file == null ? "icon.png" : file).toPath());
            }
            send(exchange, 200, "image/png", icon);
        } else if (path.startsWith("/media/")) {
            String[] parts = path.substring("/media/".length()).split("/");
            if (parts.length != 2 || parts[1].startsWith(".") || !mChannels.containsKey(parts[0])) {
                throw new Reply(404, "not found");
            }
            channel(parts[0]);
            File file = new File(new File(new File(mData, "channels"), parts[0]), parts[1]);
            if (!file.isFile()) {
                throw new Reply(404, "not found");
            }
            send(exchange, 200, mediaType(parts[1]), Files.readAllBytes(file.toPath()));
        } else {
            throw new Reply(404, "not found");
        }
    }

    private static String mediaType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".3g2")) {
            return "video/3gpp2";
        }
        return "application/octet-stream";
    }

    // API ---------------------------------------------------------------------------------------

    private Object api(String method, String path, Map<String, String> p, Map<String, byte[]> files, String base) {
        String[] parts = path.split("/");
        if (parts[0].equals("c") && parts.length == 3) {
            return channelApi(method, parts[1], parts[2], p, base);
        }
        switch (method + " " + path) {
        case "POST auth/register":
            return register(p);
        case "POST auth/create_session.json":
            return createSession(p, base);
        case "GET user/info.json": {
            Map<String, Object> user = user(base, required(p, "user_id"));
            String asker = userOfToken(p, false);
            Map<String, Object> between = new LinkedHashMap<String, Object>();
            between.put("is_follow", asker != null && follows(asker, (String) user.get("user_id")));
            between.put("is_wow", asker != null && wowedChannelOf(asker, (String) user.get("user_id")));
            user.put("between_you", between);
            List<Object> items = new ArrayList<Object>();
            for (String id : mChannels.keySet()) {
                if (isListed(id) && user.get("user_id").equals(mChannels.get(id).get("author"))) {
                    items.add(item(base, id));
                }
            }
            user.put("items", items);
            return answer("user", user);
        }
        case "GET user/follower.json":
            return answer("follower", followList(base, required(p, "user_id"), 1, "user"));
        case "GET account/follow.json":
            return answer("follow", followList(base, required(p, "user_id"), 0, "to_user"));
        case "POST account/follow.json": {
            String from = userOfToken(p, true);
            String to = required(p, "user_id");
            user(base, to);
            if (from.equals(to) || follows(from, to)) {
                throw new Reply(400, "cannot follow");
            }
            mFollows.add(new Object[] { from, to, now() });
            return answer(null, null);
        }
        case "DELETE account/follow.json": {
            String from = userOfToken(p, true);
            String to = required(p, "user_id");
            if (!mFollows.removeIf(f -> f[0].equals(from) && f[1].equals(to))) {
                throw new Reply(400, "not following");
            }
            return answer(null, null);
        }
        case "POST account/profile.json": {
            Map<String, Object> user = mUsers.get(userOfToken(p, true));
            Object data;
            try {
                data = JSON.fromJson(required(p, "data"), Object.class);
            } catch (JsonParseException e) {
                throw new Reply(400, "bad data");
            }
            for (String key : new String[] { "name", "message", "gender", "country", "url", "facebook", "twitter", "birthday" }) {
                if (data instanceof Map && ((Map<?, ?>) data).containsKey(key)) {
                    user.put(key, ((Map<?, ?>) data).get(key));
                }
            }
            return answer(null, null);
        }
        case "POST account/profile_image.json": {
            String userId = userOfToken(p, true);
            byte[] file = files.get("file");
            if (file == null || file.length == 0) {
                throw new Reply(400, "file is required");
            }
            mIcons.put(userId, file);
            mIconVersions.merge(userId, 1, Integer::sum);
            return answer(null, null);
        }
        case "GET account/wow": {
            String userId = userOfToken(p, true);
            List<Object> list = new ArrayList<Object>();
            for (String id : mChannels.keySet()) {
                boolean wowed = false;
                for (Object[] w : mWows) {
                    wowed |= w[0].equals(userId) && w[1].equals(id);
                }
                if (wowed && isListed(id)) {
                    Map<String, Object> channel = mChannels.get(id);
                    Map<String, Object> c = new LinkedHashMap<String, Object>();
                    c.put("id", id);
                    c.put("title", channel.get("title"));
                    c.put("profile", channel.get("profile"));
                    c.put("icon_banner", media(base, id, (String) channel.get("icon")));
                    c.put("wow_count", (long) wowCount(id, -1));
                    c.put("channel_comment_count", (long) commentCount(id, -1));
                    c.put("channel_view_count", (long) views(id));
                    c.put("user", user(base, (String) channel.get("author")));
                    list.add(c);
                }
            }
            return answer("channels", list);
        }
        default:
            throw new Reply(404, "no such API: " + method + " " + path);
        }
    }

    @SuppressWarnings("unchecked")
    private Object channelApi(String method, String id, String name, Map<String, String> p, String base) {
        Map<String, Object> channel = channel(id);
        List<Map<String, Object>> contents = (List<Map<String, Object>>) channel.get("contents");
        switch (method + " " + name) {
        case "GET setting.json": {
            String userId = userOfToken(p, false);
            mViews.merge(id, 1, Integer::sum);
            Map<String, Object> setting = new LinkedHashMap<String, Object>();
            setting.put("id", id);
            setting.put("status", channel.get("status"));
            List<Object> settingContents = new ArrayList<Object>();
            List<Object> infoContents = new ArrayList<Object>();
            for (int i = 0; i < contents.size(); i++) {
                Map<String, Object> content = contents.get(i);
                Map<String, Object> c = new LinkedHashMap<String, Object>();
                c.put("id", (long) i);
                c.put("type", content.get("type"));
                if (content.containsKey("events")) {
                    c.put("events", withUrls(base, id, content.get("events")));
                }
                c.put("material", withUrls(base, id, content.get("material")));
                settingContents.add(c);
                Map<String, Object> relationship = new LinkedHashMap<String, Object>();
                relationship.put("wow", userId != null && wowed(userId, id, i));
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("id", (long) i);
                info.put("relationship", relationship);
                infoContents.add(info);
            }
            setting.put("contents", settingContents);
            Map<String, Object> author = new LinkedHashMap<String, Object>();
            author.put("id", Long.valueOf((String) channel.get("author")));
            Map<String, Object> infoChannel = new LinkedHashMap<String, Object>();
            infoChannel.put("id", id);
            infoChannel.put("contents", infoContents);
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("author", author);
            info.put("channel", infoChannel);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("setting", setting);
            data.put("info", info);
            Map<String, Object> meta = new LinkedHashMap<String, Object>();
            meta.put("api_version", 3L);
            Map<String, Object> answer = answer("data", data);
            answer.put("meta", meta);
            return answer;
        }
        case "GET info.json": {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("id", id);
            for (String key : new String[] { "title", "profile", "url", "url_title", "start_at", "end_at" }) {
                info.put(key, channel.get(key));
            }
            String icon = media(base, id, (String) channel.get("icon"));
            info.put("icon", icon);
            info.put("icon_large", icon);
            info.put("icon_banner", icon);
            info.put("author", user(base, (String) channel.get("author")));
            info.put("channel_wow_count", (long) wowCount(id, -1));
            info.put("channel_view_count", (long) views(id));
            info.put("channel_comment_count", (long) commentCount(id, -1));
            info.put("comment_count", (long) commentCount(id, -1));
            info.put("comments_count", (long) commentCount(id, -1));
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < contents.size(); i++) {
                Map<String, Object> c = content(base, id, i);
                c.put("type", contents.get(i).get("type"));
                list.add(c);
            }
            info.put("contents", list);
            return answer("carkcho", info);
        }
        case "GET wow.json": {
            List<Object> users = new ArrayList<Object>();
            List<String> seen = new ArrayList<String>();
            for (Object[] w : mWows) {
                if (w[1].equals(id) && !seen.contains(w[0])) {
                    seen.add((String) w[0]);
                    users.add(user(base, (String) w[0]));
                }
            }
            return answer("users", users);
        }
        case "POST wow.json": {
            String userId = userOfToken(p, true);
            int contentId = contentId(p, contents);
            if (wowed(userId, id, contentId)) {
                throw new Reply(400, "already wowed");
            }
            mWows.add(new Object[] { userId, id, contentId });
            return answer(null, null);
        }
        case "GET content.json": {
            int contentId = contentId(p, contents);
            mViews.merge(id + "/" + contentId, 1, Integer::sum);
            Map<String, Object> content = content(base, id, contentId);
            List<Object> comments = new ArrayList<Object>();
            for (Map<String, Object> comment : mComments.getOrDefault(id + "/" + contentId, new ArrayList<Map<String, Object>>())) {
                Map<String, Object> c = new LinkedHashMap<String, Object>(comment);
                c.put("user", user(base, (String) comment.get("user_id")));
                c.remove("user_id");
                comments.add(c);
            }
            content.put("comments", comments);
            return answer("carkcho", content);
        }
        case "POST comments.json": {
            String userId = userOfToken(p, true);
            int contentId = contentId(p, contents);
            String body = required(p, "body");
            if (body.trim().isEmpty()) {
                throw new Reply(400, "body is empty");
            }
            Map<String, Object> comment = new LinkedHashMap<String, Object>();
            comment.put("comment_id", (long) mNextCommentId++);
            comment.put("created_at", now());
            comment.put("latitude", number(p.get("latitude")));
            comment.put("longitude", number(p.get("longitude")));
            comment.put("message", body);
            comment.put("user_id", userId);
            mComments.computeIfAbsent(id + "/" + contentId, k -> new ArrayList<Map<String, Object>>()).add(comment);
            return answer(null, null);
        }
        default:
            throw new Reply(404, "no such API: " + method + " c/" + id + "/" + name);
        }
    }

    // accounts ----------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private Object register(Map<String, String> p) {
        String method = required(p, "method");
        if (method.equals("email")) {
            String email = required(p, "email");
            String password = required(p, "password");
            if (findUser("email", email) != null) {
                throw new Reply(409, "already registered");
            }
            Map<String, Object> user = newUser(email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')));
            user.put("email", email);
            user.put("password", password);
            return answer("user_id", user.get("user_id"));
        } else if (method.equals("social")) {
            String key = required(p, "provider") + ":" + required(p, "uid");
            Map<String, Object> user = findUser("social", key);
            if (user == null) {
                user = newUser(key);
                user.put("social", key);
            }
            user.put("social_token", p.get("access_token"));
            return answer("user_id", user.get("user_id"));
        }
        throw new Reply(400, "unknown method");
    }

    private Object createSession(Map<String, String> p, String base) {
        String method = required(p, "method");
        Map<String, Object> user;
        if (method.equals("email")) {
            user = findUser("email", required(p, "email"));
            if (user == null || !user.get("password").equals(required(p, "password"))) {
                throw new Reply(401, "wrong email or password");
            }
        } else if (method.equals("social")) {
            user = findUser("social", required(p, "provider") + ":" + required(p, "uid"));
            if (user == null) {
                throw new Reply(401, "not registered");
            }
        } else {
            throw new Reply(400, "unknown method");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long expire = now() + TOKEN_LIFETIME_SECONDS;
        mTokens.put(token, new Object[] { user.get("user_id"), expire });
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("token", token);
        t.put("expire", String.valueOf(expire));
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("user_id", user.get("user_id"));
        u.put("icon", iconUrl(base, (String) user.get("user_id")));
        Map<String, Object> answer = answer("token", t);
        answer.put("user", u);
        return answer;
    }

    private Map<String, Object> newUser(String name) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("user_id", String.valueOf(mNextUserId++));
        user.put("name", name);
        user.put("plan_string", "FREE");
        mUsers.put((String) user.get("user_id"), user);
        return user;
    }

    private Map<String, Object> findUser(String key, String value) {
        for (Map<String, Object> user : mUsers.values()) {
            if (value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    /** The user of the "token" parameter; null or 401 when there is none or it has expired. */
    private String userOfToken(Map<String, String> p, boolean required) {
        Object[] session = p.get("token") == null ? null : mTokens.get(p.get("token"));
        if (session == null || (Long) session[1] < now()) {
            if (required) {
                throw new Reply(401, "login required");
            }
            return null;
        }
        return (String) session[0];
    }

    /** A user's public profile with counts computed from what is stored. */
    private Map<String, Object> user(String base, String userId) {
        Map<String, Object> stored = mUsers.get(userId);
        if (stored == null) {
            throw new Reply(404, "no such user");
        }
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("user_id", userId);
        for (String key : new String[] { "name", "message", "gender", "country", "url", "facebook", "twitter", "plan_string" }) {
            user.put(key, stored.containsKey(key) ? stored.get(key) : "");
        }
        user.put("birthday", stored.containsKey("birthday") ? stored.get("birthday") : -1L);
        String icon = iconUrl(base, userId);
        user.put("icon", icon);
        user.put("icon_large", icon);
        user.put("country_img", icon);
        long fans = mFollows.stream().filter(f -> f[1].equals(userId)).count();
        long wows = mWows.stream().filter(w -> w[0].equals(userId)).count();
        long comments = mComments.values().stream().flatMap(List::stream).filter(c -> userId.equals(c.get("user_id"))).count();
        user.put("follow_count", fans);
        user.put("wow_count", wows);
        user.put("comment_count", comments);
        return user;
    }

    /**
     * The follows in which userId stands at {@code side} (0: the follower, 1: the followed), each
     * with its date and the other user under {@code otherKey}.
     */
    private List<Object> followList(String base, String userId, int side, String otherKey) {
        user(base, userId);
        List<Object> list = new ArrayList<Object>();
        for (Object[] f : mFollows) {
            if (f[side].equals(userId)) {
                Map<String, Object> follow = new LinkedHashMap<String, Object>();
                follow.put("create_at", f[2]);
                follow.put(otherKey, user(base, (String) f[1 - side]));
                list.add(follow);
            }
        }
        return list;
    }

    private String iconUrl(String base, String userId) {
        Integer version = mIconVersions.get(userId);
        return base + "/media/user/" + userId + (version == null ? "" : "/" + version) + "/icon.png";
    }

    private boolean follows(String from, String to) {
        return mFollows.stream().anyMatch(f -> f[0].equals(from) && f[1].equals(to));
    }

    private boolean wowedChannelOf(String userId, String authorId) {
        return mWows.stream().anyMatch(w -> w[0].equals(userId) && authorId.equals(mChannels.get(w[1]).get("author")));
    }

    // channels ----------------------------------------------------------------------------------

    /** The channel, or 404 when unknown and 410 when marked removed in the data. */
    private Map<String, Object> channel(String id) {
        Map<String, Object> channel = mChannels.get(id);
        if (channel == null) {
            throw new Reply(404, "no such channel");
        }
        if (Boolean.TRUE.equals(channel.get("removed"))) {
            throw new Reply(410, "removed");
        }
        return channel;
    }

    private boolean isListed(String id) {
        Map<String, Object> channel = mChannels.get(id);
        return !Boolean.TRUE.equals(channel.get("removed")) && !Long.valueOf(1).equals(channel.get("status"));
    }

    private Map<String, Object> item(String base, String id) {
        Map<String, Object> channel = mChannels.get(id);
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", id);
        item.put("title", channel.get("title"));
        item.put("profile", channel.get("profile"));
        String icon = media(base, id, (String) channel.get("icon"));
        item.put("icon", icon);
        item.put("icon_banner", icon);
        item.put("wow_count", (long) wowCount(id, -1));
        item.put("comment_count", (long) commentCount(id, -1));
        item.put("channel_view_count", (long) views(id));
        item.put("plan_string", mUsers.get(channel.get("author")).get("plan_string"));
        return item;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> content(String base, String id, int index) {
        Map<String, Object> content = ((List<Map<String, Object>>) mChannels.get(id).get("contents")).get(index);
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("content_id", (long) index);
        c.put("title", content.get("title"));
        String icon = media(base, id, (String) content.get("icon"));
        c.put("icon", icon);
        c.put("icon_large", icon);
        c.put("start_at", content.get("start_at"));
        c.put("end_at", content.get("end_at"));
        c.put("wow_count", (long) wowCount(id, index));
        c.put("comment_count", (long) commentCount(id, index));
        c.put("view_count", (long) views(id + "/" + index));
        return c;
    }

    private int contentId(Map<String, String> p, List<?> contents) {
        try {
            int contentId = Integer.parseInt(required(p, "content_id"));
            if (contentId >= 0 && contentId < contents.size()) {
                return contentId;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Reply(404, "no such content");
    }

    private boolean wowed(String userId, String id, int contentId) {
        return mWows.stream().anyMatch(w -> w[0].equals(userId) && w[1].equals(id) && w[2].equals(contentId));
    }

    private int wowCount(String id, int contentId) {
        return (int) mWows.stream().filter(w -> w[1].equals(id) && (contentId < 0 || w[2].equals(contentId))).count();
    }

    private int commentCount(String id, int contentId) {
        int count = 0;
        for (Map.Entry<String, List<Map<String, Object>>> e : mComments.entrySet()) {
            if (contentId < 0 ? e.getKey().startsWith(id + "/") : e.getKey().equals(id + "/" + contentId)) {
                count += e.getValue().size();
            }
        }
        return count;
    }

    private int views(String key) {
        return mViews.getOrDefault(key, 0);
    }

    /** A copy of the data with every bare file name in "resource_url" made a media URL. */
    @SuppressWarnings("unchecked")
    private static Object withUrls(String base, String id, Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                copy.put(e.getKey(), e.getKey().equals("resource_url") ? media(base, id, (String) e.getValue()) : withUrls(base, id, e.getValue()));
            }
            return copy;
        } else if (value instanceof List) {
            List<Object> copy = new ArrayList<Object>();
            for (Object o : (List<Object>) value) {
                copy.add(withUrls(base, id, o));
            }
            return copy;
        }
        return value;
    }

    private static String media(String base, String id, String file) {
        if (file == null || file.contains("://")) {
            return file;
        }
        return base + "/media/" + id + "/" + file;
    }

    // helpers -----------------------------------------------------------------------------------

    private static Map<String, Object> answer(String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", 200L);
        if (key != null) {
            answer.put(key, value);
        }
        return answer;
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Reply(400, key + " is required");
        }
        return value;
    }

    private static Object number(String value) {
        try {
            return value == null ? 0.0 : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
