/*
 * Runs a signed-in main screen for one test user while a second test user sends that user a chat
 * message through the server, then checks the banner popup and what tapping it does. The
 * preference is set before sign-in, and the event service starts after the main screen is up. The
 * message is posted only once the sender sees the recipient online. The banner is read on each
 * check from the activity's private popup field, so polling always sees the window the activity
 * holds at that moment.
 */
package gs.kama.myfriends.app.clean.presentation.inappnotification;

import static gs.kama.myfriends.app.ChatShopTestSupport.startEventService;
import static gs.kama.myfriends.app.ChatShopTestSupport.nextScreen;
import static gs.kama.myfriends.app.ChatShopTestSupport.fragment;
import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import java.lang.reflect.Field;

import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.inappnotification.view.InAppNotificationView;
import gs.kama.myfriends.app.ui.fragment.chats.ChatFragment;
import gs.kama.myfriends.app.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A message that arrives over the comet socket while the app is open shows the in-app banner;
 * tapping it opens the chat with the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppNotificationTest {

    @Test
    public void newMessageShowsBannerThatOpensTheChat() throws Exception {
        TestUser ann = newUser("banner.ann@example.org", "Ann");
        TestUser bob = newUser("banner.bob@example.org", "Bob");
        // In-app notifications are on, as the notification settings' switch leaves them.
        PrefUtils.setBooleanValue(RuntimeEnvironment.getApplication(), PrefUtils.PREF_IN_APP_NOTIFICATIONS, true);
        MFMainActivity main = signInAndStart(ann);
        nextScreen();
        // Robolectric runs no service by itself: the comet service that the app asked for is run here.
        startEventService();

        // Bob posts only after his view shows Ann online, so the push has a connected recipient to
        // reach.
        waitFor(() -> bob.seesOnline(ann));
        bob.call("POST", "/chats/" + ann.id + "/message", json().put("message", "Hi Ann").put("correlationId", "banner.1"));
        // The content-view check separates the notification banner from anything else the same
        // window could hold.
        waitFor(() -> banner(main).isShowing() && banner(main).getContentView() instanceof InAppNotificationView);

        banner(main).getContentView().performClick();
        waitFor(() -> fragment(main, ChatFragment.class) != null);
        // Tapping the banner must also dismiss it, not just open the chat.
        assertTrue(!banner(main).isShowing());
        // ChatFragment gets its Chat as a serializable argument under this key, and its opponent
        // must be the sender, Bob.
        Chat chat = (Chat) fragment(main, ChatFragment.class).getArguments().getSerializable("EXTRA_KEY_CHAT");
        assertEquals(bob.id, chat.getOpponent().getId());
    }

    /**
     * Reads the field afresh on each call instead of caching the window, so repeated waitFor polls
     * see whatever popup the activity holds now.
     */
    private static PopupWindow banner(MFMainActivity main) throws Exception {
        Field field = MFMainActivity.class.getDeclaredField("mInAppNotificationWindow");
        field.setAccessible(true);
        return (PopupWindow) field.get(main);
    }
}
