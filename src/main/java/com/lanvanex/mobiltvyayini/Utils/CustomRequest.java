/*
 * A Volley request that sends form parameters and yields a JSONObject. Volley calls
 * parseNetworkResponse with the raw bytes; a success is then handed to deliverResponse, which
 * forwards it to the listener given at construction. Undecodable or non-JSON bodies become a
 * ParseError for the error listener.
 */
package com.lanvanex.mobiltvyayini.Utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose response body, decoded with the charset its headers give (ISO-8859-1 when they
 * give none), is parsed as a JSON object.
 */
public class CustomRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    /**
     * Volley reads these through getParams and encodes them into the body for methods that send
     * one.
     */
    private Map<String, String> params;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returned as given, with no copy or defaults added.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, so a body that declares UTF-8
            // decodes Turkish letters correctly.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so the queue's cache follows the
            // server's caching headers for this URL.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // The listener must not be null, since it is called without a check.
        listener.onResponse(response);
    }
}
