/*
 * Shows a video trimmer for the video whose path is passed in the fragment arguments, and reports
 * the chosen range. On the first inflation, initWidget opens the video with MediaPlayer to read
 * its length, caps the trimmer at that many seconds and loads the video into it. getClip then
 * reads the trimmer's start and end handles. The root view is reused across onCreateView calls, so
 * setup runs only once.
 */
package co.velmezo.stopmotion.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;

public class TrimVideoFragment extends BaseFragment {

    View rootView;
    @BindView(R.id.timeLine)
    K4LVideoTrimmer mVideoTrimmer;

    /**
     * The video length in milliseconds, read once in initWidget.
     */
    int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_trim_video, container, false);
            ButterKnife.bind(this, rootView);
            initWidget();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    private void initWidget() {
        Bundle bundle = getArguments();
        // The arguments must be set and must hold the "path" key, because initWidget reads them
        // without checking.
        String path = bundle.getString("path");

        if (mVideoTrimmer != null) {
            Uri uri = Uri.parse(path);
            MediaPlayer mp = MediaPlayer.create(getContext(), uri);
            // getDuration returns milliseconds. For example, 12500 ms gives a maximum of 12
            // seconds after integer division.
            duration = mp.getDuration();
            // The player is released as soon as the length is read, since only the duration is
            // needed from it.
            mp.release();
            mVideoTrimmer.setMaxDuration(duration / 1000);//秒
            mVideoTrimmer.setVideoURI(Uri.parse(path));
            mVideoTrimmer.setOnK4LVideoListener(new OnK4LVideoListener() {
                @Override
                public void onVideoPrepared() {
                }
            });
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    /**
     * The clip runs from the start handle to the end handle (ms). For example, start 2000 with end
     * 8000 gives a length of 6000. This must be called only after the view is bound.
     */
    public Clip getClip() {
        return new Clip(mVideoTrimmer.mStartPosition, mVideoTrimmer.mEndPosition - mVideoTrimmer.mStartPosition);
    }

    public static class Clip {
        public float start, duration;

        public Clip(float start, float duration) {
            this.start = start;
            this.duration = duration;
        }
    }
}
