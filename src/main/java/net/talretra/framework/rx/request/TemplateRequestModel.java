/*
 * Generic request holder whose toRequestBody serializes the whole instance with Gson, so the
 * payload sits under its field name "object". For example, setObject with a model whose field id
 * is 5 yields {"object":{"id":5}}.
 */
package net.talretra.framework.rx.request;

import com.google.gson.Gson;

import java.io.Serializable;

import net.talretra.framework.rx.iinterface.IHttpRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TemplateRequestModel<T> implements IHttpRequest, Serializable {
    private T object;

    @Override
    public RequestBody toRequestBody() {
        Gson gson = new Gson();
        String req = gson.toJson(this);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                req);
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
