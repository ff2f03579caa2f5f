/*
 * Builds ffmpeg argument lists with CmdList and runs them through execCmd, which passes the
 * arguments and a duration to FFmpegCmd.exec and relays its success, failure and progress
 * callbacks to the caller's listener. The duration is read from the input video where there is
 * one.
 */
package co.velmezo.stopmotion.util;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import VideoHandle.CmdList;
import VideoHandle.OnEditorListener;

import android.util.Log;

import java.util.List;

public class EpEditorHelper {

    /**
     * 以给定参数执行ffmpeg命令
     *
     * @param cmdStrings 追加在 "ffmpeg" 之后的参数
     */
    public static void videoMixEffect(String videoInputPath, String videoOutputPath,
                                      List<String> cmdStrings ,final OnEditorListener listener){
        // cmdStrings follow "ffmpeg" in their given order; videoInputPath is read only to fetch
        // the duration.
        CmdList cmd = new CmdList();
        cmd.append("ffmpeg");
        for (String cmdString : cmdStrings) {
            cmd.append(cmdString);
        }
        execCmd(cmd, VideoUitls.getDuration(videoInputPath), listener);
    }

    /**
     * 图片转换为video
     *
     * @param width           宽度，可传0
     * @param height          高度，可传0
     * @param rate            帧率
     */
    public static void pic2video(String videoInputPath, String videoOutputPath, int width, int height, float rate, final OnEditorListener listener) {
        // Invalid input is reported through listener.onFailure and nothing is run. A width or
        // height of 0 passes this check, but then no -s size is added: 640 by 0 leaves the output
        // size to ffmpeg.
        if (width < 0 || height < 0) {
            Log.e("ffmpeg", "width and height must greater than 0");
            listener.onFailure();
            return;
        }
        if (rate <= 0) {
            Log.e("ffmpeg", "rate must greater than 0");
            listener.onFailure();
            return;
        }
        CmdList cmd = new CmdList();
        // The -r before -i sets the frame rate at which the image sequence is read, the second -r
        // the output rate; -y overwrites an existing output file.
        cmd.append("ffmpeg").append("-y").append("-r").append(rate).append("-f").append("image2")
                .append("-i").append(videoInputPath).append("-vcodec").append("libx264").append("-r").append(rate);
        if(width > 0 && height > 0){
            cmd.append("-s").append(width + "x" + height);
        }
        cmd.append(videoOutputPath);
        // An image pattern is no video: it has no duration to read, so the length is left unknown.
        execCmd(cmd, 0, listener);
    }

    public static void convertTo720P(final String videoInputPath, String videoOutputPath, final OnEditorListener listener) {
        CmdList cmd = new CmdList();
        // Scales to hd720 (1280x720), encodes video as H.264 at CRF 23 and audio as AAC; -strict
        // -2 lets ffmpeg use its experimental AAC encoder.
        cmd.append("ffmpeg").append("-i").append(videoInputPath)
                .append("-s").append("hd720")
                .append("-c:v").append("libx264")
                .append("-crf").append("23")
                .append("-c:a").append("aac")
                .append("-strict").append("-2")
                .append(videoOutputPath);
        execCmd(cmd, VideoUitls.getDuration(videoInputPath), listener);
    }

    /**
     * 执行任意ffmpeg命令
     */
    private static void execCmd(CmdList commandList, long duration, final OnEditorListener listener) {
        String[] command = commandList.toArray(new String[commandList.size()]);
        // cmdStr joins the parts with no separator and is used only for the verbose log line.
        String cmdStr = "";
        for (String str : command) {
            cmdStr += str;
        }
        Log.v("EpMediaF", "cmd:" + cmdStr);
        FFmpegCmd.exec(command, duration, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }
}
