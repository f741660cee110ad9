// Stand-in for the reactive library's function (a.a.d.e), on RxJava 2.
package a.a.d;

public interface e<T, R> {
    R a(T value) throws Exception;
}
