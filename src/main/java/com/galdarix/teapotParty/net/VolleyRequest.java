/*
 * Volley string request that carries an optional form parameter map; Volley asks getParams for it
 * when building the body.
 */
package com.galdarix.teapotParty.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 
 * 
 *	继承请求String类型 
 * 
 */
public class VolleyRequest extends StringRequest {
    private static final String TAG = "VolleyRequest";

    /**
     * Stays null with the four-argument constructor, so such requests send no parameters.
     */
    private Map<String, String> params = null;

    public VolleyRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public VolleyRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> paramsMap) {
        super(method, url, listener, errorListener);
        this.params = paramsMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Logs the map each time Volley asks for it, then returns it as given.
        Log.e(TAG, "request params : " + params);
        return params;
    }

}
