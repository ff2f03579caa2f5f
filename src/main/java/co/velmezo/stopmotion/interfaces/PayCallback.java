/*
 * Single no-argument callback for a successful payment.
 */
package co.velmezo.stopmotion.interfaces;

public interface PayCallback {
    void onPaySuccess();
}
