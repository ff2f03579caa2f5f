/*
 * Drawing tool contract: touch down, move and up coordinates, drawing to a Canvas, and a query of
 * whether anything was drawn.
 */
package co.velmezo.stopmotion.interfaces;

import android.graphics.Canvas;

public interface ToolInterface {
    void touchDown(float x, float y);

    void touchUp(float x, float y);

    void touchMove(float x, float y);

    void draw(Canvas canvas);

    boolean hasDraw();
}
