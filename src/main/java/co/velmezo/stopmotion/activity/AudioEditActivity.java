/*
 * Lets the user cut one frame's sound to a chosen part and returns the new file's path to the
 * caller. go works out, from the sound's length and the project's frame rate, which frames the
 * sound covers, and passes their image paths along with the length in milliseconds. onCreate shows
 * those frames as small thumbnails under a two-thumb range bar and keeps a seconds label in step
 * with the bar. Save runs an ffmpeg cut on the chosen span; on success the path goes back under
 * "Data" with RESULT_OK, and Back returns RESULT_CANCELED.
 */
package co.velmezo.stopmotion.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import Jni.VideoUitls;
import VideoHandle.OnEditorListener;
import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.interfaces.OnRangeSeekBarListener;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.EpEditorHelper;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.widget.RangeSeekBarView;

/**
 * Cuts a frame's sound to the part chosen on the range bar; the result path goes back as "Data".
 */
public class AudioEditActivity extends BaseActivity {
    RangeSeekBarView rsb;
    TextView tvRange;
    /**
     * The sound's length in ms, from the "DurationMs" extra; seconds() scales bar percents by it,
     * so a missing extra (0) makes every label "0.000".
     */
    long durationMs;

    /**
     * Walks the frames from index on, taking each frame's screen time (repeat count over frame
     * rate) off the remaining sound time until none is left. Example: a 2.5 s sound at 10 fps with
     * every frame repeated 5 times takes 0.5 s per frame, so 5 paths are sent.
     */
    public static void go(Activity activity, ProjectBean project, String audioPath, ArrayList<FrameBean> frames, int index, int requestCode) {
        // The frames from index on that the sound spans, as paths.
        ArrayList<String> paths = new ArrayList<>();
        // The duration is read in microseconds: it is divided by 1,000,000 for seconds here and by
        // 1,000 for the "DurationMs" extra.
        long us = VideoUitls.getDuration(audioPath);
        float seconds = us / 1000000f;
        // A negative index starts at the first frame, and the loop also ends when the frames run
        // out, so a short list gives fewer thumbnails than the sound spans.
        for (int i = Math.max(index, 0); i < frames.size() && seconds > 0; i++) {
            paths.add(frames.get(i).getFilePath());
            seconds -= (float) frames.get(i).getRepeatCount() / project.getFrameRate();
        }
        activity.startActivityForResult(new Intent(activity, AudioEditActivity.class)
                .putExtra("ProjectId", project.getId()).putExtra("Path", audioPath)
                .putExtra("DurationMs", us / 1000).putStringArrayListExtra("Frames", paths), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("Path");
        final ProjectBean project = ProjectFileUtil.getProjectById(getIntent().getLongExtra("ProjectId", 0));
        durationMs = getIntent().getLongExtra("DurationMs", 0);
        LinearLayout llFrames = findViewById(R.id.llFrames);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes each frame at 1/8 of its width and height, enough for the 160 px wide strip
        // tiles and far less memory than full images.
        options.inSampleSize = 8;
        for (String frame : getIntent().getStringArrayListExtra("Frames")) {
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(BitmapFactory.decodeFile(frame, options));
            llFrames.addView(iv, new LinearLayout.LayoutParams(160, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        tvRange = findViewById(R.id.tvRange);
        rsb = findViewById(R.id.rsb);
        rsb.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
            @Override
            public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
                showRange();
            }

            @Override
            public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
                showRange();
            }

            @Override
            public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
            }

            @Override
            public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
                showRange();
            }
        });
        // Fills the label once at start, before the bar reports any change.
        showRange();
        findViewById(R.id.bBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.bSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A timestamped name in the project's audio mix folder, so each save makes a new
                // file instead of overwriting the last.
                final String out = ProjectFileUtil.getAudioMixFileDir(project).getAbsolutePath() + File.separator
                        + "AUD_" + System.currentTimeMillis() + ".m4a";
                // "-ss" and "-t" come before "-i", so they act on the input: start at thumb 0 and
                // keep thumb 1 minus thumb 0. With an 8000 ms sound and thumbs at 25 and 75 this
                // gives "-ss 2.000 -t 4.000". "-vn" keeps the sound only.
                EpEditorHelper.videoMixEffect(path, out, Arrays.asList("-y", "-ss", seconds(rsb.getThumbValue(0)),
                        "-t", seconds(rsb.getThumbValue(1) - rsb.getThumbValue(0)), "-i", path, "-vn", out), new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        setResult(RESULT_OK, new Intent().putExtra("Data", out));
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        // On failure the screen stays open so the user can try again.
                        showText("音频剪辑失败");
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                });
            }
        });
    }

    /** A bar value (percent) as ffmpeg seconds of the sound, always with a decimal point. */
    private String seconds(float percent) {
        // Example: durationMs 8000 and percent 25 give 2000 ms, which TrimVideoActivity.seconds
        // writes as "2.000".
        return TrimVideoActivity.seconds(durationMs * percent / 100f);
    }

    private void showRange() {
        tvRange.setText(seconds(rsb.getThumbValue(0)) + "s - " + seconds(rsb.getThumbValue(1)) + "s");
    }
}
