// Stand-in for the metaio AR SDK (not served by any registry): a 3D vector.
package com.metaio.sdk.jni;

public class Vector3d {

	public final float x;
	public final float y;
	public final float z;

	public Vector3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
