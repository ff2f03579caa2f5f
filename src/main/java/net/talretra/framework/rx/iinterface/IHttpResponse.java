/*
 * Contract for responses exposing isNotValidity and isResponseOK status checks.
 */
package net.talretra.framework.rx.iinterface;

public interface IHttpResponse {
    boolean isNotValidity();


    boolean isResponseOK();

}
