/*
 * Base for the AR screens. onCreate builds the SDK with the subclass's callback handler, stacks
 * the subclass's GUI layout over a full-screen MetaioSurfaceView, and makes the GUI the screenshot
 * source. The lifecycle methods start and stop the camera around the surface's own resume and
 * pause, and onDestroy deletes the SDK. Subclasses supply the layout, content loading and touch
 * handling; content loads on the first surface change, and a tap released over a geometry reports
 * that geometry.
 */
package jp.lorvevo.app.carkcho.android.ui.ar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.metaio.sdk.MetaioSurfaceView;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.IMetaioSDKCallback;

/**
 * AR画面の基底Activity
 * SDKとカメラ、描画面を用意し、GUIのレイアウトをその上に重ねる。
 */
public abstract class ArBaseActivity extends Activity implements MetaioSurfaceView.Renderer, View.OnTouchListener {

	protected IMetaioSDKAndroid m_metaioSDK;
	protected MetaioSurfaceView mSurfaceView;
	protected View mGUIView;

	/**
	 * Guards loadContent so that later surface changes do not load the content again.
	 */
	private boolean mContentLoaded;

	/** GUIのレイアウトID */
	protected abstract int getGUILayout();

	/** 描画の準備ができたら一度だけ呼ばれる */
	protected abstract void loadContent();

	protected abstract void onGeometryTouched(IGeometry geometry);

	protected abstract IMetaioSDKCallback getMetaioSDKCallbackHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_metaioSDK = new IMetaioSDKAndroid(this);
		// The callback is registered before any view exists, so it is in place before the first
		// surface event.
		m_metaioSDK.registerCallback(getMetaioSDKCallbackHandler());

		FrameLayout root = new FrameLayout(this);
		mSurfaceView = new MetaioSurfaceView(this, this);
		mSurfaceView.setOnTouchListener(this);
		root.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Inflated without attaching, then added after the surface view, so in the FrameLayout it
		// draws above the camera image.
		mGUIView = getLayoutInflater().inflate(getGUILayout(), root, false);
		root.addView(mGUIView);
		mSurfaceView.setScreenshotSource(mGUIView);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_metaioSDK.startCamera();
		mSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		// Runs in the reverse order of onResume: the surface pauses first, then the camera stops.
		mSurfaceView.onPause();
		m_metaioSDK.stopCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK object; m_metaioSDK must not be used after this call.
		m_metaioSDK.delete();
	}

	@Override
	public void onSurfaceChanged() {
		if (!mContentLoaded) {
			mContentLoaded = true;
			loadContent();
		}
	}

	@Override
	public void onDrawFrame() {
	}

	@Override
	public void onScreenshot(Bitmap bitmap) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP picks a geometry, so one tap reports at most once; the screen coordinates
		// are truncated to whole pixels.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			IGeometry geometry = m_metaioSDK.getGeometryFromScreenCoordinates((int) event.getX(), (int) event.getY());
			if (geometry != null) {
				onGeometryTouched(geometry);
			}
		}
		// Consumes every event; a touch listener that returned false on ACTION_DOWN would not
		// receive the later ACTION_UP.
		return true;
	}
}
