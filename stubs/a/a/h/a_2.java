// Stand-in for the reactive library's schedulers (a.a.h.a_2), on RxJava 2.
package a.a.h;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {
    /** The background scheduler for I/O. */
    public static Scheduler b() {
        return Schedulers.io();
    }
}
