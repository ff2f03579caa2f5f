/*
 * Wires the three views of one sound row into its view holder, and later clears them. The
 * constructor looks up each view by id and checks its type, and fails with the field's name if a
 * view is missing. unbind nulls the holder's fields and can succeed only once per binding.
 */
package co.velmezo.stopmotion.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class SoundImportFragment$ImportMusicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SoundImportFragment.ImportMusicAdapter.ViewHolder target;

  public SoundImportFragment$ImportMusicAdapter$ViewHolder_ViewBinding(
      SoundImportFragment.ImportMusicAdapter.ViewHolder target, View source) {
    this.target = target;

    target.bPlay = Utils.findRequiredViewAsType(source, R.id.bPlay, "field 'bPlay'", ImageButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTimeLong = Utils.findRequiredViewAsType(source, R.id.tvTimeLong, "field 'tvTimeLong'", TextView.class);
  }

  @Override
  public void unbind() {
    SoundImportFragment.ImportMusicAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bPlay = null;
    target.tvName = null;
    target.tvTimeLong = null;
  }
}
