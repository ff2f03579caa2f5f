/*
 * Popup panel for recording, playing and deleting one frame's audio clip. setup must run before
 * the popup is used: it stores the frame and project, gives the record button a recorder for the
 * project, and saves each finished recording's path onto the frame. Play and delete act on the
 * frame's saved audio path. The enabled state of both buttons is recomputed after setup, after a
 * recording and after a deletion. Dismissing releases the MediaPlayerUtil instance.
 */
package co.velmezo.stopmotion.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.AudioRecorder;
import co.velmezo.stopmotion.util.MediaPlayerUtil;
import co.velmezo.stopmotion.util.PopupWindowHelper;
import co.velmezo.stopmotion.util.ScreenUtil;

import java.io.File;

public class AudioWindow extends PopupWindow {

    View contentView;

    Context mContext;

    RecordButton bRecord;
    TextView tv;
    Button bDel;
    Button bPlay;

    FrameBean frameBean;
    ProjectBean projectBean;



    public AudioWindow(Context context) {
        super();
        this.mContext=context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_audio, null);
        setContentView(contentView);

        // Size and later screen position both come from PopupWindowHelper rather than from the
        // layout.
        setWidth(PopupWindowHelper.getInstantce(mContext).getAudioViewWidth());
        setHeight(PopupWindowHelper.getInstantce(mContext).getAudioViewHeight());

        setFocusable(true);
        setOutsideTouchable(true);

        update();

        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_window_bg));

        // Assigned in the constructor because the play listener and dismiss both call it without a
        // null check.
        mediaPlayerUtil=MediaPlayerUtil.getInstance();

        tv=contentView.findViewById(R.id.tv);
        bRecord=contentView.findViewById(R.id.bRecord);
        bPlay=contentView.findViewById(R.id.bPlay);
        bDel=contentView.findViewById(R.id.bDel);

        bPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the saved path is played; a temporary path alone enables the button but
                // plays nothing.
                if(frameBean.getAudioPath()!=null&&!frameBean.getAudioPath().equals("")) {
                    mediaPlayerUtil.playSound(frameBean.getAudioPath(), null);
                }
            }
        });

        bDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the file, clears the path, persists the frame with save, then refreshes
                // the buttons. They stay enabled if a temporary path is still set.
                if(frameBean.getAudioPath()!=null&&!frameBean.getAudioPath().equals("")) {
                    File file=new File(frameBean.getAudioPath());
                    file.delete();
                    frameBean.setAudioPath(null);
                    frameBean.save();
                    Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
                    updateBtnStatus();
                }
            }
        });

    }

    /**
     * Stretches the popup to full screen height and slides the content up from below over 200 ms;
     * the listener's callbacks are all empty.
     */
    public void up(){
        setHeight(ScreenUtil.getScreenHeight(mContext));
        contentView.getLayoutParams().height=ScreenUtil.getScreenHeight(mContext);
        update();
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY",
                new float[]{ScreenUtil.getScreenHeight(mContext), 0});
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void setup(ProjectBean projectBean, final FrameBean frame){
        this.frameBean=frame;
        this.projectBean=projectBean;

        // A new recorder is made on every setup, tied to the given project.
        bRecord.setAudioRecord(new AudioRecorder(projectBean));

        bRecord.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(String audioPath) {
                // Writes to the frame passed to setup, the same object later read through
                // frameBean.
                frame.setAudioPath(audioPath);
                frame.save();
                updateBtnStatus();
            }
        });

        updateBtnStatus();
    }

    private void updateBtnStatus(){
        // && binds tighter than ||, so each path gets its own null and empty check; either a
        // temporary or a saved path enables both buttons.
        if(frameBean.getTempAudioPath()!=null&&!frameBean.getTempAudioPath().equals("")
                ||frameBean.getAudioPath()!=null&&!frameBean.getAudioPath().equals("")){
            bPlay.setEnabled(true);
            bDel.setEnabled(true);
        }else{
            bPlay.setEnabled(false);
            bDel.setEnabled(false);
        }
    }

    /**
     * Toggles the popup: it is shown at fixed coordinates from PopupWindowHelper, where gravity 0
     * treats them as an offset from the screen's top-left corner. The parent's on-screen position
     * only feeds the log line.
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            // 获得父控件的位置和坐标
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            Log.d("showPopupWindow","x = "+(location[0]+parent.getWidth())+" y = "+(location[1] - getHeight()/2 + parent.getHeight()/2));
            // 设置popwindow显示位置
            showAtLocation(parent, 0, PopupWindowHelper.getInstantce(mContext).getAudioViewPopupX(),
                    PopupWindowHelper.getInstantce(mContext).getAudioViewPopupY());
        } else {
            this.dismiss();
        }
    }

    MediaPlayerUtil mediaPlayerUtil;

    @Override
    public void dismiss() {
        // Releases the player before closing, so playback started from this popup does not outlive
        // it.
        mediaPlayerUtil.realese();
        super.dismiss();
    }
}
