/*
 * Gives subclasses a toRequestBody that sends a UTF-8 application/json body built by Gson from the
 * instance, inherited msgDetail included.
 */
package net.talretra.framework.rx.request;

import com.google.gson.Gson;

import java.io.Serializable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

class AbstractCernoHttpRequest extends AbstractRequestModel implements Serializable {

    /**
     * Serializes this request as a JSON body.
     */
    @Override
    public RequestBody toRequestBody() {
        Gson gson = new Gson();
        String req = gson.toJson(this);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                req);

    }
}
