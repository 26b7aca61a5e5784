// Stand-in for Google Play services (not available here): makes camera updates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    // Centres on the bounds (in mercator space) with the largest zoom that fits them, less padding,
    // into the nominal view. Tilt and bearing go back to 0.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double west = Projection.toX(bounds.southwest.longitude);
        double east = Projection.toX(bounds.northeast.longitude);
        if (east < west) {
            east += 1;
        }
        double north = Projection.toY(bounds.northeast.latitude);
        double south = Projection.toY(bounds.southwest.latitude);
        // This fits a fixed 1080x1920 view, but Play services uses the map's laid-out size.
        double width = Math.max(1, Projection.WIDTH - 2 * padding);
        double height = Math.max(1, Projection.HEIGHT - 2 * padding);
        double zoom = Math.min(log2(width / (Projection.TILE * (east - west))),
                log2(height / (Projection.TILE * (south - north))));
        LatLng centre = new LatLng(Projection.toLat((north + south) / 2), Projection.toLng((west + east) / 2));
        return new CameraUpdate(new CameraPosition(centre, (float) Math.min(zoom, GoogleMap.MAX_ZOOM), 0, 0));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
