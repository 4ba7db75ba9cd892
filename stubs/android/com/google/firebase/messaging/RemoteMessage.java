// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage. Push delivery needs
// Google's push servers; here a test or the host builds the message (RemoteMessage.Builder, as
// in the real library) and hands it to the service: onMessageReceived directly, or an intent
// with action com.google.firebase.MESSAGING_EVENT whose string extras are the data.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The message's data payload (never null). */
    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {
        private final Map<String, String> data = new HashMap<>();

        /** @param to the receiver's address (the stand-in delivers only to the app itself) */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data);
        }
    }
}
