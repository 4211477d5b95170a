/*
 * Plays one YouTube video full screen: onCreate reads the id extra and initializes a player view
 * with the developer key, and the view calls back into this activity with success or failure.
 */
package jp.lorvevo.app.carkcho.android.ui.youtube;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * "id"で渡されたYouTube動画を全画面で再生する
 */
public class FullScreenActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	private String mVideoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVideoId = getIntent().getStringExtra("id");

		YouTubePlayerView playerView = new YouTubePlayerView(this);
		setContentView(playerView);
		playerView.initialize(DeveloperKey.DEVELOPER_KEY, this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		player.setFullscreen(true);
		// A restored player keeps its own video and position, so loading the video again would
		// restart it from the beginning.
		if (!wasRestored) {
			player.loadVideo(mVideoId);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		// Shows the failure reason as a toast and closes the screen.
		Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
		finish();
	}
}
