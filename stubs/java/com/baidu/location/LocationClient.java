package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (device location; no registry serves the SDK):
 * hands on to Android's {@link LocationManager}. start() delivers the freshest last known fix
 * (unless the option disables the cache) and requests updates from the network provider and, with
 * setOpenGps(true), the GPS provider, every scan span (a span under 1000 ms: one fix, then stop).
 * Fixes reach the registered listeners on the main thread. Nothing is delivered while there is no
 * fix or without the location permission.
 */
public class LocationClient {
    private static final String TAG = "LocationClient";

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            if (option.scanSpan < 1000) {
                stop();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // API < 29 calls this; a status change carries no fix.
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Updates resume by themselves once the provider is on.
        }

        @Override
        public void onProviderDisabled(String provider) {
            // No fixes come while the provider is off.
        }
    };

    public LocationClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    /** Starts locating; a second call while started does nothing. */
    public void start() {
        if (started || locationManager == null) {
            return;
        }
        List<String> providers = providers();
        try {
            if (!option.disableCache) {
                Location last = lastKnown(providers);
                if (last != null) {
                    mainHandler.post(() -> deliver(last));
                    if (option.scanSpan < 1000) {
                        return;
                    }
                }
            }
            for (String provider : providers) {
                if (option.scanSpan < 1000) {
                    locationManager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
                } else {
                    locationManager.requestLocationUpdates(provider, option.scanSpan, 0f, updates,
                            Looper.getMainLooper());
                }
            }
            started = !providers.isEmpty();
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            locationManager.removeUpdates(updates);
        }
    }

    /** The providers the option asks for, that this device has, preferred first. */
    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        switch (option.locationMode) {
            case Hight_Accuracy:
            default:
                if (option.openGps) {
                    wanted.add(LocationManager.GPS_PROVIDER);
                }
                if (option.priority == LocationClientOption.GpsFirst) {
                    wanted.add(LocationManager.NETWORK_PROVIDER);
                } else {
                    wanted.add(0, LocationManager.NETWORK_PROVIDER);
                }
                break;
        }
        List<String> present = locationManager.getAllProviders();
        wanted.retainAll(present);
        return wanted;
    }

    /** The newest last known fix of the providers; on a tie the earlier provider wins. */
    private Location lastKnown(List<String> providers) {
        Location best = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private void deliver(Location location) {
        BDLocation fix = new BDLocation(location);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
