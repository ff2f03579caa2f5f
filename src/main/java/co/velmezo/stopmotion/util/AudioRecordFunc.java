/*
 * Process-wide recorder that writes raw microphone samples into a WAV file and tracks their
 * loudness. startRecordAndFile opens an AudioRecord and starts a worker thread that reads buffers
 * until the volatile isRecord flag drops. stopRecordAndFile clears the flag, waits for that
 * thread, then frees the recorder. The header is completed only after the loop, so the file is a
 * valid WAV only once stop returns.
 */
package co.velmezo.stopmotion.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.model.ProjectBean;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16 kHz mono 16-bit PCM with AudioRecord into a WAV file in the project's audio folder.
 */
public class AudioRecordFunc {
    private static final int RATE = 16000;
    private static AudioRecordFunc instance;

    private AudioRecord audioRecord;
    private volatile boolean isRecord = false;
    private volatile double vol = 0;
    private String newAudioName = "";
    private Thread thread;

    public static synchronized AudioRecordFunc getInstance() {
        if (instance == null) instance = new AudioRecordFunc();
        return instance;
    }

    /**
     * Returns one of the ErrorCode values. The audio folder is checked before the microphone is
     * opened, and a recorder that fails to build or start gives E_UNKOWN.
     */
    public int startRecordAndFile(ProjectBean projectBean) {
        if (isRecord) return ErrorCode.E_STATE_RECODING;
        File dir = ProjectFileUtil.getAudioFileDir(projectBean);
        if (dir == null) return ErrorCode.E_NOSDCARD;
        // The smallest buffer the device accepts for this format, used both to build AudioRecord
        // and for each read.
        final int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            return ErrorCode.E_UNKOWN;
        }
        newAudioName = new File(dir, AppConstant.AudPrefix + System.currentTimeMillis() + ".wav").getAbsolutePath();
        isRecord = true;
        // The thread gets its own copy of the name, so setNewAudioName cannot redirect a recording
        // that is under way.
        final String path = newAudioName;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeWav(path, size);
            }
        });
        thread.start();
        return ErrorCode.SUCCESS;
    }

    private void writeWav(String path, int size) {
        byte[] buf = new byte[size];
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(0);
            // Reserves the 44-byte header, which is filled in after the loop once the data length
            // is known.
            out.write(new byte[44]);
            int total = 0;
            while (isRecord) {
                int n = audioRecord.read(buf, 0, size);
                if (n <= 0) continue;
                out.write(buf, 0, n);
                total += n;
                long sum = 0;
                for (int i = 0; i + 1 < n; i += 2) {
                    // Builds a little-endian 16-bit sample: the low byte is masked and the high
                    // byte is shifted with its sign.
                    short s = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                    sum += s * s;
                }
                // Mean square power in dB: samples all at plus or minus 1000 give 10 times log10
                // of 1000000, which is 60; silence gives 0.
                vol = sum > 0 ? 10 * Math.log10(sum / (n / 2.0)) : 0;
            }
            // WAV fields are little-endian while RandomAccessFile writes big-endian, hence the
            // reverseBytes calls. Ten seconds gives total 320000 (16000 times 2 times 10) and a
            // RIFF size of 320036.
            out.seek(0);
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + total));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            // Byte rate and block align for mono 16-bit: 32000 bytes per second and 2 bytes per
            // frame.
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(total));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopRecordAndFile() {
        if (!isRecord) return;
        isRecord = false;
        try {
            // Waits for the worker so the header is written and the reads have ended before the
            // recorder is stopped and released.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        vol = 0;
    }

    public String getNewAudioName() {
        return newAudioName;
    }

    public void setNewAudioName(String newAudioName) {
        this.newAudioName = newAudioName;
    }

    public void releaseAndDeleteCurAudioFile() {
        // Stopped first so the worker has closed the file before it is deleted.
        stopRecordAndFile();
        if (newAudioName != null && !newAudioName.isEmpty()) new File(newAudioName).delete();
        newAudioName = "";
    }

    public long getRecordFileSize() {
        // Length on disk, which grows while recording; 0 when no file is named.
        return newAudioName == null || newAudioName.isEmpty() ? 0 : new File(newAudioName).length();
    }

    /**
     * Loudness of the last buffer read, in dB.
     */
    public Double getVol() {
        return vol;
    }
}
