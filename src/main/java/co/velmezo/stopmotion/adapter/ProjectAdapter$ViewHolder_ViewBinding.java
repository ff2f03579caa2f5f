/*
 * Connects the thumbnail, title, total-time and selection-mark fields of a
 * ProjectAdapter.ViewHolder to the views with matching ids in a row view. The constructor fails at
 * once if a view is missing or has the wrong type, and unbind nulls the fields and the target.
 */
package co.velmezo.stopmotion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class ProjectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProjectAdapter.ViewHolder target;

  @UiThread
  public ProjectAdapter$ViewHolder_ViewBinding(ProjectAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivShoot = Utils.findRequiredViewAsType(source, R.id.ivShoot, "field 'ivShoot'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvAllTime = Utils.findRequiredViewAsType(source, R.id.tvAllTime, "field 'tvAllTime'", TextView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProjectAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShoot = null;
    target.tvTitle = null;
    target.tvAllTime = null;
    target.ivSelect = null;
  }
}
