// Stand-in for the reactive library's stream (a.a.e_2): hands each call on to RxJava 2's Observable.
package a.a;

import a.a.b.b_2;
import a.a.d.d;
import a.a.d.e;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public final class e_2<T> implements f_2<T> {
    private final Observable<T> observable;

    private e_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** A stream of the one item. */
    public static <T> e_2<T> a(T item) {
        return new e_2<>(Observable.just(item));
    }

    /** Flat-map. */
    public <R> e_2<R> a(final e<? super T, ? extends f_2<R>> mapper) {
        return new e_2<>(observable.flatMap(item -> mapper.a(item)));
    }

    /** Does the work on the scheduler. */
    public e_2<T> b(Scheduler scheduler) {
        return new e_2<>(observable.subscribeOn(scheduler));
    }

    /** Hands the results on on the scheduler. */
    public e_2<T> a(Scheduler scheduler) {
        return new e_2<>(observable.observeOn(scheduler));
    }

    /** Subscribes; the result disposes the subscription. */
    public b_2 a(d<? super T> onNext, d<? super Throwable> onError) {
        Disposable disposable = observable.subscribe(onNext::a, onError::a);
        return disposable::dispose;
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        observable.subscribe(observer);
    }
}
