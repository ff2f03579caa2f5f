package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.velmezo.stopmotion.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with two thumbs (index 0 start, index 1 end), values in percent 0..100.
 */
public class RangeSeekBarView extends View {
    private final float[] values = {0, 100};
    private final List<OnRangeSeekBarListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current = -1;

    public RangeSeekBarView(Context context) {
        this(context, null);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        listeners.add(listener);
    }

    public float getThumbValue(int index) {
        return values[index];
    }

    public void setThumbValue(int index, float value) {
        values[index] = Math.max(0, Math.min(100, value));
        if (values[0] > values[1]) values[index] = values[1 - index];
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (OnRangeSeekBarListener l : listeners) {
            l.onCreate(this, 0, values[0]);
            l.onCreate(this, 1, values[1]);
        }
    }

    private float toX(float value) {
        return getPaddingLeft() + value / 100f * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        canvas.drawRect(toX(0), cy - 2, toX(100), cy + 2, paint);
        paint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        canvas.drawRect(toX(values[0]), cy - 4, toX(values[1]), cy + 4, paint);
        for (float v : values) canvas.drawCircle(toX(v), cy, getHeight() / 4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) return false;
        float value = (event.getX() - getPaddingLeft()) / width * 100f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = Math.abs(value - values[0]) <= Math.abs(value - values[1]) ? 0 : 1;
                for (OnRangeSeekBarListener l : listeners) l.onSeekStart(this, current, values[current]);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current < 0) return false;
                setThumbValue(current, value);
                for (OnRangeSeekBarListener l : listeners) l.onSeek(this, current, values[current]);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current < 0) return false;
                setThumbValue(current, value);
                for (OnRangeSeekBarListener l : listeners) l.onSeekStop(this, current, values[current]);
                current = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
