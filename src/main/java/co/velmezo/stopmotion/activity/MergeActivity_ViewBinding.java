/*
 * Looks up six views of a MergeActivity by resource id and stores them in the activity's fields,
 * then clears those fields again on unbind. The one-argument constructor searches the activity's
 * window decor view, and the two-argument one searches any given root view. unbind works only once
 * per binding: it drops its target first and throws if called again.
 */
package co.velmezo.stopmotion.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class MergeActivity_ViewBinding implements Unbinder {
  private MergeActivity target;

  public MergeActivity_ViewBinding(MergeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MergeActivity_ViewBinding(MergeActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so all six views must exist under the searched root.
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.btAdd = Utils.findRequiredViewAsType(source, R.id.bt_add, "field 'btAdd'", Button.class);
    target.btMerge = Utils.findRequiredViewAsType(source, R.id.bt_merge, "field 'btMerge'", Button.class);
    target.bAddMusic = Utils.findRequiredViewAsType(source, R.id.bAddMusic, "field 'bAddMusic'", Button.class);
    target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tvMusicName, "field 'tvMusicName'", TextView.class);
  }

  @Override
  public void unbind() {
    MergeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAdd = null;
    target.rv = null;
    target.btAdd = null;
    target.btMerge = null;
    target.bAddMusic = null;
    target.tvMusicName = null;
  }
}
