/*
 * ViewPager that, on each finger lift, looks for the child whose on-screen rectangle holds the
 * touch point and logs its index, then passes the event on unchanged.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ClipViewPager extends ViewPager
{
    public ClipViewPager(Context context)
    {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_UP:
                viewOfClickOnScreen(ev);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares raw screen coordinates with each child's screen rectangle. The test is strict, so
     * for a child at left 100 and width 200 only x strictly between 100 and 300 matches. Returns
     * the first match in child order, or null; the caller discards the result.
     */
    private View viewOfClickOnScreen(MotionEvent ev)
    {
        int childCount = getChildCount();
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        View child = null;
        for (int i = 0; i < childCount; i++)
        {
            this.getCurrentItem();

            this.getChildAt(i).getLocationOnScreen(location2);
            child = getChildAt(i);
            child.getLocationOnScreen(location1);
            int left = location1[0];
            int right = location1[0] + child.getWidth();
            int top = location1[1];
            int bottom = location1[1] + child.getHeight();
            float x = ev.getRawX();
            float y = ev.getRawY();
            if (x > left && x < right && y > top && y < bottom) {
                Log.d("viewOfClickOnScreen", "index = " + String.valueOf(i));
                return child;
            }
        }
        return null;
    }
}
