/*
 * Signs in one test user, registers a collector on the default EventBus, then creates
 * ApplicationEventService with Robolectric. A second user posts a chat message to the first
 * through the test server. The first ChatMessage event collected must carry the posted text and
 * the sender's id. tearDown unregisters the collector and destroys the service if one was built,
 * so neither carries over into the next test.
 */
package gs.kama.myfriends.app.service;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import apiserver.TestApiServer;
import de.greenrobot.event.EventBus;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.event.comet.CometEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The event service keeps the comet WebSocket to the server open; a chat message the server
 * pushes over it reaches the app as its CometEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationEventServiceTest {

    /** Collects the chat message events posted on the app's event bus. */
    public static final class Collector {
        /**
         * Copy-on-write, so events added on the posting thread and reads from the test thread
         * don't interfere.
         */
        final List<CometEvent.ChatMessage> mEvents = new CopyOnWriteArrayList<>();

        public void onEvent(CometEvent.ChatMessage event) {
            mEvents.add(event);
        }
    }

    private final Collector mCollector = new Collector();
    /**
     * Null until the test builds the service; tearDown checks it, so a test that fails earlier
     * still tears down without error.
     */
    private ServiceController<ApplicationEventService> mService;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(mCollector);
        if (mService != null) {
            mService.destroy();
        }
    }

    @Test
    public void chatMessagePushedOverTheSocketBecomesAnEvent() throws Exception {
        // The server and the spice service are brought up before sign-in.
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
        TestUser me = ChatShopTestSupport.newUser("comet.me@example.com", "Me");
        TestUser friend = ChatShopTestSupport.newUser("comet.friend@example.com", "Friend");
        ChatShopTestSupport.signInAndStart(me);
        // Registered before the service exists, so no event posted while it connects is missed.
        EventBus.getDefault().register(mCollector);

        // Only create() is called; no start intent is delivered to the service.
        mService = Robolectric.buildService(ApplicationEventService.class).create();
        // The message goes out only once the friend sees this user online, so there is a connected
        // recipient for the push.
        ChatShopTestSupport.waitFor(() -> friend.seesOnline(me));
        friend.call("POST", "/chats/" + me.id + "/message",
                JsonNodeFactory.instance.objectNode().put("message", "Hello over the socket"));

        // Delivery is asynchronous, so the test polls until the first event arrives and then
        // checks only that one.
        ChatShopTestSupport.waitFor(() -> !mCollector.mEvents.isEmpty());
        CometEvent.ChatMessage event = mCollector.mEvents.get(0);
        assertEquals("Hello over the socket", event.getMessage().getChatMessage().getMessage());
        assertEquals(friend.id, event.getMessage().getChatMessage().getFromUserId());
    }
}
