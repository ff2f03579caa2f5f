/*
 * Callback that reports a time value against a maximum, along with a float scale.
 */
package co.velmezo.stopmotion.interfaces;

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);
}
