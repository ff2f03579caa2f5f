/*
 * Lets the user pick videos and joins them in list order into one MP4 in the output folder.
 * prepare re-encodes one video at a time into a cache part of the same size, rate and sound
 * layout, calling itself again from each success callback, so the parts list grows by one per
 * round. When every video has a part, merge builds one concat command over all parts, and if music
 * was chosen it maps the music in place of the joined sound. Any failed step shows a toast and
 * ends the chain.
 */
package co.velmezo.stopmotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import VideoHandle.OnEditorListener;
import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.adapter.MergeAdapter;
import co.velmezo.stopmotion.util.EpEditorHelper;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.util.UriUtils;
import co.velmezo.stopmotion.widget.MusicDialogFragment;

/**
 * Joins two or more videos in list order into one MP4, optionally with music as its sound.
 */
public class MergeActivity extends BaseActivity {
    /**
     * Request code for the system video picker; the sound dialog's import uses
     * MusicDialogFragment.REQUEST_SOUND_IMPORT, so the two results can be told apart.
     */
    static final int REQUEST_VIDEO = 1;
    TextView tvAdd;
    RecyclerView rv;
    Button btAdd;
    Button btMerge;
    Button bAddMusic;
    TextView tvMusicName;
    MergeAdapter mergeAdapter;
    MusicDialogFragment musicDialogFragment;
    /**
     * Null or empty means no music: merge then keeps the videos' own joined sound.
     */
    String musicPath;
    // the sound dialog's answer, also for the dialog restored after a recreation
    MusicDialogFragment.MusicPopupWindowListener musicPopupWindowListener = new MusicDialogFragment.MusicPopupWindowListener() {
        @Override
        public void onFinish(String path) {
            musicDialogFragment.dismiss();
            musicPath = path;
            tvMusicName.setText(new File(path).getName());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rv and the buttons are used right after super.onCreate, so they must already be set by
        // then.
        rv.setLayoutManager(new LinearLayoutManager(this));
        mergeAdapter = new MergeAdapter(this, new ArrayList<String>());
        mergeAdapter.setMergeAdapterListener(new MergeAdapter.MergeAdapterListener() {
            @Override
            public void onDel(String filePath) {
            }
        });
        rv.setAdapter(mergeAdapter);
        // After a recreation the dialog comes back by its tag without a listener; setting it again
        // lets its answer reach this screen.
        musicDialogFragment = (MusicDialogFragment) getSupportFragmentManager().findFragmentByTag("musicPopupWindow");
        if (musicDialogFragment != null) musicDialogFragment.setMusicPopupWindowListener(musicPopupWindowListener);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_VIDEO);
            }
        });
        bAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicDialogFragment = new MusicDialogFragment();
                musicDialogFragment.setMusicPopupWindowListener(musicPopupWindowListener);
                musicDialogFragment.show(getSupportFragmentManager(), "musicPopupWindow");
            }
        });
        btMerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joining needs at least two videos; with fewer the user gets a toast and nothing
                // runs.
                if (mergeAdapter.mList.size() < 2) {
                    showText("请至少添加两个视频");
                    return;
                }
                // Starts the chain with no parts ready; the output name has a timestamp so earlier
                // merges are kept.
                prepare(new ArrayList<String>(), ProjectFileUtil.getOutputPath().getAbsolutePath()
                        + File.separator + "merge_" + System.currentTimeMillis() + ".mp4");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = UriUtils.getPath(this, data.getData());
            if (!TextUtils.isEmpty(path)) mergeAdapter.add(path);
        } else if (requestCode == MusicDialogFragment.REQUEST_SOUND_IMPORT && musicDialogFragment != null) {
            musicDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Brings each video, one after the other, to 1280x720 at 25 fps with a stereo track (silence
     * when it has none, cf. FfmpegUtil.getEmptyAudioSyntax), then joins them.
     */
    private void prepare(final List<String> parts, final String out) {
        // Base case: one part per listed video, in the same order, so the join can start.
        if (parts.size() == mergeAdapter.mList.size()) {
            merge(parts, out);
            return;
        }
        // The next video to convert sits at the index equal to the number of parts made so far.
        String src = mergeAdapter.mList.get(parts.size());
        // Part files are named by index in the cache folder and overwritten ("-y") on the next
        // merge.
        final String part = new File(getCacheDir(), "merge_part_" + parts.size() + ".mp4").getAbsolutePath();
        // "-shortest" ends the part with its finite streams, because the generated silence never
        // ends on its own.
        EpEditorHelper.videoMixEffect(src, part, Arrays.asList("-y", "-i", src, "-f", "lavfi", "-i",
                "anullsrc=channel_layout=stereo:sample_rate=44100", "-filter_complex",
                "[0:v]scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25[v]",
                // With a sound of its own that comes first; the silence is the second (or only) track.
                "-map", "[v]", "-map", "0:a?", "-map", "1:a", "-shortest", "-ar", "44100", "-ac", "2", part),
                new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        parts.add(part);
                        prepare(parts, out);
                    }

                    @Override
                    public void onFailure() {
                        showText("视频合并失败");
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                });
    }

    private void merge(List<String> parts, final String out) {
        List<String> cmd = new ArrayList<>(Arrays.asList("-y"));
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            cmd.addAll(Arrays.asList("-i", parts.get(i)));
            filter.append("[").append(i).append(":v:0][").append(i).append(":a:0]");
        }
        // Example with three parts:
        // "[0:v:0][0:a:0][1:v:0][1:a:0][2:v:0][2:a:0]concat=n=3:v=1:a=1[v][a]". It takes the first
        // sound track of each part, which is the video's own sound, or silence when it has none.
        filter.append("concat=n=").append(parts.size()).append(":v=1:a=1[v][a]");
        if (TextUtils.isEmpty(musicPath)) {
            cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[v]", "-map", "[a]"));
        } else {
            // The music, the last input, replaces the joined sound (sunk: an unused output stops ffmpeg) and ends with the
            // video: padded with silence when shorter, cut when longer.
            cmd.addAll(Arrays.asList("-i", musicPath, "-filter_complex", filter + ";[a]anullsink", "-map", "[v]",
                    "-map", parts.size() + ":a", "-af", "apad", "-shortest"));
        }
        cmd.add(out);
        // On success only a toast with the path is shown; the screen stays open.
        EpEditorHelper.videoMixEffect(parts.get(0), out, cmd, new OnEditorListener() {
            @Override
            public void onSuccess() {
                showText("已保存：" + out);
            }

            @Override
            public void onFailure() {
                showText("视频合并失败");
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }
}
