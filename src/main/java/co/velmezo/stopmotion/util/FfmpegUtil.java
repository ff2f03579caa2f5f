/*
 * Turns a stop-motion project's ordered frames into an MP4 and, from that, a GIF, by building
 * FFmpeg argument arrays and running them asynchronously through the FFmpeg singleton. Each public
 * entry point checks the output folder and frame list, optionally renders effect-filtered copies
 * of the frames first, then runs one or more commands in sequence, starting each next command from
 * the previous one's success callback and routing results to an OnFfmpegUtilListener.
 * getVideoFromProject2 is the two-stage path: getSilentVideoFromProject encodes numbered frame
 * copies into a silent video, then getVideoSyntax4 lays foreground, mask, fade and per-frame audio
 * over it. The builders sort the project's frame list by frame index in place and derive each
 * clip's length and audio delay from repeat count and frame rate.
 */
package co.velmezo.stopmotion.util;

import VideoHandle.OnEditorListener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.gpufilter.helper.MagicFilterFactory;
import co.velmezo.stopmotion.gpufilter.helper.MagicFilterType;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Holds only static members; the single field is the shared dfDate formatter, while the
 * running-command state that killRunningProcesses clears lives in the FFmpeg singleton fetched on
 * each call.
 */
public class FfmpegUtil {

    /**
     * Formats a date and minute as year, month and day, a dash, then hour:minute; SimpleDateFormat
     * is not thread-safe, so this shared instance should be used from one thread at a time.
     */
    public static SimpleDateFormat dfDate = new SimpleDateFormat("yyyyMMdd-HH:mm");

