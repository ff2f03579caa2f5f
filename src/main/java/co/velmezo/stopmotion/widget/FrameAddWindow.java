/*
 * Popup menu of nine buttons for adding content to a project, each forwarding its tap to one
 * optional listener. It reuses the base popup's inflation, sizing and toggle behaviour, and adds
 * only its layout id and the click wiring. Java runs field initializers after the superclass
 * constructor returns. That is why the button fields below can look up views in contentView, which
 * the base constructor has already inflated from getLayoutId.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.ProjectBean;

public class FrameAddWindow extends EditVPopupWindow {

    /**
     * Each lookup expects its id to exist in view_frame_add. If an id is missing, the field stays
     * null and the matching setOnClickListener call in the constructor throws.
     */
    private Button bPic = contentView.findViewById(R.id.bPic);
    private Button bTheme = contentView.findViewById(R.id.bTheme);
    private Button bAudio = contentView.findViewById(R.id.bAudio);
    private Button bTrimVideo = contentView.findViewById(R.id.bTrimVideo);
    private Button bDrawCurrentCover = contentView.findViewById(R.id.bDrawCurrentCover);
    private Button bDrawNewCover = contentView.findViewById(R.id.bDrawNewCover);
    private Button bEditVideo = contentView.findViewById(R.id.bEditVideo);
    private Button bMergeVideo = contentView.findViewById(R.id.bMergeVideo);
    private Button bAddPaint = contentView.findViewById(R.id.bAddPaint);
    /**
     * Set after construction through setOnFrameAddWindowListener. Until then every button tap is
     * ignored.
     */
    private OnFrameAddWindowListener onFrameAddWindowListener;

    public FrameAddWindow(Context context, ProjectBean pb) {
        super(context,pb);

        // Each handler reads the listener when clicked, not when wired, so a listener set or
        // replaced later still receives taps.
        bAddPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFrameAddWindowListener != null) {
                    onFrameAddWindowListener.onAddPaint();
                }
            }
        });
        bMergeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFrameAddWindowListener != null) {
                    onFrameAddWindowListener.onAddMergeVideo();
                }
            }
        });
        bEditVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFrameAddWindowListener != null) {
                    onFrameAddWindowListener.onAddEditVideo();
                }
            }
        });
        bDrawNewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFrameAddWindowListener != null) {
                    onFrameAddWindowListener.onDrawNewCover();
                }
            }
        });
        bDrawCurrentCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFrameAddWindowListener != null) {
                    onFrameAddWindowListener.onDrawCurrentCover();
                }
            }
        });
        bPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFrameAddWindowListener != null) {
                    onFrameAddWindowListener.onAddPic();
                }
            }
        });
        bTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFrameAddWindowListener != null) {
                    onFrameAddWindowListener.onAddTheme();
                }
            }
        });
        bAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFrameAddWindowListener != null) {
                    onFrameAddWindowListener.onAddAudio();
                }
            }
        });
        bTrimVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFrameAddWindowListener != null) {
                    onFrameAddWindowListener.onAddTrimVideo();
                }
            }
        });
    }

    /**
     * The base constructor calls this before this class's fields are initialized, which is why it
     * returns a constant and touches no field.
     */
    @Override
    int getLayoutId() {
        return R.layout.view_frame_add;
    }
    /**
     * A replaced listener takes effect on the next tap, and passing null silences all nine
     * buttons.
     */
    public void setOnFrameAddWindowListener(OnFrameAddWindowListener onFrameAddWindowListener) {
        this.onFrameAddWindowListener = onFrameAddWindowListener;
    }
    /**
     * There is one method per button, and none of them receives the ProjectBean, so an
     * implementation that needs the project must keep its own reference.
     */
    public interface OnFrameAddWindowListener {
        void onAddPic();

        void onAddTheme();

        void onAddAudio();

        void onAddTrimVideo();

        void onDrawCurrentCover();

        void onDrawNewCover();

        void onAddEditVideo();

        void onAddMergeVideo();

        void onAddPaint();
    }
}
