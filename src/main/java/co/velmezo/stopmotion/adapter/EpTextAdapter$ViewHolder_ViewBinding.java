/*
 * Connects the six EditText fields of an EpTextAdapter.ViewHolder to the views with matching ids
 * in a row view, and clears them again. The constructor looks up each view and fails at once if
 * one is missing or has the wrong type. unbind empties the holder's fields so the row's views are
 * no longer referenced.
 */
package co.velmezo.stopmotion.adapter;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class EpTextAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EpTextAdapter.ViewHolder target;

  @UiThread
  public EpTextAdapter$ViewHolder_ViewBinding(EpTextAdapter.ViewHolder target, View source) {
    this.target = target;

    target.etTextX = Utils.findRequiredViewAsType(source, R.id.et_text_x, "field 'etTextX'", EditText.class);
    target.etTextY = Utils.findRequiredViewAsType(source, R.id.et_text_y, "field 'etTextY'", EditText.class);
    target.etTextStarttime = Utils.findRequiredViewAsType(source, R.id.et_text_starttime, "field 'etTextStarttime'", EditText.class);
    target.etTextEndtime = Utils.findRequiredViewAsType(source, R.id.et_text_endtime, "field 'etTextEndtime'", EditText.class);
    target.et_text_size = Utils.findRequiredViewAsType(source, R.id.et_text_size, "field 'et_text_size'", EditText.class);
    target.et_text = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'et_text'", EditText.class);
  }

  @Override
  public void unbind() {
    EpTextAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTextX = null;
    target.etTextY = null;
    target.etTextStarttime = null;
    target.etTextEndtime = null;
    target.et_text_size = null;
    target.et_text = null;
  }
}
