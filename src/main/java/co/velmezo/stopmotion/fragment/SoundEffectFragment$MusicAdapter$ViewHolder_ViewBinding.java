/*
 * Binds and unbinds the three views of one sound-effect row. The constructor looks up the play
 * button, name label and duration label in the row by id and stores them on the holder, failing if
 * one is missing. unbind clears them again.
 */
package co.velmezo.stopmotion.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class SoundEffectFragment$MusicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SoundEffectFragment.MusicAdapter.ViewHolder target;

  public SoundEffectFragment$MusicAdapter$ViewHolder_ViewBinding(SoundEffectFragment.MusicAdapter.ViewHolder target, View source) {
    this.target = target;

    target.bPlay = Utils.findRequiredViewAsType(source, R.id.bPlay, "field 'bPlay'", ImageButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTimeLong = Utils.findRequiredViewAsType(source, R.id.tvTimeLong, "field 'tvTimeLong'", TextView.class);
  }

  @Override
  public void unbind() {
    SoundEffectFragment.MusicAdapter.ViewHolder target = this.target;
    // A binding can be cleared only once. target is set to null on the first unbind, so a second
    // call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bPlay = null;
    target.tvName = null;
    target.tvTimeLong = null;
  }
}
