/*
 * RecyclerView whose fling, whatever its speed, scrolls just far enough to centre one item against
 * the device width.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import iknow.android.utils.DeviceUtil;

/**
 * 固定item滚动到中心位置
 */
public class CustomRecyclerview extends RecyclerView {
    public CustomRecyclerview(@NonNull Context context) {
        super(context);
    }

    public CustomRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the default fling and consumes it. This needs a LinearLayoutManager; with no item
     * laid out there is nothing to centre and the fling is not consumed.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int last_position = layoutManager.findLastVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        View lastView = layoutManager.findViewByPosition(last_position);
        if (firstView == null || lastView == null) return false;
        // dx_right is the left edge of a centred item as wide as the last view. With device width
        // 1080 and item width 360 it is 360, so a last view at left 900 scrolls by 540.
        int dx_right = (DeviceUtil.getDeviceWidth() - lastView.getWidth()) / 2;
        // dx_left is the right edge of a centred item as wide as the first view: 360 + 360 = 720
        // for the same sizes, so a first view whose right edge is 120 scrolls by -600.
        int dx_left = firstView.getWidth() + (DeviceUtil.getDeviceWidth() - firstView.getWidth()) / 2;
        int left = lastView.getLeft();
        int right = firstView.getRight();
        // A positive velocity centres the last visible item; zero or negative centres the first.
        if (velocityX > 0) { //fling left
            smoothScrollBy(left - dx_right, 0);
        } else { //fling right
            smoothScrollBy(-(dx_left - right), 0);
        }
        return true;
    }
}
