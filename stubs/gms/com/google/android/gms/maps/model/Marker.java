// Stand-in for Google Play services (not available here): a marker on a map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public class Marker {
    private final String id;
    private final Collection<Marker> map;
    private LatLng position;
    /**
     * Title and snippet are fixed at creation in this stub; the real Marker also has setters for
     * them.
     */
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private float alpha = 1f;
    private boolean visible = true;

    // map is the map's marker list; remove() takes the marker out of it.
    public Marker(String id, MarkerOptions options, Collection<Marker> map) {
        this.id = id;
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
