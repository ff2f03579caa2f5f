/*
 * Looks up the nine text inputs of the form by id and assigns them to the fragment's fields, then
 * nulls them again on unbind. Each lookup fails with an error naming the field when the view is
 * missing or is not an EditText.
 */
package co.velmezo.stopmotion.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class TextFragment_ViewBinding implements Unbinder {
  private TextFragment target;

  public TextFragment_ViewBinding(TextFragment target, View source) {
    this.target = target;

    target.etFilmName = Utils.findRequiredViewAsType(source, R.id.etFilmName, "field 'etFilmName'", EditText.class);
    target.etTagLine = Utils.findRequiredViewAsType(source, R.id.etTagLine, "field 'etTagLine'", EditText.class);
    target.etActors = Utils.findRequiredViewAsType(source, R.id.etActors, "field 'etActors'", EditText.class);
    target.etStudio = Utils.findRequiredViewAsType(source, R.id.etStudio, "field 'etStudio'", EditText.class);
    target.etDirector = Utils.findRequiredViewAsType(source, R.id.etDirector, "field 'etDirector'", EditText.class);
    target.etProduction = Utils.findRequiredViewAsType(source, R.id.etProduction, "field 'etProduction'", EditText.class);
    target.etScriptWriter = Utils.findRequiredViewAsType(source, R.id.etScriptWriter, "field 'etScriptWriter'", EditText.class);
    target.etTrim = Utils.findRequiredViewAsType(source, R.id.etTrim, "field 'etTrim'", EditText.class);
    target.etBgm = Utils.findRequiredViewAsType(source, R.id.etBgm, "field 'etBgm'", EditText.class);
  }

  @Override
  public void unbind() {
    TextFragment target = this.target;
    // unbind can succeed only once. target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the form's views.
    target.etFilmName = null;
    target.etTagLine = null;
    target.etActors = null;
    target.etStudio = null;
    target.etDirector = null;
    target.etProduction = null;
    target.etScriptWriter = null;
    target.etTrim = null;
    target.etBgm = null;
  }
}
