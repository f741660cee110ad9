// Stand-in for the reactive library's source type (a.a.f_2): RxJava 2's ObservableSource.
package a.a;

import io.reactivex.ObservableSource;

public interface f_2<T> extends ObservableSource<T> {
}
