/*
 * Binds the views of a CameraActivity layout into the activity's fields and routes their clicks to
 * the activity's single onClick(View) method. A binder is built once with a root view. It looks up
 * every required view by id, stores each in the matching field of the target, and keeps a private
 * reference to each clickable view so its listener can be detached later. unbind() reverses that
 * work: it clears the target's view fields and removes every listener it installed. After that the
 * binder cannot be used again.
 */
package co.velmezo.stopmotion.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.view.NineGridView;
import co.velmezo.stopmotion.view.OnionView;
import co.velmezo.stopmotion.widget.VerticalSeekBar;

/**
 * Holds the target activity and the clickable views only between construction and unbind(); the
 * activity fields it writes must be visible from this package, since they are assigned directly
 * rather than through setters.
 */
public class CameraActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind(), which sets it to null; unbind() uses
     * that null to detect a repeated call.
     */
    private CameraActivity target;

    /**
     * These 21 view7f... fields each keep the one view whose click listener this binder set, so
     * unbind() can clear that exact listener. The fields are used as the names stand and are not
     * read anywhere except in unbind().
     */
    private View view7f090078;
    private View view7f09008b;
    private View view7f090092;
    private View view7f0900ba;
    private View view7f090091;
    private View view7f0900b0;
    private View view7f090075;
    private View view7f0900b3;
    private View view7f09009f;
    private View view7f0901c7;
    private View view7f0901c8;
    private View view7f0900a3;
    private View view7f0900a2;
    private View view7f0900a6;
    private View view7f0901f3;
    private View view7f090083;
    private View view7f09007d;
    private View view7f0900b8;
    private View view7f090082;
    private View view7f090084;
    private View view7f090097;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's whole window
     * can be found, not only views under the content layout.
     */
    public CameraActivity_ViewBinding(CameraActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Runs each lookup in order and assigns it straight to the target, so if a required view is
     * missing or has the wrong type, the fields assigned before it stay set and the ones after it
     * stay unassigned. Lookups for views that only need a field use findRequiredViewAsType;
     * clickable views are fetched once with findRequiredView, then cast, stored and given a
     * listener.
     */
    public CameraActivity_ViewBinding(final CameraActivity target, View source) {
        this.target = target;

        View view;
        // Butterknife's findRequiredViewAsType throws IllegalStateException when the id is absent
        // under source or the view is not of the given class; the quoted string names the field in
        // that message.
        target.flCamera = Utils.findRequiredViewAsType(source, R.id.flCamera, "field 'flCamera'", FrameLayout.class);
        target.activityCamera = Utils.findRequiredViewAsType(source, R.id.activity_camera, "field 'activityCamera'", RelativeLayout.class);
        target.bSettings = Utils.findRequiredViewAsType(source, R.id.bSettings, "field 'bSettings'", ImageButton.class);
        // The lookup is shared between the field and the listener, so the description mentions
        // both. The same View object is then cast for the field and kept for unbinding, which
        // means both refer to one instance.
        view = Utils.findRequiredView(source, R.id.bCapturePhoto, "field 'bCapturePhoto' and method 'onClick'");
        target.bCapturePhoto = Utils.castView(view, R.id.bCapturePhoto, "field 'bCapturePhoto'", ImageButton.class);
        // Keeps the uncast view so unbind() can call setOnClickListener(null) without needing the
        // target field, which unbind() has already nulled by then.
        view7f090078 = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier click from any
        // debounced view is still being handled. A fast double tap, or a tap on two buttons at
        // once, therefore reaches the activity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view here forwards to the same target.onClick, so the activity
                // must tell the buttons apart by the passed View, for example by its id.
                target.onClick(v);
            }
        });
        // sbOnionSkin and the other views bound without a listener need no view7f... field,
        // because unbind() only has to null their target fields.
        target.sbOnionSkin = Utils.findRequiredViewAsType(source, R.id.sbOnionSkin, "field 'sbOnionSkin'", VerticalSeekBar.class);
        target.llOnionSkin = Utils.findRequiredViewAsType(source, R.id.llOnionSkin, "field 'llOnionSkin'", RelativeLayout.class);
        target.vNineGrid = Utils.findRequiredViewAsType(source, R.id.vNineGrid, "field 'vNineGrid'", NineGridView.class);
        view = Utils.findRequiredView(source, R.id.bExpoComp, "field 'bExpoComp' and method 'onClick'");
        target.bExpoComp = Utils.castView(view, R.id.bExpoComp, "field 'bExpoComp'", ImageButton.class);
        view7f09008b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.vOnion = Utils.findRequiredViewAsType(source, R.id.vOnion, "field 'vOnion'", OnionView.class);
        target.vPaint = Utils.findRequiredViewAsType(source, R.id.vPaint, "field 'vPaint'", OnionView.class);
        view = Utils.findRequiredView(source, R.id.bForceMode, "field 'bForceMode' and method 'onClick'");
        target.bForceMode = Utils.castView(view, R.id.bForceMode, "field 'bForceMode'", ImageButton.class);
        view7f090092 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bWhiteBalance, "field 'bWhiteBalance' and method 'onClick'");
        target.bWhiteBalance = Utils.castView(view, R.id.bWhiteBalance, "field 'bWhiteBalance'", ImageButton.class);
        view7f0900ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // bVolTake is bound as a field only; this binder sets no click listener on it.
        target.bVolTake = Utils.findRequiredViewAsType(source, R.id.bVolTake, "field 'bVolTake'", ImageButton.class);
        view = Utils.findRequiredView(source, R.id.bFlash, "field 'bFlash' and method 'onClick'");
        target.bFlash = Utils.castView(view, R.id.bFlash, "field 'bFlash'", ImageButton.class);
        view7f090091 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bSound, "field 'bSound' and method 'onClick'");
        target.bSound = Utils.castView(view, R.id.bSound, "field 'bSound'", ImageButton.class);
        view7f0900b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bBack, "field 'bBack' and method 'onClick'");
        target.bBack = Utils.castView(view, R.id.bBack, "field 'bBack'", ImageButton.class);
        view7f090075 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bSwitchCamera, "field 'bSwitchCamera' and method 'onClick'");
        target.bSwitchCamera = Utils.castView(view, R.id.bSwitchCamera, "field 'bSwitchCamera'", ImageButton.class);
        view7f0900b3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bNineGrid, "field 'bNineGrid' and method 'onClick'");
        target.bNineGrid = Utils.castView(view, R.id.bNineGrid, "field 'bNineGrid'", ImageButton.class);
        view7f09009f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibMore, "field 'ibMore' and method 'onClick'");
        target.ibMore = Utils.castView(view, R.id.ibMore, "field 'ibMore'", ImageButton.class);
        view7f0901c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibOnionSkin, "field 'ibOnionSkin' and method 'onClick'");
        target.ibOnionSkin = Utils.castView(view, R.id.ibOnionSkin, "field 'ibOnionSkin'", ImageButton.class);
        view7f0901c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bPaintHide, "field 'bPaintHide' and method 'onClick'");
        target.bPaintHide = Utils.castView(view, R.id.bPaintHide, "field 'bPaintHide'", ImageButton.class);
        view7f0900a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bPaint, "field 'bPaint' and method 'onClick'");
        target.bPaint = Utils.castView(view, R.id.bPaint, "field 'bPaint'", ImageButton.class);
        view7f0900a2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bQuality, "field 'bQuality' and method 'onClick'");
        // bQuality is cast to Button, not ImageButton, so its layout element must be a Button or a
        // subclass; otherwise castView throws IllegalStateException.
        target.bQuality = Utils.castView(view, R.id.bQuality, "field 'bQuality'", Button.class);
        view7f0900a6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ivTake is an ImageView that still gets a click listener, so it behaves as a button even
        // though its type is not one.
        view = Utils.findRequiredView(source, R.id.ivTake, "field 'ivTake' and method 'onClick'");
        target.ivTake = Utils.castView(view, R.id.ivTake, "field 'ivTake'", ImageView.class);
        view7f0901f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTakeCount = Utils.findRequiredViewAsType(source, R.id.tvTakeCount, "field 'tvTakeCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bDelayTake, "field 'bDelayTake' and method 'onClick'");
        target.bDelayTake = Utils.castView(view, R.id.bDelayTake, "field 'bDelayTake'", ImageButton.class);
        view7f090083 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bContinueTake, "field 'bContinueTake' and method 'onClick'");
        target.bContinueTake = Utils.castView(view, R.id.bContinueTake, "field 'bContinueTake'", Button.class);
        view7f09007d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bVideo, "field 'bVideo' and method 'onClick'");
        target.bVideo = Utils.castView(view, R.id.bVideo, "field 'bVideo'", Button.class);
        view7f0900b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bDelPhoto, "field 'bDelPhoto' and method 'onClick'");
        target.bDelPhoto = Utils.castView(view, R.id.bDelPhoto, "field 'bDelPhoto'", Button.class);
        view7f090082 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // llActionMore is looked up between the click bindings. It has no listener, so only its
        // field is set.
        target.llActionMore = Utils.findRequiredViewAsType(source, R.id.llActionMore, "field 'llActionMore'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.bDone, "field 'bDone' and method 'onClick'");
        target.bDone = Utils.castView(view, R.id.bDone, "field 'bDone'", Button.class);
        view7f090084 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // bISO is the one view with a listener but no target field. The activity holds no
        // reference to it, and it is reachable only through view7f090097 and through the View
        // passed to onClick.
        view = Utils.findRequiredView(source, R.id.bISO, "method 'onClick'");
        view7f090097 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears the 31 target fields first and then detaches all 21 listeners, so that after this
     * call neither the activity nor the views hold references created here.
     */
    @Override
    public void unbind() {
        CameraActivity target = this.target;
        // A second unbind() fails with this exception instead of silently doing nothing. Callers
        // must therefore unbind exactly once per binder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the remaining steps means that even if a later step throws, a
        // retry hits the exception above rather than running the steps a second time.
        this.target = null;

        // Nulling the fields lets the activity drop its view references, so code that reads these
        // fields after unbinding gets null and must check for it.
        target.flCamera = null;
        target.activityCamera = null;
        target.bSettings = null;
        target.bCapturePhoto = null;
        target.sbOnionSkin = null;
        target.llOnionSkin = null;
        target.vNineGrid = null;
        target.bExpoComp = null;
        target.vOnion = null;
        target.vPaint = null;
        target.bForceMode = null;
        target.bWhiteBalance = null;
        target.bVolTake = null;
        target.bFlash = null;
        target.bSound = null;
        target.bBack = null;
        target.bSwitchCamera = null;
        target.bNineGrid = null;
        target.ibMore = null;
        target.ibOnionSkin = null;
        target.bPaintHide = null;
        target.bPaint = null;
        target.bQuality = null;
        target.ivTake = null;
        target.tvTakeCount = null;
        target.bDelayTake = null;
        target.bContinueTake = null;
        target.bVideo = null;
        target.bDelPhoto = null;
        target.llActionMore = null;
        target.bDone = null;

        // Each listener is removed before its reference is cleared. Reversing this pair would call
        // setOnClickListener on null and throw NullPointerException.
        view7f090078.setOnClickListener(null);
        view7f090078 = null;
        view7f09008b.setOnClickListener(null);
        view7f09008b = null;
        view7f090092.setOnClickListener(null);
        view7f090092 = null;
        view7f0900ba.setOnClickListener(null);
        view7f0900ba = null;
        view7f090091.setOnClickListener(null);
        view7f090091 = null;
        view7f0900b0.setOnClickListener(null);
        view7f0900b0 = null;
        view7f090075.setOnClickListener(null);
        view7f090075 = null;
        view7f0900b3.setOnClickListener(null);
        view7f0900b3 = null;
        view7f09009f.setOnClickListener(null);
        view7f09009f = null;
        view7f0901c7.setOnClickListener(null);
        view7f0901c7 = null;
        view7f0901c8.setOnClickListener(null);
        view7f0901c8 = null;
        view7f0900a3.setOnClickListener(null);
        view7f0900a3 = null;
        view7f0900a2.setOnClickListener(null);
        view7f0900a2 = null;
        view7f0900a6.setOnClickListener(null);
        view7f0900a6 = null;
        view7f0901f3.setOnClickListener(null);
        view7f0901f3 = null;
        view7f090083.setOnClickListener(null);
        view7f090083 = null;
        view7f09007d.setOnClickListener(null);
        view7f09007d = null;
        view7f0900b8.setOnClickListener(null);
        view7f0900b8 = null;
        view7f090082.setOnClickListener(null);
        view7f090082 = null;
        view7f090084.setOnClickListener(null);
        view7f090084 = null;
        // This is the only place bISO's listener is removed, because no target field refers to
        // that view.
        view7f090097.setOnClickListener(null);
        view7f090097 = null;
    }
}
