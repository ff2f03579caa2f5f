/*
 * Shows short toasts and plays alert sounds through an AudioPlayer and a Context that it is given.
 * AlarmHandler calls it when a queued message runs. release frees the player and must come last.
 */
package co.velmezo.stopmotion.util.alarm;

import android.content.Context;
import android.widget.Toast;

public class Alarm
{
    private final AudioPlayer player;
    private final Context context;

    public Alarm(AudioPlayer player, Context context)
    {
        this.player = player;
        this.context = context;
    }

    public void show(int stringId)
    {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }

    public void sound(Level level)
    {
        switch (level) {
            case SHOOTER:
                player.soundShooter();
                break;
            // Every level except SHOOTER plays no sound.
            default:
                break;
        }
    }

    public void showAndSound(int stringId, Level level)
    {
        show(stringId);
        sound(level);
    }

    public void release()
    {
        player.release();
    }

    public static enum Level
    {
        SUCCESS,
        FAILURE,
        WARNING,
        HINT,
        SHOOTER,
    }
}
