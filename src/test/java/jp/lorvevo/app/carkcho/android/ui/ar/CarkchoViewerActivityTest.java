/*
 * Robolectric tests that drive the AR viewer end to end through its public handlers, its views and
 * simulated camera input. setUp launches the splash activity through mHost and keeps the activity
 * it returns as mViewer, which every test then uses. The helpers set what the camera sees with
 * static IMetaioSDKAndroid calls, then call mHost.settle or mHost.waitFor so the viewer can react.
 * Tests check the results as files, toasts, dialogs, drawables and the intents the viewer started.
 * Because the camera state is static, it is pointed away before and after each test.
 */
package jp.lorvevo.app.carkcho.android.ui.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.facebook.android.Facebook;
import com.metaio.sdk.jni.IMetaioSDKAndroid;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import jp.lorvevo.app.carkcho.android.Host;
import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.db.HistoryTable;
import jp.lorvevo.app.carkcho.android.facebook.SessionStore;
import jp.lorvevo.app.carkcho.android.facebook.Utility;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfoGen;
import jp.lorvevo.app.carkcho.android.ui.AccountInfoActivity;
import jp.lorvevo.app.carkcho.android.ui.HistoryActivity;
import jp.lorvevo.app.carkcho.android.ui.LoginActivity;
import jp.lorvevo.app.carkcho.android.ui.MyWowListActivity;
import jp.lorvevo.app.carkcho.android.ui.ShareActivity;
import jp.lorvevo.app.carkcho.android.ui.SplashActivity;
import jp.lorvevo.app.carkcho.android.ui.VideoPlayerActivity;
import jp.lorvevo.app.carkcho.android.ui.youtube.FullScreenActivity;
import jp.lorvevo.app.carkcho.android.util.BgmPlayer;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;

/** QR scan and channel load, the AR view, wow, screenshot and sharing. */
@RunWith(RobolectricTestRunner.class)
public class CarkchoViewerActivityTest {

