/*
 * Wires an EditVActivity's views to its fields and its click handling through ButterKnife's
 * helpers. The constructor looks up each id in the source view, casts the view to the field's
 * declared type and assigns it. Nine of those views also get a debounced click listener that
 * forwards to the activity's single onClick method, and their View references are kept in the
 * xxxClick fields. unbind must come after construction and may run only once: it nulls every
 * activity field, then uses the kept references to detach the listeners.
 */
package co.velmezo.stopmotion.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.widget.FramePlayer;
import co.velmezo.stopmotion.widget.VideoFramePreviewer2;

public class EditVActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here marks the binding as already
     * released.
     */
    private EditVActivity target;

    /**
     * Holds the views that received listeners apart from the activity fields, because unbind nulls
     * those fields before it detaches the listeners.
     */
    private View ibBackClick;
    private View ibMicClick;
    private View ibAddClick;
    private View ibMoreClick;
    private View ibCameraClick;
    private View ibSettingClick;
    private View bFinishClick;
    private View ibPlayClick;
    private View ivHelpClick;

    public EditVActivity_ViewBinding(EditVActivity target) {
        // Binding against the decor view searches the whole window's hierarchy for each id.
        this(target, target.getWindow().getDecorView());
    }

    public EditVActivity_ViewBinding(final EditVActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source, and the description string
        // names the field and method in that error, so a layout missing any of these ids fails at
        // bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.ibBack, "field 'ibBack' and method 'onClick'");
        // castView raises a similarly described error if the found view is not an ImageButton.
        target.ibBack = Utils.castView(view, R.id.ibBack, "field 'ibBack'", ImageButton.class);
        ibBackClick = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handed off, so a rapid double tap reaches onClick once; each listener passes the clicked
        // view, letting one onClick serve all nine views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibMic, "field 'ibMic' and method 'onClick'");
        target.ibMic = Utils.castView(view, R.id.ibMic, "field 'ibMic'", ImageButton.class);
        ibMicClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibAdd, "field 'ibAdd' and method 'onClick'");
        target.ibAdd = Utils.castView(view, R.id.ibAdd, "field 'ibAdd'", ImageButton.class);
        ibAddClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibMore, "field 'ibMore' and method 'onClick'");
        target.ibMore = Utils.castView(view, R.id.ibMore, "field 'ibMore'", ImageButton.class);
        ibMoreClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // llLeft, and later llRight, vfp, framePlayer, ivForeground and ivMask, get no listener,
        // so a single findRequiredViewAsType call finds and casts each of them.
        target.llLeft = Utils.findRequiredViewAsType(source, R.id.llLeft, "field 'llLeft'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ibCamera, "field 'ibCamera' and method 'onClick'");
        target.ibCamera = Utils.castView(view, R.id.ibCamera, "field 'ibCamera'", ImageButton.class);
        ibCameraClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibSetting, "field 'ibSetting' and method 'onClick'");
        target.ibSetting = Utils.castView(view, R.id.ibSetting, "field 'ibSetting'", ImageButton.class);
        ibSettingClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bFinish, "field 'bFinish' and method 'onClick'");
        target.bFinish = Utils.castView(view, R.id.bFinish, "field 'bFinish'", Button.class);
        bFinishClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibPlay, "field 'ibPlay' and method 'onClick'");
        target.ibPlay = Utils.castView(view, R.id.ibPlay, "field 'ibPlay'", ImageButton.class);
        ibPlayClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llRight = Utils.findRequiredViewAsType(source, R.id.llRight, "field 'llRight'", LinearLayout.class);
        // vfp and framePlayer are cast to the app's own widget classes, so the layout must declare
        // those types or subclasses under these ids.
        target.vfp = Utils.findRequiredViewAsType(source, R.id.vfp, "field 'vfp'", VideoFramePreviewer2.class);
        target.framePlayer = Utils.findRequiredViewAsType(source, R.id.framePlayer, "field 'framePlayer'", FramePlayer.class);
        target.ivForeground = Utils.findRequiredViewAsType(source, R.id.ivForeground, "field 'ivForeground'", ImageView.class);
        target.ivMask = Utils.findRequiredViewAsType(source, R.id.ivMask, "field 'ivMask'", ImageView.class);
        // ivHelp is an ImageView rather than an ImageButton, yet gets the same debounced
        // forwarding to onClick.
        view = Utils.findRequiredView(source, R.id.ivHelp, "field 'ivHelp' and method 'onClick'");
        target.ivHelp = Utils.castView(view, R.id.ivHelp, "field 'ivHelp'", ImageView.class);
        ivHelpClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the field into a local so this.target can be nulled at once while the remaining
        // steps still reach the activity.
        EditVActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity code that reads these fields after unbind sees null.
        target.ibBack = null;
        target.ibMic = null;
        target.ibAdd = null;
        target.ibMore = null;
        target.llLeft = null;
        target.ibCamera = null;
        target.ibSetting = null;
        target.bFinish = null;
        target.ibPlay = null;
        target.llRight = null;
        target.vfp = null;
        target.framePlayer = null;
        target.ivForeground = null;
        target.ivMask = null;
        target.ivHelp = null;

        // Clearing each listener breaks the link from the view back to the anonymous listener and
        // the activity it captured.
        ibBackClick.setOnClickListener(null);
        ibBackClick = null;
        ibMicClick.setOnClickListener(null);
        ibMicClick = null;
        ibAddClick.setOnClickListener(null);
        ibAddClick = null;
        ibMoreClick.setOnClickListener(null);
        ibMoreClick = null;
        ibCameraClick.setOnClickListener(null);
        ibCameraClick = null;
        ibSettingClick.setOnClickListener(null);
        ibSettingClick = null;
        bFinishClick.setOnClickListener(null);
        bFinishClick = null;
        ibPlayClick.setOnClickListener(null);
        ibPlayClick = null;
        ivHelpClick.setOnClickListener(null);
        ivHelpClick = null;
    }
}
