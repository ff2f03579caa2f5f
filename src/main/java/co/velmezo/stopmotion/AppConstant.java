/*
 * Holds app-wide values: a width and height of 1920 by 1080 kept in non-final statics that other
 * code can reassign, plus fixed frame counts, image and audio file name prefixes and suffixes, and
 * numeric ids.
 */
package co.velmezo.stopmotion;

public class AppConstant {

    public static int v_width = 1920;
    public static int v_height = 1080;

    public final static int PlayLastFrame = 12;
    public final static int VideoFrame = 15;
    public final static String PicPrefix = "IMG_";
    public final static String PicPostfix = ".jpg";
    public final static String AudPrefix = "AUD_";
    public final static String AudPostfix = ".amr";
    public final static String AppFileTag = "StopMotion";
    public final static int Pid_unlock_sequence_pics = 101;
    public final static int Pid_unlock_all = 102;
    public final static int THEME_REPEAT_COUNT = 20;

    public final static int OneScreenItemCount = 7;
}
