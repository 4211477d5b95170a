/*
 * Checks the video player and the YouTube full-screen player under Robolectric. The first test
 * copies a movie from Host.DATA into the app's files, plays it once from its path and once from a
 * URL, and reads the MediaPlayer out of the app's VideoView by reflection to compare its data
 * source; a start with no extras must throw. The second starts FullScreenActivity with an id and
 * checks its view, the toast shown on an initialization failure and that the activity finishes.
 */
package jp.lorvevo.app.carkcho.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.google.android.youtube.player.YouTubeInitializationResult;

import jp.lorvevo.app.carkcho.android.Host;
import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.ui.youtube.FullScreenActivity;

/** The video player and the YouTube player. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * Reads the private mMediaPlayer of the app's own VideoView, found by R.id.video_view.
     */
    private static MediaPlayer player(VideoPlayerActivity a) throws Exception {
        Field f = jp.lorvevo.app.carkcho.android.ui.view.VideoView.class.getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(a.findViewById(R.id.video_view));
    }

    @Test
    public void aDownloadedMovieIsPlayedFromItsFileAndAUrlAsAUri() throws Exception {
        // Only the device is prepared; this test starts no servers, and the host is used only for
        // waitFor.
        Host host = new Host(System.out).prepareDevice();
        File movie = new File(RuntimeEnvironment.getApplication().getFilesDir(), "101/movie.3g2");
        // The movie goes into a 101 subfolder, so the folder is created before the copy.
        movie.getParentFile().mkdirs();
        Files.copy(new File(Host.DATA, "channels/101/movie.3g2").toPath(), movie.toPath());

        org.robolectric.android.controller.ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(
                VideoPlayerActivity.class, new Intent().putExtra("moviePath", movie.getPath())).setup();
        VideoPlayerActivity a = controller.get();
        // The progress bar is hidden once the video is ready, so the player is read only after
        // that.
        assertTrue(host.waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE, 5000));
        MediaPlayer mp = player(a);
        assertTrue(mp.isPlaying());
        Field stream = VideoPlayerActivity.class.getDeclaredField("mFileInputStream");
        stream.setAccessible(true);
        FileDescriptor fd = ((FileInputStream) stream.get(a)).getFD();
        // A local path is played through the descriptor of the activity's own FileInputStream, not
        // through the path string.
        assertEquals(DataSource.toDataSource(fd), shadowOf(mp).getDataSource());
        controller.pause();
        // Pausing the activity closes that stream, so its descriptor is no longer valid.
        assertFalse(fd.valid());

        String url = "http://app.service.example/media/103/clip.3g2";
        VideoPlayerActivity b = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("moviePath", url)).setup().get();
        assertTrue(host.waitFor(() -> b.findViewById(R.id.progressBar).getVisibility() == View.GONE, 5000));
        // A URL is handed to the player as given.
        assertEquals(DataSource.toDataSource(url), ((ShadowMediaPlayer) shadowOf(player(b))).getDataSource());

        try {
            // No intent extras, so no moviePath, and the activity must throw
            // IllegalStateException.
            Robolectric.buildActivity(VideoPlayerActivity.class).setup();
            throw new AssertionError("no moviePath");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void theYouTubePlayerLoadsTheIdFullScreenAndAFailureCloses() {
        FullScreenActivity a = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent().putExtra("id", "sample-video")).setup().get();
        ViewGroup player = (ViewGroup) shadowOf(a).getContentView();
        // The first child shows the id that was passed in.
        assertEquals("YouTube: sample-video", ((TextView) player.getChildAt(0)).getText().toString());
        // The player view is put in full-screen mode.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, player.getSystemUiVisibility());

        // The provider argument is null; the toast shows the name of the failure reason.
        a.onInitializationFailure(null, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        assertEquals("DEVELOPER_KEY_INVALID", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
