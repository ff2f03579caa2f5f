/*
 * Lets a finger draw strokes on a fixed-size board and shows them letterboxed in the view. fit()
 * recomputes one scale and offset pair from the current view size before every draw and every
 * touch, so what is drawn and where a touch lands always agree. A stroke is created on down,
 * extended on move and kept in the list after up. onDraw and getResultBitmap both replay that list
 * over the optional background.
 */
package com.cynorel.whiteboardlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import co.velmezo.stopmotion.painttools.PenAbstract;
import co.velmezo.stopmotion.painttools.PlainPen;

/**
 * Finger-drawing board. Strokes are kept in board pixels (the background's size, or the size given
 * by setBoardSize), shown scaled to fit the view over a white backdrop of backdropAlpha.
 */
public class SketchView extends View {
    private final List<PenAbstract> strokes = new ArrayList<>();
    private PenAbstract current;
    private Bitmap background;
    private int boardW = 1920, boardH = 1080;
    private int penColor = Color.BLACK;
    private int backdropAlpha = 255;
    private float scale, dx, dy;
    private final Paint backdrop = new Paint();

    public SketchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes of zero or below are ignored but still trigger a redraw; strokes already made keep
     * their board coordinates and are not rescaled.
     */
    public void setBoardSize(int w, int h) {
        if (w > 0 && h > 0) {
            boardW = w;
            boardH = h;
        }
        invalidate();
    }

    /**
     * Read only when a stroke starts, so it colours later strokes, never the one in progress; no
     * redraw is needed.
     */
    public void setPenColor(int color) {
        penColor = color;
    }

    public void setBackdropAlpha(int alpha) {
        backdropAlpha = alpha;
        invalidate();
    }

    /** The board takes the picture as background and its size. */
    public void setBackgroundByPath(Bitmap bitmap) {
        background = bitmap;
        setBoardSize(bitmap.getWidth(), bitmap.getHeight());
    }

    /** Background and strokes at board size; transparent where nothing is. */
    public Bitmap getResultBitmap() {
        Bitmap out = Bitmap.createBitmap(boardW, boardH, Bitmap.Config.ARGB_8888);
        drawBoard(new Canvas(out));
        return out;
    }

    private void drawBoard(Canvas canvas) {
        if (background != null) canvas.drawBitmap(background, 0, 0, null);
        for (PenAbstract pen : strokes) pen.draw(canvas);
    }

    private void fit() {
        // Uniform fit: a 1080x1920 view and the default 1920x1080 board give scale min(0.5625,
        // 1.78) = 0.5625, dx 0 and dy (1920 - 607.5) / 2 = 656.25, so the board sits centred
        // between bands.
        scale = Math.min(getWidth() / (float) boardW, getHeight() / (float) boardH);
        dx = (getWidth() - boardW * scale) / 2;
        dy = (getHeight() - boardH * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fit();
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        // Clipping after the transform hides any part of a stroke that falls in the letterbox
        // bands.
        canvas.clipRect(0, 0, boardW, boardH);
        backdrop.setColor(Color.argb(backdropAlpha, 255, 255, 255));
        canvas.drawRect(0, 0, boardW, boardH, backdrop);
        drawBoard(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fit();
        // Before layout the view is 0 wide, which makes scale 0; dividing by it would give
        // infinite board coordinates.
        if (scale <= 0) return false;
        // This reverses onDraw's translate-then-scale: with the numbers above, a touch at (540,
        // 960) maps to (960, 540), the board's centre.
        float x = (event.getX() - dx) / scale, y = (event.getY() - dy) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Grows with board width by integer division: 1920 gives 9, and any width under
                // 1000 gives the floor of 4.
                current = new PlainPen(Math.max(4, boardW / 200), 0);
                current.setColor(penColor);
                current.touchDown(x, y);
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) current.touchUp(x, y);
                current = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // No touchUp is sent, but the stroke stays in strokes and is still drawn.
                current = null;
                break;
        }
        invalidate();
        return true;
    }
}
