/*
 * Contract for turning a password into an encoded request string.
 */
package net.talretra.framework.rx.iinterface;

public interface EncodeParams {
    String requestEncodeByPwd(String pwd);
}
