/*
 * Trims a video: go starts the screen with source and target paths, onCreate places
 * TrimVideoFragment on the source, and Save runs an ffmpeg cut on the fragment's chosen span,
 * closing the screen only on success. The static seconds formatter is shared with
 * AudioEditActivity.
 */
package co.velmezo.stopmotion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

import VideoHandle.OnEditorListener;
import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.fragment.TrimVideoFragment;
import co.velmezo.stopmotion.util.EpEditorHelper;

/**
 * Trims the video "src" to the part chosen in TrimVideoFragment and writes it to "dst".
 */
public class TrimVideoActivity extends BaseActivity {
    TrimVideoFragment trimVideoFragment;

    public static void go(Context context, String src, String dst) {
        context.startActivity(new Intent(context, TrimVideoActivity.class).putExtra("src", src).putExtra("dst", dst));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trim_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String src = getIntent().getStringExtra("src");
        final String dst = getIntent().getStringExtra("dst");
        trimVideoFragment = new TrimVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", src);
        trimVideoFragment.setArguments(bundle);
        // commitNow runs the transaction at once, so the fragment is attached when onCreate
        // returns, before any Save click can ask it for the clip.
        getSupportFragmentManager().beginTransaction().replace(R.id.flTrim, trimVideoFragment).commitNow();
        findViewById(R.id.bSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrimVideoFragment.Clip clip = trimVideoFragment.getClip();
                // "-ss" and "-t" before "-i" seek in the input: start at clip.start and keep
                // clip.duration, both in ms.
                EpEditorHelper.videoMixEffect(src, dst, Arrays.asList("-y", "-ss", seconds(clip.start), "-t",
                        seconds(clip.duration), "-i", src, dst), new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        showText("已保存：" + dst);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        showText("剪辑失败");
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                });
            }
        });
    }

    /** ms to ffmpeg seconds, always with a decimal point. */
    static String seconds(float ms) {
        // Locale.US keeps a point as the decimal mark where the user's locale would write a comma.
        // Example: 1500 ms gives "1.500" and 250 ms gives "0.250".
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }
}
