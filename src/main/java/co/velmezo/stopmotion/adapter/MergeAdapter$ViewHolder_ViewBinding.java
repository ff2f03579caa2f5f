/*
 * Connects the image, name, duration and delete-button fields of a MergeAdapter.ViewHolder to the
 * views with matching ids in a row view. The constructor fails at once if a view is missing or has
 * the wrong type, and unbind nulls the fields and the target.
 */
package co.velmezo.stopmotion.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class MergeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MergeAdapter.ViewHolder target;

  @UiThread
  public MergeAdapter$ViewHolder_ViewBinding(MergeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.bDel = Utils.findRequiredViewAsType(source, R.id.bDel, "field 'bDel'", Button.class);
  }

  @Override
  public void unbind() {
    MergeAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.tvName = null;
    target.tvDuration = null;
    target.bDel = null;
  }
}
