/*
 * Passes push payloads straight to a Robolectric-built ListenerService and inspects what the
 * shadow notification manager recorded. setUp starts the test API server, binds the spice service
 * and clears the static manager cached in NotificationManagerWrapper. Clearing it makes the
 * service post to this test's application manager, which is the one the assertions read. One test
 * checks that a new_follows payload gives one notification with the payload's title and text, with
 * the localization available by then. The other checks that an unknown type posts nothing.
 */
package gs.kama.myfriends.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.NotificationManagerWrapper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message handed to ListenerService becomes a system notification with the message's text.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    /**
     * This test application's manager; its shadow records every notification posted through it.
     */
    private NotificationManager mNotificationManager;

    @Before
    public void setUp() throws Exception {
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
        mNotificationManager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // the wrapper keeps the manager of the first application of the JVM; each test has its own
        Field cached = NotificationManagerWrapper.class.getDeclaredField("sNotificationManager");
        cached.setAccessible(true);
        // A static field is set on a null instance. Without this reset, a later test in the same
        // JVM would post to an earlier application's manager, and the shadow here would record
        // nothing.
        cached.set(null, null);
    }

    @Test
    public void pushBecomesNotificationAfterLoadingTheLocalization() throws Exception {
        Bundle data = new Bundle();
        // Keys are the Fcm constants the service reads from the message data; the follower id
        // comes with the new_follows type.
        data.putString(Fcm.KEY_TYPE, "new_follows");
        data.putString(Fcm.KEY_TITLE, "Ann");
        data.putString(Fcm.KEY_MESSAGE, "Ann follows you");
        data.putString(Fcm.KEY_FOLLOWER_ID, "42");

        ListenerService service = Robolectric.setupService(ListenerService.class);
        // The callback is called directly instead of through Firebase, and the notification
        // appears later, so the next line polls for it.
        service.onMessageReceived(new RemoteMessage(data));

        ChatShopTestSupport.waitFor(() -> shadowOf(mNotificationManager).getAllNotifications().size() == 1);
        // By the time the notification exists, the localization must already be loaded.
        assertTrue(Localization.isAvailable());
        Notification notification = shadowOf(mNotificationManager).getAllNotifications().get(0);
        assertEquals("Ann", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ann follows you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void messageOfUnknownTypeShowsNothing() throws Exception {
        Bundle data = new Bundle();
        data.putString(Fcm.KEY_TYPE, "no_such_type");
        data.putString(Fcm.KEY_MESSAGE, "text");

        ListenerService service = Robolectric.setupService(ListenerService.class);
        service.onMessageReceived(new RemoteMessage(data));

        // Waiting for the localization and then idling lets the message's handling finish, so an
        // empty list means nothing was posted rather than not posted yet.
        ChatShopTestSupport.waitFor(Localization::isAvailable);
        ChatShopTestSupport.idle();
        assertTrue(shadowOf(mNotificationManager).getAllNotifications().isEmpty());
    }
}
