/*
 * Drives the app under Robolectric as the Android system would. It keeps its own stack of
 * ActivityControllers, starts each intent the app fires, hands results back to callers, and closes
 * finished activities while resuming the one beneath. settle is the loop that idles the main
 * looper and runs the start, close and print steps; launch and waitFor wrap it. The usual order is
 * construct, startStandIns, prepareDevice, launch, then stop.
 */
package jp.lorvevo.app.carkcho.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import apiserver.ApiServer;
import facebookstub.FacebookServer;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import twitterstub.TwitterServer;

/**
 * The host's part, shared by the tests and the start: the stand-in servers, the device (sounds,
 * a location, location providers on) and the launcher that starts each activity the app asks for.
 */
public class Host {

    /**
     * Relative path, resolved against the working directory of the test run.
     */
    public static final File DATA = new File("stubs/server/data");

    public ApiServer api;
    public TwitterServer twitter;
    public FacebookServer facebook;
    /**
     * Bottom first; the top is the last entry that is not finishing, and closeFinished removes
     * finished ones.
     */
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<ActivityController<? extends Activity>>();
    /** the request code of each intent started for a result */
    private final Map<Intent, Integer> mRequestCodes = new HashMap<Intent, Integer>();
    /** for each activity started for a result: the activity that started it, and the intent */
    private final Map<Activity, Object[]> mCallers = new HashMap<Activity, Object[]>();
    /** every intent the app started, in order */
    public final List<Intent> started = new ArrayList<Intent>();
    /**
     * Receives one line per changed screen and one per intent sent outside the app.
     */
    private final PrintStream mScreens;
    /**
     * Starts empty, so the first screen always prints; equal screens afterwards are not printed
     * again.
     */
    private String mLastScreen = "";

    public Host(PrintStream screens) {
        mScreens = screens;
    }

    public Host startStandIns(File data) throws Exception {
        // Servers start before any activity, so the app's first requests already find them;
        // returns this for chaining.
        api = ApiServer.start(data, 80, 443);
        twitter = TwitterServer.start(8081);
        facebook = FacebookServer.start(443);
        return this;
    }

    public void stop() {
        // Skips activities already destroyed and follows the lifecycle order pause, stop, destroy
        // for the rest.
        for (ActivityController<? extends Activity> c : mActivities) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Null checks let stop run when startStandIns was never called or failed partway.
        if (api != null) {
            api.stop();
        }
        if (twitter != null) {
            twitter.stop();
        }
        if (facebook != null) {
            facebook.stop();
        }
    }

