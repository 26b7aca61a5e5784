/*
 * Holds a category's id and name from the web service, plus a list of its subcategories that the
 * app fills one at a time through setSubCategoriases.
 */
package br.com.weldemex.midiaslocativas.webservice.returns;

import java.util.ArrayList;

/**
 * Categoria do menu lateral, com as subcategorias juntadas pelo app.
 */
public class MenuCategorias {

    private String id;
    private String nome;
    /**
     * Transient keeps the list out of serialization, so it carries only what the app adds with
     * setSubCategoriases.
     */
    private transient ArrayList<SubCategorias> subcategorias = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public void setSubCategoriases(SubCategorias subCategorias) {
        subcategorias.add(subCategorias);
    }

    public SubCategorias getSubcategorias(int i) {
        return subcategorias.get(i);
    }

    public int getSubcategoriasCount() {
        return subcategorias.size();
    }
}
