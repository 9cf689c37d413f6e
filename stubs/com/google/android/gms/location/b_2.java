package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.d;

/**
 * Stand-in for Play services' fused location client under its generated name; the last known
 * location is the newest one that LocationManager holds for an enabled provider.
 */
public class b_2 {

    private final LocationManager locationManager;

    private b_2(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    /** The last known location, or null when there is none. */
    public d<Location> n() {
        try {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return new d<>(newest, null);
        } catch (SecurityException e) {
            return new d<>(null, e);
        }
    }
}
