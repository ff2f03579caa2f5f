/*
 * Holds one android.hardware.Camera and its Parameters in static fields, sets up preview size and
 * focus when a camera is handed in, and applies single setting changes named by preference keys.
 * passCamera must run first with a non-null camera: it caches the Parameters that the load methods
 * read. onCameraSetChanged refreshes that cache from the given camera, routes the value to a
 * key-specific setter, then writes the parameters while the preview is stopped.
 * getOptimalPreviewSize picks the preview size: an exact match of the target, else the same aspect
 * ratio nearest the display's short side, else the nearest height.
 */
package com.cynorel.whiteboardlib.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera parameter settings.
 * Camera 参数设置.
 */
@SuppressWarnings({"SuspiciousNameCombination","deprecation"})
public class CameraSettingUtil {

    public static final String KEY_PREF_PREV_SIZE = "preview_size";//preview_size
    public static final String KEY_PREF_PIC_SIZE = "picture_size";//picture_size
    public static final String KEY_PREF_VIDEO_SIZE = "video_size";//video_size
    public static final String KEY_PREF_EXPOS_COMP = "exposure_compensation";//exposure_compensation
    public static final String KEY_PREF_WHITE_BALANCE = "white_balance";//white_balance
    public static final String KEY_PREF_FLASH_MODE = "flash_mode";//flash_mode
    public static final String KEY_PREF_FOCUS_MODE = "focus_mode";//focus_mode
    public static final String KEY_PREF_JPEG_QUALITY = "jpeg_quality";//jpeg_quality
    public static final String KEY_PREF_SCENE_MODE = "scene_mode";//scene_mode
    public static final String KEY_AUTO_EXPOS_COMP = "auto_exposure_compensation";
    public static final String KEY_AUTO_WHITE_BALANCE = "auto_white_balance";
    public static final String KEY_PREF_GPS_DATA = "gps_data";
    public static final String KEY_PREF_ZOOM = "zoom";
    // White balance by the index of CameraActivity's dialog.
    private static final String[] WHITE_BALANCES = {Camera.Parameters.WHITE_BALANCE_AUTO,
            Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, Camera.Parameters.WHITE_BALANCE_DAYLIGHT,
            Camera.Parameters.WHITE_BALANCE_FLUORESCENT, Camera.Parameters.WHITE_BALANCE_INCANDESCENT,
            Camera.Parameters.WHITE_BALANCE_SHADE, Camera.Parameters.WHITE_BALANCE_TWILIGHT,
            Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT};

    //Camera instance.
    static Camera mCamera;

    //Camera parameter instance.
    static Camera.Parameters mParameters;

    //Camera preview width.
    static int preview_width = 1280;
    // The 1280x720 target gives a ratio of about 1.7778 to getOptimalPreviewSize and the string
    // "1280x720" to getDefaultPictureSize.
    static int preview_height = 720;


    private CameraSettingUtil() {
    }

    private static CameraSettingUtil instance = null;

    // The instance holds no state of its own; camera and parameters are static, so every caller
    // works on the same camera.
    public static CameraSettingUtil getInstance() {
        if (instance == null) {
            instance = new CameraSettingUtil();
        }
        return instance;
    }
    // A null camera clears mCamera but leaves mParameters from the previous camera in place for
    // the load methods.
    public void passCamera(Camera camera, Context context) {
        mCamera = camera;
        if (camera != null)
            mParameters = mCamera.getParameters();

        if (mCamera != null)
            initCamera(context);
    }

    private void initCamera(Context context) {
        // The preview is stopped before parameters change, and finally restarts it even when
        // setCameraParams throws; the exception is only logged.
        mCamera.stopPreview();
        try {
            // The context is cast to Activity inside, so a non-Activity context throws, and that
            // is logged here.
            setCameraParams(mCamera,context);
        } catch (Exception e) {
            Log.e("CameraSetting",e.toString());
        } finally {
            mCamera.startPreview();
        }

    }

