/*
 * Minimal dialog contract: close it and report whether it is currently displayed.
 */
package net.talretra.framework.rx.dialog;

public interface BaseDialog {

    void dismiss();

    boolean isShowing();

}
