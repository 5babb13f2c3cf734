/*
 * Reads the last known device location without requesting updates. It formats that location either
 * as a coordinate string or, through Geocoder, as address parts. Both public methods go through
 * lastLocation, which returns null unless fine or coarse location permission is granted.
 */
package cn.draritro.tools.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationUtils {

    /** "纬度,经度"，没有权限或没有位置时为 "" */
    public static String getLocations(Context context) {
        Location location = lastLocation(context);
        // The two doubles are joined as text, for example 31.23,121.47.
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }

    /** {省, 市, 区, 地址}，取不到时为 null */
    public static String[] getLocationAddressArr(Context context) {
        Location location = lastLocation(context);
        if (location == null) {
            return null;
        }
        try {
            // Asks for at most one result; getFromLocation is synchronous and may do network I/O.
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return null;
            }
            Address a = list.get(0);
            // Missing fields become "", so a non-null result always has exactly four entries.
            return new String[]{nz(a.getAdminArea()), nz(a.getLocality()), nz(a.getSubLocality()), nz(a.getAddressLine(0))};
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private static Location lastLocation(Context context) {
        // Either permission is enough; null is returned only when both are denied.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are tried, in the order the platform lists them, and the
            // first cached fix wins even if another provider holds a newer one.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
