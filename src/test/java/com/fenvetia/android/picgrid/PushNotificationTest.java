/*
 * Drives the messaging service through Robolectric with three start commands on one service
 * instance, then inspects the notification manager's shadow. Two messages with a body must leave a
 * single notification showing the later body, and a message without a body must add none. The test
 * then checks the notification's app-name title and auto-cancel flag, and checks that firing its
 * content intent starts MainActivity.
 */
package com.fenvetia.android.picgrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Builds a start intent with a sender under "from" and the text under "body"; step three
     * builds the same intent without "body".
     */
    private static Intent message(String body) {
        return new Intent().putExtra("from", "sender").putExtra("body", body);
    }

    @Test
    public void secondMessageReplacesFirstDataOnlyShowsNothingAndTapOpensMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MyFirebaseMessagingService> service =
                Robolectric.buildService(MyFirebaseMessagingService.class, message("first")).create().startCommand(0, 1);
        // The same controller is reused with start ids 1, 2 and 3, so all three intents reach one
        // created service.
        service.withIntent(message("second")).startCommand(0, 2);
        service.withIntent(new Intent().putExtra("from", "sender")).startCommand(0, 3); // data only: nothing to show

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One entry means the second body took the first one's place and the bodiless message
        // posted nothing.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("second", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.all_app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Sending the PendingIntent records the started activity on the application shadow, which
        // getNextStartedActivity then returns.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
