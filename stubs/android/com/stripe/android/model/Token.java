// Stand-in for Stripe's com.stripe.android.model.Token: a card token id (see
// com.stripe.android.Stripe; the stand-in makes tokens only through a test's token factory).
package com.stripe.android.model;

public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
