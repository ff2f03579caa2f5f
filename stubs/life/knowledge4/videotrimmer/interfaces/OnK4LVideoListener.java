// Stand-in for life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener (k4l-video-trimmer).
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
