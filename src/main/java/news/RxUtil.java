/*
 * Subscribes an Observable on the io scheduler and delivers its results on the Android main thread
 * to a ResponseObserver built from the tag and callback; subscribe2 uses a null tag.
 */
package news;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class RxUtil {

    public static <T> Subscription subscribe2(Observable<T> observable, Callback<T> callback) {
        return subscribeInternal(null, observable, callback);
    }

    public static <T> Subscription subscribe3(Object tag, Observable<T> observable, Callback<T> callback) {
        return subscribeInternal(tag, observable, callback);
    }

    /**
     * Raw types let a generic Callback<T> pass into the non-generic ResponseObserver.
     */
    private static Subscription subscribeInternal(Object tag, Observable observable, Callback callback) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver(tag, callback));
    }
}
