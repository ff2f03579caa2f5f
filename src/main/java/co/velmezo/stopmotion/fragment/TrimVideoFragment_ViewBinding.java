/*
 * Assigns the trimmer view with id timeLine to mVideoTrimmer and nulls it on unbind. Unbinding a
 * second time throws.
 */
package co.velmezo.stopmotion.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class TrimVideoFragment_ViewBinding implements Unbinder {
  private TrimVideoFragment target;

  public TrimVideoFragment_ViewBinding(TrimVideoFragment target, View source) {
    this.target = target;

    target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.timeLine, "field 'mVideoTrimmer'", K4LVideoTrimmer.class);
  }

  @Override
  public void unbind() {
    TrimVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTrimmer = null;
  }
}
