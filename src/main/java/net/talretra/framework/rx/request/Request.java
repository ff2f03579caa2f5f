/*
 * Wraps a model so Gson writes it under the JSON key "object", which is how CernoHttpCommonRequest
 * builds bodies from models.
 */
package net.talretra.framework.rx.request;

import com.google.gson.annotations.SerializedName;

import net.talretra.framework.rx.model.BaseModel;

public final class Request extends BaseModel {

    @SerializedName("object")
    private BaseModel data;

    public Request(BaseModel baseModel) {
        this.data = baseModel;
    }


    public BaseModel getData() {
        return data;
    }
}
