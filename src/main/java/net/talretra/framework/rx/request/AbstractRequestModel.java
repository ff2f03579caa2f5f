/*
 * Joins the JSON base model with the request-body contract for request classes.
 */
package net.talretra.framework.rx.request;

import net.talretra.framework.rx.iinterface.IHttpRequest;
import net.talretra.framework.rx.model.BaseModel;

abstract class AbstractRequestModel extends BaseModel implements IHttpRequest {
}
