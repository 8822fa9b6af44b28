/*
 * Shows one category's products as a paged list that is fetched from a JSON web service. The list
 * can switch between a single-column list and a two-column grid, and the chosen mode is kept on
 * the application object. Intent extras supply the title, the query suffix, the sort order and the
 * in-stock switch. An optional LevelId adds a horizontal strip of sub-pages, read from the local
 * database, and each one opens another instance of this screen. LoadProducts fetches one page off
 * the UI thread and appends it to verticalProducts, the list the adapter reads. Scrolling to the
 * end requests the next page, while sorting or toggling stock resets the state through
 * initBeforeRunQuery and reloads page 1.
 */
package com.brareza.armanwood;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.brareza.armanwood.adapters.ProductVerticalAdapter;
import com.brareza.armanwood.adapters.SubPagesAdapter;
import com.brareza.armanwood.customclasses.GC;
import com.brareza.armanwood.customclasses.SortingPopup;
import com.brareza.armanwood.customclasses.WebRequest;
import com.brareza.armanwood.customviews.ScrollingGridLayoutManager;
import com.brareza.armanwood.customviews.ScrollingLinearLayoutManager;
import com.brareza.armanwood.customviews.TypefacedTextView;
import com.brareza.armanwood.customviews.WrapContentLinearLayoutManager;
import com.brareza.armanwood.items.ProductVerticalItem;
import com.brareza.armanwood.items.ResultItem;
import com.brareza.armanwood.items.StickyPageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProducts extends AppBaseActivity {
    RecyclerView categoryRecyclerView;
    ProductVerticalAdapter categoryAdapter;
    ArrayList<ProductVerticalItem> verticalProducts;
    ImageButton categoryView;
    ScrollingLinearLayoutManager linearLayoutManagaer;
    ScrollingGridLayoutManager gridLayoutManagaer;
    String CategoryProductsUrl;
    /**
     * Not reassigned in this class, so scroll requests add only the "&page=N" parameter to the
     * URL.
     */
    String whichIdQuery = "";
    /**
     * Blocks new pagination requests while a load is in flight. The scroll listener and
     * doInBackground set it, and onPostExecute clears it.
     */
    boolean loadingMore = false;
    /**
     * Stays true until a load succeeds. A network failure while it is true opens NoInternet
     * instead of failing quietly.
     */
    boolean firstLoadingProducts = true;
    boolean switchExistStatus = false;
    String categoryUrlExtra = "";
    String brandId;
    /**
     * Highest page number requested so far. It starts at 1 because the initial load sends no page
     * parameter, and a failed load lowers it again.
     */
    int lastScrollingPage = 1;
    /**
     * Running total of vertical scroll distance, summed only while onScrollLocked is false. It
     * decides whether the scroll-to-top button is shown.
     */
    int dyValue = 0;
    TextView sortText;
    /**
     * Sort key: "new", "top", "ascPrice" or "descPrice". It picks both the label in sortText and
     * the sort/order query parameters.
     */
    String order = "new";
    String pageTitle;
    /**
     * Set by the scroll-to-top button so the programmatic upward scroll is not counted and does
     * not re-show the button.
     */
    boolean onScrollLocked = false;
    boolean backToHome = false;
    /**
     * The most recently started load, registered in onPreExecute so initBeforeRunQuery can cancel
     * it.
     */
    LoadProducts loadProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_products);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        final FloatingActionButton topScroll = (FloatingActionButton) findViewById(R.id.top_scroll);
        // Tints the floating button with the fab_bg colour at 75% opacity.
        topScroll.setBackgroundTintList(
                ColorStateList.valueOf(GC.getColorWithAlpha(getResources().getColor(R.color.fab_bg), 0.75f)));
        topScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lock first so the onScrolled calls caused by the smooth scroll are ignored until
                // the user scrolls down again.
                onScrollLocked = true;
                // The view mode is a string on the application object, so the code must pick the
                // layout manager that is actually attached to the recycler.
                if(((AppStarter)getApplication()).categoryViewStatus.equalsIgnoreCase("single")){
                    linearLayoutManagaer.smoothScrollToPosition(categoryRecyclerView , null , 0);
                }
                else if(((AppStarter)getApplication()).categoryViewStatus.equalsIgnoreCase("double")){
                    gridLayoutManagaer.smoothScrollToPosition(categoryRecyclerView , null , 0);
                }
                topScroll.hide();
            }
        });
        Intent intent = getIntent();
        // When true, the back button opens SplashActivity before finishing this screen.
        backToHome = intent.getBooleanExtra("backToHome" , false);
        pageTitle  = intent.getStringExtra("pageTitle");
        String levelId  = intent.getStringExtra("LevelId");

        // The sub-page strip is built only when a LevelId is given and the database returns at
        // least one child page.
        if(levelId != null && !levelId.isEmpty()){
            ArrayList<StickyPageItem> childs = ((AppStarter)getApplication()).appDB.getPages(levelId);

            if(childs.size() > 0){
                List<ResultItem> results = new ArrayList<>();

                // The first entry is a header titled with the sub_category string and has no
                // unique id. Child pages follow in the order the database returns them.
                ResultItem header = new ResultItem();
                header.setTilte(getString(R.string.sub_category));
                results.add(header);

                for(int i = 0 ; i < childs.size() ; i++){
                    StickyPageItem subItem = childs.get(i);
                    GC.monitorLog("subItem.getPageId(): "+subItem.getPageId());
                    ResultItem item = new ResultItem();
                    item.setUniqueId(subItem.getPageId());
                    item.setTilte(subItem.getPageTitle());
                    results.add(item);
                }

                RecyclerView subPages = (RecyclerView) findViewById(R.id.sub_pages_rv);
                subPages.setVisibility(View.VISIBLE);
                WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this
                        , LinearLayout.HORIZONTAL , false);
                subPages.setLayoutManager(linearLayoutManager);
                // A tap opens a new CategoryProducts filtered by page_id and sorted by "new". No
                // LevelId is passed, so that screen builds no sub-page strip of its own.
                subPages.setAdapter(new SubPagesAdapter(results , this, new SubPagesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String title, String pageId) {
                        Intent intent = new Intent(CategoryProducts.this,CategoryProducts.class);
                        intent.putExtra("pageTitle", title);
                        intent.putExtra("categoryUrlExtra", "&page_id=" + pageId);
                        intent.putExtra("order", "new");
                        startActivity(intent);
                    }
                }));
            }
        }

        // The title is a custom view in the action bar, because the default title was turned off
        // above.
        View view = LayoutInflater.from(this).inflate(R.layout.appbar_title, null);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(pageTitle);
        actionBar.setCustomView(view);

        // The "order" extra must be present, since equalsIgnoreCase is called on it. "phone_model"
        // is shown and queried as "new".
        order = intent.getStringExtra("order");
        // If the intent has no switchExistStatus extra, the default comes from the global config
        // flag.
        switchExistStatus = intent.getBooleanExtra("switchExistStatus", GC.getBoolConfig(this, "global_config", "category_products_show_all_products"));
        if(order.equalsIgnoreCase("phone_model"))
            order = "new";

        sortText = (TextView)findViewById(R.id.sort_text);
        // Any unrecognised order falls back to the "new products" label.
        if(order.equalsIgnoreCase("new"))
            sortText.setText(getString(R.string.new_products));
        else if(order.equalsIgnoreCase("top"))
            sortText.setText(getString(R.string.top_view));
        else if(order.equalsIgnoreCase("ascPrice"))
            sortText.setText(getString(R.string.asc_price));
        else if(order.equalsIgnoreCase("descPrice"))
            sortText.setText(getString(R.string.desc_price));
        else
            sortText.setText(getString(R.string.new_products));

        final Switch switchExist = (Switch) findViewById(R.id.switch_exist);
        switchExist.setTypeface(((AppStarter) getApplicationContext()).getFontLite());
        if(switchExistStatus)
            switchExist.setChecked(true);
        else
            switchExist.setChecked(false);

        // Every request URL is this base followed by categoryUrlExtra, plus an optional page
        // suffix.
        CategoryProductsUrl = getString(R.string.category_products_url);
        categoryUrlExtra = intent.getStringExtra("categoryUrlExtra");

        verticalProducts = new ArrayList<>();
        categoryRecyclerView = (RecyclerView) findViewById(R.id.category_recycler_view);
        // Runs before the adapter exists, so the inCreate path only adds "status=1" to the
        // incoming query and touches no list state.
        initBeforeRunQuery(true);
        categoryView = (ImageButton) findViewById(R.id.category_view_button);
        CardView commandButtons = (CardView) findViewById(R.id.command_buttons_cv);

        // Both managers are created once and reused whenever the view mode is toggled, so scroll
        // positions can be read from either one.
        linearLayoutManagaer = new ScrollingLinearLayoutManager(this
                , LinearLayout.VERTICAL , false , 1250);
        gridLayoutManagaer =   new ScrollingGridLayoutManager(this ,
                2 ,1250);

        categoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // the lock set by the scroll-to-top button is released once the user scrolls down
                if(onScrollLocked){
                    if(dy > 0)
                        onScrollLocked = false;
                }

                if(!onScrollLocked) {
                    // Only downward motion (dy > 0) adds to the total, and upward motion subtracts
                    // from it.
                    dyValue += dy;
                    // Scrolling down hides the button. Scrolling up shows it once the total passes
                    // 5000 and hides it again when the total is 5000 or less.
                    if (dy > 0 && topScroll.getVisibility() == View.VISIBLE) {
                        topScroll.hide();
                    } else if (dyValue > 5000 && dy < 0 && topScroll.getVisibility() != View.VISIBLE) {
                        topScroll.show();
                    } else if (dyValue <= 5000 && dy < 0 && topScroll.getVisibility() == View.VISIBLE) {
                        topScroll.hide();
                    }

                    // for pagination
                    int firstVisibleItemPosition = 0;
                    if(((AppStarter)getApplication()).categoryViewStatus.equalsIgnoreCase("single"))
                        firstVisibleItemPosition = linearLayoutManagaer.findFirstVisibleItemPosition();
                    else if(((AppStarter)getApplication()).categoryViewStatus.equalsIgnoreCase("double"))
                        firstVisibleItemPosition = gridLayoutManagaer.findFirstVisibleItemPosition();

                    // Pagination is checked only on downward scrolls.
                    if (dy > 0) {
                        int visibleItemCount = 0;
                        int totalItemCount = 0;
                        if (((AppStarter) getApplication()).categoryViewStatus.equalsIgnoreCase("single")) {
                            visibleItemCount = linearLayoutManagaer.getChildCount();
                            totalItemCount = linearLayoutManagaer.getItemCount();
                        } else if (((AppStarter) getApplication()).categoryViewStatus.equalsIgnoreCase("double")) {
                            visibleItemCount = gridLayoutManagaer.getChildCount();
                            totalItemCount = gridLayoutManagaer.getItemCount();
                        }

                        // visibleItemCount < totalItemCount skips loading when every row already
                        // fits on screen. The sum test fires when the last row comes into view,
                        // for example 30 + 10 == 40.
                        if (!loadingMore && visibleItemCount < totalItemCount) {
                            if ((firstVisibleItemPosition + visibleItemCount) == totalItemCount) {
                                loadingMore = true;
                                int itemsCount = GC.getIntConfig(CategoryProducts.this, "global_config", "number_item_page");
                                // Integer division gives the next page number. With 20 items per
                                // page and 40 rows loaded, (40 + 20) / 20 = 3.
                                int page = (totalItemCount + itemsCount) / itemsCount;
                                // A page is requested only if it is higher than any page asked for
                                // before, so repeated scroll events do not fetch it twice.
                                if (page > lastScrollingPage) {
                                    lastScrollingPage = page;
                                    new LoadProducts("scroll").execute(CategoryProductsUrl + categoryUrlExtra, whichIdQuery + "&page=" + page);

                                }
                            }
                        }
                    }
                }
            }
        });

        // Attaches the manager and the toggle icon that match the mode saved on the application
        // object.
        if(((AppStarter)getApplication()).categoryViewStatus.equalsIgnoreCase("single")) {
            categoryView.setImageDrawable(getResources().getDrawable(R.drawable.category_view2));
            categoryRecyclerView.setLayoutManager(linearLayoutManagaer);
        }
        else if(((AppStarter)getApplication()).categoryViewStatus.equalsIgnoreCase("double")) {
            categoryView.setImageDrawable(getResources().getDrawable(R.drawable.category_view1));
            categoryRecyclerView.setLayoutManager(gridLayoutManagaer);
        }

        // The adapter reads verticalProducts directly, so appending to that list and calling a
        // notify method is how new rows appear. The callback makes the recycler visible if it is
        // still invisible.
        categoryAdapter = new ProductVerticalAdapter(verticalProducts , CategoryProducts.this, new ProductVerticalAdapter.showRecycler() {
            @Override
            public void showRecycleView() {
                if(categoryRecyclerView.getVisibility() == View.INVISIBLE)
                    categoryRecyclerView.setVisibility(View.VISIBLE);
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);
        // The first load sends no page parameter, and the server's first page counts as page 1.
        new LoadProducts("no_scroll").execute(CategoryProductsUrl + categoryUrlExtra, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        signOperation();
        // Rebuilds the menu so onCreateOptionsMenu redraws the basket icon with the current
        // basketCount.
        invalidateOptionsMenu();
    }

    /**
     * Click handler that dispatches on the view id: back, list/grid toggle, sort popup and
     * in-stock switch.
     */
    public void manageClicks(View view) {
        switch (view.getId()) {
            case R.id.back_button: {
                if(backToHome){
                    Intent i2 = new Intent(this , SplashActivity.class);
                    startActivity(i2);
                }
                finish();
                break;
            }
            case R.id.category_view_button: {
                if (((AppStarter) getApplication()).categoryViewStatus.equalsIgnoreCase("single"))
                    changeCategoryView("double");
                else
                    changeCategoryView("single");
                break;
            }
            case R.id.sort_button: {
                        // The popup opens with the current order. Choosing an option updates order
                        // and its label, then resets the list and reloads from page 1.
                        new SortingPopup(this , order , ((AppStarter) getApplicationContext()).getFontLite() , this ,new SortingPopup.GetWhichOrder() {
                            @Override
                            public void onOrderClick(String which) {
                                order = which;
                                if(order.equalsIgnoreCase("new"))
                                    sortText.setText(getString(R.string.new_products));
                                else if(order.equalsIgnoreCase("top"))
                                    sortText.setText(getString(R.string.top_view));
                                else if(order.equalsIgnoreCase("ascPrice"))
                                    sortText.setText(getString(R.string.asc_price));
                                else if(order.equalsIgnoreCase("descPrice"))
                                    sortText.setText(getString(R.string.desc_price));
                                else
                                    sortText.setText(getString(R.string.new_products));
                                // Must run before the new task starts. It cancels the old task and
                                // rebuilds categoryUrlExtra from the new order, which the execute
                                // call then reads.
                                initBeforeRunQuery(false);
                                new LoadProducts("no_scroll").execute(CategoryProductsUrl + categoryUrlExtra, "");
                            }
                        }).show();
                break;
            }
            case R.id.switch_exist: {
                // The flag is flipped before the reset so the rebuilt query adds or omits
                // "status=1" to match.
                switchExistStatus = !switchExistStatus;
                initBeforeRunQuery(false);
                new LoadProducts("no_scroll").execute(CategoryProductsUrl + categoryUrlExtra, "");
            }
            default: {
            }
        }
    }

    /**
     * Saves the new mode on the application object, carries the first visible row across from the
     * outgoing manager, swaps managers and attaches a fresh adapter over the same list. The
     * recycler is animated down and faded, then animated back to 0 with full alpha.
     */
    private void changeCategoryView(String whichView) {
        int firstVisibleItemPosition = 0;
        ((AppStarter) getApplication()).categoryViewStatus = whichView;

        if (whichView.equalsIgnoreCase("double")) {
            categoryView.setImageResource(R.drawable.category_view1);
            // "double" means the list is leaving single mode, so the position is read from the
            // linear manager. The else branch reads it from the grid manager.
            firstVisibleItemPosition = linearLayoutManagaer.findFirstVisibleItemPosition();
        }
        else {
            categoryView.setImageResource(R.drawable.category_view2);
            firstVisibleItemPosition = gridLayoutManagaer.findFirstVisibleItemPosition();
        }

        categoryRecyclerView.setVisibility(View.VISIBLE);
        categoryRecyclerView.setAlpha(1.0f);
        categoryRecyclerView.animate()
                .translationY(categoryRecyclerView.getHeight())
                .alpha(0.0f);

        if (whichView.equalsIgnoreCase("single")) {
            categoryRecyclerView.setLayoutManager(linearLayoutManagaer);
            // The new manager jumps to the same row index so the user stays at roughly the same
            // product.
            linearLayoutManagaer.scrollToPosition(firstVisibleItemPosition);
        }
        else if(whichView.equalsIgnoreCase("double")){
            categoryRecyclerView.setLayoutManager(gridLayoutManagaer);
            gridLayoutManagaer.scrollToPosition(firstVisibleItemPosition);
        }
        categoryAdapter = new ProductVerticalAdapter(verticalProducts, CategoryProducts.this, new ProductVerticalAdapter.showRecycler() {
            @Override
            public void showRecycleView() {
                if (categoryRecyclerView.getVisibility() == View.INVISIBLE)
                    categoryRecyclerView.setVisibility(View.VISIBLE);
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryRecyclerView.setVisibility(View.VISIBLE);
        categoryRecyclerView.setAlpha(0.0f);
        categoryRecyclerView.animate()
                .translationY(0)
                .alpha(1.0f);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        MenuItem item = menu.findItem(R.id.basketAction);
        // The basket icon is drawn with a counter badge taken from the application's basketCount.
        item.setIcon(GC.buildCounterDrawable(getApplicationContext(), ((AppStarter) getApplication()).basketCount, R.drawable.basket_icon));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.searchAction) {
            Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.basketAction) {
            Intent intent = new Intent(this, Cart.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one page of products. path[0] is the base URL plus categoryUrlExtra, and path[1] is
     * a suffix such as "&page=3" or "". The Boolean result tells onPostExecute whether to append
     * rows or handle a failure.
     */
    class LoadProducts extends AsyncTask<String, String, Boolean> {
        CircularProgressView progressView;
        CircularProgressView scrollProgressView;
        private int errorCode = -1;
        private String errorString = "";
        /**
         * "no_scroll" uses the full-screen spinner and a full refresh. Any other value uses the
         * bottom spinner and a range insert.
         */
        private String loadType = "no_scroll";
        int oldPlace;
        int newItemCount = 0;
        /**
         * Rows are parsed into this separate list off the UI thread and are merged into
         * verticalProducts only in onPostExecute.
         */
        ArrayList<ProductVerticalItem> newItems = new ArrayList<>();

        LoadProducts(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Registers this task as the current one so a sort or switch change can cancel it.
            loadProducts = this;
            progressView = (CircularProgressView) findViewById(R.id.progress_view);
            progressView.setColor(getResources().getColor(R.color.colorPrimaryDark));
            scrollProgressView = (CircularProgressView) findViewById(R.id.scroll_progress);
            scrollProgressView.setColor(getResources().getColor(R.color.colorPrimaryDark));
            if(loadType.equalsIgnoreCase("no_scroll")) {
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation();
            }
            else{
                scrollProgressView.setVisibility(View.VISIBLE);
                scrollProgressView.startAnimation();
            }

        }

        @Override
        protected Boolean doInBackground(String... path) {
            String whichServiceUrl;
            String whichUrl = path[0];
            String whichId = path[1];

            // Also set here, so a load started by sorting or the switch blocks pagination until it
            // finishes.
            loadingMore = true;
            WebRequest webService = new WebRequest();
            whichServiceUrl = GC.makeFullAddress(whichUrl + whichId, "", getApplicationContext());
            GC.monitorLog(whichServiceUrl);
            JSONObject result = webService.makeWebServiceCall(CategoryProducts.this.getApplicationContext(), whichServiceUrl, "GET");
            // A null response counts as a network failure: errorCode stays -1.
            if (result == null) {
                return false;
            }
            // A response carrying error_code and error is a server error. When error_code is
            // absent, getInt throws and the catch below treats the response as product data.
            try {
                errorCode = result.getInt("error_code");
                errorString = result.getString("error");
                return false;
            } catch (Exception e) {
                try {
                    // The thumbnail size is read only while thumbImage[0] is still 0, so it is
                    // cached once on the application object. The third slot holds y divided by x,
                    // or 1 when x is not positive, and any parse failure is ignored.
                    if(((AppStarter) getApplication()).thumbImage[0] == 0){
                        JSONObject dimension = result.getJSONObject("dimension").getJSONObject("normal");
                        ((AppStarter) getApplication()).thumbImage[0] = dimension.getInt("x");
                        ((AppStarter) getApplication()).thumbImage[1] = dimension.getInt("y");
                        if(((AppStarter) getApplication()).thumbImage[0] > 0)
                            ((AppStarter) getApplication()).thumbImage[2] = ((AppStarter) getApplication()).thumbImage[1] /
                                    ((AppStarter) getApplication()).thumbImage[0];
                        else
                            ((AppStarter) getApplication()).thumbImage[2] = 1;
                    }
                }catch (Exception e3){
                }
                try {
                    // Any missing key in any row makes the whole page fail with false. The rows
                    // already parsed are then discarded, because only a true result merges
                    // newItems.
                    JSONArray products = result.getJSONArray("items");
                    // The new rows are collected here and appended after the current rows in
                    // onPostExecute, on the UI thread. oldPlace and newItemCount give the range
                    // that it tells the adapter about on a scroll load.
                    newItemCount = products.length();
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject row = products.getJSONObject(i);
                        ProductVerticalItem item = new ProductVerticalItem();
                        item.setImageUrl(row.getString("thumb"));
                        item.setTilte(row.getString("title"));
                        item.setPrice(row.getString("price"));
                        item.setOldPrice(row.getString("old_price"));
                        item.setUniqueId(row.getString("id"));
                        item.setProductStatus(row.getInt("product_status"));
                        newItems.add(item);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // Both spinners are hidden whichever kind of load ran.
            progressView.stopAnimation();
            progressView.setVisibility(View.GONE);
            scrollProgressView.setVisibility(View.GONE);
            scrollProgressView.stopAnimation();

            CategoryProducts.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result) {
                        // oldPlace is the row count before appending. With 20 rows and 20 new
                        // ones, the insert range starts at 20 and covers positions 20 to 39.
                        oldPlace = verticalProducts.size() ;
                        verticalProducts.addAll(newItems);
                        // After any success, later failures no longer redirect to NoInternet.
                        firstLoadingProducts = false;
                        // The "nothing" text is shown only when the list is still empty after
                        // merging.
                        if(verticalProducts.size() > 0){
                            ((TypefacedTextView)findViewById(R.id.nothing_text)).setVisibility(View.GONE);
                        if(!loadType.equalsIgnoreCase("no_scroll")) {
                            try{
                                // notifyItemRangeInserted is given the range of rows just appended.
                                categoryAdapter.notifyItemRangeInserted(oldPlace , newItemCount);
                            } catch (Exception e){
                                // the recycler may be in use elsewhere
                            }
                        }
                        else {
                            // A full refresh is used for non-scroll loads, which start from a
                            // cleared list.
                            categoryAdapter.notifyDataSetChanged();
                        }
                        }
                        else{
                            ((TypefacedTextView)findViewById(R.id.nothing_text)).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Lowers the page counter, but never below 1, so the failed page can be
                        // requested again on the next scroll.
                        if(lastScrollingPage > 1 )
                            lastScrollingPage--;
                        // A server error shows its message and closes the screen.
                        if (errorCode != -1) {
                            GC.makeToast(getApplicationContext(), errorString);
                            finish();
                        } else {
                            // A network failure before any success opens NoInternet with the
                            // extras this screen needs to be rebuilt. Failures after that leave
                            // the current list in place.
                            if (firstLoadingProducts) {
                                Intent i = new Intent(CategoryProducts.this, NoInternet.class);
                                i.putExtra("whichActivity", "CategoryProducts");
                                i.putExtra("categoryUrlExtra", categoryUrlExtra);
                                i.putExtra("pageTitle", pageTitle);
                                i.putExtra("order", order);
                                i.putExtra("switchExistStatus", switchExistStatus);
                                startActivity(i);
                                finish();
                            }
                        }
                    }
                    // Cleared on every outcome so pagination can resume.
                    loadingMore = false;
                }
            });
        }
    }

    /**
     * Rebuilds the query without sort=, order= and status= parameters or empty parts, putting "&"
     * before each part kept. For example, "&sort=date&order=desc&status=1&page_id=7" becomes
     * "&page_id=7". The parameter hides the field, and the result is written back to the field.
     */
    private void deleteSortUrl(String categoryUrlExtra) {
        String[] querys = categoryUrlExtra.split("&");
        String tempFinalQuery = "";
        for (int i = 0; i < querys.length; i++) {
            GC.monitorLog("queryPart" + i + " " + querys[i]);
            if(querys[i].isEmpty())
                continue;
            else if(querys[i].startsWith("sort="))
                continue;
            else if(querys[i].startsWith("order="))
                continue;
            else if(querys[i].startsWith("status="))
                continue;
            else
                tempFinalQuery += "&" + querys[i];
        }
        this.categoryUrlExtra = tempFinalQuery;
    }
    /**
     * With inCreate false, this restarts the list from page 1. It cancels the load still running,
     * so its rows are not added, clears the rows, resets paging,
     * and rebuilds the sort and stock parameters from order and switchExistStatus in front of the
     * remaining query. Because firstLoadingProducts is set again, a failed reload opens
     * NoInternet. With inCreate true, it only adds "status=1" when the switch is on and the
     * incoming query lacks it.
     */
    private void initBeforeRunQuery(boolean inCreate){
        if(!inCreate) {
            // With cancel(false) a running request may still finish, but onPostExecute is skipped,
            // so its rows are never added.
            loadProducts.cancel(false);
            verticalProducts.clear();
            // The adapter is told about the cleared list before the reload refills it.
            categoryAdapter.notifyDataSetChanged();
            lastScrollingPage = 1;
            firstLoadingProducts = true;
            deleteSortUrl(categoryUrlExtra);

            // The parameters go into a HashMap, whose iteration order is unspecified, and
            // GC.makeQuery builds them into the query string.
            HashMap<String, String> newQuery = new HashMap<>();
            if (order.equalsIgnoreCase("top")) {
                newQuery.put("sort", "hit");
                newQuery.put("order", "desc");
            } else if (order.equalsIgnoreCase("new")) {
                newQuery.put("sort", "date");
                newQuery.put("order", "desc");
            } else if (order.equalsIgnoreCase("ascPrice")) {
                newQuery.put("sort", "price");
                newQuery.put("order", "asc");
            } else if (order.equalsIgnoreCase("descPrice")) {
                newQuery.put("sort", "price");
                newQuery.put("order", "desc");
            }
            // "status" is added only when the switch is on. deleteSortUrl has already removed any
            // earlier status, so turning the switch off drops the filter.
            if (switchExistStatus)
                newQuery.put("status", "1");
            // The new sort and stock parameters go in front of the remaining query, for example
            // the makeQuery output followed by "&page_id=7".
            categoryUrlExtra = GC.makeQuery(newQuery) + categoryUrlExtra;
        }
        else{
            // The contains check stops a second status parameter being added when the incoming
            // query already has one, for example when NoInternet reopens this screen.
            if(switchExistStatus && categoryUrlExtra != null && !categoryUrlExtra.contains("status=")){
                HashMap<String, String> newQuery = new HashMap<>();
                newQuery.put("status", "1");
                categoryUrlExtra = GC.makeQuery(newQuery) + categoryUrlExtra;
            }
        }
    }

}
