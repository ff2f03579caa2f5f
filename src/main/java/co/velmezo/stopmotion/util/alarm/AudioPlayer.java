package co.velmezo.stopmotion.util.alarm;

import android.content.Context;
import android.media.MediaPlayer;

import co.velmezo.stopmotion.R;

public class AudioPlayer
{
    private final Context context;

    private MediaPlayer player;

    public AudioPlayer(Context context)
    {
        this.context = context;
    }

    public void soundShooter()
    {
        // Releases any earlier player first, so only one MediaPlayer exists and a new shot restarts
        // the sound.
        release();
        player = MediaPlayer.create(context, R.raw.sound_shooter);
        player.start();
    }


    public void release()
    {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
