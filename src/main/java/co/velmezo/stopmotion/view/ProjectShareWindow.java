/*
 * Shows a small popup above an anchor view with two buttons that export a project, one as a GIF
 * and one as a video. setup supplies the project and builds a directory picker, and must run
 * before either button is pressed. A press shows a cancelable progress dialog and starts the
 * matching FfmpegUtil build; on success the picker opens, the chosen directory receives a copy of
 * the output file, and the popup closes. Cancelling or dismissing the progress dialog kills any
 * FFmpeg command still running.
 */
package co.velmezo.stopmotion.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.activity.InfoVActivity;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.CrashHandler;
import co.velmezo.stopmotion.util.FfmpegUtil;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import iknow.android.utils.UnitConverter;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ProjectShareWindow extends PopupWindow {
    Context mContext;
    View contentView;
    /**
     * Project to export; null until setup is called.
     */
    ProjectBean mProjectBean;
    Button bExportGif;
    Button bExportVideo;
    DialogProperties properties;
    /**
     * Built in setup and reused by both exports; each successful build sets a new selection
     * listener, so the copy uses that build's output path.
     */
    FilePickerDialog filePickerDialog;
    /**
     * Recreated on every button press; the FFmpeg callbacks close whichever instance this field
     * holds when they run.
     */
    ProgressDialog progressDialog;

    public ProjectShareWindow(Context context) {
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater
                .inflate(R.layout.view_project_share, null);

        // The context must be an InfoVActivity, otherwise this cast throws ClassCastException.
        InfoVActivity activity = (InfoVActivity) mContext;
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(contentView);
        // Size in dp is 160 wide by 70 tall, converted to pixels.
        setWidth(UnitConverter.dpToPx(80) * 2);
        setHeight(UnitConverter.dpToPx(70));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.popup_window_bg));

        bExportGif = contentView.findViewById(R.id.bExportGif);
        bExportVideo = contentView.findViewById(R.id.bExportVideo);

        bExportGif.setOnClickListener(onClickListener);
        bExportVideo.setOnClickListener(onClickListener);
    }

    public void setup(ProjectBean mProjectBean) {
        this.mProjectBean = mProjectBean;
        properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.DIR_SELECT;
        // The picker lets the user choose a single directory, browsing under /sdcard, with no
        // extension filter.
        properties.root = new File("/sdcard");
        properties.error_dir = new File("/mnt");
        properties.offset = new File("/mnt");
        properties.extensions = null;
        filePickerDialog = new FilePickerDialog(mContext, properties);
        filePickerDialog.setTitle("选择导出到的文件路径:");
    }

    /**
     * Works as a toggle: a call while showing closes the popup instead.
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            // 设置PopupWindow显示的位置
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // x centers the popup over the anchor; y puts the popup's bottom edge at the anchor's
            // vertical middle, then 30 dp higher. With the anchor at (100, 500), 200 by 100 px, a
            // 320 by 140 px popup and 30 dp = 60 px: x = 100 - 160 + 100 = 40, y = 500 - 140 + 50
            // - 60 = 350.
            int x = location[0] - getWidth() / 2 + parent.getWidth() / 2;
            int y = location[1] - getHeight() + parent.getHeight() / 2 - UnitConverter.dpToPx(30);
            Log.d("showPopupWindow", "x = " + x + " y = " + y);
            // 显示在坐标位置
            showAtLocation(parent, 0, x, y);
        } else {
            dismiss();
        }
    }

    /**
     * Shared by both buttons; the progress dialog is set up and shown before the view id picks
     * which build to run.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在准备您的影片，请稍后...");
            progressDialog.setCancelable(true);
            // Cancel kills the running command; the dialog is then dismissed, which also fires the
            // dismiss listener below.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (FFmpeg.getInstance(mContext).isFFmpegCommandRunning()) {
                        FFmpeg.getInstance(mContext).killRunningProcesses();
                    }
                    progressDialog.dismiss();
                }
            });
            // Runs on every dismissal, including those from the success and failure callbacks, so
            // a command still running when the dialog closes is killed.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (FFmpeg.getInstance(mContext).isFFmpegCommandRunning()) {
                        FFmpeg.getInstance(mContext).killRunningProcesses();
                    }
                }
            });
            progressDialog.show();

            switch (v.getId()) {
                case R.id.bExportGif:
                    FfmpegUtil.getGifFromProject(mContext, mProjectBean, new FfmpegUtil.OnFfmpegUtilListener() {
                        @Override
                        public void onSuccess(final String videoPath) {
                            // The progress dialog closes before the picker opens, and the listener
                            // is set here so it captures this build's videoPath.
                            progressDialog.dismiss();

                            filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {
                                @Override
                                public void onSelectedFilePaths(String[] files) {
                                    // The output is copied into the chosen directory under its own
                                    // file name, e.g. /sdcard/Movies and out.gif give
                                    // /sdcard/Movies/out.gif; an empty selection copies nothing.
                                    if (files.length > 0) {
                                        Log.d("dialogSelect", files[0]);
                                        String path = files[0] + File.separator + new File(videoPath).getName();
                                        try {
                                            FileUtils.copyFile(new File(videoPath), new File(path));
                                            Toast.makeText(mContext, "Gif文件已复制到指定目录下。", Toast.LENGTH_SHORT).show();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Toast.makeText(mContext, "Gif文件复制出错。", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // The popup closes whether or not a directory was chosen and
                                    // whether or not the copy worked.
                                    dismiss();
                                }
                            });
                            filePickerDialog.show();
                        }

                        @Override
                        public void onFailed(String message) {
                            // Failure shows a toast, closes both the progress dialog and the
                            // popup, and passes FFmpeg's message to CrashHandler.
                            Toast.makeText(mContext, "Gif文件生成出错。", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            dismiss();
                            CrashHandler.getInstance().writeFFmpegToSDcard(message);
                        }
                    });
                    break;
                case R.id.bExportVideo:
                    // Same flow as the GIF branch, built with getVideoFromProject and reported
                    // with the video messages.
                    FfmpegUtil.getVideoFromProject(mContext, mProjectBean, new FfmpegUtil.OnFfmpegUtilListener() {
                        @Override
                        public void onSuccess(final String videoPath) {
                            progressDialog.dismiss();

                            filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {
                                @Override
                                public void onSelectedFilePaths(String[] files) {
                                    if (files.length > 0) {
                                        Log.d("dialogSelect", files[0]);
                                        String path = files[0] + File.separator + new File(videoPath).getName();
                                        try {
                                            FileUtils.copyFile(new File(videoPath), new File(path));
                                            Toast.makeText(mContext, "视频文件已复制到指定目录下。", Toast.LENGTH_SHORT).show();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Toast.makeText(mContext, "视频文件复制出错。", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    dismiss();
                                }
                            });
                            filePickerDialog.show();
                        }

                        @Override
                        public void onFailed(String message) {
                            Toast.makeText(mContext, "视频文件生成出错。", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            dismiss();
                            CrashHandler.getInstance().writeFFmpegToSDcard(message);
                        }
                    });
                    progressDialog.show();
                    break;
            }
        }
    };
}
