package br.com.weldemex.midiaslocativas.webservice.parameters;

/**
 * Busca feita no mapa, enviada ao WebService.
 */
public class Search {

    /**
     * There are no getters; the field names appear as the keys of the posted search JSON.
     */
    private String id;
    private String name;
    private boolean found;

    public Search(String id, String name, boolean found) {
        this.id = id;
        this.name = name;
        this.found = found;
    }
}
