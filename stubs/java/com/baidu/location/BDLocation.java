package com.baidu.location;

import android.location.Location;

/**
 * Stand-in for the Baidu location SDK's fix (device location, handed on to Android's
 * LocationManager; no registry serves the SDK): the longitude and latitude of an Android
 * {@link Location}, in its WGS-84 degrees (the stand-in does not shift them to Baidu's bd09ll).
 */
public class BDLocation {
    private final double longitude;
    private final double latitude;

    BDLocation(Location location) {
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