    /**
     * Used for the files directory, string resources, preferences and system services in every
     * test.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private Host mHost;
    private CarkchoViewerActivity mViewer;

    @Before
    public void setUp() throws Exception {
        // The camera state is static and outlives a test, so it is cleared before launch;
        // otherwise the new viewer could find a code or marker left in view by the previous test.
        IMetaioSDKAndroid.pointCameraAway();
        mHost = new Host(System.out).startStandIns(Host.DATA).prepareDevice();
        // Written before the launch so the preference is already in place when the splash activity
        // starts.
        MyPreferencesManager.saveFirst(mApp, false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The intent names SplashActivity, but the cast needs mHost.launch to return a
        // CarkchoViewerActivity for it, so setUp fails with ClassCastException otherwise.
        mViewer = (CarkchoViewerActivity) mHost.launch(launcher.setClassName(mApp, SplashActivity.class.getName()));
    }

    @After
    public void tearDown() {
        IMetaioSDKAndroid.pointCameraAway();
        mHost.stop();
    }

    /**
     * AR mode is detected only by the AR navigation header being visible; anything else, including
     * GONE or INVISIBLE, counts as QR mode.
     */
    private boolean inAr() {
        return mViewer.findViewById(R.id.head_navi_ar).getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the text for 1.5 s and asserts nothing, unlike load, so it suits codes that are
     * expected to fail with a toast or dialog.
     */
    private void scan(String text) throws Exception {
        IMetaioSDKAndroid.pointCameraAtQrCode(text);
        mHost.settle(1500);
        IMetaioSDKAndroid.pointCameraAway();
    }

    private void load(String id) throws Exception {
        // Only the channel id varies; the scheme, host and "/c/" path are the form the viewer
        // accepts, since example.org with the same path is rejected in the next test.
        IMetaioSDKAndroid.pointCameraAtQrCode("http://app.arviewer.example/c/" + id);
        // Both conditions are needed: AR mode can show before any geometry is loaded. The load
        // fails the test if it takes longer than 15 s.
        assertTrue(mHost.waitFor(() -> inAr() && mViewer.m_metaioSDK.getLoadedGeometries().size() > 0, 15000));
        // Pointing away after the load leaves the next see() call in sole control of what is
        // tracked.
        IMetaioSDKAndroid.pointCameraAway();
        mHost.settle(300);
    }

    /**
     * The tests pass 1 to 3, matching the channel's marker1 to marker3 files; 400 ms gives
     * tracking time to switch content.
     */
    private void see(int marker) throws Exception {
        IMetaioSDKAndroid.pointCameraAtMarker(marker);
        mHost.settle(400);
    }

    private void tap() throws Exception {
        // A down and an up at the same point (10, 10), so the surface view receives one complete
        // tap on whatever content is tracked.
        mViewer.mSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mViewer.mSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        mHost.settle(300);
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog was shown or the latest one was dismissed, so assertEquals
        // reports a mismatch instead of throwing NullPointerException.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    private BgmPlayer bgm() throws Exception {
        // Read by reflection because the field is private; renaming it breaks these tests with
        // NoSuchFieldException.
        Field f = CarkchoViewerActivity.class.getDeclaredField("mBgmPlayer");
        f.setAccessible(true);
        return (BgmPlayer) f.get(mViewer);
    }

    private boolean bgmPlaying() throws Exception {
        return bgm().isPlaying();
    }

    private int wowImage() {
        // The resource id the wow button's drawable was created from, so it can be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) mViewer.findViewById(R.id.wow_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aQrCodeLoadsTheChannelOnceAndASecondLoadUsesTheDownloadedFiles() throws Exception {
        load("101");
        File dir = new File(mApp.getFilesDir(), "101");
        // Every content file of channel 101 must have been downloaded into files/101 after the
        // first load.
        for (String name : new String[] { "marker1.png", "marker2.png", "marker3.png", "bgm.mp3", "layer1.png", "layer2.png", "layer3.png", "movie.3g2" }) {
            assertTrue(name, new File(dir, name).isFile());
        }
        // For each i from 1 to 3, the written tracking file must tie PatchN to the reference image
        // markerN.png and name a MarkerlessCOSN, and no text SENSORCOS may remain.
        String tracking = new String(Files.readAllBytes(new File(dir, "trackingfile.xml").toPath()), "UTF-8");
        for (int i = 1; i <= 3; i++) {
            assertTrue(tracking.contains("<SensorCosID>Patch" + i + "</SensorCosID><Parameters><ReferenceImage>marker" + i + ".png"));
            assertTrue(tracking.contains("<Name>MarkerlessCOS" + i + "</Name>"));
        }
        assertFalse(tracking.contains("SENSORCOS"));
        assertEquals(mApp.getString(R.string.load_comp), ShadowToast.getTextOfLatestToast());
        // Channel 101 gives four loaded geometries, although it has three markers.
        assertEquals(4, mViewer.m_metaioSDK.getLoadedGeometries().size());

        // the channel page of the current channel
        mViewer.onChannelInfoButtonClick(null);
        mHost.settle(500);
        assertEquals("ARサンプル", ((android.widget.TextView) mHost.top().findViewById(R.id.text_title)).getText().toString());
        mHost.top().finish();
        mHost.settle(300);

        // a second load takes the files from files/101 and adds no second history row
        Files.write(new File(dir, "layer1.png").toPath(), new byte[] { 7 });
        mViewer.onQrButtonClick(null);
        mHost.settle(300);
        assertFalse(inAr());
        load("101");
        assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(new File(dir, "layer1.png").toPath()));
        // Two loads of the same channel leave exactly one history row.
        assertEquals(1, new HistoryTable(mApp).loadList().size());
    }

