/*
 * Holds one page entry: menu title, id, image, module, order, parent and page title, all as
 * strings. The id, parent, menu title and page title have getters; image, module and order can
 * only be set.
 */
package com.brareza.armanwood.items;

public class StickyPageItem {
    private String menuTitle;
    private String pageId;
    private String pageImage;
    private String pageModule;
    /**
     * The order is kept as text, so comparing two orders compares strings, not numbers.
     */
    private String pageOrder;
    /**
     * The parent holds another page's id as text; nothing here checks that the page exists.
     */
    private String pageParent;
    private String pageTitle;

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageImage(String pageImage) {
        this.pageImage = pageImage;
    }

    public void setPageModule(String pageModule) {
        this.pageModule = pageModule;
    }

    public void setPageOrder(String pageOrder) {
        this.pageOrder = pageOrder;
    }

    public String getPageParent() {
        return pageParent;
    }

    public void setPageParent(String pageParent) {
        this.pageParent = pageParent;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
