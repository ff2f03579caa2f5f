/*
 * Binds the fragment's list and its two buttons, and sends clicks on both buttons to
 * onViewClicked, which tells them apart by view id. The buttons are kept in fields so unbind can
 * remove their click listeners. unbind nulls the fragment's fields and can succeed only once.
 */
package co.velmezo.stopmotion.fragment;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class SoundImportFragment_ViewBinding implements Unbinder {
  private SoundImportFragment target;

  private View view7f09008f;

  private View view7f090098;

  public SoundImportFragment_ViewBinding(final SoundImportFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bFinish, "field 'bFinish' and method 'onViewClicked'");
    target.bFinish = Utils.castView(view, R.id.bFinish, "field 'bFinish'", Button.class);
    view7f09008f = view;
    // DebouncingOnClickListener calls doClick only for clicks it does not filter out as repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bImport, "field 'bImport' and method 'onViewClicked'");
    target.bImport = Utils.castView(view, R.id.bImport, "field 'bImport'", Button.class);
    view7f090098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SoundImportFragment target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bFinish = null;
    target.rv = null;
    target.bImport = null;

    // Clearing the listeners stops the buttons from keeping a reference to the fragment.
    view7f09008f.setOnClickListener(null);
    view7f09008f = null;
    view7f090098.setOnClickListener(null);
    view7f090098 = null;
  }
}
