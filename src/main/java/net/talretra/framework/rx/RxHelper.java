package net.talretra.framework.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {
    /**
     * Runs the work on the io scheduler and delivers the results on the main thread.
     */
    public static <T> void bindOnUI(Observable<T> observable, Observer<T> observer) {
        // subscribeOn moves only the upstream work to io, so onSubscribe still runs on the calling
        // thread; an observer that shows UI there must be subscribed from the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
