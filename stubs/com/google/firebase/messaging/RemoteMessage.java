// Stand-in for Firebase Cloud Messaging's message, which no registry here serves: built from a
// Bundle whose "from" is the sender and whose "body" is the notification's text (no body, no
// notification).
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) { this.bundle = bundle; }

    public String getFrom() { return bundle.getString("from"); }

    public Notification getNotification() {
        return bundle.containsKey("body") ? new Notification(bundle.getString("body")) : null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) { this.body = body; }
        public String getBody() { return body; }
    }
}
