/*
 * Mutable holder for one article's values, filled through setters; only id, title and subTitle
 * have getters.
 */
package com.brareza.armanwood.items;

public class ArticleItem {
    private String id;
    private String title;
    private String thumb;
    private String date;
    private String hit;
    private String subTitle;
    private String pageText;

    /**
     * Passed as the article id when the article's home row is tapped.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * SplashActivity uses the title both as the row text and as the title passed when the row is
     * tapped.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setPageText(String pageText) {
        this.pageText = pageText;
    }
}
