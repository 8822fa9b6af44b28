/*
 * Mutable holder for one banner's values; type, url and title can be read back, and the other
 * fields are only set.
 */
package com.brareza.armanwood.items;

public class BannerImageItem {
    private String banner;
    private String order;
    private String position;
    private boolean transparent;
    private String type;
    private String url;
    private String title;

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * SplashActivity passes this to GC.gotoWebAddress when the banner's row is tapped.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Used as the banner's row text on the home screen.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
