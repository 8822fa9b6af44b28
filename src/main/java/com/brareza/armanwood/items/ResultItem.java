/*
 * Pairs a title with a unique id, both plain strings set and read without any checks.
 */
package com.brareza.armanwood.items;

public class ResultItem {
    private String tilte;
    private String uniqueId;

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
