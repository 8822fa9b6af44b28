/*
 * Checks how GC turns a page description into a started screen or browser intent, and how it keeps
 * the sign-in session. Each test launches Cart as the starting activity, calls a GC method, and
 * reads the intent it started through nextStarted. Where it matters, the test then launches the
 * target screen with that intent to see what it shows. Product, brand and search lists fill from
 * the HTTP server that ShopTest starts, so those checks poll with waitFor. Page routing depends on
 * the tree that storePages writes, where Furniture (1) has a child and Decor (4) has none, so
 * those tests call it first.
 */
package com.brareza.armanwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareza.armanwood.customclasses.DBHelper;
import com.brareza.armanwood.customclasses.GC;
import com.brareza.armanwood.items.SiteUserItem;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubs.ShopApiStub;

public class GcNavigationTest extends ShopTest {

    /**
     * Casts the Robolectric application, so it throws ClassCastException unless the app's
     * application class is AppStarter. The tests use it to read and reset the session fields that
     * GC sets.
     */
    static AppStarter app() {
        return (AppStarter) RuntimeEnvironment.getApplication();
    }

    /**
     * Calls GC.gotoPageByInfo with the arguments in their given order and returns the intent it
     * started, or null when it started none. The intent is taken off Robolectric's record, so each
     * call sees only its own start.
     */
    static Intent route(Activity from, String siteLink, String pageType, String uniqueId, String bindId, String bindType,
                        String title, String brandId, String onClick, String value) {
        GC.gotoPageByInfo(from, siteLink, pageType, uniqueId, bindId, bindType, title, brandId, onClick, value);
        return nextStarted(from);
    }

