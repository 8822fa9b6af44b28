/*
 * Mutable holder for one brand; id and name have getters, while imageName and slug have only
 * setters.
 */
package com.brareza.armanwood.items;

public class BrandItem {
    private String id;
    private String imageName;
    private String name;
    private String slug;

    /**
     * Passed together with the name to GC.gotoPageByInfo when the brand's row is tapped.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
