// Stand-in for the reactive library's consumer (a.a.d.d), on RxJava 2.
package a.a.d;

public interface d<T> {
    void a(T value) throws Exception;
}
