/*
 * Contract for objects that supply their request body as a raw Map.
 */
package net.talretra.framework.rx.iinterface;

import java.util.Map;

public interface IHttpKeyRequest {

    Map toRequestBody();
}
