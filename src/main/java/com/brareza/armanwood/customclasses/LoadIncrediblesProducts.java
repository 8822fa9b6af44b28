package com.brareza.armanwood.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.armanwood.items.IncredibleProductsItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the discounted products shown with countdown timers and reports them to the starting
 * context.
 */
public class LoadIncrediblesProducts extends AsyncTask<String, Void, Boolean> {
    String requestUrl;
    private int errorCode = -1;
    private String errorString = "";
    public GetIncredibleProductsInterface delegate = null;
    Context context;
    ArrayList<IncredibleProductsItem> incredibleProducts = new ArrayList<>();
    HashMap<String, String> homeItem;

    public interface GetIncredibleProductsInterface {
        void GetIncredibleProducts(boolean success, int errorCode, String errorString,
                                   ArrayList<IncredibleProductsItem> incredibleProducts, HashMap<String, String> homeItem);
    }

    public LoadIncrediblesProducts(Context context, String requestUrl, HashMap<String, String> homeItem) {
        // the context is expected to implement GetIncredibleProductsInterface
        this.context = context;
        // The context must implement GetIncredibleProductsInterface, or this cast throws
        // ClassCastException.
        delegate = (GetIncredibleProductsInterface) context;
        this.requestUrl = requestUrl;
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
        // Making a request to url and getting response
        String serverUrl = GC.makeFullAddress(requestUrl, "", context.getApplicationContext());
        // The address comes from the constructor. Arguments passed to execute() are ignored.
        WebRequest webRequest = new WebRequest();
        JSONObject jsonResponse = webRequest.makeWebServiceCall(context.getApplicationContext(), serverUrl, "GET");
        // Logged after the request returns, not before it is sent.
        GC.monitorLog("requestUrl: " + serverUrl);
        if (jsonResponse != null) {
            try {
                // Both error fields present means a server error and the task returns false. Items
                // are parsed only when reading them throws.
                try {
                    errorString = jsonResponse.getString("error");
                    errorCode = jsonResponse.getInt("error_code");
                } catch (Exception e) {
                    JSONArray items = jsonResponse.getJSONArray("items");

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject objres = items.getJSONObject(i);
                        IncredibleProductsItem incredibleProductsItem = new IncredibleProductsItem();
                        incredibleProductsItem.setCurrency(objres.getString("currency"));
                        incredibleProductsItem.setId(objres.getString("id"));
                        incredibleProductsItem.setImage(objres.getString("image"));
                        incredibleProductsItem.setImageUrl(objres.getString("image_url"));
                        incredibleProductsItem.setImageFile(objres.getString("image_file"));
                        incredibleProductsItem.setOffId(objres.getString("off_id"));
                        // off_percent, timer_end and timer_start go through getInt. A value that
                        // is neither a number nor a numeric string throws JSONException and fails
                        // the whole list.
                        incredibleProductsItem.setOffPercent(objres.getInt("off_percent"));
                        incredibleProductsItem.setOldPrice(objres.getString("old_price"));
                        incredibleProductsItem.setPrice(objres.getString("price"));
                        incredibleProductsItem.setProductStatus(objres.getString("product_status"));
                        incredibleProductsItem.setSubTitle(objres.getString("subtitle"));
                        incredibleProductsItem.setTimerEnd(objres.getInt("timer_end"));
                        incredibleProductsItem.setTimerStart(objres.getInt("timer_start"));
                        incredibleProductsItem.setTitle(objres.getString("title"));
                        incredibleProducts.add(incredibleProductsItem);

                    }
                    return true;

                }
            } catch (JSONException e) {
                // Products parsed before the failing item remain in the list passed to the
                // delegate.
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    //invoked on the UI thread after the background computation finishes.
    //The result of the background computation is passed to this step as a parameter.
    //interface method should be invoked here
    //this allows us to work with the asynchronous data after the doInBackground has completed
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Called for every outcome, with the list possibly empty or partial.
        delegate.GetIncredibleProducts(result, errorCode, errorString,
                incredibleProducts, homeItem);

    }
}
