/*
 * Performs one blocking HTTP request with HttpURLConnection and parses the whole response body as
 * a JSONObject. The three-argument form sends no body; the four-argument form first writes params
 * as a form body. Any exception, from connecting through parsing, becomes a null result. A
 * connection that was opened is disconnected in finally.
 */
package com.brareza.armanwood.customclasses;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls the shop API. Every failure, including an answer that is not a JSON object, gives null.
 */
public class WebRequest {

    public JSONObject makeWebServiceCall(Context context, String url, String method) {
        return makeWebServiceCall(context, url, method, null);
    }

    /**
     * params are sent form-encoded in the body of a POST.
     */
    public JSONObject makeWebServiceCall(Context context, String url, String method, HashMap<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 15 seconds, and a timeout ends as a null
            // result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            if (params != null) {
                String body = "";
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Entries are joined with &; e.g. {a=1, b=2} gives "a=1&b=2", though HashMap
                    // iteration order is not fixed.
                    body += (body.isEmpty() ? "" : "&") + GC.repairKeys(param.getKey()) + "=" + GC.repairKeys(param.getValue());
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // HttpURLConnection throws here for HTTP error statuses, so those answers also yield
            // null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            // A top-level JSON array or plain text makes this throw, which gives null.
            return new JSONObject(response.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
