/*
 * Connects VideoHandleView's annotated fields to the views of its inflated layout and routes
 * clicks on its eight image buttons to target.onClick. The constructor looks up each id under the
 * source view and casts it to the field's type. For each button it also installs a debouncing
 * listener and keeps the view so unbind can later remove that listener. unbind reverses all of
 * this and may run only once per instance.
 */
package co.velmezo.stopmotion.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

public class VideoHandleView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private VideoHandleView target;

  /**
   * These eight references are held only so unbind can detach each button's click listener.
   */
  private View ibBackView;
  private View ibMicView;
  private View ibAddView;
  private View ibThemeView;
  private View ibCameraView;
  private View ibSettingView;
  private View ibHelpView;
  private View ibPlayView;

  public VideoHandleView_ViewBinding(VideoHandleView target) {
    // Uses the target as its own source, so ids are searched among the custom view's own children.
    this(target, target);
  }

  public VideoHandleView_ViewBinding(final VideoHandleView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the source; the message names both the field and the method
    // it feeds.
    view = Utils.findRequiredView(source, R.id.ibBack, "field 'ibBack' and method 'onClick'");
    // castView throws if the found view is not an ImageButton, so a type change in the layout
    // fails here rather than at first use.
    target.ibBack = Utils.castView(view, R.id.ibBack, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    // The debouncing listener filters out rapid repeat clicks and then forwards the clicked view,
    // so onClick can tell the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibMic, "field 'ibMic' and method 'onClick'");
    target.ibMic = Utils.castView(view, R.id.ibMic, "field 'ibMic'", ImageButton.class);
    ibMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibAdd, "field 'ibAdd' and method 'onClick'");
    target.ibAdd = Utils.castView(view, R.id.ibAdd, "field 'ibAdd'", ImageButton.class);
    ibAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibTheme, "field 'ibTheme' and method 'onClick'");
    target.ibTheme = Utils.castView(view, R.id.ibTheme, "field 'ibTheme'", ImageButton.class);
    ibThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views take no clicks, so they are bound directly and no reference to them is
    // retained.
    target.llLeft = Utils.findRequiredViewAsType(source, R.id.llLeft, "field 'llLeft'", LinearLayout.class);
    target.vv = Utils.findRequiredViewAsType(source, R.id.vv, "field 'vv'", VideoView.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.llRight, "field 'llRight'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ibCamera, "field 'ibCamera' and method 'onClick'");
    target.ibCamera = Utils.castView(view, R.id.ibCamera, "field 'ibCamera'", ImageButton.class);
    ibCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibSetting, "field 'ibSetting' and method 'onClick'");
    target.ibSetting = Utils.castView(view, R.id.ibSetting, "field 'ibSetting'", ImageButton.class);
    ibSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibHelp, "field 'ibHelp' and method 'onClick'");
    target.ibHelp = Utils.castView(view, R.id.ibHelp, "field 'ibHelp'", ImageButton.class);
    ibHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibPlay, "field 'ibPlay' and method 'onClick'");
    target.ibPlay = Utils.castView(view, R.id.ibPlay, "field 'ibPlay'", ImageButton.class);
    ibPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoHandleView target = this.target;
    // A second call fails instead of silently clearing again; target is nulled first so that any
    // later call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the bound views from the host view.
    target.ibBack = null;
    target.ibMic = null;
    target.ibAdd = null;
    target.ibTheme = null;
    target.llLeft = null;
    target.vv = null;
    target.llRight = null;
    target.ibCamera = null;
    target.ibSetting = null;
    target.ibHelp = null;
    target.ibPlay = null;

    // Removing each listener drops the anonymous listener's reference to target, so the buttons no
    // longer reach the host through them.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    ibMicView.setOnClickListener(null);
    ibMicView = null;
    ibAddView.setOnClickListener(null);
    ibAddView = null;
    ibThemeView.setOnClickListener(null);
    ibThemeView = null;
    ibCameraView.setOnClickListener(null);
    ibCameraView = null;
    ibSettingView.setOnClickListener(null);
    ibSettingView = null;
    ibHelpView.setOnClickListener(null);
    ibHelpView = null;
    ibPlayView.setOnClickListener(null);
    ibPlayView = null;
  }
}
