/*
 * Loads banner and slider entries from a fixed URL on a background thread. It returns them through
 * the getBanners callback on the UI thread. An error reply leaves the list empty and returns
 * false. Otherwise the "items" array is parsed and only entries whose type matches an accepted
 * banner or slider form are kept. The boolean result reaches the delegate as the takeToMain
 * argument, together with errorCode, errorString and the list.
 */
package com.brareza.armanwood.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.armanwood.items.BannerImageItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadBanners extends AsyncTask<String, Void, Boolean> {
    /**
     * Called on the UI thread with the task's outcome. whichThread is returned unchanged so the
     * caller can match the reply to its request.
     */
    public interface getBanners {
        void getBannersOutput(int errorCode, String errorMessage, boolean takeToMain, int whichThread,
                              ArrayList<BannerImageItem> bannerList);
    }

    private int errorCode = -1;
    private String errorString = "";
    public getBanners delegate = null;
    int whichThread;
    ArrayList<BannerImageItem> bannerImagesList;
    String bannerUrl;
    Context context;

    public LoadBanners(getBanners getBannersVar, String whichThread, String bannerUrl, Context context) {
        this.delegate = getBannersVar;
        this.whichThread = Integer.parseInt(whichThread);
        this.bannerUrl = bannerUrl;
        this.bannerImagesList = new ArrayList<>();
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // The URL comes from the constructor; any arguments passed to execute are ignored.
        String requestUrl = bannerUrl;
        requestUrl = GC.makeFullAddress(requestUrl, "", context);
        GC.monitorLog(requestUrl);
        WebRequest webRequest = new WebRequest();
        JSONObject jsonResponse = webRequest.makeWebServiceCall(context.getApplicationContext(), requestUrl, "GET");
        if (jsonResponse != null) {
            try {
                try {
                    errorString = jsonResponse.getString("error");
                    errorCode = jsonResponse.getInt("error_code");
                    // An error reply needs both keys. In that case nothing is parsed and the
                    // delegate receives false.
                    return false;
                } catch (Exception e) {
                    // errorString may already be set when "error" exists but "error_code" is
                    // missing. A non-empty value (other than "null") skips parsing, and the method
                    // still returns true with an empty list.
                    if (errorString.isEmpty() || errorString.equalsIgnoreCase("null")) {
                        JSONArray productsItemsObject = jsonResponse.getJSONArray("items");
                        for (int i = 0; i < productsItemsObject.length(); i ++) {
                            JSONObject singleItem = productsItemsObject.getJSONObject(i);
                            BannerImageItem bannerImageItem = new BannerImageItem();
                            bannerImageItem.setBanner(singleItem.getString("banner"));
                            bannerImageItem.setOrder(singleItem.getString("order"));
                            // The server's position is shifted down by one, so "3" is stored as
                            // "2".
                            bannerImageItem.setPosition(String.valueOf(Integer.parseInt(singleItem.getString("position")) - 1));
                            bannerImageItem.setTransparent(singleItem.getBoolean("transparent"));
                            bannerImageItem.setType(singleItem.getString("type"));
                            bannerImageItem.setUrl(singleItem.getString("url"));
                            bannerImageItem.setTitle(singleItem.getString("title"));
                            String[] typeSplitFirst = bannerImageItem.getType().split("-");
                            // A type is kept if it is "banner-<x>" with exactly one dash, or
                            // exactly "slider", "arrow_slider" or "owl_slider". For example,
                            // "banner-top" is kept, but "banner-top-left" (three parts) and
                            // "slider-main" are dropped. "banner-" splits to one part, so it is
                            // dropped too.
                            if ((typeSplitFirst.length == 2 && typeSplitFirst[0].equalsIgnoreCase("banner")) || (typeSplitFirst.length == 1 && typeSplitFirst[0].equalsIgnoreCase("slider")) || (typeSplitFirst.length == 1 && typeSplitFirst[0].equalsIgnoreCase("arrow_slider")) || (typeSplitFirst.length == 1 && typeSplitFirst[0].equalsIgnoreCase("owl_slider")))
                                bannerImagesList.add(bannerImageItem);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply returns false, but any banners added before the failure stay
                // in the list.
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The background result is passed as takeToMain. It is true only when the reply was not an
        // error reply and did not fail to parse.
        delegate.getBannersOutput(errorCode, errorString, aBoolean, whichThread, bannerImagesList);
    }
}
