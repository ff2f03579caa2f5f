/*
 * Fills the thumbnail holder's iv field with the ImageView of id iv from the item view, and clears
 * it again on unbind, which throws if run twice. ButterKnife.bind in the ViewHolder constructor
 * resolves to this class.
 */
package co.velmezo.stopmotion.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class VideoLineWindow$VideoLineAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoLineWindow.VideoLineAdapter.ViewHolder target;

  public VideoLineWindow$VideoLineAdapter$ViewHolder_ViewBinding(VideoLineWindow.VideoLineAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoLineWindow.VideoLineAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
  }
}
