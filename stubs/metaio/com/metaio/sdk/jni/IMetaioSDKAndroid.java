// Stand-in for the metaio AR SDK (not served by any registry): no engine, renderer or image
// recognition. Geometries are kept in a list, the tracking configuration is read from its file,
// and what the camera sees is state that a run or a test sets with the pointCamera* methods, as a
// person would point the camera: a QR code's text, or the coordinate system of a printed marker.
package com.metaio.sdk.jni;

import android.app.Activity;
import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class IMetaioSDKAndroid {

	private static Camera sCamera;
	private static volatile String sQrText;
	private static volatile int sMarker;

	private final ISensorsComponent mSensors;
	private final List<IGeometry> mGeometries = new ArrayList<IGeometry>();
	private String mTrackingConfiguration = "";
	private IMetaioSDKCallback mCallback;

	public IMetaioSDKAndroid(Activity activity) {
		mSensors = new ISensorsComponent(activity);
	}

	/** The camera sees a QR code with this text. */
	public static synchronized void pointCameraAtQrCode(String text) {
		sQrText = text;
		sMarker = 0;
	}

	/** The camera sees the marker of this coordinate system (1 for the first tracking image). */
	public static synchronized void pointCameraAtMarker(int coordinateSystemID) {
		sQrText = null;
		sMarker = coordinateSystemID;
	}

	/** The camera sees nothing that can be tracked. */
	public static synchronized void pointCameraAway() {
		sQrText = null;
		sMarker = 0;
	}

	public static synchronized Camera getCamera(Activity activity) {
		return sCamera;
	}

	public synchronized void startCamera() {
		if (sCamera == null) {
			sCamera = Camera.open();
		}
	}

	public synchronized void stopCamera() {
		if (sCamera != null) {
			sCamera.release();
			sCamera = null;
		}
	}

	public void registerCallback(IMetaioSDKCallback callback) {
		mCallback = callback;
	}

	public ISensorsComponent getRegisteredSensorsComponent() {
		return mSensors;
	}

	public synchronized boolean setTrackingConfiguration(String path) {
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		try {
			mTrackingConfiguration = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public TrackingValuesVector getTrackingValues() {
		TrackingValuesVector values = new TrackingValuesVector();
		synchronized (IMetaioSDKAndroid.class) {
			int tracked = trackedCoordinateSystem();
			if (mTrackingConfiguration.contains("QRCodeReaderSensorSource")) {
				if (sQrText != null) {
					values.add(new TrackingValues(1, sQrText));
				}
			} else if (tracked > 0) {
				values.add(new TrackingValues(tracked, ""));
			}
		}
		return values;
	}

	public synchronized IGeometryVector getLoadedGeometries() {
		return new IGeometryVector(mGeometries);
	}

	public synchronized boolean unloadGeometry(IGeometry geometry) {
		return mGeometries.remove(geometry);
	}

	public IGeometry createGeometry(String path) {
		return load(path, false);
	}

	public IGeometry createGeometryFromMovie(String path) {
		return load(path, true);
	}

	/** The visible geometry on the tracked coordinate system, or null: there is no picture to hit. */
	public synchronized IGeometry getGeometryFromScreenCoordinates(int x, int y) {
		// In this stub x and y are ignored, unlike the SDK, which picks by screen point: every
		// touch gives the first visible geometry on the tracked coordinate system.
		int tracked = trackedCoordinateSystem();
		for (IGeometry geometry : mGeometries) {
			if (tracked > 0 && geometry.isVisible() && geometry.getCoordinateSystemID() == tracked) {
				return geometry;
			}
		}
		return null;
	}

	public synchronized void delete() {
		mGeometries.clear();
		stopCamera();
	}

	private synchronized IGeometry load(String path, boolean movie) {
		// In this stub only the file's existence is checked, while the SDK loads the model itself.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		IGeometry geometry = new IGeometry(path, movie);
		mGeometries.add(geometry);
		return geometry;
	}

	/** Markers of the loaded SensorCOS blocks (1..n); the GPS/compass sensor always tracks 1. */
	private int trackedCoordinateSystem() {
		if (mTrackingConfiguration.contains("GPSCompassSensorSource")) {
			return 1;
		}
		// With two <SensorCOS> blocks, markers 1 and 2 are tracked and marker 3 gives 0, whereas
		// the SDK matches camera frames against the tracking images.
		int markers = mTrackingConfiguration.split("<SensorCOS>", -1).length - 1;
		return sMarker <= markers ? sMarker : 0;
	}
}
