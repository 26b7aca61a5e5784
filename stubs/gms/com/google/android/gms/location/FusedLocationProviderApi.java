// Stand-in for Google Play services (not available here): fused location answered by the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.IdentityHashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> registered = new IdentityHashMap<>();

    FusedLocationProviderApi() {
    }

    static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client,
            LocationRequest request, final LocationListener listener) {
        LocationManager manager = manager(client);
        String provider = null;
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider != null) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            // Only the request's interval is passed on, with a minimum distance of 0, to one
            // platform provider (GPS, or network as a fallback). The real fused provider blends
            // several sources and honours the request's priority.
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, forward, Looper.getMainLooper());
            registered.put(listener, forward);
        }
        // A success status is returned even when neither provider is enabled and no listener was
        // registered.
        return new PendingResult<Status>(new Status(0));
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
            LocationListener listener) {
        android.location.LocationListener forward = registered.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
        return new PendingResult<Status>(new Status(0));
    }
}
