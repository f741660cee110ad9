// Stand-in for Stripe's token (com.stripe.android.b.u).
package com.stripe.android.b;

public class u {
    private final String id;

    public u(String id) {
        this.id = id;
    }

    /** The token's id. */
    public String v() {
        return id;
    }
}
