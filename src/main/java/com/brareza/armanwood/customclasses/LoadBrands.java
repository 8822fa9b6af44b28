package com.brareza.armanwood.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.armanwood.items.BrandItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the brand list and the image base url, and reports both to the context that started the
 * task.
 */
public class LoadBrands extends AsyncTask<String, Void, Boolean> {
    private int errorCode = -1;
    private String errorString = "";
    String imageUrl;
    List<BrandItem> brandsList = new ArrayList<>();
    public GetBrands delegate = null;
    Context context;
    HashMap<String, String> homeItem;

    public interface GetBrands {
        void GetBrands(boolean success, int errorCode, String errorString,
                       List<BrandItem> brandsList, String imageUrl, HashMap<String, String> homeItem);
    }

    public LoadBrands(Context context, HashMap<String, String> homeItem) {
        // the context is expected to implement GetBrands
        this.context = context;
        // The context must implement GetBrands, or this cast throws ClassCastException.
        delegate = (GetBrands) context;
        this.homeItem = homeItem;
    }

    //invoked on the UI thread before the task is executed.
    //This step is normally used to setup the task, for instance by showing a progress bar in the users interface.
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    //invoked on the background thread immediately after onPreExecute() finishes executing.
    //This step is used to perform background computation that can take a long time.
    //The parameters of the asynchronous task are passed to this step.
    //The result of the computation must be returned by this step and will be passed back to the last step.
    //This step can also use publishProgress(Progress...) to publish one or more units of progress.
    //These values are published on the UI thread, in the onProgressUpdate(Progress...) step.
    @Override
    protected Boolean doInBackground(String... urls) {
        String baseUrl = urls[0];
        baseUrl = GC.makeFullAddress(baseUrl, "", context);
        GC.monitorLog(baseUrl);
        WebRequest webRequest = new WebRequest();

        // Making a request to url and getting response
        JSONObject jsonResponse = webRequest.makeWebServiceCall(context.getApplicationContext(), baseUrl, "GET");

        if (jsonResponse != null) {
            try {
                try {
                    // Here "error_code" is read before "error", unlike the other loaders. If only
                    // "error_code" exists, errorCode is set and parsing still runs.
                    errorCode = jsonResponse.getInt("error_code");
                    errorString = jsonResponse.getString("error");
                } catch (Exception e) {
                    // "image_url" is required. Without it the whole load fails before any brand is
                    // read.
                    imageUrl = jsonResponse.getString("image_url");
                    JSONArray items = jsonResponse.getJSONArray("items");

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject objres = items.getJSONObject(i);
                        BrandItem item = new BrandItem();
                        item.setId(objres.getString("id"));
                        item.setImageName(objres.getString("image"));
                        item.setName(objres.getString("name"));
                        item.setSlug(objres.getString("slug"));
                        brandsList.add(item);
                    }
                    return true;

                }
            } catch (JSONException e) {
                // Brands parsed before the failing item remain in brandsList.
                e.printStackTrace();
                return false;
            }
        }

        // Reached for a null response or when both error fields were read.
        return false;
    }

    //invoked on the UI thread after the background computation finishes.
    //The result of the background computation is passed to this step as a parameter.
    //interface method should be invoked here
    //this allows us to work with the asynchronous data after the doInBackground has completed
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The list and imageUrl are passed even when result is false; imageUrl may then be null.
        delegate.GetBrands(result, errorCode, errorString, brandsList, imageUrl, homeItem);
    }
}
