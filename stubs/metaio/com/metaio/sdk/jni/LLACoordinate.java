// Stand-in for the metaio AR SDK (not served by any registry): latitude, longitude, altitude and accuracy.
package com.metaio.sdk.jni;

public class LLACoordinate {

	private final double mLatitude;
	private final double mLongitude;
	private final double mAltitude;
	private final double mAccuracy;

	public LLACoordinate(double latitude, double longitude, double altitude, double accuracy) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAltitude = altitude;
		mAccuracy = accuracy;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
