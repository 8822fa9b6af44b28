/*
 * Holds one discounted product's data as text fields plus integer discount percent and timer
 * values, filled through setters; only the id, price and title can be read back.
 */
package com.brareza.armanwood.items;

public class IncredibleProductsItem {
    private String currency;
    private String id;
    private String image;
    private String imageUrl;
    private String imageFile;
    private String offId;
    private int offPercent;
    /**
     * Prices are kept as strings, so any arithmetic or formatting has to parse them first.
     */
    private String oldPrice;
    private String price;
    private String productStatus;
    private String subTitle;
    /**
     * Timer bounds are plain ints; this class checks neither their order nor their range.
     */
    private int timerEnd;
    private int timerStart;
    private String title;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public void setOffId(String offId) {
        this.offId = offId;
    }

    public void setOffPercent(int offPercent) {
        this.offPercent = offPercent;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTimerEnd(int timerEnd) {
        this.timerEnd = timerEnd;
    }

    public void setTimerStart(int timerStart) {
        this.timerStart = timerStart;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
