// Stand-in for the AMap location SDK 1.x (com.amap.api.location), not served in a fitting version (Central
// has only 3.8.0 and later). Location is a device service and is not rebuilt: this hands on to
// android.location.LocationManager ("lbs", AMap's network positioning, becomes the network
// provider) and to android.location.Geocoder for the address. Where the device denies location,
// no fix comes.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationManagerProxy {
    private static final ExecutorService GEOCODER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
    private boolean gpsEnabled;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enabled) {
        gpsEnabled = enabled;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location, listener);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        listeners.put(listener, forward);
        request("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider, minTime, minDistance, forward);
        if (gpsEnabled && !LocationManager.GPS_PROVIDER.equals(provider)) {
            request(LocationManager.GPS_PROVIDER, minTime, minDistance, forward);
        }
    }

    private void request(String provider, long minTime, float minDistance, LocationListener forward) {
        try {
            manager.requestLocationUpdates(provider, minTime, minDistance, forward, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission, or no such provider on this device: no fix comes from it
        }
    }

    /** Looks the address up off the main thread, then reports the fix on it. */
    private void deliver(final Location location, final AMapLocationListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        GEOCODER.execute(new Runnable() {
            @Override
            public void run() {
                Address where = null;
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) where = found.get(0);
                    } catch (IOException e) {
                        // no address service reachable: the fix comes without one
                    }
                }
                final AMapLocation fix = new AMapLocation(location, where);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.containsKey(listener)) listener.onLocationChanged(fix);
                    }
                });
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) manager.removeUpdates(forward);
    }

    public void destory() {
        for (LocationListener forward : listeners.values()) manager.removeUpdates(forward);
        listeners.clear();
    }
}
