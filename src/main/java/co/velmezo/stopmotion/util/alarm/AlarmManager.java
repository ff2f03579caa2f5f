/*
 * Static entry point that turns alarm calls into messages for one AlarmHandler, so callers on any
 * thread have the work run on the thread that called initialize. initialize must come first,
 * because every other method reads the static fields it sets.
 */
package co.velmezo.stopmotion.util.alarm;

import android.content.Context;
import android.os.Message;

public class AlarmManager
{
    private static Alarm alarm;
    private static AlarmHandler handler;

    public static void initialize(Context context)
    {
        alarm = new Alarm(new AudioPlayer(context), context);
        handler = new AlarmHandler(alarm);
    }

    public static void terminate()
    {
        alarm.release();
    }

    public static void show(int stringId)
    {
        Message msg = handler.obtainMessage();
        msg.arg1 = AlarmHandler.ACTION_SHOW;
        msg.arg2 = stringId;
        msg.sendToTarget();
    }

    public static void sound(Alarm.Level level)
    {
        Message msg = handler.obtainMessage();
        msg.arg1 = AlarmHandler.ACTION_SOUND;
        msg.obj = level;
        msg.sendToTarget();
    }

    /**
     * Sends two separate messages, show first and then sound.
     */
    public static void showAndSound(int stringId, Alarm.Level level)
    {
        show(stringId);
        sound(level);
    }

    /**
     * Queues only the sound; no text is shown.
     */
    public static void showSound(Alarm.Level level){
        sound(level);
    }
}