    @Test
    public void aForeignQrCodeARemovedChannelAndNoNetworkEachShowTheirMessage() throws Exception {
        scan("http://example.org/c/101");
        // The count of 1 shows that the rejected host produced only the error toast and nothing
        // else.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(mApp.getString(R.string.error_invalid_qr), ShadowToast.getTextOfLatestToast());

        HistoryTable history = new HistoryTable(mApp);
        // A history row for 104 is added first, so serchCache returning false proves the failed
        // load removed it.
        history.add(ChannelInfoGen.get("{\"status\":200,\"carkcho\":{\"id\":\"104\",\"title\":\"t\",\"author\":{\"user_id\":\"1\"}}}"));
        scan("http://app.arviewer.example/c/104");
        assertEquals(mApp.getString(R.string.error_load_channel), dialogMessage());
        assertFalse(history.serchCache("104"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mHost.settle(300);

        // With no active network, the next scan must show the network dialog; after it is
        // confirmed the viewer stays in QR mode.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        scan("http://app.arviewer.example/c/101");
        assertEquals(mApp.getString(R.string.error_unavailable_network), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mHost.settle(300);
        assertFalse(inAr());
    }

    @Test
    public void trackedMarkersPlayTheirBgmShowWowAndRunTheirTaps() throws Exception {
        // the light works once the camera has started, 3 seconds after the viewer came up
        ToggleButton light = (ToggleButton) mViewer.findViewById(R.id.light_button);
        // Each poll turns the light off and on again, because a toggle made before the camera
        // started has no effect; waitFor retries until the torch is on or 6 s pass.
        assertTrue(mHost.waitFor(() -> {
            light.setChecked(false);
            light.setChecked(true);
            return Camera.Parameters.FLASH_MODE_TORCH.equals(IMetaioSDKAndroid.getCamera(mViewer).getParameters().getFlashMode());
        }, 6000));
        load("101");
        // back in QR mode the camera focuses again
        Camera camera = IMetaioSDKAndroid.getCamera(mViewer);
        // Cancelled first, so the wait below looks for a focus request made after returning to QR
        // mode.
        camera.cancelAutoFocus();
        mViewer.onQrButtonClick(null);
        assertTrue(mHost.waitFor(() -> shadowOf(camera).hasRequestedAutoFocus(), 4000));
        load("101");
        // Marker 2 has no BGM and shows the touch icon; its tap plays the downloaded movie.3g2
        // from the files directory.
        see(2);
        assertFalse(bgmPlaying());
        assertEquals(View.VISIBLE, mViewer.findViewById(R.id.touchIcon).getVisibility());
        tap();
        Intent movie = mHost.lastStarted(VideoPlayerActivity.class.getName());
        assertEquals(new File(mApp.getFilesDir(), "101/movie.3g2").getPath(), movie.getStringExtra("moviePath"));
        mHost.top().finish();
        mHost.settle(500);

        // Marker 1 plays the BGM and shows the not-yet-wowed image; its tap opens the help page
        // with ACTION_VIEW.
        see(1);
        assertTrue(bgmPlaying());
        assertEquals(R.drawable.nav_ar_wow_no, wowImage());
        tap();
        assertEquals(Uri.parse("http://app.service.example/help.html"), mHost.lastStarted(Intent.ACTION_VIEW).getData());

        // Marker 3's tap opens FullScreenActivity with the id "sample-video".
        see(3);
        tap();
        assertEquals("sample-video", mHost.lastStarted(FullScreenActivity.class.getName()).getStringExtra("id"));
        mHost.top().finish();
        mHost.settle(500);

        // With nothing tracked the BGM stops and the wow button shows nav_ar_end.
        IMetaioSDKAndroid.pointCameraAway();
        mHost.settle(400);
        assertFalse(bgmPlaying());
        assertEquals(R.drawable.nav_ar_end, wowImage());

        ((ToggleButton) mViewer.findViewById(R.id.help_button)).setChecked(true);
        assertEquals(View.VISIBLE, mViewer.findViewById(R.id.description_wow).getVisibility());
        mViewer.onCloseDescriptionClick(null);
        assertEquals(View.GONE, mViewer.findViewById(R.id.description_wow).getVisibility());

        // In AR mode the back key returns to QR mode rather than closing the viewer.
        mViewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mHost.settle(300);
        assertFalse(inAr());
        ((ToggleButton) mViewer.findViewById(R.id.help_button)).setChecked(true);
        assertEquals(View.VISIBLE, mViewer.findViewById(R.id.description_cmark).getVisibility());

        // the BGM's player is released when the viewer closes
        Field f = BgmPlayer.class.getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(bgm());
        mViewer.finish();
        mHost.settle(300);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void a360ChannelBuildsOneGeometrySixMarkersOneEachAndADraftsTapPlaysItsUrl() throws Exception {
        // the third content of 101 tracked last: the next channel's frames use its own contents
        load("101");
        see(3);
        IMetaioSDKAndroid.pointCameraAway();
        mHost.settle(300);
        mViewer.onQrButtonClick(null);
        mHost.settle(300);
        load("102");
        // Channel 102 gives a single geometry on coordinate system 0.
        assertEquals(1, mViewer.m_metaioSDK.getLoadedGeometries().size());
        assertEquals(0, mViewer.m_metaioSDK.getLoadedGeometries().get(0).getCoordinateSystemID());

        mViewer.onQrButtonClick(null);
        mHost.settle(300);
        load("105");
        // Channel 105 gives six geometries.
        assertEquals(6, mViewer.m_metaioSDK.getLoadedGeometries().size());

        mViewer.onQrButtonClick(null);
        mHost.settle(300);
        load("103");
        see(1);
        tap();
        // For channel 103 the moviePath is an http URL, not a path under the files directory as
        // for 101.
        assertEquals("http://app.service.example/media/103/clip.3g2",
                mHost.lastStarted(VideoPlayerActivity.class.getName()).getStringExtra("moviePath"));
    }

    @Test
    public void wowPostsOnceWhenLoggedInAndOtherwiseAsksToLogInOrWarnsOfTheDraft() throws Exception {
        load("101");
        see(1);
        mViewer.onWowButtonClick(null);
        mHost.settle(300);
        // While logged out, wow opens LoginActivity with dialog=true instead of posting.
        Intent login = mHost.lastStarted(LoginActivity.class.getName());
        assertTrue(login.getBooleanExtra("dialog", false));
        mHost.top().finish();
        mHost.settle(500);

        mHost.login("user@example.com", "user");
        // Two clicks before settling, yet the server's count ends at 1, so only one wow is posted
        // per content.
        mViewer.onWowButtonClick(null);
        mViewer.onWowButtonClick(null);
        mHost.settle(800);
        assertEquals(R.drawable.nav_ar_wow_active, wowImage());
        String info = Host.http("GET", "/api/3/c/101/info.json", null);
        assertTrue(info, info.contains("\"channel_wow_count\":1,"));
        IMetaioSDKAndroid.pointCameraAway();
        mHost.settle(300);
        // Marker 2 shows the not-wowed image again, so the wowed state belongs to one content and
        // not to the whole channel.
        see(2);
        assertEquals(R.drawable.nav_ar_wow_no, wowImage());

        mViewer.onQrButtonClick(null);
        mHost.settle(300);
        load("103");
        mViewer.onWowButtonClick(null);
        // On channel 103, wow shows the draft message instead of posting.
        assertEquals(mApp.getString(R.string.draft), dialogMessage());
    }

    @Test
    public void aScreenshotIsSharedByMailAndFacebookAndTheLinkByTwitter() throws Exception {
        load("101");
        mViewer.onScreenShotButtonClick(null);
        mHost.settle(500);
        File shot = new File(mApp.getFilesDir(), "screenshot.jpg");
        // The screenshot button saves screenshot.jpg in the files directory and opens a
        // three-entry menu; in it, position 0 is Facebook, 1 is Twitter and 2 is mail.
        assertTrue(shot.isFile());
        ListView menu = (ListView) mViewer.findViewById(R.id.user_menu);
        assertEquals(3, menu.getAdapter().getCount());

        menu.performItemClick(null, 2, 2);
        mHost.settle(300);
        Intent mail = mHost.lastStarted(Intent.ACTION_SEND);
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://jp.lorvevo.app.carkcho.android/screenshot.jpg", uri.toString());
        // The content URI sent by mail must resolve to the same bytes as the saved file.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), mApp.getContentResolver().openInputStream(uri).readAllBytes());

        // The share button reuses the same menu, but its mail entry sends the channel link with
        // ACTION_SENDTO instead of attaching an image.
        mViewer.onShareButtonClick(null);
        menu.performItemClick(null, 2, 2);
        mHost.settle(300);
        assertTrue(mHost.lastStarted(Intent.ACTION_SENDTO).getStringExtra(Intent.EXTRA_TEXT).contains("http://app.share-host.example/c/101"));

        String[] twitter = mHost.twitterSignIn();
        // The Twitter tokens are stored before the entry is picked, so the share screen can post
        // without asking to sign in.
        MyPreferencesManager.saveTwToken(mApp, twitter[0]);
        MyPreferencesManager.saveTwTokenSecret(mApp, twitter[1]);
        mViewer.onShareButtonClick(null);
        menu.performItemClick(null, 1, 1);
        mHost.settle(300);
        ShareActivity share = (ShareActivity) mHost.top();
        ((android.widget.EditText) share.findViewById(R.id.edit_message)).setText("Hi ");
        shadowOf(share).clickMenuItem(R.id.menu_done);
        assertTrue(mHost.waitFor(() -> share.isFinishing(), 8000));
        // The tweet is the typed message followed by the channel link.
        assertEquals("[Hi http://app.share-host.example/c/101]", mHost.twitter.tweets().toString());

        // Facebook: the share screen's prompt signs in through the SDK (stubs/facebook), the screenshot goes to me/photos
        mViewer.onScreenShotButtonClick(null);
        mHost.settle(500);
        menu.performItemClick(null, 0, 0);
        mHost.settle(300);
        // With no Facebook session the share screen first asks to connect; confirming opens the
        // SDK's login activity.
        assertEquals(mApp.getString(R.string.connect_facebook), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mHost.settle(300);
        assertEquals(com.facebook.LoginActivity.class, mHost.top().getClass());
        mHost.loadFacebookDialog();
        // Sign-in is complete once a Facebook user id is stored in preferences.
        assertTrue(mHost.waitFor(() -> MyPreferencesManager.loadFbUserId(mApp) != null, 8000));
        ShareActivity facebook = (ShareActivity) mHost.top();
        ((android.widget.EditText) facebook.findViewById(R.id.edit_message)).setText("Hi");
        shadowOf(facebook).clickMenuItem(R.id.menu_done);
        assertTrue(mHost.waitFor(() -> facebook.isFinishing(), 8000));
        java.util.Map<String, Object> post = mHost.facebook.posts().get(0);
        assertEquals("me/photos", post.get("path"));
        assertEquals("Hi http://app.share-host.example/c/101", post.get("name"));
        byte[] photo = (byte[]) post.get("picture");
        // The posted picture is checked only by decoded width against the saved screenshot, not
        // byte for byte.
        assertEquals(BitmapFactory.decodeFile(shot.getPath()).getWidth(), BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
    }

    private ListView openMenu() throws Exception {
        // Opening the menu through the user icon; the assertion fails at once if the menu dialog
        // does not appear.
        mViewer.findViewById(R.id.user_icon).performClick();
        mHost.settle(200);
        assertEquals(View.VISIBLE, mViewer.findViewById(R.id.user_menu_dialog).getVisibility());
        return (ListView) mViewer.findViewById(R.id.user_menu);
    }

    private String entry(ListView menu, int position, int[] icon) {
        // Builds the row view directly from the adapter, passes its icon resource id back through
        // icon[0] and returns its title.
        View row = menu.getAdapter().getView(position, null, menu);
        icon[0] = shadowOf(((ImageView) row.findViewById(R.id.image_icon)).getDrawable()).getCreatedFromResId();
        return ((android.widget.TextView) row.findViewById(R.id.text_title)).getText().toString();
    }

    /** Picks a menu entry and returns what it started (the started activity is closed again). */
    private Intent pick(int position) throws Exception {
        // The size before the click locates the first intent this pick started.
        int before = mHost.started.size();
        ListView menu = openMenu();
        menu.performItemClick(null, position, position);
        mHost.settle(500);
        // null means the entry started nothing, for example when it only shows a dialog.
        if (mHost.started.size() == before) {
            return null;
        }
        // The opened screen is closed so the next pick opens the menu on the viewer again.
        if (mHost.top() != mViewer) {
            mHost.top().finish();
            mHost.settle(300);
        }
        // Returns the first intent started after the click, not the latest one.
        return mHost.started.get(before);
    }

    @Test
    public void theLoggedOutMenuListsItsEntriesAndEachOpensItsScreen() throws Exception {
        // The menu key toggles the menu dialog: the first press shows it, the second hides it.
        mViewer.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, mViewer.findViewById(R.id.user_menu_dialog).getVisibility());
        ListView menu = (ListView) mViewer.findViewById(R.id.user_menu);
        // Logged out there are five entries, and the last two share the help icon.
        int[] titles = { R.string.logout_menu0, R.string.logout_menu1, R.string.logout_menu2, R.string.logout_menu3, R.string.logout_menu4 };
        int[] icons = { R.drawable.op_icon_login, R.drawable.op_icon_history, R.drawable.op_icon_howtouse, R.drawable.op_icon_help, R.drawable.op_icon_help };
        assertEquals(titles.length, menu.getAdapter().getCount());
        int[] icon = new int[1];
        for (int i = 0; i < titles.length; i++) {
            assertEquals(mApp.getString(titles[i]), entry(menu, i, icon));
            assertEquals(icons[i], icon[0]);
        }
        mViewer.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.GONE, mViewer.findViewById(R.id.user_menu_dialog).getVisibility());

        assertEquals(LoginActivity.class.getName(), pick(0).getComponent().getClassName());
        Intent history = pick(1);
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        // With no channel loaded, history is opened without an id to exclude.
        assertFalse(history.hasExtra("except_id"));
        assertTrue(pick(2).getBooleanExtra("fromMenu", false));
        assertEquals(mApp.getString(R.string.help), pick(3).getStringExtra("url"));

        // Entry 4 shows an about dialog with the version and an open-source button.
        pick(4);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.TextView version = (android.widget.TextView) about.findViewById(R.id.mVersionText);
        assertEquals("Version 1.0", version.getText().toString());
        about.findViewById(R.id.mOpenSource).performClick();
        AlertDialog license = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.TextView text = (android.widget.TextView) license.findViewById(R.id.mText);
        // The license text fills in after the dialog shows, so it is polled for up to 3 s.
        assertTrue(mHost.waitFor(() -> text.getText().toString().contains("Twitter4J"), 3000));
    }

    @Test
    public void theLoggedInMenuOpensTheAccountScreensAndLogsOut() throws Exception {
        // the login screen, once opened, keeps the stored Facebook session; logging out clears it
        pick(0);
        // A Facebook session is saved and checked to restore, so the false restore after logout
        // shows that logout cleared it.
        Facebook facebook = new Facebook(mApp.getString(R.string.facebook_appid));
        facebook.setAccessToken("fb-token");
        facebook.setAccessExpires(System.currentTimeMillis() + 3600000);
        SessionStore.save(facebook, mApp);
        assertTrue(SessionStore.restore(new Facebook(mApp.getString(R.string.facebook_appid)), mApp));
        mHost.login("user@example.com", "user");
        load("101");
        ListView menu = openMenu();
        // Logged in there are eight entries, with the wow list at position 2.
        assertEquals(8, menu.getAdapter().getCount());
        int[] icon = new int[1];
        assertEquals(mApp.getString(R.string.login_menu6), entry(menu, 2, icon));
        assertEquals(R.drawable.op_icon_wowlist, icon[0]);

        assertEquals(AccountInfoActivity.class.getName(), pick(0).getComponent().getClassName());
        // With channel 101 loaded, history is opened with that id to exclude.
        assertEquals("101", pick(1).getStringExtra("except_id"));
        assertEquals(MyWowListActivity.class.getName(), pick(2).getComponent().getClassName());
        assertEquals("2", pick(3).getStringExtra("userId"));
        assertTrue(pick(4).getBooleanExtra("fromMenu", false));
        assertEquals(mApp.getString(R.string.help), pick(5).getStringExtra("url"));

        // The last entry starts nothing; it shows a confirmation dialog, and confirming it clears
        // the token, the icon and the Facebook session.
        assertEquals(null, pick(7));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mHost.settle(200);
        assertEquals(null, MyPreferencesManager.loadToken(mApp));
        assertEquals(null, MyPreferencesManager.loadIcon(mApp));
        assertFalse(SessionStore.restore(new Facebook(mApp.getString(R.string.facebook_appid)), mApp));
        // After logout the menu is back to its five logged-out entries.
        assertEquals(5, openMenu().getAdapter().getCount());
    }
}
