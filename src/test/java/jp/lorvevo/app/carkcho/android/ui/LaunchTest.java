package jp.lorvevo.app.carkcho.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.lorvevo.app.carkcho.android.Host;
import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.db.HistoryTable;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;

/** The launch from the phone's launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Host mHost;

    @After
    public void tearDown() {
        mHost.stop();
    }

    private static Intent launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setClassName with the application context points the intent straight at SplashActivity.
        return intent.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    @Test
    public void firstLaunchShowsTheGuideAndLaterLaunchesTheViewerWithTheLinkedChannel() throws Exception {
        mHost = new Host(System.out).startStandIns(Host.DATA).prepareDevice();
        // A first launch on a prepared device ends at the guide, and by then
        // TrackingData_BarCode.xml has been written under files/assets.
        assertTrue(mHost.launch(launcher()) instanceof HowToActivity);
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "assets/TrackingData_BarCode.xml").isFile());

        // The link carries a percent-encoded url parameter and id 101; this second launch, with
        // the link, must end in the viewer.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("carkcho://open?url=http%3A%2F%2Fapp.sample-app.example%2F&id=101"));
        link.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        assertTrue(mHost.launch(link) instanceof CarkchoViewerActivity);
        String loaded = RuntimeEnvironment.getApplication().getString(R.string.load_comp);
        // The load_comp toast marks the channel as loaded within 15000 ms; String.valueOf turns a
        // missing toast into "null", so the comparison never throws.
        assertTrue(mHost.waitFor(() -> loaded.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000));
        // Loading the channel also records it in the history table.
        assertTrue(new HistoryTable(RuntimeEnvironment.getApplication()).serchCache("101"));
    }

    @Test
    public void aVersionNotInTheListAsksAndLaterGoesOnAndAnUnreadableListIsAServerError() throws Exception {
        // Host.DATA is copied file by file into a temp folder, so versions.json can be rewritten
        // without touching the shared data.
        Path data = Files.createTempDirectory("data");
        try (Stream<Path> files = Files.walk(Host.DATA.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Relativizing and then resolving the string maps each source path to the same
                // place under the copy; the root maps to the empty path, so the temp folder
                // itself, which already exists, comes first.
                Path to = data.resolve(Host.DATA.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The list holds only 0.9, which the test relies on not matching the running app's
        // version.
        Files.write(data.resolve("versions.json"), "{\"versions\":[\"0.9\"],\"message\":\"\"}".getBytes("UTF-8"));
        mHost = new Host(System.out).startStandIns(data.toFile()).prepareDevice();
        // saveFirst false makes this a repeat launch, so the splash rather than the guide decides
        // where to go.
        MyPreferencesManager.saveFirst(RuntimeEnvironment.getApplication(), false);

        assertTrue(mHost.launch(launcher()) instanceof SplashActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_version_detail),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // The negative button goes on despite the mismatch, and settle waits up to 6000 ms for the
        // viewer.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(mHost.settle(6000) instanceof CarkchoViewerActivity);

        // Rewriting the list as non-JSON makes the next check unreadable, which the splash reports
        // as a server error rather than a version error.
        Files.write(data.resolve("versions.json"), "<html>".getBytes("UTF-8"));
        assertTrue(mHost.launch(launcher()) instanceof SplashActivity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_server_detail),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aSplashLeftAndReturnedToGoesOn() throws Exception {
        mHost = new Host(System.out).startStandIns(Host.DATA).prepareDevice();
        // Built with an ActivityController instead of Host.launch, so the lifecycle can be stepped
        // by hand.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher()).create().start().resume();
        // left and returned to before the version check has answered
        splash.pause().stop().restart().start().resume();
        // The check started before the pause must still carry on, reaching the guide within 8000
        // ms as on any first launch.
        assertTrue(mHost.waitFor(() -> mHost.top() instanceof HowToActivity, 8000));
    }
}
