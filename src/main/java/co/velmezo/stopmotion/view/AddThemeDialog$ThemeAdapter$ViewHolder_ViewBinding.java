/*
 * Fills a theme cell holder's two image fields from its item view by id, failing if either view is
 * missing or has another type, and clears both on unbind.
 */
package co.velmezo.stopmotion.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class AddThemeDialog$ThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
	private AddThemeDialog.ThemeAdapter.ViewHolder target;

	public AddThemeDialog$ThemeAdapter$ViewHolder_ViewBinding(AddThemeDialog.ThemeAdapter.ViewHolder target, View source) {
		this.target = target;

		target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
		target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
	}

	@Override
	public void unbind() {
		AddThemeDialog.ThemeAdapter.ViewHolder target = this.target;
		// Nulling the target before clearing the fields makes a second unbind throw.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.iv = null;
		target.ivSelect = null;
	}
}