    public void setCameraParams(Camera camera, Context context) {

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        // Overwritten below by the size that getOptimalPreviewSize chooses.
        parameters.setPictureSize(preview_width, preview_height);
        camera.getParameters().getSupportedPreviewSizes();
        // Target ratio is 1280 / 720.0, about 1.7778, with 1280x720 as the exact size wanted.
        Camera.Size size = getOptimalPreviewSize((Activity) context, camera.getParameters().getSupportedPreviewSizes(),
                preview_width / (double)preview_height, preview_width, preview_height);
        parameters.setPreviewSize(size.width, size.height);
        parameters.setPictureSize(size.width, size.height);


        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && !focusModes.isEmpty()) {
            // Focus preference is fixed, then continuous-picture, continuous-video, auto, else the
            // first supported mode; a camera offering auto and continuous-picture gets
            // continuous-picture.
            if (focusModes.contains("fixed"))   {
                parameters.setFocusMode("fixed");

            }else if (focusModes.contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            }
            else
                if (focusModes.contains("continuous-video")) {
                     parameters.setFocusMode("continuous-video");
                     // The auto-focus run starts with no callback, before the new parameters are
                     // written below.
                     camera.autoFocus( null );

                }
            else if (focusModes.contains(("auto"))) {
                parameters.setFocusMode("auto");
            }
            else {
                parameters.setFocusMode(focusModes.get(0));
            }
        }
        camera.setParameters(parameters);
        // Cancels any auto-focus run still pending once the new parameters are applied.
        camera.cancelAutoFocus();

    }

    private static boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    //Get supported focus mode
    public List<String> loadSupportedFocusMode() {
        // Reads the cached parameters, so it needs an earlier passCamera with a non-null camera or
        // an onCameraSetChanged call.
        return mParameters.getSupportedFocusModes();
    }

    //Get supported white balance mode
    public List<String> loadSupportedWhiteBalance() {
        return mParameters.getSupportedWhiteBalance();
    }

    public List<String> loadSupportedFlashMode() {
        return mParameters.getSupportedFlashModes();
    }

    public boolean loadSupportAutoExposureCompensation() {
        // Reports whether the auto-exposure lock is supported.
        return mParameters.isAutoExposureLockSupported();
    }

    public boolean loadSupportAutoWhiteBalance() {
        return mParameters.isAutoWhiteBalanceLockSupported();
    }


    public List<String> loadSupportedExposeCompensation() {

        // Each step from min to max inclusive becomes a string: min -2 and max 2 give "-2" through
        // "2". When both are 0 the list is just "0".
        int minSteps = mParameters.getMinExposureCompensation();
        int maxSteps = mParameters.getMaxExposureCompensation();
        List<String> supported = new ArrayList<>();
        for (int i = minSteps; i <= maxSteps; i++) {
            Log.d("getSupportedExpose",Integer.toString(i));
            supported.add(Integer.toString(i));
        }
        return supported;
    }


    private static String getDefaultPictureSize() {
        // Uses the same WxH form that setPictureSize parses.
        return String.valueOf(preview_width) + "x" + String.valueOf(preview_height);
    }

    private static String getDefaultVideoSize() {
        Camera.Size sizeOfDefaultVideo = mParameters.getPreferredPreviewSizeForVideo();
        return sizeOfDefaultVideo.width + "x" + sizeOfDefaultVideo.height;
    }

    private static String getDefaultFocusMode() {
        if (mParameters.getSupportedFocusModes().contains("continuous-picture"))
            return "continuous-picture";
        else
            return "continuous-video";
    }

    //Apply a changed setting to the camera and restart the preview.
    public void onCameraSetChanged(Camera camera, String key, Object value) {
        // The cache is replaced with the given camera's current parameters, so the change builds
        // on its present state and the load methods see it.
        mParameters = camera.getParameters();
        switch (key) {
            case KEY_PREF_PREV_SIZE:
                setPreviewSize((String) value);
                break;
            case KEY_PREF_PIC_SIZE:
                setPictureSize((String) value);
                break;
            case KEY_PREF_FOCUS_MODE:
                setFocusMode((String) value);
                break;
            case KEY_PREF_FLASH_MODE:
                setFlashMode((String) value);
                break;
            case KEY_PREF_WHITE_BALANCE:
                // The value must be an Integer index from 0 to 7 into WHITE_BALANCES; 2 selects
                // daylight.
                setWhiteBalance(WHITE_BALANCES[(Integer) value]);
                break;
            case KEY_PREF_SCENE_MODE:
                setSceneMode((String) value);
                break;
            case KEY_PREF_EXPOS_COMP:
                // String.valueOf accepts the value as either an Integer or a String.
                setExposComp(String.valueOf(value));
                break;
            case KEY_PREF_JPEG_QUALITY:
                setJpegQuality((String) value);
                break;
            case KEY_PREF_ZOOM:
                if (mParameters.isZoomSupported())
                    mParameters.setZoom(Math.min((Integer) value, mParameters.getMaxZoom()));
                break;
            case KEY_AUTO_EXPOS_COMP:
                setAutoExposComp((Boolean)value);
                break;
            case KEY_AUTO_WHITE_BALANCE:
                setAutoWhiteBalance((Boolean)value);
                break;
        }
        // An unknown key changes nothing, yet the parameters are still written and the preview
        // restarted.
        camera.stopPreview();
        // A failed write is logged, and finally restarts the preview either way.
        try{
            camera.setParameters(mParameters);
        }catch(Exception e){
            Log.e("CameraSetting",e.toString());
        }finally{
            camera.startPreview();
        }

    }

    private static void setAutoWhiteBalance(boolean value) {
        mParameters.setAutoWhiteBalanceLock(value);
    }

    private static void setAutoExposComp(boolean value) {
        mParameters.setAutoExposureLock(value);
    }

    private static void setPreviewSize(String size) {
        // Expects WxH, so "1920x1080" gives 1920 and 1080; a string without an x fails when the
        // second part is read.
        String[] sizeStrings = size.split("x");
        mParameters.setPreviewSize(Integer.parseInt(sizeStrings[0]), Integer.parseInt(sizeStrings[1]));
    }

    private static void setPictureSize(String size) {
        String[] sizeStrings = size.split("x");
        mParameters.setPictureSize(Integer.parseInt(sizeStrings[0]), Integer.parseInt(sizeStrings[1]));
    }

    private static void setFocusMode(String value) {
        mParameters.setFocusMode(value);
    }

    private static void setFlashMode(String value) {
        if(value.equals("")) {
            mParameters.setFlashMode(value);
        } else {
            mParameters.setFlashMode(value);
        }
    }

    private static void setWhiteBalance(String value) {
        mParameters.setWhiteBalance(value);
    }

    private static void setSceneMode(String value) {
        mParameters.setSceneMode(value);
    }

    private static void setExposComp(String value) {
        // Clamped to the supported range: with min -3 and max 3, "5" gives 3 and "-9" gives -3.
        mParameters.setExposureCompensation(Math.max(mParameters.getMinExposureCompensation(),
                Math.min(mParameters.getMaxExposureCompensation(), Integer.parseInt(value))));
    }

    private static void setJpegQuality(String value) {
        // The parsed quality is passed on without a range check.
        mParameters.setJpegQuality(Integer.parseInt(value));
    }

    private static void setGpsData(Boolean value){
        // Only false removes GPS data; true leaves the parameters unchanged.
        if (value.equals(false))
            mParameters.removeGpsData();
    }


    // Returns null only when sizes is null or empty; otherwise it returns some size from the list.
    public static Camera.Size getOptimalPreviewSize(Activity currentActivity,
                                                    List<Camera.Size> sizes, double targetRatio, int tartgetWidht, int targetHeight) {
        // Use a very small tolerance because we want an exact match.
        final double ASPECT_TOLERANCE = 0.001;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;

        // Start with max value and refine as we iterate over available preview sizes. This is the
        // minimum difference between view and camera height.
        double minDiff = Double.MAX_VALUE;

        // Target view height
        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        // The shorter display side is the reference height, which is the height of a landscape
        // preview.
        int displayHeight = Math.min(display.getHeight(), display.getWidth());

        if (displayHeight <= 0) {
            // We don't know the size of target, don't care about orientation. Just use the targetHeight suggested
            displayHeight = display.getHeight();
        }

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            // An exact width and height match returns at once, whatever its place in the list.
            if ( size.height == targetHeight && tartgetWidht ==size.width )
                return (size);
            else {
                double ratio = (double) size.width / size.height;
                // A size counts as a ratio match only within 0.001: 1920x1080 (about 1.7778)
                // passes a 1280x720 target, 640x480 (about 1.333) is skipped.
                if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
                // Among ratio matches the height nearest the display height wins, and ties keep
                // the earlier size; with a short side of 1080, 1920x1080 (diff 0) beats 960x540
                // (diff 540).
                if (Math.abs(size.height - displayHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - displayHeight);
                }
            }
        }
        // If no size has the target ratio, the nearest height is taken regardless of ratio.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - displayHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - displayHeight);
                }
            }
        }

        return optimalSize;

    }

}
