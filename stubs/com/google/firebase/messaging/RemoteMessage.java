// Stand-in for the push service's message: read from the extras of the delivered intent
// ("from", and "gcm.notification.body" for a notification message).
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    /** Null for a data-only message, which carries no body. */
    public Notification getNotification() {
        String body = extras.getString("gcm.notification.body");
        return body == null ? null : new Notification(body);
    }

    /**
     * Holds only the body; the real one also carries title, icon and more.
     */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
