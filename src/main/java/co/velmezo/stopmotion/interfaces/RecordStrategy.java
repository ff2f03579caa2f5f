/*
 * Recorder contract of ready, start and stop steps, a file path, amplitude and old-file deletion.
 */
package co.velmezo.stopmotion.interfaces;

public interface RecordStrategy {
    void ready();

    void start();

    void stop();

    String getFilePath();

    double getAmplitude();

    void deleteOldFile();
}
