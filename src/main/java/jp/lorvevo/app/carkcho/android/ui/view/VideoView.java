/*
 * Wraps one MediaPlayer in a SurfaceView so a MediaController can drive it. Setting a data source
 * starts asynchronous preparation. Until the prepared callback sets mPrepared, controls are
 * deferred or answered with defaults, and a start request is remembered. The surface callbacks
 * attach and detach the display, and detaching the view releases the player. A source can be set
 * only once, because MediaPlayer accepts setDataSource only in its idle state.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * URIかファイルディスクリプタの動画をMediaPlayerで再生するView
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {

	private final MediaPlayer mMediaPlayer = new MediaPlayer();
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private boolean mPrepared;
	/**
	 * Set by start before preparation and cleared by pause, so start followed by pause while still
	 * preparing leaves the video stopped.
	 */
	private boolean mStartWhenPrepared;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Set before the outer listener runs, so that listener already gets real values
				// from getDuration and isPlaying.
				mPrepared = true;
				if (mStartWhenPrepared) {
					mp.start();
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	public void setVideoURI(Uri uri) throws IOException {
		mMediaPlayer.setDataSource(getContext(), uri);
		// Returns at once; readiness arrives later through the prepared callback built in the
		// constructor.
		mMediaPlayer.prepareAsync();
	}

	public void setVideoFD(FileDescriptor fd) throws IOException {
		mMediaPlayer.setDataSource(fd);
		mMediaPlayer.prepareAsync();
	}

	/** 準備済みなら即座に、まだならprepared時に呼ぶ */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
		// Without this, a listener set after preparation would never be called; listener must not
		// be null once prepared.
		if (mPrepared) {
			listener.onPrepared(mMediaPlayer);
		}
	}

	public void setMediaController(MediaController controller) {
		controller.setMediaPlayer(this);
		controller.setAnchorView(this);
	}

	@Override
	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
		} else {
			mStartWhenPrepared = true;
		}
	}

	@Override
	public void pause() {
		if (mPrepared) {
			mMediaPlayer.pause();
		}
		mStartWhenPrepared = false;
	}

	@Override
	public int getDuration() {
		// Returns -1 until prepared, because MediaPlayer cannot report a duration earlier.
		return mPrepared ? mMediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if (mPrepared) {
			mMediaPlayer.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Always reports a full buffer, so the controller never shows partial buffering, even for
		// streamed URIs.
		return 100;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mMediaPlayer.getAudioSessionId();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The display is bound only once the surface exists; until then the video plays without a
		// picture.
		mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Unbound when the surface goes away, so the player does not draw to a surface that no
		// longer exists.
		mMediaPlayer.setDisplay(null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After release the player cannot be used again, so a view that is attached again cannot
		// play.
		mMediaPlayer.release();
	}
}
