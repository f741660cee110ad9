// Stand-in for Stripe's token callback (com.stripe.android.w).
package com.stripe.android;

import com.stripe.android.b.u;

public interface w {
    void a(u token);

    void a(Exception error);
}
