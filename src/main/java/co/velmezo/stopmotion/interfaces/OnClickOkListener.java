/*
 * One no-argument callback method for an OK click.
 */
package co.velmezo.stopmotion.interfaces;

public interface OnClickOkListener {
    void onClickOk();
}
