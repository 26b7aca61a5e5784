/*
 * Holds one map point with its title, text, address, url and author as an immutable ClusterItem,
 * so the clustering library can place and group it by getPosition while the other getters expose
 * the stored details.
 */
package br.com.weldemex.midiaslocativas.adapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Item do ClusterManager: um marcador do mapa com seu audio.
 */
public class MyMarker implements ClusterItem {

    /**
     * All fields are final and set only in the constructor, so a marker cannot change after it is
     * handed to the cluster manager.
     */
    private final int id;
    private final LatLng position;
    private final String title;
    private final String text;
    private final String address;
    private final String url;
    private final String autor;

    public MyMarker(int id, LatLng position, String title, String text, String address, String url, String autor) {
        this.id = id;
        this.position = position;
        this.title = title;
        this.text = text;
        this.address = address;
        this.url = url;
        this.autor = autor;
    }

    public int getId() {
        return id;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }

    public String getAutor() {
        return autor;
    }
}
