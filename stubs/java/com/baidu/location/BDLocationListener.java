package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (device location, handed on to Android's
 * LocationManager by {@link LocationClient}; no registry serves the SDK).
 */
public interface BDLocationListener {
    /** A location fix, delivered on the main thread. */
    void onReceiveLocation(BDLocation location);

    /**
     * Whether the connected network is a phone's hotspot. Android's LocationManager does not tell,
     * so the stand-in never calls it.
     */
    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
