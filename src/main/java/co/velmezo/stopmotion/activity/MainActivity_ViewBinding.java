/*
 * Binds MainActivity's tab bar, root layout, pager and help button, and routes help clicks to
 * onViewClicked(); unbind() undoes this exactly once.
 */
package co.velmezo.stopmotion.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;

import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind() can still detach the click listener after the bHelp field is nulled.
   */
  private View bHelpView;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.tlHome = Utils.findRequiredViewAsType(source, R.id.tlHome, "field 'tlHome'", TabLayout.class);
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", LinearLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    // Looked up once as a plain view, so the same reference can be cast into the field and also
    // given the listener.
    View view = Utils.findRequiredView(source, R.id.bHelp, "field 'bHelp' and method 'onViewClicked'");
    target.bHelp = Utils.castView(view, R.id.bHelp, "field 'bHelp'", Button.class);
    bHelpView = view;
    // The debouncing listener drops further clicks that arrive before the current one is reset, so
    // rapid repeat taps do not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlHome = null;
    target.activityMain = null;
    target.vp = null;
    target.bHelp = null;

    bHelpView.setOnClickListener(null);
    bHelpView = null;
  }
}
