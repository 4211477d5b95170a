// Stand-in for Facebook's service (a sign-in service, not rebuilt): an HTTPS server for
// m.facebook.com and graph.facebook.com, which the real facebook-android-sdk reaches through the
// hosts file. The OAuth dialog approves at once for one stand-in user and redirects with a new
// access token; the Graph answers "me" for the token's user and keeps the posts to me/feed and
// me/photos (the photo with it); a missing or unknown token gets a Graph error, and any other path
// (the SDK's own app-settings query) an empty object. Its self-signed certificate for both names is
// made with the JDK's keytool when it starts (target/facebook-stand-in.p12); the device trusts
// certificate(), as a test phone has a certificate installed.
// Start: java facebookstub.FacebookServer [port]   (default 443)
package facebookstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static twitterstub.TwitterServer.form;
import static twitterstub.TwitterServer.send;

public class FacebookServer {

    /** the one account that signs in on the OAuth dialog */
    public static final String USER_ID = "100004242";
    public static final String USER_NAME = "Carkcho User";

    private static final File KEY_STORE = new File("target/facebook-stand-in.p12");
    private static final String ALIAS = "facebook";
    private static final String[] NAMES = { "m.facebook.com", "graph.facebook.com" };
    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final HttpsServer mServer;
    private final Set<String> mTokens = new HashSet<String>();
    /** the posts, each the parameters it was sent with (a photo as byte[] under "picture") and its "path" */
    private final List<Map<String, Object>> mPosts = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private FacebookServer(int port) throws Exception {
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(tls(keyStore(KEY_STORE, ALIAS, NAMES))));
        mServer.createContext("/", this::handle);
    }

    public static FacebookServer start(int port) throws Exception {
        FacebookServer server = new FacebookServer(port);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The certificate the server shows for m.facebook.com and graph.facebook.com. */
    public static X509Certificate certificate() throws Exception {
        return (X509Certificate) keyStore(KEY_STORE, ALIAS, NAMES).getCertificate(ALIAS);
    }

    public List<Map<String, Object>> posts() {
        return new ArrayList<Map<String, Object>>(mPosts);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        start(port);
        System.out.println("Facebook stand-in on 127.0.0.1:" + port);
    }

    /**
     * The key store in this file with a self-signed certificate for these host names under this
     * alias, made by keytool when there is none or it has expired. The API stand-in's is made here too.
     */
    public static KeyStore keyStore(File file, String alias, String... names) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, PASSWORD);
            }
            try {
                ((X509Certificate) keys.getCertificate(alias)).checkValidity();
                return keys;
            } catch (CertificateException expired) {
                file.delete();
            }
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=" + names[0],
                "-ext", "SAN=dns:" + String.join(",dns:", names), "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, PASSWORD);
        }
        return keys;
    }

    /** The TLS context of a server that shows the certificate of this key store. */
    public static SSLContext tls(KeyStore keys) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // the dialog and the Graph are asked with a version (/v2.2/...) or without one
        String path = exchange.getRequestURI().getPath().replaceFirst("^/v\\d+\\.\\d+/", "/");
        Map<String, Object> params = new HashMap<String, Object>(form(exchange.getRequestURI().getRawQuery()));
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            params.putAll(multipart(body, type.substring(type.indexOf("boundary=") + 9)));
        } else {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        // The dialog issues a token at once, with no sign-in page or permission prompt, unlike
        // Facebook, which asks the user to log in and approve the app first.
        if (path.equals("/dialog/oauth")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            mTokens.add(token);
            String location = params.get("redirect_uri") + "#access_token=" + token + "&expires_in=5184000";
            exchange.getResponseHeaders().set("Location", location);
            send(exchange, 302, "text/html", "<a href=\"" + location + "\">continue</a>");
        } else if (!path.equals("/me") && !path.equals("/me/feed") && !path.equals("/me/photos")) {
            send(exchange, 200, "application/json", "{}");
        } else if (!mTokens.contains(params.get("access_token"))) {
            send(exchange, 400, "application/json", "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
        } else if (path.equals("/me")) {
            send(exchange, 200, "application/json", "{\"id\":\"" + USER_ID + "\",\"name\":\"" + USER_NAME + "\"}");
        } else if (!exchange.getRequestMethod().equals("POST") || path.equals("/me/photos") && !(params.get("picture") instanceof byte[])) {
            send(exchange, 400, "application/json", "{\"error\":{\"message\":\"(#324) Requires upload file\",\"type\":\"OAuthException\",\"code\":324}}");
        } else {
            for (String key : new String[] { "access_token", "method", "format" }) {
                params.remove(key);
            }
            params.put("path", path.substring(1));
            mPosts.add(params);
            send(exchange, 200, "application/json", "{\"id\":\"" + USER_ID + "_" + mPosts.size() + "\"}");
        }
    }

    /** The parts of a multipart body: text as String, a file (the SDK names it by filename) as byte[]. */
    private static Map<String, Object> multipart(byte[] body, String boundary) {
        Map<String, Object> values = new HashMap<String, Object>();
        // ISO-8859-1 keeps one char per byte, so a file part comes back byte for byte
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("(file)?name=\"([^\"]*)\"").matcher(part);
            if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
                continue;
            }
            String content = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            values.put(name.group(2), name.group(1) != null ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return values;
    }
}
