// Stand-in for the reactive library's disposable (a.a.b.b_2).
package a.a.b;

public interface b_2 {
    /** Disposes. */
    void a();
}
