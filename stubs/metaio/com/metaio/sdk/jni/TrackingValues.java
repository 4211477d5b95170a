// Stand-in for the metaio AR SDK (not served by any registry): what the tracker sees in one frame.
package com.metaio.sdk.jni;

public class TrackingValues {

	private final int mCoordinateSystemID;
	private final String mAdditionalValues;

	public TrackingValues(int coordinateSystemID, String additionalValues) {
		mCoordinateSystemID = coordinateSystemID;
		mAdditionalValues = additionalValues;
	}

	public int getCoordinateSystemID() {
		return mCoordinateSystemID;
	}

	public String getAdditionalValues() {
		return mAdditionalValues;
	}
}
