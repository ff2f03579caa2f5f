/*
 * ButterKnife view binding for PhotoBrowserActivity: the constructor finds the pager and the two
 * text views by id and stores them in the activity's fields, and unbind clears those fields once.
 */
package co.velmezo.stopmotion.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.widget.ViewPagerFixed;

public class PhotoBrowserActivity_ViewBinding implements Unbinder {
  private PhotoBrowserActivity target;

  public PhotoBrowserActivity_ViewBinding(PhotoBrowserActivity target) {
    // Without a view given, the window's decor view serves as the root the ids are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoBrowserActivity_ViewBinding(PhotoBrowserActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPagerFixed.class);
    target.bDel = Utils.findRequiredViewAsType(source, R.id.bDel, "field 'bDel'", TextView.class);
    target.bHint = Utils.findRequiredViewAsType(source, R.id.bHint, "field 'bHint'", TextView.class);
  }

  @Override
  public void unbind() {
    PhotoBrowserActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.bDel = null;
    target.bHint = null;
  }
}
