/*
 * Contract for objects that produce an OkHttp RequestBody for sending.
 */
package net.talretra.framework.rx.iinterface;

import okhttp3.RequestBody;

public interface IHttpRequest {
    RequestBody toRequestBody();
}
