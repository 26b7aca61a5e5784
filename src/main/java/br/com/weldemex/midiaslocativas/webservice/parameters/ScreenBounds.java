/*
 * Stores a map region's northeast and southwest corners as plain doubles and rebuilds all four
 * corner points from them.
 */
package br.com.weldemex.midiaslocativas.webservice.parameters;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds Region Bound Maximum Coordinates
 */
public class ScreenBounds {

    private final double northeastLat, northeastLng, southwestLat, southwestLng;

    /**
     * Reading the fields here makes a null corner fail at construction.
     */
    public ScreenBounds(LatLng northeast, LatLng southwest) {
        this.northeastLat = northeast.latitude;
        this.northeastLng = northeast.longitude;
        this.southwestLat = southwest.latitude;
        this.southwestLng = southwest.longitude;
    }

    /**
     * Returns the four corners in order: northeast, northwest, southwest, southeast.
     */
    public List<LatLng> getCorner(){
        List<LatLng> tmp = new ArrayList<>();
        tmp.add(new LatLng(northeastLat, northeastLng));
        // Northwest pairs the north latitude with the west longitude, e.g. northeast (10, 5) and
        // southwest (0, -5) give (10, -5).
        tmp.add(new LatLng(northeastLat, southwestLng));
        tmp.add(new LatLng(southwestLat, southwestLng));
        // Southeast is the reverse mix: south latitude, east longitude.
        tmp.add(new LatLng(southwestLat, northeastLng));
        return tmp;
    }

}
