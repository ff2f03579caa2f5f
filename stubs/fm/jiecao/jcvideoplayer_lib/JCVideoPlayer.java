// Stand-in for fm.jiecao.jcvideoplayer_lib.JCVideoPlayer (JieCaoVideoPlayer): a FrameLayout holding a VideoView
// (MediaPlayer); releaseAllVideos() stops whatever player is playing.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout {
    private static JCVideoPlayer current;
    protected final VideoView videoView;
    protected String url;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * screen and the extra objects, which JieCaoVideoPlayer uses for screen mode and title, are
     * ignored here.
     */
    public boolean setUp(String url, int screen, Object... objects) {
        this.url = url;
        return true;
    }

    protected void startVideo() {
        if (url == null) return;
        releaseAllVideos();
        current = this;
        videoView.setVideoPath(url);
        videoView.start();
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.videoView.stopPlayback();
            current = null;
        }
    }
}
