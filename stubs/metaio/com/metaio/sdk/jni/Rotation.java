// Stand-in for the metaio AR SDK (not served by any registry): a rotation by Euler angles in radians.
package com.metaio.sdk.jni;

public class Rotation {

	public final float x;
	public final float y;
	public final float z;

	public Rotation(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
