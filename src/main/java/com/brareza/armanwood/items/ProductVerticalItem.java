/*
 * Holds one product row for a list: image address, title, prices and a unique id as strings, with
 * the stock status as an int. Only the title, price and id have getters.
 */
package com.brareza.armanwood.items;

public class ProductVerticalItem {
    private String imageUrl;
    private String tilte;
    private String price;
    private String oldPrice;
    private String uniqueId;
    /**
     * Integer status here, unlike the string status kept by IncredibleProductsItem.
     */
    private int productStatus;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }
}
