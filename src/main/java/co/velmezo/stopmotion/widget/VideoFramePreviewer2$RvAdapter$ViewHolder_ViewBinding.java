/*
 * Fills the six view fields of an adapter row holder from its item view, and clears them again on
 * unbind. The constructor looks up each view by id under the source view and casts it to the
 * declared type. A missing or mismatched view makes the lookup throw, so the item layout must
 * contain all six ids. After unbind the holder's fields are null, and a second unbind throws.
 */
package co.velmezo.stopmotion.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class VideoFramePreviewer2$RvAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private VideoFramePreviewer2.RvAdapter.ViewHolder target;

  public VideoFramePreviewer2$RvAdapter$ViewHolder_ViewBinding(
      VideoFramePreviewer2.RvAdapter.ViewHolder target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.ivSound = Utils.findRequiredViewAsType(source, R.id.ivSound, "field 'ivSound'", ImageView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.tvFrameCount = Utils.findRequiredViewAsType(source, R.id.tvFrameCount, "field 'tvFrameCount'", TextView.class);
    target.ivSelectCover = Utils.findRequiredViewAsType(source, R.id.ivSelectCover, "field 'ivSelectCover'", ImageView.class);
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tvIndex, "field 'tvIndex'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoFramePreviewer2.RvAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.ivSound = null;
    target.ivArrow = null;
    target.tvFrameCount = null;
    target.ivSelectCover = null;
    target.tvIndex = null;
  }
}
