/*
 * Attaches the views of one list row to an AddMusicDialog.MusicAdapter.ViewHolder. The constructor
 * looks up the play button, name text and duration text by id in the row view and stores them in
 * the holder's fields; unbind sets them back to null.
 */
package co.velmezo.stopmotion.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

@UiThread
public class AddMusicDialog$MusicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddMusicDialog.MusicAdapter.ViewHolder target;

  @UiThread
  public AddMusicDialog$MusicAdapter$ViewHolder_ViewBinding(
      AddMusicDialog.MusicAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.bPlay = Utils.findRequiredViewAsType(source, R.id.bPlay, "field 'bPlay'", ImageButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTimeLong = Utils.findRequiredViewAsType(source, R.id.tvTimeLong, "field 'tvTimeLong'", TextView.class);
  }

  @Override
  public void unbind() {
    AddMusicDialog.MusicAdapter.ViewHolder target = this.target;
    // Because target is set to null on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bPlay = null;
    target.tvName = null;
    target.tvTimeLong = null;
  }
}
