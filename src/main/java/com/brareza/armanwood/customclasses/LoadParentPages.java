/*
 * Fetches top-level pages from the server on a background thread and returns them to the calling
 * Context, which must implement GetParentPagesI. Each item in the "items" array becomes a
 * StickyPageItem. The caller's homeItem and widgetType are passed back with the list so the
 * receiver can tell which widget requested it.
 */
package com.brareza.armanwood.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.armanwood.items.StickyPageItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadParentPages extends AsyncTask<String, Void, Boolean> {
    public interface GetParentPagesI {
        void getParentPages(ArrayList<StickyPageItem> zeroLevelPages, HashMap<String, String> homeItem,
                               String widgetType);
    }

    public GetParentPagesI delegate = null;
    Context context;
    ArrayList<StickyPageItem> zeroLevelPages;
    final HashMap<String, String> homeItem;
    String widgetType;

    public LoadParentPages(Context context, HashMap<String, String> homeItem, String widgetType) {
        // The context must implement GetParentPagesI, otherwise this cast throws
        // ClassCastException at construction.
        this.delegate = (GetParentPagesI) context;
        this.zeroLevelPages = new ArrayList<>();
        this.context = context;
        this.homeItem = homeItem;
        this.widgetType = widgetType;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String requestUrl = strings[0];
        requestUrl = GC.makeFullAddress(requestUrl, "", context.getApplicationContext());

        GC.monitorLog(requestUrl);
        WebRequest webRequest = new WebRequest();

        JSONObject jsonResponse = webRequest.makeWebServiceCall(context.getApplicationContext(),
                requestUrl, "GET");
        if (jsonResponse != null) {
            try {

                JSONArray firstLevelItemsObject = jsonResponse.getJSONArray("items");
                for (int i = 0; i < firstLevelItemsObject.length(); i++) {
                    JSONObject singleItem = firstLevelItemsObject.getJSONObject(i);
                    StickyPageItem stickyPageItem = new StickyPageItem();
                    // An empty "menu_title" falls back to "title". For example, menu_title "" with
                    // title "About" gives the menu title "About".
                    stickyPageItem.setMenuTitle(singleItem.getString("menu_title").isEmpty() ?
                            singleItem.getString("title") :
                            singleItem.getString("menu_title"));
                    stickyPageItem.setPageId(singleItem.getString("id"));
                    stickyPageItem.setPageImage(singleItem.getString("image"));
                    stickyPageItem.setPageModule(singleItem.getString("module"));
                    stickyPageItem.setPageOrder(singleItem.getString("order"));
                    stickyPageItem.setPageParent(singleItem.getString("parent"));
                    stickyPageItem.setPageTitle(singleItem.getString("title"));
                    zeroLevelPages.add(stickyPageItem);
                }
            } catch (JSONException e) {
                // A parse failure stops the loop, but pages added before it stay in the list.
                e.printStackTrace();
            }
        }
        // Every path returns true, including a null response or a parse failure.
        return true;
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Because doInBackground always returns true, the delegate is always called, possibly with
        // an empty or partial list.
        if (aBoolean)
            delegate.getParentPages(zeroLevelPages, homeItem, widgetType);
    }
}
