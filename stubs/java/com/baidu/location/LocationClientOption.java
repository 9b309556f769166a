package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options (device location, handed on to Android's
 * LocationManager by {@link LocationClient}; no registry serves the SDK). What the stand-in acts on:
 * the mode and setOpenGps (which providers), setScanSpan (update interval; under 1000 ms one fix
 * only), setPriority (which provider's fix comes first) and disableCache (whether the last known
 * fix is delivered at start). The address, POI, notify and coordinate-type settings are kept but
 * have no source in Android's LocationManager: fixes come in WGS-84 with no address.
 */
public class LocationClientOption {
    /** Priority: the GPS provider's fix first. */
    public static final int GpsFirst = 1;

    /** Locating modes. */
    public enum LocationMode {
        /** Network and, with setOpenGps(true), GPS. */
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    String addrType;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;
    boolean locationNotify;
    boolean isNeedLocationPoiList;
    int priority;
    boolean disableCache;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval between fixes in ms; under 1000 the client delivers one fix and stops. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** true: only fresh fixes; false: the last known fix is delivered first when there is one. */
    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }
}
