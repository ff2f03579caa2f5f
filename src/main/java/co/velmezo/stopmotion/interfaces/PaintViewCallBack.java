/*
 * Two no-argument callbacks, one for touch down and one for drawing.
 */
package co.velmezo.stopmotion.interfaces;

public interface PaintViewCallBack {
    void onTouchDown();

    void onHasDraw();
}
