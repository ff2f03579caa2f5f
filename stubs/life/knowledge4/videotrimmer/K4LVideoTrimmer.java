// Stand-in for life.knowledge4.videotrimmer.K4LVideoTrimmer: the video with a start and an end handle (SeekBars);
// keeps mStartPosition, mEndPosition and the video's mDuration in milliseconds.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;

/**
 * This stub only plays the video and tracks the two handle positions; it never cuts or writes a
 * file, unlike K4LVideoTrimmer, which trims the chosen range on save and reports the result to its
 * OnTrimVideoListener.
 */
public class K4LVideoTrimmer extends LinearLayout {
    public int mStartPosition = 0;
    public int mEndPosition = 0;
    public int mDuration = 0;
    private int maxDuration = Integer.MAX_VALUE;
    private final VideoView videoView;
    private final SeekBar startBar, endBar;
    private final TextView info;
    private OnK4LVideoListener listener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        info = new TextView(context);
        addView(startBar);
        addView(endBar);
        addView(info);
        SeekBar.OnSeekBarChangeListener handles = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) return;
                if (bar == startBar) {
                    mStartPosition = Math.min(progress, mEndPosition);
                    startBar.setProgress(mStartPosition);
                    videoView.seekTo(mStartPosition);
                } else {
                    mEndPosition = Math.max(progress, mStartPosition);
                    mEndPosition = Math.min(mEndPosition, mStartPosition + maxDuration);
                    endBar.setProgress(mEndPosition);
                }
                showInfo();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(handles);
        endBar.setOnSeekBarChangeListener(handles);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mDuration = mp.getDuration();
                mStartPosition = 0;
                mEndPosition = Math.min(mDuration, maxDuration);
                startBar.setMax(mDuration);
                endBar.setMax(mDuration);
                endBar.setProgress(mEndPosition);
                showInfo();
                if (listener != null) listener.onVideoPrepared();
            }
        });
    }

    public void setMaxDuration(int seconds) {
        maxDuration = seconds * 1000;
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        this.listener = listener;
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showInfo() {
        info.setText(String.format(Locale.US, "%.1f s - %.1f s / %.1f s", mStartPosition / 1000f, mEndPosition / 1000f, mDuration / 1000f));
    }
}
