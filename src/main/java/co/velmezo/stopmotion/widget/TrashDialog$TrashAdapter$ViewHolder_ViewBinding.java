/*
 * Butter Knife view binding for the trash list's row holder. The constructor finds the thumbnail,
 * description and check views in the row by id and assigns them to the holder's fields, failing if
 * any is missing or has the wrong type. unbind clears those fields again.
 */
package co.velmezo.stopmotion.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class TrashDialog$TrashAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrashDialog.TrashAdapter.ViewHolder target;

  public TrashDialog$TrashAdapter$ViewHolder_ViewBinding(TrashDialog.TrashAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    TrashDialog.TrashAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
    target.tvDesc = null;
    target.ivCheck = null;
  }
}
