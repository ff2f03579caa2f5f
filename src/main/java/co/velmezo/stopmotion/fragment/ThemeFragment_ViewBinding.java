/*
 * Assigns the five RecyclerViews of the theme screen to the fragment's fields by id, failing with
 * the field's name if one is missing or of the wrong type. unbind nulls them, and only the first
 * call succeeds.
 */
package co.velmezo.stopmotion.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class ThemeFragment_ViewBinding implements Unbinder {
  private ThemeFragment target;

  public ThemeFragment_ViewBinding(ThemeFragment target, View source) {
    this.target = target;

    target.rvTheme = Utils.findRequiredViewAsType(source, R.id.rvTheme, "field 'rvTheme'", RecyclerView.class);
    target.rvForground = Utils.findRequiredViewAsType(source, R.id.rvForground, "field 'rvForground'", RecyclerView.class);
    target.rvFaded = Utils.findRequiredViewAsType(source, R.id.rvFaded, "field 'rvFaded'", RecyclerView.class);
    target.rvEffect = Utils.findRequiredViewAsType(source, R.id.rvEffect, "field 'rvEffect'", RecyclerView.class);
    target.rvMask = Utils.findRequiredViewAsType(source, R.id.rvMask, "field 'rvMask'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ThemeFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTheme = null;
    target.rvForground = null;
    target.rvFaded = null;
    target.rvEffect = null;
    target.rvMask = null;
  }
}
