/*
 * Fetches an article list from the server on a background thread and hands it back on the UI
 * thread through the GetArticles callback. doInBackground expands the URL, makes a GET request,
 * and checks the JSON for an error reply. Otherwise it parses the "items" array into ArticleItem
 * objects. On first use it also stores the thumbnail dimensions in the application object's
 * thumbArticlesImage array, which all tasks share. onPostExecute then passes the error state, the
 * list and the caller's homeItem to the delegate.
 */
package com.brareza.armanwood.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.armanwood.AppStarter;
import com.brareza.armanwood.items.ArticleItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadArticlesClass extends AsyncTask<String, Void, Boolean> {

    /**
     * Called on the UI thread once loading ends. homeItem and whichThread are the caller's own
     * values, returned unchanged so the caller can tell which request finished.
     */
    public interface GetArticles {
        void getArticlesList(int errorCode, String errorMessage, boolean takeToMain, boolean jsonIsNull, int whichThread,
                             ArrayList<ArticleItem> articleList, HashMap<String, String> homeItem);
    }

    /**
     * Stays -1 unless the response carries "error_code". If the reply has "error" but no
     * "error_code", errorString is set while this field keeps -1.
     */
    private int errorCode = -1;
    private String errorString = "";
    /**
     * Set only when the JSON reply fails to parse as an article list. It is passed to the delegate
     * in the takeToMain position.
     */
    boolean internalError = false;
    boolean jsonIsNull = false;
    public GetArticles delegate = null;
    int whichThread;
    Context context;
    String articlesType;
    final HashMap<String, String> homeItem;
    ArrayList<ArticleItem> articleItems;

    public LoadArticlesClass(GetArticles getArticles, String whichThread, Context context, String articlesType, HashMap<String, String> homeItem) {
        this.delegate = getArticles;
        // whichThread must be a decimal integer string. Integer.parseInt throws
        // NumberFormatException here, in the caller's thread, before the task runs.
        this.whichThread = Integer.parseInt(whichThread);
        this.articleItems = new ArrayList<>();
        this.context = context;
        this.articlesType = articlesType;
        this.homeItem = homeItem;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String requestUrl = strings[0];
        requestUrl = GC.makeFullAddress(requestUrl, "", context);

        GC.monitorLog(requestUrl);
        WebRequest webRequest = new WebRequest();
        JSONObject jsonResponse = webRequest.makeWebServiceCall(context.getApplicationContext(), requestUrl, "GET");
        if (jsonResponse != null) {
            try {
                try {
                    // Both keys must be present for this to count as an error reply, which parses
                    // no items and ends at the final return false. If either key is missing, the
                    // read throws and control moves to the catch block that parses the article
                    // list.
                    errorString = jsonResponse.getString("error");
                    errorCode = jsonResponse.getInt("error_code");
                } catch (Exception e) {
                    try {
                        // Slot 0 being zero means the dimensions are not yet known, so they are
                        // read only once per application object and reused by later tasks.
                        if (((AppStarter) context.getApplicationContext()).thumbArticlesImage[0] == 0) {
                            JSONObject detailImage = jsonResponse.getJSONObject("dimension").getJSONObject("thumb");
                            ((AppStarter) context.getApplicationContext()).thumbArticlesImage[0] = detailImage.getInt("x");
                            ((AppStarter) context.getApplicationContext()).thumbArticlesImage[1] = detailImage.getInt("y");
                            // Slot 2 holds y divided by x. When x is not positive it is set to 1,
                            // so a zero width never reaches the division.
                            if (((AppStarter) context.getApplicationContext()).thumbArticlesImage[0] > 0)
                                ((AppStarter) context.getApplicationContext()).thumbArticlesImage[2] = ((AppStarter) context.getApplicationContext()).thumbArticlesImage[1] / ((AppStarter) context.getApplicationContext()).thumbArticlesImage[0];
                            else
                                ((AppStarter) context.getApplicationContext()).thumbArticlesImage[2] = 1;
                        }
                    } catch (Exception ignore) {}
                    // A missing "dimension" block is ignored above, but a missing or malformed
                    // "items" array throws a JSONException to the outer catch.
                    JSONArray productsItemsObject = jsonResponse.getJSONArray("items");
                    for (int i = 0; i < productsItemsObject.length(); i++) {
                        JSONObject singleItem = productsItemsObject.getJSONObject(i);
                        ArticleItem articleItem = new ArticleItem();
                        articleItem.setId(singleItem.getString("id"));
                        articleItem.setTitle(singleItem.getString("title"));
                        articleItem.setThumb(singleItem.getString("thumb"));
                        articleItem.setDate(singleItem.getString("date"));
                        articleItem.setHit(singleItem.getString("hit"));
                        // Only the "vertical" layout (case-insensitive) needs the subtitle and
                        // body text. Other types leave those fields unset.
                        if (articlesType.equalsIgnoreCase("vertical")) {
                            articleItem.setSubTitle(singleItem.getString("subtitle"));
                            articleItem.setPageText(singleItem.getString("text"));
                        }
                        // If a later item fails to parse, the items already added stay in the list
                        // passed to the delegate.
                        articleItems.add(articleItem);
                    }
                    GC.monitorLog("Articles Load");
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                internalError = true;
            }
        } else {
            jsonIsNull = true;
        }
        // Reached for an error reply, a parse failure or a null response. The boolean result is
        // not forwarded; the delegate tells these cases apart by errorCode, internalError and
        // jsonIsNull.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        delegate.getArticlesList(errorCode, errorString, internalError, jsonIsNull, whichThread, articleItems, homeItem);
    }
}
