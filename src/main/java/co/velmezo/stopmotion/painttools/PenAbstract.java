/*
 * Base for freehand pen tools: touch events grow a single Path, and draw strokes it with a
 * round-capped, anti-aliased Paint. Calls start with touchDown, which begins the sub-path, then
 * any number of touchMove calls and one touchUp. The last touch point is kept in pos so each new
 * segment can start from it.
 */
package co.velmezo.stopmotion.painttools;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import co.velmezo.stopmotion.interfaces.ToolInterface;

/**
 * A pen stroke: the touch points joined into one Path, stroked at penSize.
 */
public abstract class PenAbstract implements ToolInterface {
    protected int currentShape;
    protected int penSize;
    protected Paint.Style style;
    protected final Path mPath = new Path();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final FirstCurrentPosition pos = new FirstCurrentPosition();
    private boolean moved;

    /**
     * Stroke width is the pen size in pixels, and round caps and joins soften the ends and corners
     * of the line.
     */
    public PenAbstract(int size, int shape, Paint.Style style) {
        this.penSize = size;
        this.currentShape = shape;
        this.style = style;
        mPaint.setStyle(style);
        mPaint.setStrokeWidth(size);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void touchDown(float x, float y) {
        pos.firstX = pos.currentX = x;
        pos.firstY = pos.currentY = y;
        mPath.moveTo(x, y);
    }

    @Override
    public void touchMove(float x, float y) {
        // Quadratic segments through the midpoints keep the line smooth.
        mPath.quadTo(pos.currentX, pos.currentY, (x + pos.currentX) / 2, (y + pos.currentY) / 2);
        // Stored after the segment so the next touchMove curves on from this point. Moving from
        // (0, 0) to (10, 20) ends the curve at (5, 10), with (0, 0) as the control point.
        pos.currentX = x;
        pos.currentY = y;
        moved = true;
    }

    @Override
    public void touchUp(float x, float y) {
        // A tap without a move still leaves a dot.
        mPath.lineTo(moved ? x : x + 0.1f, y);
        pos.currentX = x;
        pos.currentY = y;
        // Set here too, so a plain tap also counts as drawn.
        moved = true;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean hasDraw() {
        // True once any move or release has added to the path.
        return moved;
    }
}
