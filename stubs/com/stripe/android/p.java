// Stand-in for Stripe's client (com.stripe.android.p), a billing service: no network; it tokenises
// a card that passes the card's own check, and refuses an empty key or an invalid card.
package com.stripe.android;

import android.content.Context;

import com.stripe.android.b.c_2;
import com.stripe.android.b.u;

import java.util.UUID;

public class p {
    private final String publishableKey;

    public p(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    /** Creates a token for the card and hands it, or the error, to the callback. */
    public void a(c_2 card, w callback) {
        if (publishableKey == null || publishableKey.isEmpty()) {
            callback.a(new Exception("Invalid publishable key"));
        } else if (!card.c()) {
            callback.a(new Exception("Your card's details are invalid"));
        } else {
            callback.a(new u("tok_" + UUID.randomUUID().toString().replace("-", "")));
        }
    }
}
