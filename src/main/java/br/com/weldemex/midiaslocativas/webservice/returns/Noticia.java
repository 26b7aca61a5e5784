/*
 * Carries one news item from the web service: id, title, url and a location kept as a raw string,
 * with getters only and no parsing.
 */
package br.com.weldemex.midiaslocativas.webservice.returns;

/**
 * Noticia com audio; location vem como "(lat,lng)".
 */
public class Noticia {

    private String id;
    private String titulo;
    private String url;
    private String location;

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getUrl() {
        return url;
    }

    public String getLocation() {
        return location;
    }
}
