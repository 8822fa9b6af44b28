/*
 * Drives the CategoryProducts screen under Robolectric against a local shop API server, covering
 * paging, sorting, the in-stock switch, list/grid toggling, navigation and error handling. Each
 * test builds an intent with list() and launches it, usually through open(), which blocks until
 * the first page has arrived. Waits poll the activity's own fields, such as verticalProducts,
 * loadingMore, categoryUrlExtra and loadProducts, instead of sleeping for fixed times. Tests that
 * stop the server restart it in a finally block, so the shared stub field points at a live server
 * for later steps and tests.
 */
package com.brareza.armanwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareza.armanwood.items.ProductVerticalItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.ShopApiStub;

public class CategoryProductsTest extends ShopTest {

    /**
     * The page id in categoryUrlExtra picks the server's data set: 2 serves 23 products in pages
     * of 10, 1 serves 27, 5 serves none, and 99 returns an error. Tests overwrite "order" or add
     * more extras after calling this.
     */
    static Intent list(String categoryUrlExtra) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryProducts.class);
        i.putExtra("pageTitle", "Chairs");
        i.putExtra("order", "new");
        i.putExtra("categoryUrlExtra", categoryUrlExtra);
        return i;
    }

    /** Opens the list and waits for its first page. */
    static CategoryProducts open(Intent intent, int firstPageSize) throws InterruptedException {
        CategoryProducts screen = launch(CategoryProducts.class, intent);
        // Waiting on both the size and the loading flag makes sure the first request has fully
        // finished, so a later scroll is not ignored while a load is still running.
        waitFor(() -> screen.verticalProducts.size() == firstPageSize && !screen.loadingMore);
        return screen;
    }

    static void scrollToEnd(CategoryProducts screen) {
        // A 100,000 px scroll goes past any list length used here, so the last row comes into view
        // and the load-more check runs; idle lets the scroll callbacks execute.
        screen.categoryRecyclerView.scrollBy(0, 100_000);
        idle(100);
    }

    static LinearLayout sortRows() {
        // The sort popup's rows are the children of its content layout, and tests pick a row by
        // index: 1 gives "&sort=hit&order=desc" and 3 gives "&sort=price&order=desc".
        return (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void firstPageListsProductsAndAnEmptyResultShowsNothingText() throws Exception {
        CategoryProducts screen = open(list("&page_id=2"), 10);
        assertEquals("Chair Alborz", text(screen.categoryRecyclerView.getChildAt(0).findViewById(R.id.product_title)));
        assertEquals(View.VISIBLE, screen.categoryRecyclerView.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nothing_text).getVisibility());
        assertEquals("Chairs", text(screen.findViewById(R.id.title)));

        CategoryProducts empty = launch(CategoryProducts.class, list("&page_id=5"));
        View nothing = empty.findViewById(R.id.nothing_text);
        waitFor(() -> nothing.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, nothing.getVisibility());
        assertEquals(0, empty.verticalProducts.size());
    }

    @Test
    public void scrollingToTheEndLoadsNextPagesUntilAShortPage() throws Exception {
        CategoryProducts screen = open(list("&page_id=2"), 10);
        List<String> inserted = new ArrayList<>();
        // Each insertion is recorded as "start+count", so the test can prove that pages are
        // appended as ranges (10+10, then 20+3) rather than the whole list being rebuilt.
        screen.categoryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        scrollToEnd(screen);
        waitFor(() -> screen.verticalProducts.size() == 20);
        scrollToEnd(screen);
        waitFor(() -> screen.verticalProducts.size() == 23);
        // The third page held 3 items, fewer than the page size of 10, which ends paging: this
        // scroll must send no request, and the 200 ms idle gives a stray one time to show up.
        scrollToEnd(screen);
        idle(200);
        assertEquals(23, screen.verticalProducts.size());
        assertEquals(Arrays.asList("10+10", "20+3"), inserted);
        // Paging stops at page 3; the last visible position is 22, the index of the 23rd item.
        assertEquals(3, screen.lastScrollingPage);
        assertEquals(22, ((LinearLayoutManager) screen.categoryRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void sortPopupReloadsInTheChosenOrder() throws Exception {
        CategoryProducts screen = open(list("&page_id=2"), 10);
        screen.findViewById(R.id.sort_button).performClick();
        // Row 3 sets descending price order; the label changes at once, before the reload
        // finishes.
        sortRows().getChildAt(3).performClick();
        assertEquals(screen.getString(R.string.desc_price), text(screen.sortText));
        waitFor(() -> screen.verticalProducts.size() == 10 && !screen.loadingMore);
        assertEquals("&sort=price&order=desc&page_id=2", screen.categoryUrlExtra);
        assertEquals("Chair Naz", screen.verticalProducts.get(0).getTilte());
        assertEquals("2100000", screen.verticalProducts.get(0).getPrice());
    }

    @Test
    public void stockSwitchReloadsInStockOnlyAndBack() throws Exception {
        CategoryProducts screen = open(list("&page_id=2"), 10);
        // Turning the switch on adds "&status=1" and reloads from the start; the first title of
        // the unfiltered list must then be absent.
        screen.findViewById(R.id.switch_exist).performClick();
        waitFor(() -> screen.verticalProducts.size() == 10 && !screen.loadingMore);
        assertTrue(screen.categoryUrlExtra.contains("&status=1"));
        for (ProductVerticalItem product : screen.verticalProducts)
            assertFalse(product.getTilte().equals("Chair Dena"));

        screen.findViewById(R.id.switch_exist).performClick();
        waitFor(() -> screen.verticalProducts.size() == 10 && !screen.loadingMore);
        assertFalse(screen.categoryUrlExtra.contains("status="));
        assertEquals("Chair Dena", screen.verticalProducts.get(0).getTilte());
    }

    @Test
    public void aReloadDropsThePageStillLoadingAndTheListChangesOnlyOnTheUiThread() throws Exception {
        CategoryProducts screen = open(list("&page_id=2"), 10);
        screen.categoryRecyclerView.scrollBy(0, 100_000);
        // get() waits only for the background work of the page-2 load; the list still has 10 items
        // afterwards, which shows that results are added on the UI thread, not inside the task.
        screen.loadProducts.get(10, TimeUnit.SECONDS);
        assertEquals(10, screen.verticalProducts.size());

        // The reload starts before that finished page is delivered; the stale page must be
        // dropped, so the list ends at 10 filtered items and holds none of the titles below.
        screen.findViewById(R.id.switch_exist).performClick();
        waitFor(() -> screen.loadProducts.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(10, screen.verticalProducts.size());
        for (ProductVerticalItem product : screen.verticalProducts)
            assertFalse(Arrays.asList("Chair Dena", "Chair Hamoon", "Chair Lar", "Chair Pars", "Chair Tabriz").contains(product.getTilte()));
    }

    @Test
    public void viewButtonTogglesListAndGridAtTheSamePosition() throws Exception {
        CategoryProducts screen = open(list("&page_id=2"), 10);
        // Item 6 goes to the top before toggling, so the test can check that the same item stays
        // on screen after the layout manager is swapped.
        screen.linearLayoutManagaer.scrollToPositionWithOffset(6, 0);
        idle(100);
        screen.findViewById(R.id.category_view_button).performClick();
        idle(500);
        AppStarter app = (AppStarter) screen.getApplication();
        // The chosen view mode is kept on the application object as "double" or "single", not only
        // on this screen.
        assertEquals("double", app.categoryViewStatus);
        assertTrue(screen.categoryRecyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(screen.gridLayoutManagaer.findFirstVisibleItemPosition() <= 6);
        assertTrue(screen.gridLayoutManagaer.findLastVisibleItemPosition() >= 6);

        int gridFirst = screen.gridLayoutManagaer.findFirstVisibleItemPosition();
        screen.findViewById(R.id.category_view_button).performClick();
        idle(500);
        assertEquals("single", app.categoryViewStatus);
        // Switching back reuses the same linear manager instance instead of creating a new one.
        assertEquals(screen.linearLayoutManagaer, screen.categoryRecyclerView.getLayoutManager());
        assertTrue(screen.linearLayoutManagaer.findFirstVisibleItemPosition() <= gridFirst);
        assertTrue(screen.linearLayoutManagaer.findLastVisibleItemPosition() >= gridFirst);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void scrollToTopButtonShowsAfterALongScrollAndScrollsUp() throws Exception {
        CategoryProducts screen = open(list("&page_id=1"), 10);
        scrollToEnd(screen);
        waitFor(() -> screen.verticalProducts.size() == 20);
        scrollToEnd(screen);
        waitFor(() -> screen.verticalProducts.size() == 27);
        // On this list, scrolling down to the end leaves the scroll-to-top button hidden; a short
        // upward scroll of 20 px is what makes it appear.
        scrollToEnd(screen);
        View top = screen.findViewById(R.id.top_scroll);
        assertFalse(top.getVisibility() == View.VISIBLE);
        screen.categoryRecyclerView.scrollBy(0, -20);
        idle(500);
        assertEquals(View.VISIBLE, top.getVisibility());

        top.performClick();
        // The long idle lets the smooth scroll back to item 0 finish, and the button must hide
        // again once the top is reached.
        idle(3000);
        assertEquals(0, screen.linearLayoutManagaer.findFirstCompletelyVisibleItemPosition());
        assertFalse(top.getVisibility() == View.VISIBLE);
    }

    @Test
    public void subCategoryStripOpensTheTappedPage() throws Exception {
        // The sub-category strip is built from stored pages, so they are saved before launch;
        // LevelId "1" picks the level whose children are listed.
        storePages();
        Intent intent = list("&page_id=1");
        intent.putExtra("LevelId", "1");
        CategoryProducts screen = open(intent, 10);
        RecyclerView strip = screen.findViewById(R.id.sub_pages_rv);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Child 0 of the strip is a header label, so page entries start at child 1.
        assertEquals(screen.getString(R.string.sub_category), text(strip.getChildAt(0)));
        assertEquals("Chairs", text(strip.getChildAt(1)));

        strip.getChildAt(1).performClick();
        Intent opened = nextStarted(screen);
        assertEquals(CategoryProducts.class.getName(), opened.getComponent().getClassName());
        assertEquals("&page_id=2", opened.getStringExtra("categoryUrlExtra"));
        assertEquals("Chairs", opened.getStringExtra("pageTitle"));
    }

    @Test
    public void backButtonClosesAndWithBackToHomeOpensHome() throws Exception {
        CategoryProducts screen = open(list("&page_id=2"), 10);
        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
        // Without backToHome, back only finishes the screen; with backToHome set, it also starts
        // SplashActivity.
        assertNull(nextStarted(screen));

        Intent intent = list("&page_id=2");
        intent.putExtra("backToHome", true);
        CategoryProducts fromHome = open(intent, 10);
        fromHome.findViewById(R.id.back_button).performClick();
        assertTrue(fromHome.isFinishing());
        assertEquals(SplashActivity.class.getName(), nextStarted(fromHome).getComponent().getClassName());
    }

    @Test
    public void toolbarMenuShowsTheBasketCountAndOpensSearchAndBasket() throws Exception {
        ((AppStarter) RuntimeEnvironment.getApplication()).appDB.updateInfo(15, "basketCount", "3");
        CategoryProducts screen = open(list("&page_id=2"), 10);
        assertEquals(3, ((AppStarter) screen.getApplication()).basketCount);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.basketAction).getIcon() instanceof BitmapDrawable);

        shadowOf(screen).clickMenuItem(R.id.searchAction);
        assertEquals(SearchActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.basketAction);
        assertEquals(Cart.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsItAndCloses() throws Exception {
        // For page 99 the server answers with an error message, which the screen shows as a toast
        // before closing itself.
        CategoryProducts screen = launch(CategoryProducts.class, list("&page_id=99"));
        waitFor(screen::isFinishing);
        assertEquals("page 99 not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAnswerOpensNoInternetWhoseRetryRebuildsTheList() throws Exception {
        Intent intent = list("&page_id=2");
        intent.putExtra("switchExistStatus", true);
        // Stopping the server makes the first request fail; the server is restarted in finally
        // even if the wait times out.
        stub.stop(0);
        CategoryProducts screen;
        try {
            screen = launch(CategoryProducts.class, intent);
            waitFor(screen::isFinishing);
        } finally {
            stub = ShopApiStub.start();
        }
        // The NoInternet intent carries enough to rebuild the list: retrying restores the title,
        // the switch state and a query that again contains "&status=1".
        Intent noInternet = nextStarted(screen);
        assertEquals(NoInternet.class.getName(), noInternet.getComponent().getClassName());

        NoInternet retryScreen = launch(NoInternet.class, noInternet);
        retryScreen.findViewById(R.id.retry_button).performClick();
        Intent again = nextStarted(retryScreen);
        assertEquals(CategoryProducts.class.getName(), again.getComponent().getClassName());
        CategoryProducts rebuilt = open(again, 10);
        assertEquals("Chairs", text(rebuilt.findViewById(R.id.title)));
        assertEquals("&status=1&page_id=2", rebuilt.categoryUrlExtra);
        assertTrue(rebuilt.switchExistStatus);
    }

    @Test
    public void queryIsRebuiltFromOrderAndStockSwitch() throws Exception {
        Intent intent = list("&sort=date&order=desc&page_id=2");
        // An unknown order value falls back to "new", and with the switch on "&status=1" is put in
        // front of the given extra: "&status=1&sort=date&order=desc&page_id=2".
        intent.putExtra("order", "phone_model");
        intent.putExtra("switchExistStatus", true);
        CategoryProducts screen = open(intent, 10);
        assertEquals("new", screen.order);
        assertEquals(screen.getString(R.string.new_products), text(screen.sortText));
        assertEquals("&status=1&sort=date&order=desc&page_id=2", screen.categoryUrlExtra);

        screen.findViewById(R.id.sort_button).performClick();
        sortRows().getChildAt(1).performClick();
        // Choosing a sort rebuilds the query as sort, then status, then page id; turning the
        // switch off afterwards removes only "&status=1".
        assertEquals("&sort=hit&order=desc&status=1&page_id=2", screen.categoryUrlExtra);
        waitFor(() -> screen.verticalProducts.size() == 10 && !screen.loadingMore);
        screen.findViewById(R.id.switch_exist).performClick();
        assertEquals("&sort=hit&order=desc&page_id=2", screen.categoryUrlExtra);

        Intent withStatus = list("&status=1&page_id=2");
        withStatus.putExtra("switchExistStatus", true);
        // An extra that already contains "&status=1" with the switch on is kept as it is, with no
        // second status parameter.
        assertEquals("&status=1&page_id=2", open(withStatus, 10).categoryUrlExtra);
    }

    @Test
    public void failedScrollPageKeepsTheListAndIsRequestedAgain() throws Exception {
        CategoryProducts screen = open(list("&page_id=2"), 10);
        // A failed page load while scrolling keeps the 10 items, leaves lastScrollingPage at 1 and
        // neither closes the screen nor starts NoInternet, unlike a failed first load.
        stub.stop(0);
        try {
            scrollToEnd(screen);
            waitFor(() -> !screen.loadingMore);
        } finally {
            stub = ShopApiStub.start();
        }
        assertEquals(10, screen.verticalProducts.size());
        assertEquals(1, screen.lastScrollingPage);
        assertFalse(screen.isFinishing());
        assertNull(nextStarted(screen));

        // Scrolling up and back down fires the load-more check again, which asks for page 2 once
        // more and succeeds now that the server is back.
        screen.categoryRecyclerView.scrollBy(0, -50);
        scrollToEnd(screen);
        waitFor(() -> screen.verticalProducts.size() == 20);
        assertEquals(2, screen.lastScrollingPage);
    }
}
