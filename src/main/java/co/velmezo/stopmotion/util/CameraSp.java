/*
 * Stores and reads camera settings in preferences through SpUtil, one set per caller-given prefix.
 * Every key is built as the prefix, an underscore and a key name, so different prefixes keep
 * separate values for the same setting. The static context set by init is shared by all accessors
 * and must be set before any of them runs. Integer getters default to 0 except quality, which
 * defaults to 1, and boolean getters default to false.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;

public class CameraSp {
    /**
     * Set only by init; every get and put passes it to SpUtil, so a call made before init hands
     * SpUtil a null context.
     */
    private static Context context;

    public static void init(Context context) {
        CameraSp.context = context;
    }

    /**
     * These strings form the stored key names; changing one leaves values already saved under the
     * old name unread, and the getters then fall back to their defaults.
     */
    private static String Key_Focus_X = "Key_Focus_X";
    private static String Key_Focus_Y = "Key_Focus_Y";
    private static String Key_Zoom = "Key_Zoom";
    private static String Key_Show_Frame = "Key_Show_Frame";
    private static String Key_Camera_Switch = "Key_Camera_Switch";
    private static String Key_Quality = "Key_Quality";
    private static String Key_isNiceGrid = "Key_isNiceGrid";
    private static String Key_isAutoFocus = "Key_isAutoFocus";
    private static String Key_isAutoExpo = "Key_isAutoExpo";
    private static String Key_isAutoAWB = "Key_isAutoAWB";
    private static String Key_Expo = "Key_Expo";
    private static String Key_AWB = "Key_AWB";
    private static String Key_isAutoFlash = "Key_isAutoFlash";

    /**
     * With prefix "p1" the value is stored under "p1_Key_Focus_X", and getFocusX("p1") reads the
     * same key back.
     */
    public static void setFocusX(String prefix, int focusX) {
        SpUtil.put(context, prefix + "_" + Key_Focus_X, focusX);
    }

    public static int getFocusX(String prefix) {
        // The stored value comes back as an Object and is cast to int; 0 is the default handed to
        // SpUtil for a key with nothing saved.
        return (int) SpUtil.get(context, prefix + "_" + Key_Focus_X, 0);
    }

    public static void setFocusY(String prefix, int focusY) {
        SpUtil.put(context, prefix + "_" + Key_Focus_Y, focusY);
    }

    public static int getFocusY(String prefix) {
        return (int) SpUtil.get(context, prefix + "_" + Key_Focus_Y, 0);
    }

    public static void setZoom(String prefix, int zoom) {
        SpUtil.put(context, prefix + "_" + Key_Zoom, zoom);
    }

    public static int getZoom(String prefix) {
        return (int) SpUtil.get(context, prefix + "_" + Key_Zoom, 0);
    }

    public static void setShowFrame(String prefix, boolean showFrame) {
        SpUtil.put(context, prefix + "_" + Key_Show_Frame, showFrame);
    }

    public static boolean isShowFrame(String prefix) {
        // Cast to boolean, so the value under this key must have been stored as a boolean, as
        // setShowFrame does.
        return (boolean) SpUtil.get(context, prefix + "_" + Key_Show_Frame, false);
    }

    public static void setCameraSwitch(String prefix, int cameraSwitch) {
        SpUtil.put(context, prefix + "_" + Key_Camera_Switch, cameraSwitch);
    }

    public static int getCameraSwitch(String prefix) {
        return (int) SpUtil.get(context, prefix + "_" + Key_Camera_Switch, 0);
    }

    public static void setQuality(String prefix, int quality) {
        SpUtil.put(context, prefix + "_" + Key_Quality, quality);
    }

    public static int getQuality(String prefix) {
        // Quality alone falls back to 1 rather than 0 when nothing has been saved for the prefix.
        return (int) SpUtil.get(context, prefix + "_" + Key_Quality, 1);
    }

    public static void setNiceGrid(String prefix, boolean isNiceGrid) {
        SpUtil.put(context, prefix + "_" + Key_isNiceGrid, isNiceGrid);
    }

    public static boolean isNiceGrid(String prefix) {
        return (boolean) SpUtil.get(context, prefix + "_" + Key_isNiceGrid, false);
    }

    public static void setAutoFocus(String prefix, boolean isAutoFocus) {
        SpUtil.put(context, prefix + "_" + Key_isAutoFocus, isAutoFocus);
    }

    public static boolean isAutoFocus(String prefix) {
        return (boolean) SpUtil.get(context, prefix + "_" + Key_isAutoFocus, false);
    }

    public static void setAutoExpo(String prefix, boolean isAutoExpo) {
        SpUtil.put(context, prefix + "_" + Key_isAutoExpo, isAutoExpo);
    }

    public static boolean isAutoExpo(String prefix) {
        return (boolean) SpUtil.get(context, prefix + "_" + Key_isAutoExpo, false);
    }

    public static void setAutoAWB(String prefix, boolean isAutoAWB) {
        SpUtil.put(context, prefix + "_" + Key_isAutoAWB, isAutoAWB);
    }

    public static boolean isAutoAWB(String prefix) {
        return (boolean) SpUtil.get(context, prefix + "_" + Key_isAutoAWB, false);
    }

    public static void setAutoFlash(String prefix, boolean isAutoFlash) {
        SpUtil.put(context, prefix + "_" + Key_isAutoFlash, isAutoFlash);
    }

    public static boolean isAutoFlash(String prefix) {
        return (boolean) SpUtil.get(context, prefix + "_" + Key_isAutoFlash, false);
    }

    public static void setExpo(String prefix, int rate) {
        SpUtil.put(context, prefix + "_" + Key_Expo, rate);
    }

    public static int getExpo(String prefix) {
        return (int) SpUtil.get(context, prefix + "_" + Key_Expo, 0);
    }

    public static void setAWB(String prefix, int rate) {
        SpUtil.put(context, prefix + "_" + Key_AWB, rate);
    }

    public static int getAWB(String prefix) {
        return (int) SpUtil.get(context, prefix + "_" + Key_AWB, 0);
    }
}
