// Stand-in for Twitter's OAuth and status service (a sign-in service, not rebuilt): it issues
// request and access tokens, approves the authorization page at once for one signed-in user, and
// keeps the tweets posted with an issued access token. twitter4j reaches it through its own
// configuration properties (twitter4j.restBaseURL, twitter4j.oauth.*URL), set by the test and
// start configuration. Start: java twitterstub.TwitterServer [port]   (default 8081)
package twitterstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TwitterServer {

    /** the one account that signs in on the authorization page */
    public static final long USER_ID = 4242L;
    public static final String SCREEN_NAME = "carkcho_user";

    private final HttpServer mServer;
    /** request token → {secret, callback, verifier} */
    private final Map<String, String[]> mRequestTokens = new HashMap<String, String[]>();
    /** access token → secret */
    private final Map<String, String> mAccessTokens = new HashMap<String, String>();
    private final List<String> mTweets = Collections.synchronizedList(new ArrayList<String>());
    private long mNextStatusId = 1;

    private TwitterServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public static TwitterServer start(int port) throws IOException {
        TwitterServer server = new TwitterServer(port);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The texts of the tweets posted so far, with " [media]" after those that carried an image. */
    public List<String> tweets() {
        return new ArrayList<String>(mTweets);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        start(port);
        System.out.println("Twitter stand-in on 127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> oauth = oauthHeader(exchange.getRequestHeaders().getFirst("Authorization"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/oauth/")) {
            // twitter4j sends oauth_callback and oauth_verifier as form parameters
            oauth.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        try {
            if (path.equals("/oauth/request_token")) {
                // Only the presence of oauth_consumer_key and oauth_callback is checked here;
                // neither the consumer key nor the oauth_signature is verified, unlike Twitter,
                // which answers an unknown key or a bad signature with 401.
                require(oauth.containsKey("oauth_consumer_key") && oauth.containsKey("oauth_callback"));
                String token = newToken();
                String secret = newToken();
                mRequestTokens.put(token, new String[] { secret, oauth.get("oauth_callback"), null });
                send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
            } else if (path.equals("/oauth/authorize")) {
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                String[] request = mRequestTokens.get(query.get("oauth_token"));
                require(request != null);
                request[2] = newToken();
                String location = request[1] + (request[1].contains("?") ? "&" : "?") + "oauth_token=" + query.get("oauth_token") + "&oauth_verifier=" + request[2];
                exchange.getResponseHeaders().set("Location", location);
                send(exchange, 302, "text/html", "<a href=\"" + location + "\">authorize</a>");
            } else if (path.equals("/oauth/access_token")) {
                String[] request = mRequestTokens.get(oauth.get("oauth_token"));
                require(request != null && request[2] != null && request[2].equals(oauth.get("oauth_verifier")));
                mRequestTokens.remove(oauth.get("oauth_token"));
                String token = USER_ID + "-" + newToken();
                String secret = newToken();
                mAccessTokens.put(token, secret);
                send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
            } else if (path.endsWith("/statuses/update.json") || path.endsWith("/statuses/update_with_media.json")) {
                // Any access token this instance issued is accepted with no signature check, and
                // tokens live only in memory, so after a restart every earlier token gets the 401
                // below.
                require(mAccessTokens.containsKey(oauth.get("oauth_token")));
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                String text = type != null && type.startsWith("multipart/form-data")
                        ? multipartStatus(new String(body, StandardCharsets.UTF_8))
                        : form(new String(body, StandardCharsets.UTF_8)).get("status");
                // There is no length limit and no duplicate check here, unlike Twitter, which
                // rejects an over-long status and a repeat of the same status (error 187).
                require(text != null && !text.isEmpty());
                boolean media = path.endsWith("update_with_media.json");
                // The image bytes are never read or stored; only the " [media]" suffix records
                // that the update carried one.
                mTweets.add(media ? text + " [media]" : text);
                send(exchange, 200, "application/json", status(mNextStatusId++, text));
            } else {
                send(exchange, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"not found\"}]}");
            }
        } catch (IllegalStateException e) {
            send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token\"}]}");
        }
    }

    private static void require(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String status(long id, String text) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        String date = format.format(new Date());
        String user = "{\"id\":" + USER_ID + ",\"name\":\"" + SCREEN_NAME + "\",\"screen_name\":\"" + SCREEN_NAME + "\",\"created_at\":\"" + date + "\"}";
        return "{\"id\":" + id + ",\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                + "\",\"created_at\":\"" + date + "\",\"source\":\"web\",\"user\":" + user + "}";
    }

    /** The "status" part of a multipart body. */
    private static String multipartStatus(String body) {
        int name = body.indexOf("name=\"status\"");
        if (name < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", name) + 4;
        return body.substring(start, body.indexOf("\r\n--", start));
    }

    private static Map<String, String> oauthHeader(String header) {
        Map<String, String> values = new HashMap<String, String>();
        if (header != null && header.startsWith("OAuth ")) {
            for (String part : header.substring(6).split(",")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    values.put(part.substring(0, eq).trim(), URLDecoder.decode(part.substring(eq + 1).trim().replace("\"", ""), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /** A form or query string's values (the Facebook stand-in reads its forms with this too). */
    public static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    public static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
