/*
 * Carries one subcategory from the web service with getters only, so its id, parent id and name
 * are read-only once parsed.
 */
package br.com.weldemex.midiaslocativas.webservice.returns;

/**
 * Subcategoria, ligada a sua categoria por idCat.
 */
public class SubCategorias {

    private String id;
    private String idCat;
    private String nome;

    public String getId() {
        return id;
    }

    public String getIdCat() {
        return idCat;
    }

    public String getNome() {
        return nome;
    }
}
