package com.amap.api.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerProxyTest {

    @Test
    public void networkFixesReachTheListenerUntilRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final List<AMapLocation> fixes = new ArrayList<AMapLocation>();
        AMapLocationListener listener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                fixes.add(location);
            }

            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        LocationManagerProxy proxy = LocationManagerProxy.getInstance(app);
        proxy.requestLocationData("lbs", 60 * 1000, 15, listener);
        proxy.setGpsEnable(false);

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(38.47);
        fix.setLongitude(106.27);
        shadowOf(manager).simulateLocation(fix);
        for (int i = 0; i < 200 && fixes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        proxy.removeUpdates(listener);
        proxy.destory();
        shadowOf(manager).simulateLocation(fix);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertEquals(38.47, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(106.27, fixes.get(0).getLongitude(), 1e-9);
    }
}
