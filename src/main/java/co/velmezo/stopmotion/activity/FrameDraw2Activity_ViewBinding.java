/*
 * Finds the fl FrameLayout and the activity_frame_draw2 root RelativeLayout in a
 * FrameDraw2Activity's views, assigns them to its fields, and nulls both when unbind is called; fl
 * is the container that receives the whiteboard fragment.
 */
package co.velmezo.stopmotion.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class FrameDraw2Activity_ViewBinding implements Unbinder {
    private FrameDraw2Activity target;

    public FrameDraw2Activity_ViewBinding(FrameDraw2Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FrameDraw2Activity_ViewBinding(FrameDraw2Activity target, View source) {
        this.target = target;

        target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
        target.activityFrameDraw2 = Utils.findRequiredViewAsType(source, R.id.activity_frame_draw2, "field 'activityFrameDraw2'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FrameDraw2Activity target = this.target;
        // Throws on a second unbind, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fl = null;
        target.activityFrameDraw2 = null;
    }
}