    /**
     * generate gif
     */
    public static void getGifFromProject(final Context mContext, final ProjectBean mProjectBean, final OnFfmpegUtilListener onFfmpegUtilListener) {
        // The MP4 goes into the project's video folder and is then converted; when that folder is
        // null the method returns without calling the listener at all.
        final File outputFile = ProjectFileUtil.getVideoFileDir(mProjectBean);
        if (outputFile == null)
            return;

        // An empty frame list fails at once with a fixed message, before any filter or command
        // work starts.
        if (mProjectBean.getFrameBeanList().size() == 0) {
            onFfmpegUtilListener.onFailed("项目不存在图片帧");
            return;
        }

        String effect = mProjectBean.getEffect();

        // A non-empty effect other than NONE takes the filtered route, where filtered copies of
        // the frames are produced first and the commands run only in the onFinish callback;
        // otherwise the original frame files are used directly.
        if (!TextUtils.isEmpty(effect) && !effect.equals("NONE")) {

            // Maps the stored effect name to a filter type; an unrecognised name keeps NONE, which
            // is still passed to initFilters because this branch was already entered.
            MagicFilterType type = MagicFilterType.NONE;
            if (effect.equals("WARM")) {
                type = MagicFilterType.WARM;
            } else if (effect.equals("ANTIQUE")) {
                type = MagicFilterType.ANTIQUE;
            } else if (effect.equals("COOL")) {
                type = MagicFilterType.COOL;
            } else if (effect.equals("BRANNAN")) {
                type = MagicFilterType.BRANNAN;
            } else if (effect.equals("FREUD")) {
                type = MagicFilterType.FREUD;
            } else if (effect.equals("HEFE")) {
                type = MagicFilterType.HEFE;
            } else if (effect.equals("HUDSON")) {
                type = MagicFilterType.HUDSON;
            } else if (effect.equals("INKWELL")) {
                type = MagicFilterType.INKWELL;
            } else if (effect.equals("N1977")) {
                type = MagicFilterType.N1977;
            } else if (effect.equals("NASHVILLE")) {
                type = MagicFilterType.NASHVILLE;
            }

            // getVideoSyntax2 reads each frame's getFileFilterPath on this route, so it must not
            // run before onFinish reports the filtered copies are done.
            ProjectFileUtil.getPictureFilterFiles(mContext, mProjectBean, MagicFilterFactory.initFilters(type), new ProjectFileUtil.GetPictureFilterFilesListener() {
                @Override
                public void onFinish() {
                    // The intermediate MP4 is named only by the project title, so a later run with
                    // the same title overwrites it, which the -y in the command allows.
                    String outPath = outputFile + File.separator + mProjectBean.getTitle() + ".mp4";
                    final String[] videoSyntax = getVideoSyntax2(mContext, mProjectBean, outPath);
                    if (videoSyntax.length == 0) {
                        return;
                    }

                    // Clears any command still running so this one does not collide with it;
                    // execute reports such a collision by throwing
                    // FFmpegCommandAlreadyRunningException.
                    FFmpeg.getInstance(mContext).killRunningProcesses();
                    try {
                        FFmpeg.getInstance(mContext).execute(videoSyntax, new ExecuteBinaryResponseHandler() {


                            @Override
                            public void onSuccess(String message) {
                                // The GIF is written to the split-picture folder under the film
                                // name, while the MP4 path is rebuilt from the video folder and
                                // title, matching outPath above.
                                final String gif = ProjectFileUtil.getSpiltPicFileDir(mProjectBean).getAbsolutePath() + File.separator + mProjectBean.getFilmName() + ".gif";
                                String[] spiltSyntax = getSpiltSyntax(mContext, mProjectBean, ProjectFileUtil.getVideoFileDir(mProjectBean) + File.separator + mProjectBean.getTitle() + ".mp4", gif);
                                try {
                                    // Runs only after the MP4 command succeeded, so the palette
                                    // pass reads a finished file; its success hands the GIF path,
                                    // not the MP4 path, to the listener.
                                    FFmpeg.getInstance(mContext).execute(spiltSyntax, new ExecuteBinaryResponseHandler() {
                                        @Override
                                        public void onSuccess(String message) {
                                            if (onFfmpegUtilListener != null) {
                                                onFfmpegUtilListener.onSuccess(gif);
                                            }
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            if (onFfmpegUtilListener != null) {
                                                onFfmpegUtilListener.onFailed(message);
                                            }
                                        }
                                    });
                                } catch (FFmpegCommandAlreadyRunningException e) {
                                    // A command still running at this point is reported through
                                    // onFailed with the exception message rather than retried.
                                    e.printStackTrace();
                                    if (onFfmpegUtilListener != null) {
                                        onFfmpegUtilListener.onFailed(e.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                if (onFfmpegUtilListener != null) {
                                    onFfmpegUtilListener.onFailed(message);
                                }
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                        if (onFfmpegUtilListener != null) {
                            onFfmpegUtilListener.onFailed(e.getMessage());
                        }
                    }
                }
            });

        } else {
            // Unfiltered route: the same MP4-then-GIF sequence, with getVideoSyntax2 reading each
            // frame's original getFilePath instead of the filtered copy.
            String[] videoSyntax = getVideoSyntax2(mContext, mProjectBean, outputFile + File.separator + mProjectBean.getTitle() + ".mp4");
            if (videoSyntax.length == 0) {
                return;
            }

            FFmpeg.getInstance(mContext).killRunningProcesses();
            try {
                FFmpeg.getInstance(mContext).execute(videoSyntax, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        // Same naming as the filtered route: the film name for the GIF, the title
                        // for the MP4 it reads.
                        final String gif = ProjectFileUtil.getSpiltPicFileDir(mProjectBean).getAbsolutePath() + File.separator + mProjectBean.getFilmName() + ".gif";
                        String[] spiltSyntax = getSpiltSyntax(mContext, mProjectBean, ProjectFileUtil.getVideoFileDir(mProjectBean) + File.separator + mProjectBean.getTitle() + ".mp4", gif);
                        try {
                            FFmpeg.getInstance(mContext).execute(spiltSyntax, new ExecuteBinaryResponseHandler() {
                                @Override
                                public void onSuccess(String message) {
                                    if (onFfmpegUtilListener != null) {
                                        onFfmpegUtilListener.onSuccess(gif);
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    if (onFfmpegUtilListener != null) {
                                        onFfmpegUtilListener.onFailed(message);
                                    }
                                }
                            });
                        } catch (FFmpegCommandAlreadyRunningException e) {
                            e.printStackTrace();
                            if (onFfmpegUtilListener != null) {
                                onFfmpegUtilListener.onFailed(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (onFfmpegUtilListener != null) {
                            onFfmpegUtilListener.onFailed(message);
                        }
                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
                if (onFfmpegUtilListener != null) {
                    onFfmpegUtilListener.onFailed(e.getMessage());
                }
            }

        }
    }

    /**
     * Builds the GIF from the richer getVideoFromProject2 output rather than getVideoSyntax2; the
     * MP4 path comes back through onSuccess, so nothing is recomputed. Returns silently on a null
     * video folder and fails fast on an empty frame list.
     */
    public static void getGifFromProject2(final Context mContext, final ProjectBean mProjectBean, final OnFfmpegUtilListener onFfmpegUtilListener) {
        if (ProjectFileUtil.getVideoFileDir(mProjectBean) == null)
            return;

        if (mProjectBean.getFrameBeanList().size() == 0) {
            onFfmpegUtilListener.onFailed("项目不存在图片帧");
            return;
        }


        getVideoFromProject2(mContext, mProjectBean, new OnFfmpegUtilListener() {
            @Override
            public void onSuccess(String file) {


                // Appending System.currentTimeMillis gives each GIF its own name, such as title
                // walk giving walk_<millis>.gif, so earlier GIFs are kept rather than overwritten.
                final String outFile = ProjectFileUtil.getSpiltPicFileDir(mProjectBean).getAbsolutePath() + File.separator + mProjectBean.getTitle() + "_" + String.valueOf(System.currentTimeMillis()) + ".gif";
                final String[] spiltSyntax = getSpiltSyntax(mContext, mProjectBean, file, outFile);
                // No killRunningProcesses here: this callback runs after the video stage has
                // reported success, and a clash with another running command still lands in the
                // catch below.
                try {
                    FFmpeg.getInstance(mContext).execute(spiltSyntax, new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onSuccess(String message) {
                            if (onFfmpegUtilListener != null) {
                                onFfmpegUtilListener.onSuccess(outFile);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if (onFfmpegUtilListener != null) {
                                onFfmpegUtilListener.onFailed(message);
                            }
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    e.printStackTrace();
                    if (onFfmpegUtilListener != null) {
                        onFfmpegUtilListener.onFailed(e.getMessage());
                    }
                }
            }

            // Any failure of the video stage is passed straight through, so the listener gets one
            // onFailed and no GIF command is attempted.
            @Override
            public void onFailed(String message) {
                if (onFfmpegUtilListener != null) {
                    onFfmpegUtilListener.onFailed(message);
                }
            }
        });


    }

    /**
     * generate mp4
     */
    public static void getVideoFromProject(final Context mContext, final ProjectBean mProjectBean, final OnFfmpegUtilListener onFfmpegUtilListener) {
        // Single-command MP4 build: getVideoSyntax3 turns frames, foreground, mask, fade and audio
        // into one filter graph. A null video folder returns without a callback.
        final File outputFile = ProjectFileUtil.getVideoFileDir(mProjectBean);
        if (outputFile == null)
            return;

        if (mProjectBean.getFrameBeanList().size() == 0) {
            onFfmpegUtilListener.onFailed("项目不存在图片帧");
            return;
        }
        String effect = mProjectBean.getEffect();

        if (!TextUtils.isEmpty(effect) && !effect.equals("NONE")) {

            MagicFilterType type = MagicFilterType.NONE;
            if (effect.equals("WARM")) {
                type = MagicFilterType.WARM;
            } else if (effect.equals("ANTIQUE")) {
                type = MagicFilterType.ANTIQUE;
            } else if (effect.equals("COOL")) {
                type = MagicFilterType.COOL;
            } else if (effect.equals("BRANNAN")) {
                type = MagicFilterType.BRANNAN;
            } else if (effect.equals("FREUD")) {
                type = MagicFilterType.FREUD;
            } else if (effect.equals("HEFE")) {
                type = MagicFilterType.HEFE;
            } else if (effect.equals("HUDSON")) {
                type = MagicFilterType.HUDSON;
            } else if (effect.equals("INKWELL")) {
                type = MagicFilterType.INKWELL;
            } else if (effect.equals("N1977")) {
                type = MagicFilterType.N1977;
            } else if (effect.equals("NASHVILLE")) {
                type = MagicFilterType.NASHVILLE;
            }

            ProjectFileUtil.getPictureFilterFiles(mContext, mProjectBean, MagicFilterFactory.initFilters(type), new ProjectFileUtil.GetPictureFilterFilesListener() {
                @Override
                public void onFinish() {
                    String outPath = outputFile + File.separator + mProjectBean.getTitle() + ".mp4";
                    // getVideoSyntax3 returns null only for a null or empty frame list; both that
                    // and an empty array are reported as onFailed before anything runs.
                    final String[] videoSyntax = getVideoSyntax3(mContext, mProjectBean, outPath);
                    if (videoSyntax == null || videoSyntax.length == 0) {
                        if (onFfmpegUtilListener != null) {
                            onFfmpegUtilListener.onFailed("Ffmpeg command line can not be null.");
                        }
                        return;
                    }

                    // Clears any running command first, so execute does not throw
                    // FFmpegCommandAlreadyRunningException for one left over from an earlier call.
                    FFmpeg.getInstance(mContext).killRunningProcesses();
                    try {
                        FFmpeg.getInstance(mContext).execute(videoSyntax, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onSuccess(String message) {
                                // Toasts mark start, success, failure and finish; success reports
                                // the command's last argument, which getVideoSyntax3 always sets
                                // to outPath.
                                Toast.makeText(mContext, "影片生成成功", Toast.LENGTH_SHORT).show();
                                if (onFfmpegUtilListener != null) {
                                    onFfmpegUtilListener.onSuccess(videoSyntax[videoSyntax.length - 1]);
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(mContext, "影片生成失败", Toast.LENGTH_SHORT).show();
                                if (onFfmpegUtilListener != null) {
                                    onFfmpegUtilListener.onFailed(message);
                                }
                            }


                            @Override
                            public void onStart() {
                                Toast.makeText(mContext, "开始准备你的影片", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinish() {
                                Toast.makeText(mContext, "处理完成", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Unfiltered route builds the same command directly; getVideoSyntax3 chooses
            // getFilePath over getFileFilterPath by the same effect test used here.
            final String[] videoSyntax = getVideoSyntax3(mContext, mProjectBean, outputFile + File.separator + mProjectBean.getTitle() + ".mp4");
            if (videoSyntax == null || videoSyntax.length == 0) {
                if (onFfmpegUtilListener != null) {
                    onFfmpegUtilListener.onFailed("Ffmpeg command line can not be null.");
                }
                return;
            }

            FFmpeg.getInstance(mContext).killRunningProcesses();
            try {
                FFmpeg.getInstance(mContext).execute(videoSyntax, new ExecuteBinaryResponseHandler() {

                    @Override
                    public void onFailure(String s) {
                        Toast.makeText(mContext, "影片生成失败", Toast.LENGTH_SHORT).show();
                        if (onFfmpegUtilListener != null) {
                            onFfmpegUtilListener.onFailed(s);
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        Toast.makeText(mContext, "影片生成成功", Toast.LENGTH_SHORT).show();
                        if (onFfmpegUtilListener != null) {
                            onFfmpegUtilListener.onSuccess(videoSyntax[videoSyntax.length - 1]);
                        }
                    }

                    @Override
                    public void onStart() {
                        Toast.makeText(mContext, "开始准备你的影片", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        Toast.makeText(mContext, "处理完成", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Two-stage build: render the silent frame video, then overlay and mix into outPath. A null
     * video folder returns without a callback and an empty frame list fails at once.
     */
    public static void getVideoFromProject2(final Context mContext, final ProjectBean mProjectBean, final OnFfmpegUtilListener onFfmpegUtilListener) {
        final File outputFile = ProjectFileUtil.getVideoFileDir(mProjectBean);
        if (outputFile == null)
            return;

        if (mProjectBean.getFrameBeanList().size() == 0) {
            onFfmpegUtilListener.onFailed("项目不存在图片帧");
            return;
        }


        // The millisecond timestamp in the name makes each run write a new file instead of
        // replacing the previous result.
        final String outPath = outputFile + File.separator + mProjectBean.getTitle() + "_" + String.valueOf(System.currentTimeMillis()) + ".mp4";

        //1.prepare silent video
        FfmpegUtil.getSilentVideoFromProject(mContext, mProjectBean, new OnFfmpegUtilListener() {
            @Override
            public void onSuccess(String path) {

                //2.generate syntax
                String[] videoSyntax4 = getVideoSyntax4(mProjectBean, path, outPath);
                // Null means there is no foreground, no mask, no audio and no fading, so the
                // silent video is copied to the output unchanged.
                if (videoSyntax4 == null) {
                    try {
                        // The silent video lives under the fixed name silent.mp4 in the shared
                        // output folder, so it is copied to outPath to keep the result apart from
                        // the next silent render.
                        FileUtils.copyFile(new File(path), new File(outPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (onFfmpegUtilListener != null) {
                            onFfmpegUtilListener.onFailed(e.getMessage());
                        }
                        return;
                    }
                    Toast.makeText(mContext, "影片生成成功", Toast.LENGTH_SHORT).show();
                    if (onFfmpegUtilListener != null) {
                        onFfmpegUtilListener.onSuccess(outPath);
                    }
                } else {
                    //3.execute syntax
                    try {
                        // Uses the plain FFmpegExecuteResponseHandler, so onProgress, onStart and
                        // onFinish have to be implemented even though they do nothing; no
                        // killRunningProcesses precedes this, and a clash is reported through the
                        // catch.
                        FFmpeg.getInstance(mContext).execute(videoSyntax4, new FFmpegExecuteResponseHandler() {

                            @Override
                            public void onSuccess(String s) {
                                Toast.makeText(mContext, "影片生成成功", Toast.LENGTH_SHORT).show();
                                if (onFfmpegUtilListener != null) {
                                    onFfmpegUtilListener.onSuccess(outPath);
                                }
                            }

                            @Override
                            public void onProgress(String s) {

                            }

                            @Override
                            public void onFailure(String s) {
                                Toast.makeText(mContext, "影片生成失败", Toast.LENGTH_SHORT).show();
                                if (onFfmpegUtilListener != null) {
                                    onFfmpegUtilListener.onFailed(s);
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                        if (onFfmpegUtilListener != null) {
                            onFfmpegUtilListener.onFailed(e.getMessage());
                        }
                    }
                }
            }

            // A failed silent render ends the whole build: the listener gets that stage's message
            // and no overlay command is built.
            @Override
            public void onFailed(String message) {
                Toast.makeText(mContext, "影片生成失败", Toast.LENGTH_SHORT).show();
                if (onFfmpegUtilListener != null) {
                    onFfmpegUtilListener.onFailed(message);
                }
            }
        });


    }

    /**
     * Sorts the project's own list by frame index, reordering it in place, writes repeat-expanded
     * numbered copies into a temp folder, and encodes them into silent.mp4 in the shared output
     * folder.
     */
    public static void getSilentVideoFromProject(final Context mContext, final ProjectBean bean, final OnFfmpegUtilListener onFfmpegUtilListener) {
        final List<FrameBean> frameBeans = bean.getFrameBeanList();

        Collections.sort(frameBeans, new Comparator<FrameBean>() {
            @Override
            public int compare(FrameBean arg0, FrameBean arg1) {
                Integer c0, c1;
                c0 = arg0.getFrameIndex();
                c1 = arg1.getFrameIndex();
                return c0.compareTo(c1);
            }
        });

        final File sequenceImgsDir = ProjectFileUtil.getTempSequenceImgsDir(bean);
        try {
            // Clears leftovers from earlier runs so the numbered sequence starts from the images
            // written below; a failure to clean is only logged and the build goes on.
            FileUtils.cleanDirectory(sequenceImgsDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fixed name: each call overwrites the previous silent.mp4, which -y permits without
        // prompting.
        final File outFile = new File(ProjectFileUtil.getOutputPath(), "silent.mp4");

        //syntax format: [-y] [-f image2] -i %06d.jpg [-vcodec libx264] [-r frameRate] [-s XXXXxYYYY] [output_filename.mp4]
        final List<String> cmd = new ArrayList<String>();
        // The -r before -i sets the rate at which the image sequence is read, so each numbered
        // image lasts exactly one frame; the second -r sets the output to the same rate. Example:
        // rate 12 and 36 numbered images give a 3-second video at AppConstant size.
        cmd.add("-y");
        cmd.add("-r");
        cmd.add(bean.getFrameRate() + "");
        cmd.add("-f");
        cmd.add("image2");
        cmd.add("-i");
        cmd.add(sequenceImgsDir.getAbsolutePath() + "/%06d.jpg");
        cmd.add("-vcodec");
        cmd.add("libx264");
        cmd.add("-r");
        cmd.add(bean.getFrameRate() + "");
        cmd.add("-s");
        cmd.add(String.valueOf(AppConstant.v_width) + "x" + String.valueOf(AppConstant.v_height));
        // The command list is complete here but only executes in the callback, after the images it
        // points at have been written.
        cmd.add(outFile.getAbsolutePath());

        final String effect = bean.getEffect();

        // Filtered route: this list runs through FFmpeg directly once getPictureFilterFiles
        // finishes; the unfiltered route hands the same numbered sequence to
        // EpEditorHelper.pic2video instead.
        if (!TextUtils.isEmpty(effect) && !effect.equals("NONE")) {

            MagicFilterType type = MagicFilterType.NONE;
            if (effect.equals("WARM")) {
                type = MagicFilterType.WARM;
            } else if (effect.equals("ANTIQUE")) {
                type = MagicFilterType.ANTIQUE;
            } else if (effect.equals("COOL")) {
                type = MagicFilterType.COOL;
            } else if (effect.equals("BRANNAN")) {
                type = MagicFilterType.BRANNAN;
            } else if (effect.equals("FREUD")) {
                type = MagicFilterType.FREUD;
            } else if (effect.equals("HEFE")) {
                type = MagicFilterType.HEFE;
            } else if (effect.equals("HUDSON")) {
                type = MagicFilterType.HUDSON;
            } else if (effect.equals("INKWELL")) {
                type = MagicFilterType.INKWELL;
            } else if (effect.equals("N1977")) {
                type = MagicFilterType.N1977;
            } else if (effect.equals("NASHVILLE")) {
                type = MagicFilterType.NASHVILLE;
            }

            ProjectFileUtil.getPictureFilterFiles(mContext, bean, MagicFilterFactory.initFilters(type), new ProjectFileUtil.GetPictureFilterFilesListener() {
                @Override
                public void onFinish() {
                    // idx numbers images across all frames, so a frame's repeat count becomes that
                    // many consecutive identical files; repeats 2 and 1 give 000000.jpg and
                    // 000001.jpg from the first frame and 000002.jpg from the second.
                    int idx = 0;
                    for (int i = 0; i < frameBeans.size(); i++) {
                        // Each frame is read back by id through findById rather than taken from
                        // the in-memory bean, and that record's getFileFilterPath is what gets
                        // copied.
                        FrameBean frameBean = FrameBean.findById(FrameBean.class, frameBeans.get(i).getId());
                        for (int j = 0; j < frameBean.getRepeatCount(); j++) {
                            //copy as %06d.jpg
                            try {
                                // A frame without a filtered file is skipped for all its repeats
                                // without advancing idx, keeping the numbering gapless for the
                                // %06d pattern, which reads files in sequence.
                                if (TextUtils.isEmpty(frameBean.getFileFilterPath()))
                                    continue;
                                FileUtils.copyFile(new File(frameBean.getFileFilterPath()), new File(sequenceImgsDir, String.format("%06d", idx) + ".jpg"));
                                idx++;
                            } catch (IOException e) {
                                // A failed copy is logged and idx stays put, so the next
                                // successful copy takes that number.
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        // No killRunningProcesses before this execute; a command already running
                        // raises the exception handled below.
                        FFmpeg.getInstance(mContext).execute(cmd.toArray(new String[cmd.size()]), new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(mContext, "影片生成失败", Toast.LENGTH_SHORT).show();
                                try {
                                    // The temp images are deleted on each outcome here and in the
                                    // exception path, so the folder does not outlive one build on
                                    // this route.
                                    FileUtils.deleteDirectory(sequenceImgsDir);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (onFfmpegUtilListener != null) {
                                    onFfmpegUtilListener.onFailed(message);
                                }
                            }

                            @Override
                            public void onSuccess(String message) {
                                Toast.makeText(mContext, "影片生成成功", Toast.LENGTH_SHORT).show();
                                try {
                                    FileUtils.deleteDirectory(sequenceImgsDir);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (onFfmpegUtilListener != null) {
                                    onFfmpegUtilListener.onSuccess(outFile.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onStart() {
                                Toast.makeText(mContext, "开始准备你的影片", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinish() {
                                Toast.makeText(mContext, "处理完成", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                        try {
                            FileUtils.deleteDirectory(sequenceImgsDir);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        if (onFfmpegUtilListener != null) {
                            onFfmpegUtilListener.onFailed(e.getMessage());
                        }
                    }
                }
            });

        } else {

            // Unfiltered route: copies getFilePath of the in-memory beans with the same repeat
            // expansion and numbering as above, then encodes via pic2video at the project frame
            // rate and AppConstant size.
            int idx = 0;
            for (int i = 0; i < frameBeans.size(); i++) {
                FrameBean frameBean = frameBeans.get(i);
                for (int j = 0; j < frameBean.getRepeatCount(); j++) {
                    //copy as %06d.jpg
                    try {
                        FileUtils.copyFile(new File(frameBean.getFilePath()), new File(sequenceImgsDir, String.format("%06d", idx) + ".jpg"));
                        idx++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            EpEditorHelper.pic2video(sequenceImgsDir.getAbsolutePath() + "/%06d.jpg", outFile.getAbsolutePath(),
                    AppConstant.v_width, AppConstant.v_height,
                    bean.getFrameRate(), new OnEditorListener() {

                        @Override
                        public void onSuccess() {
                            try {
                                FileUtils.deleteDirectory(sequenceImgsDir);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            if (onFfmpegUtilListener != null) {
                                // The result is posted to the main looper so the Toast and
                                // listener run on the main thread whichever thread pic2video
                                // reports from; with a null listener no Toast is shown either.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, "影片生成成功", Toast.LENGTH_SHORT).show();
                                        onFfmpegUtilListener.onSuccess(outFile.getAbsolutePath());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure() {
                            try {
                                FileUtils.deleteDirectory(sequenceImgsDir);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (onFfmpegUtilListener != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, "影片生成失败", Toast.LENGTH_SHORT).show();
                                        // This failure carries an empty message because onFailure
                                        // here supplies none.
                                        onFfmpegUtilListener.onFailed("");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(float p) {
                        }
                    });
        }
    }

    /**
     * Builds a command that gives a video a silent stereo 44.1 kHz track: input 0 is the endless
     * anullsrc generator, input 1 the video, the maps take audio from 0 and video from 1, and
     * -shortest stops at the video's end because the generator never ends. The result goes to
     * emptyAudio.mp4 in the project's video folder.
     */
    private static String[] getEmptyAudioSyntax(ProjectBean bean, String videoPath) {
        List<String> mListSyntax = new ArrayList<>();
        //ffmpeg -f lavfi -i anullsrc=channel_layout=stereo:sample_rate=44100 -i anime.mp4 -shortest -map 0:a -map 1:v -y output.mp4
        mListSyntax.add("-f");
        mListSyntax.add("lavfi");
        mListSyntax.add("-i");
        mListSyntax.add("anullsrc=channel_layout=stereo:sample_rate=44100");
        mListSyntax.add("-i");
        mListSyntax.add(videoPath);
        mListSyntax.add("-shortest");
        //map 0:a
        mListSyntax.add("-map");
        mListSyntax.add("0:a");
        //map 1:v
        mListSyntax.add("-map");
        mListSyntax.add("1:v");
        mListSyntax.add("-y");

        mListSyntax.add(ProjectFileUtil.getVideoFileDir(bean).getAbsolutePath() + File.separator + "emptyAudio.mp4");

        return mListSyntax.toArray(new String[mListSyntax.size()]);
    }

    /**
     * The chosen fade as a filter chain, or null for none. Fade modes: 1 fades in, 2 fades out, 3
     * does both. Any other value adds no fade.
     */
    private static String getFadeFilter(int colorFading, double totalDurationCount) {
        // Every fade lasts 1.5 s; timeStart is where a fade-out begins so that it ends at the
        // film's end, and Locale.US keeps a dot as the decimal separator, which FFmpeg parses.
        double time_fade = 1.5;
        String timeEnd = String.format(Locale.US, "%.1f", time_fade);
        String timeStart = String.format(Locale.US, "%.1f", totalDurationCount - time_fade);

        // One fade needs a film longer than 1.5 s and both need one longer than 3 s, so in and out
        // never overlap. Example: mode 3 with 5.0 s gives
        // fade=t=in:st=0:d=1.5,fade=t=out:st=3.5:d=1.5, while 2.0 s gives null.
        if (colorFading == 1 && totalDurationCount > time_fade) {
            return "fade=t=in:st=0:d=" + timeEnd;
        } else if (colorFading == 2 && totalDurationCount > time_fade) {
            return "fade=t=out:st=" + timeStart + ":d=" + timeEnd;
        } else if (colorFading == 3 && totalDurationCount > 2 * time_fade) {
            return "fade=t=in:st=0:d=" + timeEnd + ",fade=t=out:st=" + timeStart + ":d=" + timeEnd;
        }
        return null;
    }

    /**
     * Builds the command that lays foreground, mask, fading and per-frame audio over an already
     * rendered silent video. Returns null when the frame list is empty, or when there is nothing to
     * add (no foreground, no mask, no fading, no existing audio file). Callers treat null as "use
     * the silent video as is".
     */
    private static String[] getVideoSyntax4(ProjectBean mProjectBean, String silentPath, String outPath) {

        final List<FrameBean> mFrameBeanList = mProjectBean.getFrameBeanList();
        if (mFrameBeanList == null || mFrameBeanList.size() == 0) {
            return null;

        }
        // Sorting by frame index puts the audio inputs and their delays in film order; the
        // project's list itself is reordered.
        Collections.sort(mFrameBeanList, new Comparator<FrameBean>() {
            @Override
            public int compare(FrameBean arg0, FrameBean arg1) {
                Integer c0 = arg0.getFrameIndex();
                Integer c1 = arg1.getFrameIndex();
                return c0.compareTo(c1);
            }
        });
        int frameRate = mProjectBean.getFrameRate();

        List<String> mListSyntax = new ArrayList<>();
        // Input 0 is always the silent video; a foreground and a mask follow as inputs 1 and 2, or
        // 1 alone, and indexOfVideo ends as the index of the first audio input. Example: both
        // present gives foreground 1, mask 2, first audio 3.
        mListSyntax.add("-i");
        mListSyntax.add(silentPath);

        int indexOfForeground = -1;
        int indexOfMask = -1;
        //index of the next input; audio inputs follow the video inputs
        int indexOfVideo = 1;

        //是否有前景
        if (!TextUtils.isEmpty(mProjectBean.getForeground())) {
            String mForegroundPath = mProjectBean.getForeground();
            mListSyntax.add("-i");
            mListSyntax.add(mForegroundPath);
            indexOfForeground = indexOfVideo;
            indexOfVideo++;
        }

        //是否有遮罩
        if (!TextUtils.isEmpty(mProjectBean.getMask())) {
            String mMaskPath = mProjectBean.getMask();
            mListSyntax.add("-i");
            mListSyntax.add(mMaskPath);
            indexOfMask = indexOfVideo;
            indexOfVideo++;
        }

        //就算没前景，没遮罩，也要添加音频
        List<String> delays = new ArrayList<String>();

        int audiosCount = 0;

        // offset_time is each frame's start in milliseconds, beginning at 1 and advancing by
        // repeatCount*1000/frameRate in integer division. Example: rate 12 and repeats 3, 6, 2
        // give starts 1, 251, 751, and a frame with an existing audio file gets its start as the
        // adelay value.
        int offset_time = 1; //ms
        double totalDuration = 0;

        for (int i = 0; i < mFrameBeanList.size(); i++) {
            FrameBean frameBean = mFrameBeanList.get(i);
            String audioPath = frameBean.getAudioPath();
            // Only paths whose file exists become inputs; a missing file is skipped silently but
            // its frame's duration still advances the clock.
            if (audioPath != null && !audioPath.equals("")) {
                File audioFile = new File(audioPath);
                if (audioFile.exists()) {
                    mListSyntax.add("-i");
                    mListSyntax.add(audioPath);

                    String delay = offset_time + "";

                    delays.add(delay);
                    audiosCount++;
                }
            }

            offset_time += frameBean.getRepeatCount() * 1000 / frameRate;
            // totalDuration is the same sum in seconds without rounding, so repeats 3, 6, 2 at 12
            // fps give about 0.917 s; it sizes the fade and the -t cap.
            totalDuration += (double) frameBean.getRepeatCount() / frameRate;
        }


        //如果没有前景，没遮罩，没音频，并且没淡化，直接返回,否则就往下生成指令
        if ((indexOfForeground == -1) && (indexOfMask == -1) && (audiosCount == 0) && (mProjectBean.getColorFading() == -1)) {
            // Nothing to overlay, fade or mix; the caller copies the silent file instead.
            return null;

        }

        // The filter string cannot be empty at this point. Each of the foreground, mask, fading and
        // audio branches appends a segment ending in ';', and one of them must be present or the
        // method has already returned. That is why dropping the last character below is always valid.
        mListSyntax.add("-filter_complex");
        String input = "0:v";
        String stringFilter = "";
        //fps
        if (mProjectBean.getColorFading() != -1) {
            // Forces a constant output frame rate equal to the project rate whenever colour fading
            // is set to anything but -1. It comes before the overlays: they end at the last
            // frame's start, and an fps step after them would drop that frame's time.
            stringFilter = "[0:v]fps=fps=" + String.valueOf(frameRate) + "[fpsOut];";
            input = "fpsOut";
        }
        //前景
        if (indexOfForeground != -1) {
            // [N:v] picks the foreground's video stream; each step reads the previous label, so
            // the chain is fps, foreground, mask, fade, skipping the steps that are absent.
            stringFilter += "[" + input + "][" + indexOfForeground + ":v]overlay=x=0:y=0[overlayOut];";
            input = "overlayOut";
        }
        //遮罩
        if (indexOfMask != -1) {
            // The mask is laid at the top-left corner over whatever came before, including the
            // foreground.
            stringFilter += "[" + input + "][" + indexOfMask + "]overlay=x=0:y=0[maskOut];";
            input = "maskOut";
        }
        //fade, over the overlays
        String fade = getFadeFilter(mProjectBean.getColorFading(), totalDuration);
        if (fade != null) {
            // Fading after the overlays dims the foreground and mask along with the frames.
            stringFilter += "[" + input + "]" + fade + "[fadeOut];";
            input = "fadeOut";
        }

        //处理音频
        String delayReceipt = "";

        if (audiosCount != 0) {
            // One track needs no mix: it is delayed by its start on both channels, since adelay
            // takes one value per channel split by '|', and mapped directly.
            if (audiosCount == 1) {
                String delay = delays.get(0);
                // Its input index is its position in delays plus indexOfVideo, the first audio
                // input.
                int indexOfAudio = delays.indexOf(delay) + indexOfVideo;
                stringFilter += "[" + indexOfAudio + "]adelay=" + delay + "|" + delay + "[a" + indexOfAudio + "];";
                delayReceipt = "[a" + indexOfAudio + "]";
            } else {
                String stringFilterAudio = "";
                String padReceipt = "";
                String mixReceipt = "";
                // Several tracks: each is delayed into its own [aN] label, the labels are gathered
                // in input order for amix, and padReceipt keeps the first label for apad.
                for (String delay : delays) {
                    int indexOfAudio = delays.indexOf(delay) + indexOfVideo;
                    stringFilterAudio += "[" + indexOfAudio + "]adelay=" + delay + "|" + delay + "[a" + indexOfAudio + "];";
                    mixReceipt += "[a" + indexOfAudio + "]";
                    if (delays.indexOf(delay) == 0) {
                        padReceipt = mixReceipt;
                    }
                }
                // apad makes the first delayed track endless. amix uses duration=first, so the mix
                // then runs until -t cuts it at the film's end rather than at the first
                // clip's end.
                stringFilterAudio += padReceipt + "apad" + padReceipt + ";";
                // Example with tracks at inputs 1 and 2 and delays 1 and 251:
                // [1]adelay=1|1[a1];[2]adelay=251|251[a2];[a1]apad[a1];[a1][a2]amix=inputs=2:duration=first:dropout_transition=0[a];
                // where dropout_transition=0 means no volume ramp as inputs end.
                String amixReceipt = "amix=inputs=" + String.valueOf(audiosCount) + ":duration=first:dropout_transition=0";
                stringFilter += stringFilterAudio + mixReceipt + amixReceipt + "[a];";
                delayReceipt = "[a]";
            }
        }

        //drop the trailing ';'
        mListSyntax.add(stringFilter.substring(0, stringFilter.length() - 1));

        mListSyntax.add("-map");
        // The label is still 0:v only when audio was the sole addition; it is then mapped as a
        // plain stream specifier, while any filter output label needs brackets.
        if (input.equals("0:v")) {
            mListSyntax.add("0:v");
        } else {
            mListSyntax.add("[" + input + "]");
        }

        if (audiosCount != 0) {
            mListSyntax.add("-map");
            mListSyntax.add(delayReceipt);
        }

        // Output is scaled to AppConstant size and encoded H.264 in yuv420p with AAC audio.
        mListSyntax.add("-s");
        mListSyntax.add(String.valueOf(AppConstant.v_width) + "x" + String.valueOf(AppConstant.v_height));

        mListSyntax.add("-pix_fmt");
        mListSyntax.add("yuv420p");

        mListSyntax.add("-c:v");
        mListSyntax.add("libx264");

        mListSyntax.add("-c:a");
        mListSyntax.add("aac");

        mListSyntax.add("-shortest");

        // Caps the output at the film's length: the padded mix alone never ends.
        mListSyntax.add("-t");
        // Three decimals with Locale.US, so 11 frames at 12 fps give -t 0.917.
        mListSyntax.add(String.format(Locale.US, "%.3f", totalDuration));

        mListSyntax.add("-y");

        mListSyntax.add(outPath);

        return mListSyntax.toArray(new String[mListSyntax.size()]);
    }


    /**
     * Builds one command that turns each frame into a looped still clip, concatenates them,
     * overlays foreground and mask, fades and mixes per-frame audio. Returns null for a null or
     * empty frame list; otherwise the array ends with outPath.
     */
    private static String[] getVideoSyntax3(Context mContext, ProjectBean mProjectBean, String outPath) {
        final List<FrameBean> mFrameBeanList = mProjectBean.getFrameBeanList();
        if (mFrameBeanList == null || mFrameBeanList.size() == 0) {
            return null;
        }
        int frameRate = mProjectBean.getFrameRate();

        List<String> mListSyntax = new ArrayList<>();

        //说明：
        //整个指令包含3部分：图片切换，视频流，音频流
        //每经过一个指令，输出流引用字符（output）都会继续传递，下一个指令引用上一个指令的输出流名称+自己需要操作的流名称，生成自己的输出流名称

        Collections.sort(mFrameBeanList, new Comparator<FrameBean>() {
            @Override
            public int compare(FrameBean arg0, FrameBean arg1) {
                Integer c0 = arg0.getFrameIndex();
                Integer c1 = arg1.getFrameIndex();
                return c0.compareTo(c1);
            }
        });

        // Each frame becomes one -loop 1 still input cut to repeatCount/frameRate seconds, and the
        // sum is the film length. Example: rate 10 and repeat 3 give -t 0.300, read at 20 fps as 6
        // frames and later sampled back to 3.
        double totalDurationCount = 0;
        int audiosCount = 0;
        int totalInputFiles = 0;
        for (FrameBean frameBean : mFrameBeanList) {
            int repeat = frameBean.getRepeatCount();
            double rate = mProjectBean.getFrameRate();
            double time = repeat / rate;

            totalDurationCount += time;
            String timeFormat = String.format(Locale.US, "%.3f", time);

            // ffmpeg -loop 1 -i input.jpg -t|-frames:v 30 output.avi
            // Read at twice the project rate: concat times a clip by the mean spacing of its
            // frames, so even a hold of one needs two frames to keep its length.
            mListSyntax.add("-framerate");
            mListSyntax.add(String.valueOf(2 * frameRate));
            mListSyntax.add("-loop");
            mListSyntax.add("1");

            mListSyntax.add("-t");
            mListSyntax.add(timeFormat);

            mListSyntax.add("-i");

            // With no effect the original file is used, otherwise the filtered copy, which the
            // callers shown here produce first via getPictureFilterFiles.
            if (TextUtils.isEmpty(mProjectBean.getEffect()) || mProjectBean.getEffect().equals("NONE")) {
                mListSyntax.add(frameBean.getFilePath());
            } else {
                mListSyntax.add(frameBean.getFileFilterPath());
            }

            // After the loop totalInputFiles equals the number of frame inputs, which is also the
            // index of the next input.
            totalInputFiles++;
        }

        //=================前景===================================

        int indexOfForeground = -1;
        int indexOfMask = -1;
        //number of foreground and mask inputs
        int overlayInputs = 0;

        //是否有前景
        if (!TextUtils.isEmpty(mProjectBean.getForeground())) {
            String mForegroundPath = mProjectBean.getForeground();
            mListSyntax.add("-i");
            mListSyntax.add(mForegroundPath);
            overlayInputs = 1;
            // Post-increment: the foreground takes the next free index and the counter moves past
            // it, so a mask then takes the index after.
            indexOfForeground = totalInputFiles++;
        }

        //是否有遮罩
        if (!TextUtils.isEmpty(mProjectBean.getMask())) {
            String mMaskPath = mProjectBean.getMask();
            mListSyntax.add("-i");
            mListSyntax.add(mMaskPath);
            overlayInputs++;
            indexOfMask = totalInputFiles;
            totalInputFiles++;
        }

        //=====================音频===========================================
        List<String> delays = new ArrayList<String>();
        // Same clock as getVideoSyntax4, starting at 1 ms; these audio inputs come after every
        // frame, foreground and mask input, so their indices start at totalInputFiles.
        int offset_time = 1; //ms
        for (int i = 0; i < mFrameBeanList.size(); i++) {
            FrameBean frameBean = mFrameBeanList.get(i);
            String audioPath = frameBean.getAudioPath();
            if (audioPath != null && !audioPath.equals("")) {
                File audioFile = new File(audioPath);
                if (audioFile.exists()) {
                    mListSyntax.add("-i");
                    mListSyntax.add(audioPath);

                    String delay = offset_time + "";

                    delays.add(delay);
                    audiosCount++;
                }
            }

            offset_time += frameBean.getRepeatCount() * 1000 / frameRate;
        }

        mListSyntax.add("-filter_complex");

        //===============处理视频=================================
        // Counts frame inputs only; foreground and mask are excluded so concat gets exactly one
        // segment per frame.
        int length = totalInputFiles - overlayInputs;
        // Segments are joined with a leading ';', so this string never ends with a separator.
        // The stills are then sampled at the project rate (the output -r alone would keep all of
        // them), before the overlays: they end at the last frame's start, and an fps step after
        // them would drop that frame's time.
        String stringFilterOverlay = concatScaled(length) + ",fps=fps=" + frameRate + "[segmentOut]";
        // Example with two frames at 10 fps and a foreground:
        // [0:v]scale=W:H,setsar=1[s0];[1:v]scale=W:H,setsar=1[s1];[s0][s1]concat=n=2,fps=fps=10[segmentOut];[segmentOut][2]overlay=x=0:y=0[overlayOut].
        String output = "segmentOut";

        //前景，遮罩
        if (indexOfForeground != -1) {
            stringFilterOverlay += ";[segmentOut][" + indexOfForeground + "]overlay=x=0:y=0[overlayOut]";
            output = "overlayOut";
        }

        if (indexOfMask != -1) {
            stringFilterOverlay += ";[" + output + "][" + indexOfMask + "]overlay=x=0:y=0[maskOut]";
            output = "maskOut";
        }

        String fade = getFadeFilter(mProjectBean.getColorFading(), totalDurationCount);
        if (fade != null) {
            stringFilterOverlay += ";[" + output + "]" + fade + "[fadeOut]";
            output = "fadeOut";
        }

        // The last video step converts to yuv420p under the label [v], which is what -map picks
        // whichever optional steps ran.
        String stringFilter = stringFilterOverlay + ";[" + output + "]format=pix_fmts=yuv420p[v]";

        //audio inputs follow all video inputs
        String audioReceipt = "";
        if (audiosCount != 0) {
            if (audiosCount == 1) {
                String delay = delays.get(0);
                // Audio indices begin at totalInputFiles, which by now counts frames, foreground
                // and mask.
                int indexOfAudio = delays.indexOf(delay) + totalInputFiles;
                stringFilter += ";[" + indexOfAudio + "]adelay=" + delay + "|" + delay + "[a" + indexOfAudio + "]";
                audioReceipt = "[a" + indexOfAudio + "]";
            } else {
                String padReceipt = "";
                // Unlike getVideoSyntax4, each segment here starts with ';' and the final amix
                // segment ends without one, so no trailing separator has to be removed.
                String stringFilterAudio = ";";
                String delayReceipt = "";
                for (String delay : delays) {
                    int indexOfAudio = delays.indexOf(delay) + totalInputFiles;
                    stringFilterAudio += "[" + indexOfAudio + "]adelay=" + delay + "|" + delay + "[a" + indexOfAudio + "];";
                    delayReceipt += "[a" + indexOfAudio + "]";
                    if (delays.indexOf(delay) == 0) {
                        padReceipt = delayReceipt;
                    }
                }
                stringFilterAudio += padReceipt + "apad" + padReceipt + ";";
                stringFilter += stringFilterAudio + delayReceipt + "amix=inputs=" + String.valueOf(audiosCount) + ":duration=first:dropout_transition=0[a]";
                audioReceipt = "[a]";
            }
        }

        mListSyntax.add(stringFilter);

        // The audio map is added before the video map, so the output lists the audio stream first.
        if (audiosCount != 0) {
            mListSyntax.add("-map");
            mListSyntax.add(audioReceipt);
        }

        mListSyntax.add("-map");
        mListSyntax.add("[v]");

        mListSyntax.add("-s");
        mListSyntax.add(String.valueOf(AppConstant.v_width) + "x" + String.valueOf(AppConstant.v_height));

        mListSyntax.add("-t");
        // -t uses the raw double, such as 0.9166666666666666 for 11 frames at 12 fps, and -r fixes
        // the output at the project rate.
        mListSyntax.add(String.valueOf(totalDurationCount));

        mListSyntax.add("-r");
        mListSyntax.add(String.valueOf(mProjectBean.getFrameRate()));

        mListSyntax.add("-pix_fmt");
        mListSyntax.add("yuv420p");

        mListSyntax.add("-c:v");
        mListSyntax.add("libx264");

        mListSyntax.add("-c:a");
        mListSyntax.add("aac");

        mListSyntax.add("-y");
        mListSyntax.add(outPath);
        return mListSyntax.toArray(new String[mListSyntax.size()]);
    }


    /**
     * Filter that scales the first n inputs to the output size with square pixels, as concat needs
     * one size, and joins them in order; its output is left unlabelled for the caller.
     */
    private static String concatScaled(int n) {
        String input = "";
        String scaled = "";
        // Example for n of 2:
        // [0:v]scale=W:H,setsar=1[s0];[1:v]scale=W:H,setsar=1[s1];[s0][s1]concat=n=2, with W and H
        // from AppConstant; inputs beyond n, such as foreground and mask, are not touched, and n
        // of 0 yields only concat=n=0.
        for (int i = 0; i < n; i++) {
            input += "[" + i + ":v]scale=" + AppConstant.v_width + ":" + AppConstant.v_height + ",setsar=1[s" + i + "];";
            scaled += "[s" + i + "]";
        }
        return input + scaled + "concat=n=" + n;
    }

    /**
     * Builds the simpler still-frame command used by getGifFromProject: each frame looped for its
     * hold time, concatenated, with only the foreground overlaid and no mask, fade or audio. It
     * never returns null or an empty array.
     */
    private static String[] getVideoSyntax2(Context mContext, ProjectBean mProjectBean, String outPath) {

        String mForegroundPath = null;
        if (mProjectBean.getForeground() != null && !mProjectBean.getForeground().equals("")) {
            mForegroundPath = mProjectBean.getForeground();
            // AssestsUtil.copyFile is called with the foreground path, while the command below
            // uses that path unchanged.
            AssestsUtil.copyFile(mContext, mProjectBean.getForeground());
        }

        List<String> mListSyntax = new ArrayList<>();

        List<FrameBean> mFrameBeanList = mProjectBean.getFrameBeanList();
        Collections.sort(mFrameBeanList, new Comparator<FrameBean>() {
            @Override
            public int compare(FrameBean arg0, FrameBean arg1) {
                Integer c0 = arg0.getFrameIndex();
                Integer c1 = arg1.getFrameIndex();

                return c0.compareTo(c1);
            }
        });

        int allInputs = 0;
        for (FrameBean frameBean : mFrameBeanList) {

            //an image preview length
            int repeat = frameBean.getRepeatCount();

            double rate = mProjectBean.getFrameRate();

            double time = repeat / rate;
            // Hold time per frame, e.g. rate 12 and repeat 6 give -t 0.500; no -framerate is
            // given, so the stills are read at FFmpeg's default image rate.
            String timeFormat = String.format(Locale.US, "%.3f", time);

            // ffmpeg -loop 1 -i input.jpg -t|-frames:v 30 output.avi
            mListSyntax.add("-loop");
            mListSyntax.add("1");

            mListSyntax.add("-t");
            mListSyntax.add(timeFormat);

            mListSyntax.add("-i");

            if (TextUtils.isEmpty(mProjectBean.getEffect()) || mProjectBean.getEffect().equals("NONE")) {
                mListSyntax.add(frameBean.getFilePath());
            } else {
                mListSyntax.add(frameBean.getFileFilterPath());
            }

            mListSyntax.add("-pix_fmt");
            mListSyntax.add("yuv420p");

            allInputs++;
        }

        int indexOfForeground = -1;
        if (mForegroundPath != null && !mForegroundPath.equals("")) {

            mListSyntax.add("-i");
            mListSyntax.add(mForegroundPath);

            // The foreground is the input right after the last frame.
            indexOfForeground = allInputs;
        }

        mListSyntax.add("-filter_complex");

        //1, concat
        String stringFilter = concatScaled(allInputs) + "[segmentOut]";
        String output = "segmentOut";

        //2, overlay foreground
        if (indexOfForeground != -1) {
            stringFilter += ";[segmentOut][" + indexOfForeground + ":v]overlay=x=0:y=0[overlayOut]";
            output = "overlayOut";
        }

        mListSyntax.add(stringFilter);

        mListSyntax.add("-map");
        // The mapped label is [overlayOut] when a foreground exists and [segmentOut] otherwise; no
        // audio stream is mapped.
        mListSyntax.add("[" + output + "]");

        mListSyntax.add("-s");
        mListSyntax.add(String.valueOf(AppConstant.v_width) + "x" + String.valueOf(AppConstant.v_height));

        mListSyntax.add("-framerate");
        mListSyntax.add(String.valueOf(mProjectBean.getFrameRate()));

        mListSyntax.add("-c:v");
        mListSyntax.add("libx264");

        mListSyntax.add("-c:a");
        mListSyntax.add("aac");

        mListSyntax.add("-y");
        mListSyntax.add(outPath);

        return mListSyntax.toArray(new String[mListSyntax.size()]);
    }

    /**
     * Builds a command that mixes each frame's delayed audio with the audio of videoPath and
     * writes v.mp4 in the project's video folder. Returns null for a null or empty frame list, or
     * when no frame has an existing audio file.
     */
    public static String[] getAudioSyntax(Context mContext, ProjectBean mProjectBean, String videoPath) {


        final List<FrameBean> mFrameBeanList = mProjectBean.getFrameBeanList();
        if (mFrameBeanList == null || mFrameBeanList.size() == 0) {
            return null;

        }
        Collections.sort(mFrameBeanList, new Comparator<FrameBean>() {
            @Override
            public int compare(FrameBean arg0, FrameBean arg1) {
                Integer c0 = arg0.getFrameIndex();
                Integer c1 = arg1.getFrameIndex();
                return c0.compareTo(c1);
            }
        });
        int frameRate = mProjectBean.getFrameRate();
        List<String> mListSyntax = new ArrayList<>();

        //音频

        List<String> delays = new ArrayList<String>();
        int offset_time = 1;//ms

        int audiosCount = 0;
        for (int i = 0; i < mFrameBeanList.size(); i++) {
            FrameBean frameBean = mFrameBeanList.get(i);
            String audioPath = frameBean.getAudioPath();
            if (audioPath != null && !audioPath.equals("")) {
                File audioFile = new File(audioPath);
                if (audioFile.exists()) {
                    audiosCount++;
                    mListSyntax.add("-i");
                    mListSyntax.add(audioPath);

                    String delay = offset_time + "";

                    delays.add(delay);
                }
            }

            // Same millisecond clock as the other builders, starting at 1 and advancing by each
            // frame's hold time in integer division.
            offset_time += frameBean.getRepeatCount() * 1000 / frameRate;

        }

        // videoPath is added after every audio input, so its index equals delays.size(); the
        // no-audio check comes after this, and the partly built list is then discarded.
        mListSyntax.add("-i");
        mListSyntax.add(videoPath);

        if (audiosCount == 0) {
            return null;
        }

        String output = "";
        StringBuffer buffer = new StringBuffer();
        String delayReceipt = "";

        mListSyntax.add("-filter_complex");

        // Audio indices start at 0 here because the audio files are the first inputs. Example with
        // two files at delays 1 and 251:
        // [0]adelay=1|1[a0];[1]adelay=251|251[a1];[a0][a1][2]amix=inputs=3:duration=longest:dropout_transition=0.
        for (String delay : delays) {
            int indexOfAudio = delays.indexOf(delay);
            output = "a" + String.valueOf(indexOfAudio);
            buffer.append("[" + indexOfAudio + "]adelay=" + delay + "|" + delay + "[" + output + "];");
            delayReceipt += "[" + output + "]";

        }

        // duration=longest keeps the mix running until the longest input ends, so no apad is
        // needed here.
        String amixReceipt = "amix=inputs=" + String.valueOf(delays.size() + 1) + ":duration=longest:dropout_transition=0";
        buffer.append(delayReceipt + "[" + delays.size() + "]" + amixReceipt);
        mListSyntax.add(buffer.toString());

        mListSyntax.add("-y");

        mListSyntax.add(ProjectFileUtil.getVideoFileDir(mProjectBean) + File.separator + "v.mp4");

        return mListSyntax.toArray(new String[mListSyntax.size()]);
    }


    //ffmpeg -i input.mp4 -filter_complex
    //"fps=10,scale=320:-1,split [o1] [o2];[o1] palettegen [p];[o2] fifo [o3];[o3] [p] paletteuse"
    //-y output.gif
    private static String[] getSpiltSyntax(Context mContext, ProjectBean mProjectBean, String inPath,
                                           String outPath) {

        // One-pass palette GIF: the graph drops to 10 fps, scales to 320 wide with height from the
        // aspect ratio (-1) using lanczos, splits the stream, builds a palette from one copy and
        // applies it to the other, which fifo buffers until the palette is ready.
        List<String> mListSyntax = new ArrayList<>();

        mListSyntax.add("-i");
        mListSyntax.add(inPath);
        mListSyntax.add("-filter_complex");
        mListSyntax.add("fps=10,scale=320:-1:flags=lanczos,split [o1] [o2];[o1] palettegen [p]; [o2] fifo [o3];[o3] [p] paletteuse");

        mListSyntax.add("-y");
        mListSyntax.add(outPath);

        return mListSyntax.toArray(new String[mListSyntax.size()]);
    }

    /******************** ### public interface ### **********************/

    public interface OnFfmpegUtilListener {
        /**
         * Receives the produced file's path: the MP4 or GIF path depending on the entry point, or
         * silent.mp4 from getSilentVideoFromProject.
         */
        public void onSuccess(String file);

        /**
         * Receives an error text: FFmpeg's output message, an exception message, or a fixed text
         * for an empty frame list or empty command; the pic2video failure sends an empty string.
         */
        public void onFailed(String message);
    }
}
