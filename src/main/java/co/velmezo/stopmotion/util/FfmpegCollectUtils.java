package co.velmezo.stopmotion.util;

/**
 * Collects ffmpeg error logs. No collection endpoint is known, so the log goes to CrashHandler's ffmpeg log
 * file, written on a worker thread; nothing blocks or throws at the caller.
 */
public class FfmpegCollectUtils {
    /**
     * Each call starts its own thread, so entries from several calls may land in any order.
     * CrashHandler's lock keeps each entry whole, and catching Throwable keeps a write error from
     * reaching the thread's uncaught handler.
     */
    public static void sendPost(final String log) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CrashHandler.getInstance().writeFFmpegToSDcard(log);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, "ffmpeg-log").start();
    }
}
