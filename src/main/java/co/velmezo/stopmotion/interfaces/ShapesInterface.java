/*
 * One method that draws onto a given Canvas with a given Paint.
 */
package co.velmezo.stopmotion.interfaces;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface ShapesInterface {
    void draw(Canvas canvas, Paint mPaint);
}
