/*
 * Plays sound files one at a time through a single shared MediaPlayer, which is replaced on each
 * playSound and freed by realese.
 */
package co.velmezo.stopmotion.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * One sound at a time: playSound stops the one playing before it starts the next.
 */
public class MediaPlayerUtil {
    private static MediaPlayerUtil instance;
    private MediaPlayer mediaPlayer;

    public static synchronized MediaPlayerUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayerUtil();
        }
        return instance;
    }

    /**
     * listener may be null.
     */
    public void playSound(String path, MediaPlayer.OnCompletionListener listener) {
        // The previous player is released first, so only one sound plays at once.
        realese();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(listener);
            // prepare is synchronous and blocks the calling thread while the file is opened.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalStateException e) {
            Log.e("MediaPlayerUtil", "play " + path, e);
            // A failed start frees the player and leaves mediaPlayer null, so pause and realese
            // then do nothing.
            realese();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void realese() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
