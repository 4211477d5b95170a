// Stand-in for the YouTube Android Player API (not served by any registry): no video service or decoder; the view shows which video id its player plays.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final TextView mScreen;

	public YouTubePlayerView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		mScreen = new TextView(context);
		mScreen.setTextColor(Color.WHITE);
		mScreen.setGravity(Gravity.CENTER);
		addView(mScreen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		if (developerKey == null || developerKey.isEmpty()) {
			listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
			return;
		}
		// Success is reported at once, inside initialize, and wasRestored is always false; the
		// real view calls back later, once its service connects.
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			@Override
			public void loadVideo(String videoId) {
				mScreen.setText("YouTube: " + videoId);
			}

			@Override
			public void setFullscreen(boolean fullscreen) {
				setSystemUiVisibility(fullscreen ? SYSTEM_UI_FLAG_FULLSCREEN : 0);
			}
		}, false);
	}
}
