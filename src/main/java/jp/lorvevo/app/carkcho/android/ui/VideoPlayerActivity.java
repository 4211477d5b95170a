/*
 * Plays the video named by the required moviePath extra, streaming it as a URI when the path
 * contains "http" and otherwise opening it as a local file descriptor. The view setup runs on a
 * new thread, and its UI changes are posted back through runOnUiThread. The progress bar hides
 * once the player is prepared, and the file stream is closed in onPause.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.FileInputStream;
import java.io.IOException;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.ui.view.VideoView;

public class VideoPlayerActivity extends SherlockActivity {

    public static final String EXTRA_KEY_VIDEO_PATH = "moviePath";
    private FileInputStream mFileInputStream;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videoplayer);

        final Intent i = getIntent();

        final String videoPath = i.getStringExtra(EXTRA_KEY_VIDEO_PATH);
        // A missing path throws, so the screen cannot open without a video.
        if(videoPath == null) {
            throw new IllegalStateException();
        }

        // Moves opening the file off the UI thread; view changes inside are posted back to it.
        Thread t = new Thread() {
            @Override
            public void run() {
                initVideoView(videoPath);
            }
        };
        t.start();
    }

    private void initVideoView(String videoPath) {
        try {
            final VideoView videoView = (VideoView) findViewById(R.id.video_view);
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

            // Any path containing "http" anywhere, including "https", is treated as a URI.
            if (videoPath.contains("http"))
            {
                videoView.setVideoURI(Uri.parse(videoPath));
            }
            else
            {
                // Kept in a field so the descriptor stays open during playback; onPause closes it.
                mFileInputStream = new FileInputStream(videoPath);
                videoView.setVideoFD(mFileInputStream.getFD());
            }

            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // プログレスバーの表示を止める
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });

            // UIスレッド上で実行させないとダメ（Androidの仕様）
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // コントローラーも表示
                    videoView.setMediaController(new MediaController(VideoPlayerActivity.this));
                }
            });
        } catch (Exception e) {
            // Any failure is only printed, and the progress bar then stays visible.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Errors while closing are ignored.
        try {
            if(mFileInputStream != null) {
                mFileInputStream.close();
            }
        } catch (IOException e) {
        }
    }
}