    /** The title a plain screen shows when opened with intent. */
    static String shown(Class<? extends Activity> screen, Intent intent) {
        Activity opened = launch(screen, intent);
        // Reads the first child of the content view as a TextView, so this only works for screens
        // whose root view is a TextView; any other layout throws ClassCastException.
        return ((TextView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /**
     * Registers a package named com.android.chrome carrying only a version name. Installing it
     * again under the same name is how the test moves from one version to the next.
     */
    static void installChrome(String version) {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.versionName = version;
        shadowOf(app().getPackageManager()).installPackage(chrome);
    }

    @Test
    public void gotoPageByInfoRoutesEachKindOfItem() throws Exception {
        storePages();
        Activity from = launch(Cart.class, new Intent());
        // A home item starts nothing, so route returns null.
        assertNull(route(from, "", "home", "1", "", "", "Home", "", "", ""));

        // A task with a brand id opens a product list filtered by that brand, newest first, and
        // asks for a way back to home. The list then fills from the server.
        Intent brand = route(from, "", "task", "", "", "", "Oak", "1", "", "");
        assertEquals("&sort=date&order=desc&brand_id=1", brand.getStringExtra("categoryUrlExtra"));
        assertTrue(brand.getBooleanExtra("backToHome", false));
        CategoryProducts brandList = launch(CategoryProducts.class, brand);
        waitFor(() -> brandList.verticalProducts.size() == 10);

        // A search task uses the value as both the title and the query. The space is form-encoded
        // as +, and the server's case-insensitive title match leaves only Chair Alborz.
        Intent search = route(from, "", "task", "", "", "", "", "", "search", "chair a");
        assertEquals("chair a", search.getStringExtra("pageTitle"));
        assertEquals("&sort=date&order=desc&q=chair+a", search.getStringExtra("categoryUrlExtra"));
        CategoryProducts found = launch(CategoryProducts.class, search);
        waitFor(() -> found.verticalProducts.size() == 1);
        assertEquals("Chair Alborz", found.verticalProducts.get(0).getTilte());

        // A page item opens HtmlPagesShow, which here shows the unique id 7.
        Intent page = route(from, "", "page", "7", "", "", "About", "", "", "");
        assertEquals("7", shown(HtmlPagesShow.class, page));

        // For products the bind id, not the unique id, becomes the product page's uniqueId: 12
        // here, not 5.
        Intent product = route(from, "", "product", "5", "12", "2102", "Desk", "", "", "");
        assertEquals(ProductPage.class.getName(), product.getComponent().getClassName());
        assertEquals("12", product.getStringExtra("uniqueId"));
        assertEquals("Desk", shown(ProductPage.class, product));

        // With the same bind type, a bind id of 0 makes the item a category. Page 4 has no
        // children in the stored tree, so it opens a product list for page 4. Page 1, with an
        // empty bind id, has Chairs below it and opens ShowCategory instead.
        Intent leaf = route(from, "", "product", "4", "0", "2102", "Decor", "", "", "");
        assertEquals(CategoryProducts.class.getName(), leaf.getComponent().getClassName());
        assertEquals("&sort=date&order=desc&page_id=4", leaf.getStringExtra("categoryUrlExtra"));
        Intent parent = route(from, "", "product", "1", "", "2102", "Furniture", "", "", "");
        assertEquals(ShowCategory.class.getName(), parent.getComponent().getClassName());
        assertEquals("Furniture", parent.getStringExtra("categoryTitle"));

        // Articles also take the bind id as their uniqueId.
        Intent article = route(from, "", "article", "", "3", "2101", "Oak care", "", "", "");
        assertEquals("3", article.getStringExtra("uniqueId"));
        assertEquals("Oak care", shown(Article.class, article));

        // With a site link, an unrecognised bind type (9999) and the internal browser turned off,
        // routing falls back to a browser chooser; a null page type does the same. addBrowser runs
        // first so there is an app that can view the link.
        addBrowser("org.example.browser", "http://127.0.0.1:8087/other");
        GC.setBooleanPreference(from, "internalBrowserStatus", false);
        Intent web = route(from, "http://127.0.0.1:8087/other", "product", "", "", "9999", "", "", "", "");
        assertEquals(Intent.ACTION_CHOOSER, web.getAction());
        Intent failed = route(from, "http://127.0.0.1:8087/other", null, "", "", "", "", "", "", "");
        assertEquals(Intent.ACTION_CHOOSER, failed.getAction());
    }

    @Test
    public void categoryPagesWithChildrenOpenShowCategoryAndItsStrip() throws Exception {
        storePages();
        Activity from = launch(Cart.class, new Intent());
        // Page 1 counts as a category because Chairs names it as parent; Decor has no children.
        assertTrue(GC.pageIsCategory(from, "1"));
        assertFalse(GC.pageIsCategory(from, "4"));
        // Called directly, showCategoryPage gives a leaf page only the bare page filter, without
        // the sort prefix that gotoPageByInfo adds.
        GC.showCategoryPage(from, "4", "Decor");
        Intent leaf = nextStarted(from);
        assertEquals(CategoryProducts.class.getName(), leaf.getComponent().getClassName());
        assertEquals("&page_id=4", leaf.getStringExtra("categoryUrlExtra"));

        GC.showCategoryPage(from, "1", "Furniture");
        Intent category = nextStarted(from);
        assertEquals(ShowCategory.class.getName(), category.getComponent().getClassName());
        // ShowCategory finishes at once and passes on to CategoryProducts, sending the page id as
        // LevelId.
        ShowCategory show = launch(ShowCategory.class, category);
        assertTrue(show.isFinishing());
        Intent products = nextStarted(show);
        assertEquals("1", products.getStringExtra("LevelId"));
        CategoryProducts list = launch(CategoryProducts.class, products);
        waitFor(() -> list.verticalProducts.size() == 10);
        // The product list for a page with children also shows those children in the sub_pages_rv
        // strip.
        RecyclerView strip = list.findViewById(R.id.sub_pages_rv);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Chairs", ((TextView) strip.getChildAt(1)).getText().toString());
    }

    @Test
    public void webLinksOpenACustomTabOnlyForTheSiteWithChrome45() throws Exception {
        Activity from = launch(Cart.class, new Intent());
        // With no Chrome package installed there are no custom tabs. Version 44 is still refused
        // and 58 is accepted, so the cut-off lies between them.
        assertFalse(GC.isSupportCustomTab(from));
        installChrome("44.0.2403.133");
        assertFalse(GC.isSupportCustomTab(from));
        installChrome("58.0.3029.83");
        assertTrue(GC.isSupportCustomTab(from));

        // A custom tab needs Chrome to resolve http view intents and to offer a service with the
        // custom-tabs action. The site's own URL then opens in Chrome with a session extra.
        addBrowser("com.android.chrome", "http://");
        ShadowPackageManager pm = shadowOf(from.getPackageManager());
        ComponentName tabs = new ComponentName("com.android.chrome", "com.android.chrome.TabsService");
        pm.addServiceIfNotPresent(tabs);
        pm.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        GC.gotoWebAddress("http://127.0.0.1:8087/sale", from);
        Intent tab = nextStarted(from);
        assertEquals("com.android.chrome", tab.getPackage());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertEquals("http://127.0.0.1:8087/sale", tab.getDataString());

        // A link off the site goes to a chooser even when Chrome is present. The app's own package
        // is registered as a viewer too, but it appears neither as the chooser's target nor among
        // its initial intents.
        addBrowser("org.example.browser", "https://example.org/");
        addBrowser(from.getPackageName(), "https://example.org/");
        GC.gotoWebAddress("https://example.org/", from);
        Intent chooser = nextStarted(from);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("org.example.browser", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getComponent().getPackageName());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

        // The home check ignores the case of the scheme and a trailing slash, but any path makes
        // it false.
        assertTrue(GC.checkUrlIsHome(from, "HTTP://127.0.0.1:8087/"));
        assertTrue(GC.checkUrlIsHome(from, "http://127.0.0.1:8087"));
        assertFalse(GC.checkUrlIsHome(from, "http://127.0.0.1:8087/sale"));
    }

    @Test
    public void signInStoresTheSessionRegistersTheDeviceAndSignOutClearsIt() throws Exception {
        Context context = app();
        // signInDone sends this stored registration id to the server's firebase/register endpoint.
        context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", "reg-7").commit();
        // The registrations list is static and outlives earlier tests. Counting first lets the
        // test wait for, and read, only the entry this sign-in adds.
        int registered = ShopApiStub.registrations.size();
        SiteUserItem user = new SiteUserItem();
        user.setUsername("sara");
        GC.signInDone(context, "key-1", user);
        assertEquals(context.getString(R.string.login_done), ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShopApiStub.registrations.size() > registered);
        Map<String, String> registration = ShopApiStub.registrations.get(registered);
        assertEquals("reg-7", registration.get("reg_id"));
        assertEquals(Build.MODEL, registration.get("device_model"));
        assertEquals("1.0", registration.get("version"));

        // A new run of the app: the stored session comes back on resume.
        app().signIn = false;
        // Clearing the in-memory fields imitates a fresh process. The values checked after the
        // launch must therefore come back from what signInDone and the two updateInfo calls stored
        // in the app database.
        app().privateKey = "";
        app().appDB.updateInfo(14, "basketSession", "b-1");
        app().appDB.updateInfo(15, "basketCount", "2");
        launch(CategoryProducts.class, CategoryProductsTest.list("&page_id=2"));
        assertTrue(app().signIn);
        assertEquals("key-1", app().privateKey);
        assertEquals("sara", app().userNickName);
        assertEquals("b-1", app().basketSession);
        assertEquals(2, app().basketCount);

        // Together, signOut and clearSession reset both the fields in memory and the stored info
        // rows. The basket count, for example, goes back to "0" in the database and 0 in memory.
        GC.signOut(context);
        GC.clearSession(context);
        DBHelper db = app().appDB;
        assertFalse(app().signIn);
        assertEquals("", app().privateKey);
        assertEquals("0", db.getInfo(9));
        assertEquals("", db.getInfo(11));
        assertEquals("", app().basketSession);
        assertEquals(0, app().basketCount);
        assertEquals("0", db.getInfo(15));
    }
}
