/*
 * Adapts a Volley request so the raw response body is decoded as text, mapped by Gson onto a
 * caller-chosen class, and handed to a success listener. Volley calls parseNetworkResponse on its
 * worker thread, and only a success result is passed on to deliverResponse.
 */
package com.ralreno.yrkj.api;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends Request<T> {
    private Gson gson = new Gson();
    private Class<T> responseType;

    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url,
                       Class<T> responseType,
                       Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // The charset comes from the response's Content-Type header through HttpHeaderParser,
            // so a declared charset the runtime cannot decode ends in the ParseError branch below.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(gson.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
