// Stand-in for the support library's activity base (android.support.v7.app.c_2), on android.app.Activity.
package android.support.v7.app;

import android.app.Activity;

public class c_2 extends Activity {
}
