/*
 * Starts an Alipay payment from an order string and posts the SDK's result to a Handler.
 */
package co.velmezo.stopmotion.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Runs an Alipay payment off the main thread and hands its answer to the caller's Handler as
 * Message{what = 1 (SDK_PAY_FLAG), obj = the result String}.
 */
public class PayUtils {
    public static final int SDK_PAY_FLAG = 1;
    private final Context context;

    public PayUtils(Context context) {
        this.context = context;
    }

    public void AliPay(final String orderInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment ends, hence the new thread. context has to
                // be an Activity, or this cast throws ClassCastException.
                String result = new PayTask((Activity) context).pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result is handled on the handler's thread, where PayHandler reads it.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
