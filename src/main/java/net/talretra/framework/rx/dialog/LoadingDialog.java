/*
 * Loading dialog contract: show it, set message or title, and toggle cancelability.
 */
package net.talretra.framework.rx.dialog;

public interface LoadingDialog extends BaseDialog {

    void show();

    void setDialogMessage(CharSequence message);

    void setTitle(CharSequence title);

    void setCancelable(boolean cancelable);

}
