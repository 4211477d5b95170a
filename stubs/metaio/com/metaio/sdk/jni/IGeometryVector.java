// Stand-in for the metaio AR SDK (not served by any registry): a snapshot of the loaded geometries.
package com.metaio.sdk.jni;

import java.util.ArrayList;
import java.util.List;

public class IGeometryVector {

	private final List<IGeometry> mGeometries;

	IGeometryVector(List<IGeometry> geometries) {
		mGeometries = new ArrayList<IGeometry>(geometries);
	}

	public long size() {
		return mGeometries.size();
	}

	public IGeometry get(int i) {
		return mGeometries.get(i);
	}
}
