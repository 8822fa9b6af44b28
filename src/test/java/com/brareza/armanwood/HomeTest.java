/*
 * Checks the home screen that SplashActivity builds from the configured home items: one section
 * per item, each filled by a loader from the HTTP server, and each row opening its target screen.
 * home() launches the screen and polls until every section list has at least one row. rows reads a
 * section's rows as text, and tap clicks one row and returns the intent it started. The section
 * constants index both homeLists and homeItems, so they must follow the item order in the config.
 */
package com.brareza.armanwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareza.armanwood.customclasses.LoadArticlesClass;
import com.brareza.armanwood.customclasses.LoadBanners;
import com.brareza.armanwood.customclasses.LoadBrands;
import com.brareza.armanwood.customclasses.LoadIncrediblesProducts;
import com.brareza.armanwood.items.ArticleItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HomeTest extends ShopTest {
    // Sections in the order of the home items in assets/config.xml
    static final int BANNERS = 0, PAGES = 1, INCREDIBLES = 2, BRANDS = 3, ARTICLES = 4;

    /**
     * Waits on every section because the loaders finish at different times, and a list stays empty
     * until its loader's result reaches the main looper. If a list never fills, waitFor gives up
     * after its limit without failing, and the later assertions catch it.
     */
    static SplashActivity home() throws InterruptedException {
        SplashActivity screen = launch(SplashActivity.class, new Intent());
        waitFor(() -> {
            for (LinearLayout list : screen.homeLists)
                if (list.getChildCount() == 0) return false;
            return true;
        });
        return screen;
    }

    /**
     * Assumes every child of the section list is a TextView.
     */
    static List<String> rows(SplashActivity screen, int section) {
        List<String> rows = new ArrayList<>();
        LinearLayout list = screen.homeLists.get(section);
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    /**
     * performClick runs the row's listener at once, so the started intent is already on the
     * screen's record when nextStarted reads it.
     */
    static Intent tap(SplashActivity screen, int section, int row) {
        screen.homeLists.get(section).getChildAt(row).performClick();
        return nextStarted(screen);
    }

    @Test
    public void homeHasOneSectionPerConfiguredItem() throws Exception {
        SplashActivity screen = home();
        LinearLayout sections = screen.findViewById(R.id.home_items);
        // Five children match the five section constants.
        assertEquals(5, sections.getChildCount());
        assertEquals("articles", screen.homeItems.get(ARTICLES).get("type"));
        assertEquals(screen.homeItems.get(BRANDS).get("title"),
                ((TextView) sections.getChildAt(BRANDS).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void articlesAreListedAndOpenTheArticle() throws Exception {
        SplashActivity screen = home();
        assertEquals(List.of("Caring for oak", "Choosing a desk"), rows(screen, ARTICLES));
        // Row 1 is the second article; its id 2 and its title travel to Article as extras.
        Intent article = tap(screen, ARTICLES, 1);
        assertEquals(Article.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("uniqueId"));
        assertEquals("Choosing a desk", article.getStringExtra("title"));
    }

    @Test
    public void bannersOfKnownTypesAreListedAndOpenTheirLink() throws Exception {
        // Registered before home() so that the chooser for the banner link has an app to name.
        addBrowser("org.example.browser", "http://127.0.0.1:8087/chairs");
        SplashActivity screen = home();
        assertEquals(List.of("Winter sale", "New chairs"), rows(screen, BANNERS));
        Intent chooser = tap(screen, BANNERS, 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:8087/chairs", link.getDataString());
        assertEquals("org.example.browser", link.getComponent().getPackageName());
    }

    @Test
    public void brandsAreListedAndOpenTheirProducts() throws Exception {
        SplashActivity screen = home();
        assertEquals(List.of("Oak & Co", "Nordic Wood"), rows(screen, BRANDS));
        // Row 1 is the second brand: its id becomes the brand filter behind the newest-first sort,
        // and its name becomes the page title.
        Intent products = tap(screen, BRANDS, 1);
        assertEquals(CategoryProducts.class.getName(), products.getComponent().getClassName());
        assertEquals("&sort=date&order=desc&brand_id=2", products.getStringExtra("categoryUrlExtra"));
        assertEquals("Nordic Wood", products.getStringExtra("pageTitle"));
    }

    @Test
    public void incredibleOffersAreListedWithPricesAndOpenTheProduct() throws Exception {
        SplashActivity screen = home();
        // Incredible rows show the product title followed by its price in the app's number format.
        // The server lists only products priced below their old price.
        assertEquals("Chair Alborz ۱,۰۰۰,۰۰۰", rows(screen, INCREDIBLES).get(0));
        assertEquals(6, rows(screen, INCREDIBLES).size());
        Intent product = tap(screen, INCREDIBLES, 0);
        assertEquals(ProductPage.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("uniqueId"));
    }

    @Test
    public void pagesAreStoredAndTopLevelPagesListedAndOpened() throws Exception {
        SplashActivity screen = home();
        // Only pages without a parent are listed. Furniture (id 1) has two child pages stored, and
        // Tables is the second.
        assertEquals(List.of("Furniture", "Home decor", "Lighting"), rows(screen, PAGES));
        AppStarter app = (AppStarter) screen.getApplication();
        assertEquals(2, app.appDB.getPagesCount("1"));
        assertEquals("Tables", app.appDB.getPages("1").get(1).getPageTitle());

        Intent category = tap(screen, PAGES, 0);
        assertEquals(ShowCategory.class.getName(), category.getComponent().getClassName());
        assertEquals("1", category.getStringExtra("uniqueId"));
        // The row text and the pageTitle extra differ (Home decor against Decor), so the list and
        // the routing read different fields of the same page.
        Intent products = tap(screen, PAGES, 1);
        assertEquals(CategoryProducts.class.getName(), products.getComponent().getClassName());
        assertEquals("&page_id=4", products.getStringExtra("categoryUrlExtra"));
        assertEquals("Decor", products.getStringExtra("pageTitle"));

        // A second load replaces the stored tree rather than adding to it.
        home();
        assertEquals(2, app.appDB.getPagesCount("1"));
    }

    @Test
    public void loadersReportServerErrorsAndSectionsSayTheLoadFailed() throws Exception {
        SplashActivity screen = home();
        // Each callback writes its error code into its own slot. The loaders run asynchronously,
        // so the slots are read only after waitFor.
        int[] errors = new int[2];
        // The path "missing" is not served, so the server replies with an error body carrying code
        // 404.
        new LoadArticlesClass((errorCode, errorMessage, takeToMain, jsonIsNull, whichThread, articles, homeItem) -> errors[0] = errorCode,
                "0", screen, "vertical", null).execute("missing");
        new LoadBanners((errorCode, errorMessage, takeToMain, whichThread, banners) -> errors[1] = errorCode,
                "0", "missing", screen).execute();
        // These two loaders take the screen and its home item instead of a callback, and on
        // failure add a load_failed row to their own section. Incredibles already holds six rows,
        // so the failure row arrives as index 6 and the seventh row ends the wait.
        new LoadBrands(screen, screen.homeItems.get(BRANDS)).execute("missing");
        new LoadIncrediblesProducts(screen, "missing", screen.homeItems.get(INCREDIBLES)).execute();
        waitFor(() -> rows(screen, INCREDIBLES).size() == 7);
        assertEquals(404, errors[0]);
        assertEquals(404, errors[1]);
        String failed = screen.getString(R.string.load_failed);
        assertEquals(failed, rows(screen, BRANDS).get(2));
        assertEquals(failed, rows(screen, INCREDIBLES).get(6));
    }

    @Test
    public void articleSubtitlesAreReadOnlyForTheVerticalType() throws Exception {
        SplashActivity screen = home();
        List<List<ArticleItem>> loaded = new ArrayList<>();
        // Both loaders hit the same articles endpoint; only the list type differs.
        for (String type : new String[]{"vertical", "horizontal"})
            new LoadArticlesClass((errorCode, errorMessage, takeToMain, jsonIsNull, whichThread, articles, homeItem) -> loaded.add(articles),
                    "0", screen, type, null).execute("articles");
        waitFor(() -> loaded.size() == 2);
        assertEquals("Oil it twice a year", loaded.get(0).get(0).getSubTitle());
        assertNull(loaded.get(1).get(0).getSubTitle());
        // 0.75 is 300 over 400, the article thumb height over width that the server reports, and
        // it ends up in slot 2 of thumbArticlesImage.
        assertTrue(((AppStarter) screen.getApplication()).thumbArticlesImage[2] == 0.75f);
    }
}
