/*
 * Handler that delivers alarm requests to the thread whose Looper was current when it was built,
 * then runs them on the given Alarm. arg1 holds the action code, arg2 a string resource id, and
 * obj an Alarm.Level; an unmatched arg1 does nothing.
 */
package co.velmezo.stopmotion.util.alarm;

import android.os.Handler;
import android.os.Message;

public class AlarmHandler extends Handler
{
    private final Alarm alarm;

    public static final int ACTION_UNKNOWN = -1;
    public static final int ACTION_SHOW = 0;
    public static final int ACTION_SOUND = 1;
    public static final int ACTION_SHOW_SOUND = 3;

    public AlarmHandler(Alarm alarm)
    {
        this.alarm = alarm;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // For example, arg1 ACTION_SOUND (1) casts obj to a Level and only plays that level's
        // sound.
        int action = msg.arg1;
        switch (action) {
            case ACTION_SHOW:
                alarm.show(msg.arg2);
                break;
            case ACTION_SOUND:
                alarm.sound((Alarm.Level) msg.obj);
                break;
            case ACTION_SHOW_SOUND:
                alarm.showAndSound(msg.arg2, (Alarm.Level) msg.obj);
                break;
        }
    }

    /**
     * Turns an action code into its constant name; a code not listed, such as 2, gives
     * ACTION_UNKNOWN.
     */
    private String getAction(int action)
    {
        switch (action) {
            case ACTION_SHOW:
                return "ACTION_SHOW";
            case ACTION_SOUND:
                return "ACTION_SOUND";
            case ACTION_SHOW_SOUND:
                return "ACTION_SHOW_SOUND";
        }
        return "ACTION_UNKNOWN";
    }
}
