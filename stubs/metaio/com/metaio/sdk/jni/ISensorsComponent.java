// Stand-in for the metaio AR SDK (not served by any registry): the device location from Android's LocationManager.
package com.metaio.sdk.jni;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class ISensorsComponent {

	private final LocationManager mLocationManager;

	ISensorsComponent(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public LLACoordinate getLocation() {
		Location best = null;
		// Only cached fixes are read; the SDK's component requests location updates itself.
		for (String provider : mLocationManager.getProviders(true)) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		if (best == null) {
			return new LLACoordinate(0, 0, 0, 0);
		}
		return new LLACoordinate(best.getLatitude(), best.getLongitude(), best.getAltitude(), best.getAccuracy());
	}
}
