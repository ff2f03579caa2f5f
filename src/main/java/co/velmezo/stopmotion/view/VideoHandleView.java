/*
 * Defines a custom FrameLayout that holds a video view, two button columns and eight image
 * buttons, and inflates their layout into the view itself. Every constructor ends in commonInit.
 * VideoHandleView_ViewBinding fills the annotated fields and wires the onClick handler when it is
 * built against this view.
 */
package co.velmezo.stopmotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import co.velmezo.stopmotion.R;

public class VideoHandleView extends FrameLayout {

    private Context mContext;

    @BindView(R.id.ibMic) ImageButton ibMic;
    @BindView(R.id.ibCamera) ImageButton ibCamera;
    @BindView(R.id.ibBack) ImageButton ibBack;
    @BindView(R.id.ibAdd) ImageButton ibAdd;
    @BindView(R.id.ibTheme) ImageButton ibTheme;
    @BindView(R.id.ibSetting) ImageButton ibSetting;
    @BindView(R.id.ibHelp) ImageButton ibHelp;
    @BindView(R.id.ibPlay) ImageButton ibPlay;
    @BindView(R.id.llLeft) LinearLayout llLeft;
    @BindView(R.id.llRight) LinearLayout llRight;
    /**
     * Single entry point for clicks from all eight image buttons, reached through the binding
     * class's debouncing listeners.
     */
    @OnClick({R.id.ibCamera, R.id.ibBack, R.id.ibMic, R.id.ibAdd, R.id.ibSetting, R.id.ibHelp, R.id.ibTheme, R.id.ibPlay})
    public void onClick(View view) {
        view.getId();
    }



    @BindView(R.id.vv)
    VideoView vv;



    public VideoHandleView(@NonNull Context context) {
        super(context);
        commonInit(context);
    }

    public VideoHandleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context);
    }

    public VideoHandleView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit(context);
    }

    private void commonInit(Context context){
        mContext = context;
        // Attaching to this view makes the layout's root a child of this FrameLayout, so the bound
        // ids are found beneath it.
        LayoutInflater.from(context).inflate(R.layout.view_video_handle, this, true);
    }
}
