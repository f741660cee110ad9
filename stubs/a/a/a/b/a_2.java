// Stand-in for the Android main-thread scheduler (a.a.a.b.a_2): RxJava 2 posting to the main Looper.
package a.a.a.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {
    public static Scheduler a() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return Schedulers.from(handler::post);
    }
}
