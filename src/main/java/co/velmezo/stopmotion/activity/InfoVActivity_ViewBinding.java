/*
 * Binds InfoVActivity's view fields to the views with matching ids and later releases them.
 * Constructing the binding fills every field in one pass, and unbind() clears them and may be
 * called only once.
 */
package co.velmezo.stopmotion.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class InfoVActivity_ViewBinding implements Unbinder {
  private InfoVActivity target;

  public InfoVActivity_ViewBinding(InfoVActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public InfoVActivity_ViewBinding(InfoVActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view is of another type, so a layout change cannot quietly leave a field null.
    target.bBack = Utils.findRequiredViewAsType(source, R.id.bBack, "field 'bBack'", ImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
    target.etTitle2 = Utils.findRequiredViewAsType(source, R.id.etTitle2, "field 'etTitle2'", EditText.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.ibPlay = Utils.findRequiredViewAsType(source, R.id.ibPlay, "field 'ibPlay'", ImageButton.class);
    target.ibEdit = Utils.findRequiredViewAsType(source, R.id.ibEdit, "field 'ibEdit'", ImageButton.class);
    target.ibDel = Utils.findRequiredViewAsType(source, R.id.ibDel, "field 'ibDel'", ImageButton.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rlBottom, "field 'rlBottom'", RelativeLayout.class);
    target.activityInfoV = Utils.findRequiredViewAsType(source, R.id.activity_info_v, "field 'activityInfoV'", RelativeLayout.class);
    target.ibExport = Utils.findRequiredViewAsType(source, R.id.ibExport, "field 'ibExport'", ImageButton.class);
  }

  @Override
  public void unbind() {
    InfoVActivity target = this.target;
    // target is nulled before the fields are, so a second unbind() call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected even if the activity object outlives
    // its layout.
    target.bBack = null;
    target.tvTitle = null;
    target.llTop = null;
    target.etTitle2 = null;
    target.ivPreview = null;
    target.tvDesc = null;
    target.ibPlay = null;
    target.ibEdit = null;
    target.ibDel = null;
    target.rlBottom = null;
    target.activityInfoV = null;
    target.ibExport = null;
  }
}
