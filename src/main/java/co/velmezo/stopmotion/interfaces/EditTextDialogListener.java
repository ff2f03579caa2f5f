/*
 * One-method callback that hands over a string of dialog text.
 */
package co.velmezo.stopmotion.interfaces;

public interface EditTextDialogListener {
    void getDialogText(String content);
}
