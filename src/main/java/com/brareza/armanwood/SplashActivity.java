/*
 * Builds the home screen from the "home" entries of the config. onCreate inflates one section per
 * entry into home_items, records that section's home_list in homeLists at the entry's index, and
 * then starts the loader that matches the entry's type. Each loader answers through one of the
 * five interface methods. That method finds the section's list either by the index it gets back or
 * by looking up the entry it gets back. It then adds one clickable text row per result, or a
 * single load_failed row.
 */
package com.brareza.armanwood;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareza.armanwood.customclasses.GC;
import com.brareza.armanwood.customclasses.LoadArticlesClass;
import com.brareza.armanwood.customclasses.LoadBanners;
import com.brareza.armanwood.customclasses.LoadBrands;
import com.brareza.armanwood.customclasses.LoadIncrediblesProducts;
import com.brareza.armanwood.customclasses.LoadParentPages;
import com.brareza.armanwood.customviews.TypefacedTextView;
import com.brareza.armanwood.items.ArticleItem;
import com.brareza.armanwood.items.BannerImageItem;
import com.brareza.armanwood.items.BrandItem;
import com.brareza.armanwood.items.IncredibleProductsItem;
import com.brareza.armanwood.items.StickyPageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home screen. Each "home" item of assets/config.xml gets a section, inflated from its
 * template, that its loader (by the item's type) fills with one row per entry.
 */
public class SplashActivity extends AppBaseActivity implements LoadArticlesClass.GetArticles, LoadBanners.getBanners,
        LoadBrands.GetBrands, LoadIncrediblesProducts.GetIncredibleProductsInterface, LoadParentPages.GetParentPagesI {
    /**
     * Home entries in config order; listOf looks entries up here, so its indices must stay aligned
     * with homeLists.
     */
    List<HashMap<String, String>> homeItems;
    /**
     * Parallel to homeItems: element i is section i's row container, added in the same loop before
     * its loader starts, so every callback finds its list present.
     */
    ArrayList<LinearLayout> homeLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        LinearLayout homeView = (LinearLayout) findViewById(R.id.home_items);
        homeItems = GC.getItemsConfig(this, "home");
        for (int i = 0; i < homeItems.size(); i++) {
            HashMap<String, String> homeItem = homeItems.get(i);
            View section = LayoutInflater.from(this).inflate(GC.getXmlId1(homeItem.get("template")), homeView, false);
            ((TextView) section.findViewById(R.id.title)).setText(homeItem.get("title"));
            homeLists.add((LinearLayout) section.findViewById(R.id.home_list));
            homeView.addView(section);

            // Matching ignores case; an entry whose type matches none of the five names keeps its
            // empty section and starts no loader.
            String type = homeItem.get("type");
            String url = homeItem.get("url");
            // Articles and banners get the index i as a string, and their callbacks index
            // homeLists by whichThread; the other three get the entry itself and find their list
            // through it.
            if (type.equalsIgnoreCase("articles"))
                new LoadArticlesClass(this, String.valueOf(i), this, homeItem.get("articles_type"), homeItem).execute(url);
            else if (type.equalsIgnoreCase("banners"))
                new LoadBanners(this, String.valueOf(i), url, this).execute();
            else if (type.equalsIgnoreCase("brands"))
                new LoadBrands(this, homeItem).execute(url);
            else if (type.equalsIgnoreCase("incredibles"))
                new LoadIncrediblesProducts(this, url, homeItem).execute();
            else if (type.equalsIgnoreCase("pages"))
                new LoadParentPages(this, homeItem, homeItem.get("template")).execute(url);
        }
    }

    /**
     * Failure rows pass a null listener, so tapping them does nothing.
     */
    private void addRow(LinearLayout list, String text, View.OnClickListener onClick) {
        TypefacedTextView row = new TypefacedTextView(this);
        row.setText(text);
        row.setPadding(GC.dpToPx(8), GC.dpToPx(8), GC.dpToPx(8), GC.dpToPx(8));
        row.setOnClickListener(onClick);
        list.addView(row);
    }

    /**
     * indexOf compares maps by content, so two identical entries both resolve to the first one's
     * section.
     */
    private LinearLayout listOf(HashMap<String, String> homeItem) {
        return homeLists.get(homeItems.indexOf(homeItem));
    }

    @Override
    public void getArticlesList(int errorCode, String errorMessage, boolean takeToMain, boolean jsonIsNull, int whichThread,
                                ArrayList<ArticleItem> articleList, HashMap<String, String> homeItem) {
        LinearLayout list = homeLists.get(whichThread);
        // Any one of three signals means failure: an errorCode other than -1, takeToMain, or
        // jsonIsNull; e.g. errorCode 0 with the others false still gives load_failed.
        if (errorCode != -1 || takeToMain || jsonIsNull) {
            addRow(list, getString(R.string.load_failed), null);
            return;
        }
        for (final ArticleItem article : articleList) {
            addRow(list, article.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GC.gotoPageByInfo(SplashActivity.this, "", "article", "", article.getId(), "2101", article.getTitle(), "", "", "");
                }
            });
        }
    }

    @Override
    public void getBannersOutput(int errorCode, String errorMessage, boolean takeToMain, int whichThread,
                                 ArrayList<BannerImageItem> bannerList) {
        LinearLayout list = homeLists.get(whichThread);
        // Unlike articles, banners succeed only when errorCode is -1 and takeToMain is true;
        // takeToMain false alone gives the failure row.
        if (errorCode != -1 || !takeToMain) {
            addRow(list, getString(R.string.load_failed), null);
            return;
        }
        for (final BannerImageItem banner : bannerList) {
            addRow(list, banner.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GC.gotoWebAddress(banner.getUrl(), SplashActivity.this);
                }
            });
        }
    }

    @Override
    public void GetBrands(boolean success, int errorCode, String errorString, List<BrandItem> brandsList,
                          String imageUrl, HashMap<String, String> homeItem) {
        LinearLayout list = listOf(homeItem);
        if (!success) {
            addRow(list, getString(R.string.load_failed), null);
            return;
        }
        for (final BrandItem brand : brandsList) {
            addRow(list, brand.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GC.gotoPageByInfo(SplashActivity.this, "", "task", "", "", "", brand.getName(), brand.getId(), "", "");
                }
            });
        }
    }

    @Override
    public void GetIncredibleProducts(boolean success, int errorCode, String errorString,
                                      ArrayList<IncredibleProductsItem> incredibleProducts, HashMap<String, String> homeItem) {
        LinearLayout list = listOf(homeItem);
        if (!success) {
            addRow(list, getString(R.string.load_failed), null);
            return;
        }
        for (final IncredibleProductsItem product : incredibleProducts) {
            // Row text is the title, a space, then the price formatted by GC.toPersianMoney.
            addRow(list, product.getTitle() + " " + GC.toPersianMoney(product.getPrice()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GC.gotoPageByInfo(SplashActivity.this, "", "product", product.getId(), product.getId(), "2102", product.getTitle(), "", "", "");
                }
            });
        }
    }

    /**
     * zeroLevelPages holds the whole page tree: it replaces the stored tree, and its top-level
     * pages (parent "0") are listed.
     */
    @Override
    public void getParentPages(ArrayList<StickyPageItem> zeroLevelPages, HashMap<String, String> homeItem, String widgetType) {
        LinearLayout list = listOf(homeItem);
        // An empty tree returns before savePages, so the previously stored tree is kept.
        if (zeroLevelPages.isEmpty()) {
            addRow(list, getString(R.string.load_failed), null);
            return;
        }
        ((AppStarter) getApplication()).appDB.savePages(zeroLevelPages);
        // Every page is iterated but only top-level ones get rows; deeper pages stay in the stored
        // tree, where DBHelper.getPages finds them by parent id.
        for (final StickyPageItem page : zeroLevelPages) {
            if (!page.getPageParent().equals("0"))
                continue;
            addRow(list, page.getMenuTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row shows the menu title, but the tap passes the page's id and full page
                    // title.
                    GC.showCategoryPage(SplashActivity.this, page.getPageId(), page.getPageTitle());
                }
            });
        }
    }
}
