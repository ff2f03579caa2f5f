// Stand-in for FFmpegAndroid's (com.github.hiteshsondhi88.libffmpeg) FFmpeg, whose AAR holds only Android
// binaries: runs the machine's own ffmpeg in a process, one command at a time, on a worker thread, with a
// time limit; the callbacks arrive on the main looper: onStart, onProgress(line)*, onSuccess/onFailure, onFinish.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FFmpeg {
    /**
     * Every command is capped at ten minutes here; FFmpegAndroid sets no limit unless setTimeout
     * is called.
     */
    static final long TIME_LIMIT_MINUTES = 10;
    private static FFmpeg instance;
    private Task running;

    /**
     * The context is ignored here; FFmpegAndroid uses it to find its bundled binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public synchronized void execute(String[] cmd, FFmpegExecuteResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = new Task(cmd, handler);
        new Thread(running, "ffmpeg").start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return running != null;
    }

    public synchronized boolean killRunningProcesses() {
        Task task = running;
        running = null;
        if (task == null) {
            return false;
        }
        task.kill();
        return true;
    }

    private synchronized boolean finish(Task task) {
        if (running != task) {
            return false;
        }
        running = null;
        return true;
    }

    private class Task implements Runnable {
        final String[] cmd;
        final FFmpegExecuteResponseHandler handler;
        final Handler main = new Handler(Looper.getMainLooper());
        volatile boolean killed;
        Process process;

        Task(String[] cmd, FFmpegExecuteResponseHandler handler) {
            this.cmd = cmd;
            this.handler = handler;
        }

        synchronized void kill() {
            killed = true;
            if (process != null) {
                process.destroyForcibly();
            }
        }

        private void post(Runnable r) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!killed) {
                        r.run();
                    }
                }
            });
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onStart();
                }
            });
            final StringBuilder output = new StringBuilder();
            boolean ok = false;
            try {
                List<String> args = new ArrayList<>();
                args.add("ffmpeg");
                args.addAll(Arrays.asList(cmd));
                final Process p;
                synchronized (this) {
                    if (killed) {
                        return;
                    }
                    p = process = new ProcessBuilder(args).redirectErrorStream(true).start();
                }
                p.getOutputStream().close();
                limit(p);
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progress = line;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onProgress(progress);
                        }
                    });
                }
                ok = p.waitFor() == 0;
            } catch (Exception e) {
                output.append(e).append('\n');
            }
            final boolean success = ok;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!finish(Task.this)) {
                        return;
                    }
                    if (success) {
                        handler.onSuccess(output.toString());
                    } else {
                        handler.onFailure(output.toString());
                    }
                    handler.onFinish();
                }
            });
        }
    }

    /** Kills the process if it is still running after the time limit (also used by the EpMedia stand-in). */
    public static void limit(final Process p) {
        Thread watchdog = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!p.waitFor(TIME_LIMIT_MINUTES, TimeUnit.MINUTES)) {
                        p.destroyForcibly();
                    }
                } catch (InterruptedException ignored) {
                }
            }
        });
        watchdog.setDaemon(true);
        watchdog.start();
    }
}
