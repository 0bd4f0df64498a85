// Stand-in for the AMap location SDK 1.x (com.amap.api.location), not served in a fitting version (Central
// has only 3.8.0 and later): what LocationManagerProxy reports fixes to.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
