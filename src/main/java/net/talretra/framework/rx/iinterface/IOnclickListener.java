/*
 * Callback pair for a confirm click and a cancel click.
 */
package net.talretra.framework.rx.iinterface;

public interface IOnclickListener {

    void onSureClick();

    void onCancelClick();

}
