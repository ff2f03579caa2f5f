package co.velmezo.stopmotion.view;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import co.velmezo.stopmotion.activity.CameraActivity;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.CameraSp;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.util.SpUtil;
import co.velmezo.stopmotion.util.alarm.AudioPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Camera preview (android.hardware.Camera). Opens the camera when made and releases it when its
 * surface goes away; takes bursts of JPEGs into the project's Images folder; tap focuses and pinch
 * zooms, both saved in CameraSp under the project id.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private static final int[][] QUALITY_SIZES = {{1280, 720}, {1920, 1080}, {3840, 2160}};
    private Camera mCamera;
    private int cameraId = 0;
    private ProjectBean projectBean;
    private String pid = "0";
    private boolean safeToTakePicture = true;
    private boolean recording = false;
    private boolean scaling = false;
    private final AudioPlayer audioPlayer;
    private final ScaleGestureDetector scaleDetector;

    public CameraPreview(Context context) {
        super(context);
        audioPlayer = new AudioPlayer(context);
        getHolder().addCallback(this);
        getCameraInstance();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaling = true;
                zoomBy(detector.getScaleFactor() > 1 ? 1 : -1);
                return true;
            }
        });
    }

    public void setProjectBean(ProjectBean projectBean) {
        this.projectBean = projectBean;
        pid = String.valueOf(projectBean.getId());
    }

    public Camera getmCamera() {
        return mCamera;
    }

    /** The open camera, opened again if the surface was destroyed meanwhile. */
    public Camera getCameraInstance() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                Log.e(TAG, "camera not available", e);
            }
        }
        return mCamera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void startPreview() {
        if (getCameraInstance() == null) return;
        try {
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        safeToTakePicture = true;
    }

    /** Switches between the back and the front camera. */
    public void change() {
        if (Camera.getNumberOfCameras() < 2) return;
        releaseCamera();
        cameraId = 1 - cameraId;
        startPreview();
    }

    public boolean isSafeToTakePicture() {
        return safeToTakePicture && mCamera != null;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void stopRecording(Object o) {
        recording = false;
    }

    /**
     * Takes count pictures one after the other, then posts UPDATE_PREVIEW with the absolute paths
     * of the written JPEGs.
     */
    public void takePicture(int count, Handler handler) {
        if (!isSafeToTakePicture() || count < 1) return;
        safeToTakePicture = false;
        int[] size = QUALITY_SIZES[Math.max(0, Math.min(2, CameraSp.getQuality(pid)))];
        Camera.Parameters p = mCamera.getParameters();
        for (Camera.Size s : p.getSupportedPictureSizes()) {
            if (s.width == size[0] && s.height == size[1]) {
                p.setPictureSize(s.width, s.height);
                mCamera.setParameters(p);
                break;
            }
        }
        shoot(count, new ArrayList<String>(), handler);
    }

    private void shoot(final int left, final ArrayList<String> paths, final Handler handler) {
        if ((boolean) SpUtil.get(getContext(), SpUtil.need_camera_sound, false))
            audioPlayer.soundShooter();
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File file = ProjectFileUtil.getNewJPGFileWithTimeStamp(projectBean);
                while (file.exists())
                    file = ProjectFileUtil.getNewJPGFileWithTimeStamp(projectBean);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    Log.e(TAG, "writing " + file, e);
                }
                paths.add(file.getAbsolutePath());
                camera.startPreview();
                if (left > 1) {
                    shoot(left - 1, paths, handler);
                } else {
                    safeToTakePicture = true;
                    handler.obtainMessage(CameraActivity.UPDATE_PREVIEW, paths).sendToTarget();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) scaling = false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !scaling) focusAt((int) event.getX(), (int) event.getY());
        return true;
    }

    private void focusAt(int x, int y) {
        if (mCamera == null) return;
        CameraSp.setFocusX(pid, x);
        CameraSp.setFocusY(pid, y);
        int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        int cx = x * 2000 / w - 1000, cy = y * 2000 / h - 1000;
        Rect rect = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                Math.min(1000, cx + 100), Math.min(1000, cy + 100));
        try {
            Camera.Parameters p = mCamera.getParameters();
            if (p.getMaxNumFocusAreas() > 0)
                p.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            if (p.getMaxNumMeteringAreas() > 0)
                p.setMeteringAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            mCamera.setParameters(p);
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "focus failed", e);
        }
    }

    private void zoomBy(int step) {
        if (mCamera == null) return;
        Camera.Parameters p = mCamera.getParameters();
        if (!p.isZoomSupported()) return;
        int zoom = Math.max(0, Math.min(p.getMaxZoom(), p.getZoom() + step));
        p.setZoom(zoom);
        mCamera.setParameters(p);
        CameraSp.setZoom(pid, zoom);
    }
}
