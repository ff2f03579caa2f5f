/*
 * Microphone recorder behind the RecordStrategy interface, using MediaRecorder with AMR
 * narrowband. Calls go ready, start, stop: ready names the file and configures a fresh recorder,
 * start prepares and runs it, and stop releases it. A recording that never started, or stopped
 * with an error, is deleted, so getFilePath then returns null.
 */
package co.velmezo.stopmotion.util;

import android.media.MediaRecorder;

import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.interfaces.RecordStrategy;
import co.velmezo.stopmotion.model.ProjectBean;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone with MediaRecorder into the project's audio folder as AUD_<ms>.amr.
 */
public class AudioRecorder implements RecordStrategy {

    private ProjectBean projectBean;
    private MediaRecorder recorder;
    private String filePath;
    private boolean isRecording = false;

    public AudioRecorder(ProjectBean projectBean) {
        this.projectBean = projectBean;
    }

    @Override
    public void ready() {
        File dir = ProjectFileUtil.getAudioFileDir(projectBean);
        // The millisecond time in the name keeps each take in its own file.
        filePath = new File(dir, AppConstant.AudPrefix + System.currentTimeMillis() + AppConstant.AudPostfix).getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
    }

    @Override
    public void start() {
        try {
            recorder.prepare();
            recorder.start();
            // Set only after start succeeds; stop uses it to decide whether the file is kept.
            isRecording = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // recorder is null before ready and after an earlier stop, so repeated stops do nothing.
        if (recorder == null) return;
        try {
            if (isRecording) recorder.stop();
        } catch (RuntimeException e) {
            // 录音时间太短，没有数据
            isRecording = false;
        }
        recorder.release();
        recorder = null;
        if (!isRecording) deleteOldFile();
        isRecording = false;
    }

    /**
     * null when the last recording failed or was deleted.
     */
    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public double getAmplitude() {
        // MediaRecorder reports the peak since the previous call, so polling gives the peak of
        // each interval; the result is 0 when not recording.
        return isRecording ? recorder.getMaxAmplitude() : 0;
    }

    @Override
    public void deleteOldFile() {
        if (filePath != null) new File(filePath).delete();
        filePath = null;
    }
}
