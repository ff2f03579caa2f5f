/*
 * Plays a project's movie in a popup as large as the device screen. showPopupWindow opens the
 * window and calls handleVideo, which finds the project, shows a cancelable progress dialog and
 * asks FfmpegUtil to build the video; on success the path is saved on the project and loaded into
 * the embedded player. Back, cancel and build failure all end in the overridden dismiss.
 */
package co.velmezo.stopmotion.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.CrashHandler;
import co.velmezo.stopmotion.util.FfmpegUtil;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import iknow.android.utils.DeviceUtil;

public class ProjectPlayWindow extends PopupWindow {
    private Context mContext;
    private View contentView;
    private JCVideoPlayerStandard player;
    /**
     * Progress dialog of the current build; stays null until handleVideo finds a project, and is
     * replaced on each such call.
     */
    private ProgressDialog dialog;

    public ProjectPlayWindow(Context context) {
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_project_play, null);

        // The window takes the device's own size, so in showPopupWindow each centering offset
        // works out to size/2 - size/2 = 0.
        int height = DeviceUtil.getDeviceHeight();
        int width = DeviceUtil.getDeviceWidth();

        setContentView(contentView);
        setWidth(width);
        setHeight(height);

        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0xb0ffffff));

        player = contentView.findViewById(R.id.player);
        player.battery_level.setVisibility(View.GONE);
        // Back releases every player before closing the window.
        player.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JCVideoPlayerStandard.releaseAllVideos();
                dismiss();
            }
        });
    }

    /**
     * Works as a toggle: a call while already showing closes the window instead of building the
     * video again.
     */
    public void showPopupWindow(View parent, long projectId) {
        if (!isShowing()) {
            // 设置PopupWindow显示的位置
            showAtLocation(parent, 0, DeviceUtil.getDeviceWidth() / 2 - getWidth() / 2,
                    DeviceUtil.getDeviceHeight() / 2 - getHeight() / 2
            );
            handleVideo(projectId);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Every close path ends here, so a running FFmpeg command is killed and the player and
        // progress dialog are released before the popup itself closes.
        if (FFmpeg.getInstance(mContext).isFFmpegCommandRunning()) {
            FFmpeg.getInstance(mContext).killRunningProcesses();
        }
        JCVideoPlayer.releaseAllVideos();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.dismiss();
    }

    private void handleVideo(long projectId) {
        final ProjectBean mProjectBean = ProjectFileUtil.getProjectById(projectId);
        // An unknown id leaves the window open with no progress dialog and nothing loaded to play.
        if (null == mProjectBean) {
            return;
        }

        dialog = ProgressDialog.show(mContext, "", "正在准备您的影片，请稍后...", true,
                true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The dialog here is the listener's parameter, not the field; closing the window
                // afterwards finds it no longer showing.
                if (FFmpeg.getInstance(mContext).isFFmpegCommandRunning()) {
                    FFmpeg.getInstance(mContext).killRunningProcesses();
                }
                dialog.dismiss();
                ProjectPlayWindow.this.dismiss();
            }
        });
        FfmpegUtil.getVideoFromProject2(mContext, mProjectBean, new FfmpegUtil.OnFfmpegUtilListener() {
            @Override
            public void onSuccess(String videoPath) {
                dialog.dismiss();
                // The generated path is stored on the project and saved before it is handed to the
                // player.
                mProjectBean.setVideoPath(videoPath);
                mProjectBean.save();
                player.setUp(videoPath, 1, "");
            }

            @Override
            public void onFailed(String message) {
                dialog.dismiss();
                // Failure closes the window and passes FFmpeg's message to CrashHandler.
                dismiss();
                CrashHandler.getInstance().writeFFmpegToSDcard(message);
            }
        });
    }
}
