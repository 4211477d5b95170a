// Stand-in for the metaio AR SDK (not served by any registry): the tracking values of one frame.
package com.metaio.sdk.jni;

import java.util.ArrayList;
import java.util.List;

public class TrackingValuesVector {

	private final List<TrackingValues> mValues = new ArrayList<TrackingValues>();

	void add(TrackingValues values) {
		mValues.add(values);
	}

	public long size() {
		return mValues.size();
	}

	public TrackingValues get(int i) {
		return mValues.get(i);
	}
}
