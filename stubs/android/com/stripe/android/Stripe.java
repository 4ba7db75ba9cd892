// Stand-in for Stripe's com.stripe.android.Stripe (stripe-android). Card tokenising is Stripe's
// billing service and needs a paid Stripe account on Stripe's servers, which no run here may
// reach: createToken answers onError (payments unavailable) unless a test's own call has set a
// token factory with setTokenFactory.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

    /** Makes the token for a card; set only by a test (setTokenFactory). */
    public interface TokenFactory {
        Token createToken(Card card, String publishableKey) throws Exception;
    }

    private static volatile TokenFactory tokenFactory;

    public Stripe(Context context) {
    }

    /** For tests only: the factory that answers createToken, or null for the unpaid answer. */
    public static void setTokenFactory(TokenFactory factory) {
        tokenFactory = factory;
    }

    /** Answers on the main thread, after the caller's current message, as the library does. */
    public void createToken(final Card card, final String publishableKey, final TokenCallback callback) {
        final TokenFactory factory = tokenFactory;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (factory == null) {
                    callback.onError(new IllegalStateException(
                            "Card payments are unavailable: no paid Stripe service is reachable."));
                    return;
                }
                Token token;
                try {
                    token = factory.createToken(card, publishableKey);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(token);
            }
        });
    }
}
