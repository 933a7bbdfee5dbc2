/*
 * Signs a user in and raises the friends-feed view counter by three. It then builds
 * ApplicationEventService from the same start intent the app issued during sign-in. It polls the
 * test server's recorded stats for two things: a "seen" stat for FRIENDS_FEED with count 3, and a
 * collector event of type SYSTEM_INFO carrying the user's id and the EMAIL login type. Finally it
 * waits for the counter to return to zero. The lookup helpers scan the server's stats in order and
 * return the first match, or null while none has arrived.
 */
package gs.kama.myfriends.app.service.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.ChatShopTestSupport;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.service.ApplicationEventService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The event service that a signed-in start runs uploads the app's statistics to the server: the
 * queued Grafana events to the collector that the metadata names, and the view counters
 * through StatApiService.
 */
@RunWith(RobolectricTestRunner.class)
public class StatUploadTest {

    /**
     * Kept so tearDown can destroy the service; stays null if the test fails before building it.
     */
    private ServiceController<ApplicationEventService> mService;

    @After
    public void tearDown() {
        if (mService != null) {
            mService.destroy();
        }
    }

    @Test
    public void signInEventAndViewCounterReachTheServer() throws Exception {
        TestUser me = ChatShopTestSupport.newUser("stats.me@example.com", "Mira");
        ChatShopTestSupport.signInAndStart(me);
        // as the feed counts the posts it shows
        StatHandler.increaseCounter(StatHandler.StatContext.FRIENDS_FEED, 3);

        // Building from the app's own start intent gives the service the extras the app actually
        // sent, not a bare intent.
        mService = Robolectric.buildService(ApplicationEventService.class, startedEventService()).create();

        // Both uploads happen in the background, so the wait ends only when both are on the
        // server.
        ChatShopTestSupport.waitFor(() -> stat("seen", "FRIENDS_FEED") != null && collected("SYSTEM_INFO") != null);
        assertEquals(3, stat("seen", "FRIENDS_FEED").path("count").asLong());
        JsonNode login = collected("SYSTEM_INFO");
        assertEquals(me.id, login.path("user_id").asText());
        assertEquals("EMAIL", login.path("login_type").asText());
        // the counter starts again once the server has it
        ChatShopTestSupport.waitFor(() -> StatHandler.StatContext.FRIENDS_FEED.getCounter().get() == 0);
    }

    private static Intent startedEventService() {
        Intent intent;
        // Each call to getNextStartedService removes the intent it returns, so intents ahead of
        // the event service's are consumed and skipped, and null means the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (ApplicationEventService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Reached only when the queue runs out without an intent naming ApplicationEventService.
        throw new AssertionError("the app did not start its event service");
    }

    private static ObjectNode stat(String kind, String context) {
        for (ObjectNode n : TestApiServer.ensureStarted().stats()) {
            // A row must match on both its stat kind and its context; rows missing either field
            // don't match these arguments.
            if (kind.equals(n.path("stat").asText()) && context.equals(n.path("context").asText())) {
                return n;
            }
        }
        // Null means the stat hasn't arrived yet, which keeps the caller's waitFor polling.
        return null;
    }

    /** The collector's event of the type, as the app serialized it. */
    private static JsonNode collected(String eventType) throws Exception {
        for (ObjectNode n : TestApiServer.ensureStarted().stats()) {
            if (n.has("event")) {
                // The row's event field holds JSON text, so it is parsed a second time to read
                // event_type; text that isn't JSON makes readTree throw, and that exception
                // propagates to the caller.
                JsonNode event = new ObjectMapper().readTree(n.path("event").asText());
                if (eventType.equals(event.path("event_type").asText())) {
                    return event;
                }
            }
        }
        // Null means no event of this type has been recorded yet.
        return null;
    }
}
