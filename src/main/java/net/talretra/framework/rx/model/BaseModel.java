/*
 * Base for JSON models: holds a message read from "sub_msg" or "msg", and toString renders the
 * whole object as JSON with Gson.
 */
package net.talretra.framework.rx.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseModel implements Serializable {

    @SerializedName(alternate = {"msg"}, value = "sub_msg")
    String msgDetail;

    public String getMsgDetail() {
        return msgDetail;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
