/*
 * Binds the finish button and the list view of the sound-effect screen to the fragment's fields by
 * id, throwing an error that names the field if either view is missing. unbind nulls both fields.
 * A second unbind throws because the target was cleared by the first.
 */
package co.velmezo.stopmotion.fragment;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class SoundEffectFragment_ViewBinding implements Unbinder {
  private SoundEffectFragment target;

  public SoundEffectFragment_ViewBinding(SoundEffectFragment target, View source) {
    this.target = target;

    target.bFinish = Utils.findRequiredViewAsType(source, R.id.bFinish, "field 'bFinish'", Button.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SoundEffectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bFinish = null;
    target.rv = null;
  }
}
