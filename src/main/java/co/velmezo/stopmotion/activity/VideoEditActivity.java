/*
 * Plays a video and edits a list of subtitle rows, starting with one empty row. On Save each row's
 * text goes into its own cache file and becomes a drawtext filter with its place, size, colour and
 * time window; the filters are chained and ffmpeg draws them onto a copy of the video in the
 * output folder. The sound is copied without change.
 */
package co.velmezo.stopmotion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import VideoHandle.OnEditorListener;
import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.adapter.EpTextAdapter;
import co.velmezo.stopmotion.util.AssestsUtil;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.EpEditorHelper;
import co.velmezo.stopmotion.util.ProjectFileUtil;

/**
 * Shows the video "path" with subtitle rows; Save draws every row onto the video.
 */
public class VideoEditActivity extends BaseActivity {
    EpTextAdapter epTextAdapter;

    public static void startActivity(Context context, String videoPath) {
        context.startActivity(new Intent(context, VideoEditActivity.class).putExtra("path", videoPath));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        VideoView vv = findViewById(R.id.vv);
        vv.setVideoPath(path);
        vv.start();
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The list starts with one empty row so there is always a row to fill in.
        List<EpTextAdapter.ZimuText> list = new ArrayList<>();
        list.add(new EpTextAdapter.ZimuText());
        epTextAdapter = new EpTextAdapter(this, list);
        rv.setAdapter(epTextAdapter);
        findViewById(R.id.bAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                epTextAdapter.addData(new EpTextAdapter.ZimuText());
            }
        });
        findViewById(R.id.bDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                epTextAdapter.removeData();
            }
        });
        findViewById(R.id.bSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(path);
            }
        });
    }

    private void save(String path) {
        // Uses the first font file listed in the asset font folder, under
        // AssestsUtil.TARGET_BASE_PATH, which STApplication sets to the files folder with a
        // trailing separator; the folder must list at least one file.
        String font = AssestsUtil.TARGET_BASE_PATH + AssetConfig.listFiles(this, AssetConfig.tffPath).get(0);
        StringBuilder filter = new StringBuilder();
        List<EpTextAdapter.ZimuText> rows = epTextAdapter.getmList();
        try {
            for (int i = 0; i < rows.size(); i++) {
                EpTextAdapter.ZimuText t = rows.get(i);
                // The text goes through a file, so quotes and colons in it need no escaping.
                File textFile = new File(getCacheDir(), "zimu_" + i + ".txt");
                FileUtils.writeStringToFile(textFile, t.text, "UTF-8");
                // Commas chain the drawtext filters, so each draws on the result of the one
                // before.
                if (i > 0) filter.append(',');
                // A null colour falls back to white. enable shows the text only while the time
                // lies between the whole-second start and end times, ends included; for example, 2
                // and 5 show it from 2 s to 5 s.
                filter.append(String.format(Locale.US,
                        "drawtext=fontfile=%s:textfile=%s:x=%d:y=%d:fontsize=%.1f:fontcolor=%s:enable='between(t,%d,%d)'",
                        font, textFile.getAbsolutePath(), t.x, t.y, t.size, t.color == null ? "white" : t.color,
                        t.startTime, t.endTime));
            }
        } catch (IOException e) {
            showText("字幕保存失败");
            return;
        }
        final String out = ProjectFileUtil.getOutputPath().getAbsolutePath() + File.separator + "edit_" + System.currentTimeMillis() + ".mp4";
        // "-c:a copy" passes the sound through unchanged; only the video is filtered.
        EpEditorHelper.videoMixEffect(path, out, Arrays.asList("-y", "-i", path, "-vf", filter.toString(), "-c:a", "copy", out),
                new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        showText("已保存：" + out);
                    }

                    @Override
                    public void onFailure() {
                        showText("视频生成失败");
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                });
    }
}