    /** Every sound and movie plays; the phone is at Tokyo station with its location on and trusts the stand-ins. */
    public Host prepareDevice() throws Exception {
        // a new device: no database helper left open on an earlier test's application
        java.lang.reflect.Field helper = jp.lorvevo.app.carkcho.android.db.DB_Helper.class.getDeclaredField("m_instance");
        // Writes null to the static m_instance by reflection; the field name must match
        // DB_Helper's.
        helper.setAccessible(true);
        helper.set(null, null);
        // A media info for every data source lets the shadow player prepare any source the app
        // sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.681);
        location.setLongitude(139.767);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        // Also written to the secure setting, for code that reads the allowed providers there
        // instead of asking LocationManager.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
        // granted at install, as the manifest asks
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // the device trusts the stand-ins' certificates, as a test phone has them installed
        java.security.KeyStore trusted = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
        // Loading with null creates an empty key store that holds only the two certificates added
        // next.
        trusted.load(null, null);
        trusted.setCertificateEntry("api", ApiServer.certificate());
        trusted.setCertificateEntry("facebook", FacebookServer.certificate());
        javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        // Only HttpsURLConnections created after this call use the new factory, so this must run
        // before the app opens any connection.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    /** Starts an activity as the system would for this intent, then follows the app. */
    public Activity launch(Intent intent) throws Exception {
        // Started with no caller, so this first activity's result goes nowhere.
        start(intent, null);
        return settle(6000);
    }

    /**
     * Lets the app run: idles the main looper, starts each activity that the app asks for and
     * prints each new screen, until nothing changes for a while or the time is up. Returns the
     * activity on top.
     */
    public Activity settle(long maxMillis) throws Exception {
        // Each pass idles the looper for 100 ms, starts at most one new intent, closes finished
        // activities and prints. A quiet spell of 1.5 s of wall time ends the loop early. Example:
        // if nothing starts or changes, settle returns after about 1.5 s even with 6000 allowed.
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                started.add(next);
                // The current top is taken as the caller of an intent started for a result.
                start(next, requestCode(next) >= 0 ? top() : null);
                quietSince = System.currentTimeMillis();
            }
            // The single | runs both steps every pass; || would skip printing whenever something
            // closed.
            if (closeFinished() | printScreen()) {
                quietSince = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - quietSince > 1500) {
                break;
            }
            Thread.sleep(50);
        }
        return top();
    }

    /** Lets the app run (as settle does) until the condition holds; false when the time is up. */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long maxMillis) throws Exception {
        // Returns true at once, without running the app, if the condition already holds; otherwise
        // it checks between runs of settle(200), so it can overshoot maxMillis by one settle.
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(200);
        }
        return true;
    }

    /** The last intent started for this action or activity class name, or null. */
    public Intent lastStarted(String actionOrClass) {
        // Newest first; matches the action or the exact component class name.
        for (int i = started.size() - 1; i >= 0; i--) {
            Intent intent = started.get(i);
            if (actionOrClass.equals(intent.getAction())
                    || intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Logs in on the stand-in as the app does and keeps the session in the app's preferences. */
    public void login(String email, String password) throws Exception {
        // The session JSON must contain token.token, user.user_id and user.icon, or JSONException
        // is thrown before all preferences are written.
        org.json.JSONObject session = new org.json.JSONObject(http("POST", "/api/3/auth/create_session.json",
                "method=email&uuid=host&email=" + email + "&password=" + password));
        Context c = RuntimeEnvironment.getApplication();
        MyPreferencesManager.saveToken(c, session.getJSONObject("token").getString("token"));
        MyPreferencesManager.saveUserId(c, session.getJSONObject("user").getString("user_id"));
        MyPreferencesManager.saveIcon(c, session.getJSONObject("user").getString("icon"));
    }

    /** Signs in on the Twitter stand-in with twitter4j, as the app's OAuth screen does: {token, secret}. */
    public String[] twitterSignIn() throws Exception {
        twitter4j.Twitter tw = new twitter4j.TwitterFactory().getInstance();
        tw.setOAuthConsumer("key", "secret");
        // Uses the same callback as OAuthActivity's default, so the verifier arrives the way the
        // app expects it.
        twitter4j.auth.RequestToken request = tw.getOAuthRequestToken("carkcho://LoginActivity");
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(request.getAuthorizationURL()).openConnection();
        // Redirects are off, so the Location header carrying oauth_verifier is read instead of
        // followed.
        page.setInstanceFollowRedirects(false);
        String verifier = android.net.Uri.parse(page.getHeaderField("Location")).getQueryParameter("oauth_verifier");
        twitter4j.auth.AccessToken access = tw.getOAuthAccessToken(request, verifier);
        return new String[] { access.getToken(), access.getTokenSecret() };
    }

    /**
     * The page load of the Facebook SDK's web dialog, the host's part: fetches the page its
     * WebView loaded and hands the redirect to the WebView's client, as the WebView would.
     */
    public void loadFacebookDialog() throws Exception {
        // Takes the first WebView in the latest dialog's view tree and waits up to 5 s for it to
        // load a page.
        android.webkit.WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        // Gives the redirect target to the dialog's own client, as the WebView would on a
        // redirect.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
    }

    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        // Depth-first in child order; returns the first WebView found, or null when there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView web = webView(((ViewGroup) v).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** A request to the API stand-in, as a browser would make it; the answer's body. */
    public static String http(String method, String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://app.service.example" + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // Bodies of error answers, status 400 and above, are returned instead of thrown.
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    public Activity top() {
        ActivityController<? extends Activity> c = topController();
        return c == null ? null : c.get();
    }

    /**
     * Finishing activities are skipped until closeFinished removes them.
     */
    private ActivityController<? extends Activity> topController() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (!mActivities.get(i).get().isFinishing()) {
                return mActivities.get(i);
            }
        }
        return null;
    }

    /** The request code the app started this intent with; -1 when it wants no result. */
    private int requestCode(Intent intent) {
        ShadowActivity.IntentForResult forResult;
        // Drains the for-result queue through the first controller's shadow and keeps each entry,
        // so a code recorded on an earlier pass is still found later. Intent does not override
        // equals, so the lookup needs the very Intent object.
        while (!mActivities.isEmpty() && (forResult = shadowOf(mActivities.get(0).get()).getNextStartedActivityForResult()) != null) {
            mRequestCodes.put(forResult.intent, forResult.requestCode);
        }
        // Removed so each request code is used only once.
        Integer code = mRequestCodes.remove(intent);
        return code == null ? -1 : code;
    }

    /**
     * Destroys the finished activities, handing the result of one started for a result to the
     * activity that started it, as the system does; the one that comes back on top is resumed.
     */
    private boolean closeFinished() {
        boolean closed = false;
        // Iterates over a copy, because entries are removed inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(mActivities)) {
            if (c.get().isFinishing()) {
                // Checked before removal, while the list still shows whether this activity was on
                // top.
                boolean wasTop = c == mActivities.get(mActivities.size() - 1);
                c.pause();
                Object[] caller = mCallers.remove(c.get());
                // The result goes to the caller only while it is alive. The original intent lets
                // the shadow match the result to its request code, and it arrives while the
                // finished activity is paused and before it is destroyed.
                if (caller != null && !((Activity) caller[0]).isFinishing()) {
                    shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                c.stop().destroy();
                mActivities.remove(c);
                ActivityController<? extends Activity> below = topController();
                // Only closing the top brings the one below back; closing a buried activity leaves
                // the top alone.
                if (wasTop && below != null) {
                    below.restart().resume();
                }
                closed = true;
            }
        }
        return closed;
    }

    /** Starts the intent's activity; one started for a result learns its caller, as from the system. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller) throws Exception {
        // Intents with no component, or for another package such as a browser view, are logged and
        // not started.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            mScreens.println("(outside the app) " + intent);
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = topController();
        if (below != null) {
            // The one below pauses before the new activity is created and stops after it is set
            // up, unless it is already finishing.
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (caller != null) {
            // The calling activity is set so that getCallingActivity works in the started
            // activity.
            shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
            mCallers.put(controller.get(), new Object[] { caller, intent });
        }
        // setup takes the new activity through create, start and resume to visible before it joins
        // the stack.
        mActivities.add(controller.setup());
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** Prints the top screen (activity, dialog and visible texts) when it changed. */
    private boolean printScreen() {
        Activity top = top();
        if (top == null) {
            return false;
        }
        // Builds the simple class name followed by " [text]" for each visible text, then " |
        // dialog:" and the dialog's texts.
        StringBuilder sb = new StringBuilder(top.getClass().getSimpleName());
        texts(top.getWindow().getDecorView(), sb);
        // The latest dialog may belong to an earlier activity; it counts only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        String screen = sb.toString();
        if (screen.equals(mLastScreen)) {
            return false;
        }
        mLastScreen = screen;
        mScreens.println(screen);
        return true;
    }

    private static void texts(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree; empty texts are skipped, and buttons
        // count as TextViews.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
