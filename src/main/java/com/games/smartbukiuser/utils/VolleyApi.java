package com.games.smartbukiuser.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends params as a form POST to url and answers the listener with the body or a readable error.
 * The signed-in user's id and device id go with every request. When the system property "backend"
 * holds a base URL, it stands in for the scheme and host of url (serverUrl, which the screens
 * also use for the images and voice notes that the server names).
 */
public class VolleyApi {
    private static RequestQueue requestQueue;

    Context context;
    String url;
    HashMap<String, String> params;
    VolleyResultListner volleyResultListner;

    public VolleyApi(Context context, String url, HashMap<String, String> params, VolleyResultListner volleyResultListner) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.volleyResultListner = volleyResultListner;
    }

    public void getResponse() {
        SessionManager sessionManager = new SessionManager(context);
        if (sessionManager.isLoggedIn()) {
            params.put("userid", sessionManager.getUserDetails().get("id"));
            params.put("deviceid", sessionManager.getUserDetails().get("deviceid"));
        }
        StringRequest request = new StringRequest(Request.Method.POST, serverUrl(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                volleyResultListner.Success(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                volleyResultListner.Error(errorMessage(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A POST may change the server's state, so it is neither cached nor sent a second time.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

    public static String serverUrl(String url) {
        String backend = System.getProperty("backend");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        return backend.replaceAll("/+$", "") + "/" + url.replaceFirst("^[a-zA-Z]+://[^/]+/?", "");
    }

    private static String errorMessage(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "The server took too long to answer. Please try again.";
        } else if (error instanceof NoConnectionError) {
            return "No connection to the server. Please check your internet.";
        } else if (error.networkResponse != null) {
            return "Server error " + error.networkResponse.statusCode + ". Please try again.";
        }
        return "Something went wrong. Please try again.";
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
