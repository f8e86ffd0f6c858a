package com.ralreno.yrkj.api;

import com.a.a.a.e;
import com.a.a.j;
import com.a.a.l;
import com.a.a.n;
import com.a.a.p;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends n<T> {
    private Gson gson = new Gson();
    private Class<T> responseType;

    private final p.b_2<T> listener;

    public GsonRequest(int method, String url,
                       Class<T> responseType,
                       p.b_2<T> listener,
                       p.a_2 errorListener) {
        super(method, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
    }

    @Override
    protected p<T> a(j response) {
        p result;
        try {
            String json = new String(response.b, e.a(response.c));
            result = p.a(gson.fromJson(json, responseType), e.a(response));
        } catch (UnsupportedEncodingException e) {
            result = p.a(new l(e));
        }
        return result;
    }

    @Override
    protected void a(T response) {
        listener.a(response);
    }
}
