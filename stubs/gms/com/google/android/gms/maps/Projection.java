// Stand-in for Google Play services (not available here): web mercator view of a nominal 1080x1920 px screen.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final int WIDTH = 1080;
    static final int HEIGHT = 1920;
    static final int TILE = 256;

    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    /**
     * Uses the nominal 1080x1920 screen and ignores tilt and bearing, whereas a real projection
     * uses the map view's size and tilt.
     */
    public VisibleRegion getVisibleRegion() {
        double world = TILE * Math.pow(2, camera.zoom);
        double x = toX(camera.target.longitude) * world;
        double y = toY(camera.target.latitude) * world;
        double north = toLat(Math.max(0, y - HEIGHT / 2.0) / world);
        double south = toLat(Math.min(world, y + HEIGHT / 2.0) / world);
        double west = -180;
        double east = 180;
        if (world > WIDTH) {
            west = toLng((x - WIDTH / 2.0) / world);
            east = toLng((x + WIDTH / 2.0) / world);
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    // Mercator world coordinates in [0, 1], x eastwards from -180 and y southwards from the top.
    static double toX(double lng) {
        return (lng + 180) / 360;
    }

    static double toLng(double x) {
        return x * 360 - 180;
    }

    static double toY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return Math.max(0, Math.min(1, y));
    }

    static double toLat(double y) {
        return 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
    }
}
