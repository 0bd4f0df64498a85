// Stand-in for the AMap location SDK 1.x (com.amap.api.location), not served in a fitting version (Central
// has only 3.8.0 and later): a fix, with the address parts that Android's Geocoder finds for it.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";

    public AMapLocation(Location location, Address where) {
        super(location);
        if (where != null) {
            province = where.getAdminArea();
            city = where.getLocality();
            district = where.getSubLocality();
            address = where.getAddressLine(0);
        }
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
