/*
 * Observer whose one dialog is built from the given context at construction and shown as soon as
 * it is subscribed. An error is logged through Loger before the dialog closes. Emitted items are
 * dropped, so a subclass must override onNext to use them.
 */
package net.talretra.framework.rx;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import net.talretra.framework.rx.dialog.CustomLoadingDialog;
import net.talretra.framework.util.Loger;

/**
 * Shows the loading dialog from subscription until the stream completes or fails.
 */
public class ProgressObserverImplementation<T> implements Observer<T> {
    private final CustomLoadingDialog dialog;

    public ProgressObserverImplementation(Context context) {
        dialog = new CustomLoadingDialog(context);
    }

    @Override
    public void onSubscribe(Disposable d) {
        dialog.show();
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Loger.e(String.valueOf(e));
        dialog.dismiss();
    }

    @Override
    public void onComplete() {
        dialog.dismiss();
    }
}
