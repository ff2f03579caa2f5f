/*
 * Binds the three views of an item_theme row into a ThemeDialog.RvAdapter.ViewHolder by id. Each
 * view must exist and have the expected type. unbind() clears them again.
 */
package co.velmezo.stopmotion.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class ThemeDialog$RvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThemeDialog.RvAdapter.ViewHolder target;

  public ThemeDialog$RvAdapter$ViewHolder_ViewBinding(ThemeDialog.RvAdapter.ViewHolder target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
  }

  /**
   * A second unbind throws because target is nulled on the first call. Nulling the holder's fields
   * drops its references to the row views.
   */
  @Override
  public void unbind() {
    ThemeDialog.RvAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.ivSelect = null;
    target.tvPrice = null;
  }
}
