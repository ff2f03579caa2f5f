/*
 * ButterKnife view binding for ProjectFragment. The constructor looks up the list, action bar, ad
 * container and five image buttons by id and stores them in the fragment, and routes those
 * buttons' clicks through one shared listener to onClick(View); btnAdd calls the no-argument
 * onClick and has no field. unbind clears every field and listener and may run only once.
 */
package co.velmezo.stopmotion.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class ProjectFragment_ViewBinding implements Unbinder {
  private ProjectFragment target;

  private View bPlayView;

  private View bDelView;

  private View bEditView;

  private View bExportView;

  private View bSettingsView;

  private View btnAddView;

  public ProjectFragment_ViewBinding(final ProjectFragment target, View source) {
    this.target = target;

    View view;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.llAction = Utils.findRequiredViewAsType(source, R.id.llAction, "field 'llAction'", LinearLayout.class);
    // One listener serves the five buttons; the fragment tells them apart by the view it receives.
    // The debouncing base ignores rapid repeat clicks.
    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    view = Utils.findRequiredView(source, R.id.bPlay, "field 'bPlay' and method 'onClick'");
    target.bPlay = Utils.castView(view, R.id.bPlay, "field 'bPlay'", ImageButton.class);
    bPlayView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.bDel, "field 'bDel' and method 'onClick'");
    target.bDel = Utils.castView(view, R.id.bDel, "field 'bDel'", ImageButton.class);
    bDelView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.bEdit, "field 'bEdit' and method 'onClick'");
    target.bEdit = Utils.castView(view, R.id.bEdit, "field 'bEdit'", ImageButton.class);
    bEditView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.bExport, "field 'bExport' and method 'onClick'");
    target.bExport = Utils.castView(view, R.id.bExport, "field 'bExport'", ImageButton.class);
    bExportView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.bSettings, "field 'bSettings' and method 'onClick'");
    target.bSettings = Utils.castView(view, R.id.bSettings, "field 'bSettings'", ImageButton.class);
    bSettingsView = view;
    view.setOnClickListener(onClick);
    target.mExpressContainer = Utils.findRequiredViewAsType(source, R.id.express_container, "field 'mExpressContainer'", FrameLayout.class);
    // btnAdd is looked up only to attach its click; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onClick'");
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.llAction = null;
    target.bPlay = null;
    target.bDel = null;
    target.bEdit = null;
    target.bExport = null;
    target.bSettings = null;
    target.mExpressContainer = null;

    // Removing the listeners stops the buttons from calling the fragment after unbind; the views
    // are kept until here just for this.
    bPlayView.setOnClickListener(null);
    bPlayView = null;
    bDelView.setOnClickListener(null);
    bDelView = null;
    bEditView.setOnClickListener(null);
    bEditView = null;
    bExportView.setOnClickListener(null);
    bExportView = null;
    bSettingsView.setOnClickListener(null);
    bSettingsView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
