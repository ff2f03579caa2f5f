/*
 * Builds a JSON body from one of three sources, picked in priority order at send time: a wrapped
 * BaseModel, a single value under key "object", or accumulated key/value pairs. The put overloads
 * fill the pairs and chain; putObject and putRequest set the other sources. toRequestBody replaces
 * the inherited Gson serialization and logs the final string.
 */
package net.talretra.framework.rx.request;

import java.io.Serializable;

import net.talretra.framework.rx.model.BaseModel;
import net.talretra.framework.util.Loger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CernoHttpCommonRequest extends AbstractCernoHttpRequest implements Serializable {

    private Request request;
    private JSONObject jsonObject;
    private Object object;

    {
        // Created up front so the put methods and the fallback branch never see a null map.
        jsonObject = new JSONObject();
    }

    public Object getObject() {
        return object;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * Each put writes into jsonObject, replacing any earlier value under the same name, and
     * returns this for chaining.
     */
    public CernoHttpCommonRequest put(String name, String value) {
        try {
            jsonObject.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public CernoHttpCommonRequest put(String name, int value) {
        try {
            jsonObject.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public CernoHttpCommonRequest put(String name, boolean value) {
        try {
            jsonObject.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * org.json rejects NaN and infinite doubles with JSONException; here that is printed and the
     * pair is simply not stored.
     */
    public CernoHttpCommonRequest put(String name, double value) {
        try {
            jsonObject.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public CernoHttpCommonRequest put(String name, long value) {
        try {
            jsonObject.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public CernoHttpCommonRequest put(String name, Object value) {
        try {
            jsonObject.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public CernoHttpCommonRequest putObject(Object object) {
        // A null argument becomes an empty string, so toRequestBody still takes the "object"
        // branch and sends {"object":""} rather than the put pairs.
        if (object == null) {
            this.object = "";
        } else {
            this.object = object;
        }
        return this;
    }

    public CernoHttpCommonRequest putRequest(BaseModel baseModel) {
        // Takes precedence over both putObject and the put pairs when the body is built.
        this.request = new Request(baseModel);
        return this;
    }

    @Override
    public RequestBody toRequestBody() {
        JSONObject object = null;
        String postString = null;
        if (this.request != null) {
            // Request.toString is BaseModel's Gson rendering, so the wrapped model appears under
            // key "object".
            postString = this.request.toString();
        } else {
            try {
                object = new JSONObject();
                if (this.object != null) {
                    object.put("object", this.object);
                    postString = object.toString();
                } else {
                    postString = jsonObject.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Loger.i("request:" + postString);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postString);
    }

}
