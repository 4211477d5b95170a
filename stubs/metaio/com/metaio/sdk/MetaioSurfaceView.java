// Stand-in for the metaio AR SDK's render surface: no OpenGL. Queued events and the frame loop
// run on the main looper; a screenshot is a bitmap of the GUI view drawn over the camera area.
package com.metaio.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A plain View in this stub, where the SDK's surface is a GLSurfaceView whose queueEvent runs each
 * event on the render thread, not on the main one.
 */
public class MetaioSurfaceView extends View {

	/** What the surface calls back on its render loop. */
	public interface Renderer {
		void onSurfaceChanged();

		void onDrawFrame();

		void onScreenshot(Bitmap bitmap);
	}

	private static final long FRAME_INTERVAL_MS = 33;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Renderer mRenderer;
	private View mScreenshotSource;
	private boolean mRunning;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				mRenderer.onDrawFrame();
				mHandler.postDelayed(this, FRAME_INTERVAL_MS);
			}
		}
	};

	public MetaioSurfaceView(Context context, Renderer renderer) {
		super(context);
		mRenderer = renderer;
		setBackgroundColor(Color.BLACK);
	}

	public void setScreenshotSource(View view) {
		mScreenshotSource = view;
	}

	public void queueEvent(Runnable event) {
		mHandler.post(event);
	}

	public void onResume() {
		if (!mRunning) {
			mRunning = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mRenderer.onSurfaceChanged();
				}
			});
			mHandler.postDelayed(mFrame, FRAME_INTERVAL_MS);
		}
	}

	public void onPause() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	public void takeScreenshot() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				View source = mScreenshotSource != null ? mScreenshotSource : MetaioSurfaceView.this;
				int width = Math.max(1, source.getWidth());
				int height = Math.max(1, source.getHeight());
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(Color.DKGRAY);
				source.draw(canvas);
				mRenderer.onScreenshot(bitmap);
			}
		});
	}
}
