/*
 * Turns the Alipay result message into a toast and, on success, a PayCallback call. It runs on the
 * looper of the thread that created it, so the toast and the callback happen on that thread.
 */
package co.velmezo.stopmotion.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import co.velmezo.stopmotion.aliapi.PayResult;
import co.velmezo.stopmotion.interfaces.PayCallback;

/**
 * Reads the answer PayUtils posts: 9000 is paid (PayCallback.onPaySuccess), 8000 awaits confirmation,
 * anything else failed.
 */
public class PayHandler extends Handler {
    private final Activity activity;
    private final PayCallback callback;

    public PayHandler(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored.
        if (msg.what != PayUtils.SDK_PAY_FLAG) {
            return;
        }
        // The status code is taken from the raw result string through PayResult.
        String resultStatus = new PayResult((String) msg.obj).getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            callback.onPaySuccess();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // A pending result only shows a toast; onPaySuccess is not called.
            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
