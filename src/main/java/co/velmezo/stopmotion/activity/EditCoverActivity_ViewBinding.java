/*
 * Looks up the root RelativeLayout of an EditCoverActivity by id, stores it in the activity's
 * field, and clears that field again when unbind is called.
 */
package co.velmezo.stopmotion.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class EditCoverActivity_ViewBinding implements Unbinder {
    private EditCoverActivity target;

    public EditCoverActivity_ViewBinding(EditCoverActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditCoverActivity_ViewBinding(EditCoverActivity target, View source) {
        this.target = target;

        target.activityEditConver = Utils.findRequiredViewAsType(source, R.id.activity_edit_conver, "field 'activityEditConver'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        EditCoverActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activityEditConver = null;
    }
}
