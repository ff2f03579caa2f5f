/*
 * Integer result codes for starting a recording, with a user-facing text for each.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;

/**
 * Result codes of AudioRecordFunc.startRecordAndFile.
 */
public class ErrorCode {
    public final static int SUCCESS = 1000;
    public final static int E_NOSDCARD = 1001;
    public final static int E_STATE_RECODING = 1002;
    public final static int E_UNKOWN = 1003;

    /**
     * E_UNKOWN and any code not listed share the default text.
     */
    public static String getErrorInfo(Context context, int code) {
        switch (code) {
            case SUCCESS:
                return "成功";
            case E_NOSDCARD:
                return "没有存储空间";
            case E_STATE_RECODING:
                return "正在录音中，请先停止";
            default:
                return "无法录音";
        }
    }
}
