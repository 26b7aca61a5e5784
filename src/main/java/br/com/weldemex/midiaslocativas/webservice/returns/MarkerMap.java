/*
 * Carries one map marker as read from the web service, with a LatLng point plus title, text,
 * address, url and author, exposed through getters only.
 */
package br.com.weldemex.midiaslocativas.webservice.returns;

import com.google.android.gms.maps.model.LatLng;

/**
 * Marcador do mapa como o WebService o devolve.
 */
public class MarkerMap {

    /**
     * No constructor or setter assigns these fields, so they stay 0 or null unless something fills
     * them by reflection, as a JSON mapper does.
     */
    private int id;
    private LatLng point;
    private String title;
    private String text;
    private String address;
    private String url;
    private String autor;

    public int getId() {
        return id;
    }

    public LatLng getPoint() {
        return point;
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
