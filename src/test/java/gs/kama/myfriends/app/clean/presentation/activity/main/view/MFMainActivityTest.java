/*
 * Signs a user in against the test API server and exercises the main screen's drawer and deep
 * links. The drawer test seeds server data through a second user and waits until the menu counters
 * show it. It then posts a navigation event for each drawer item and waits for NavigationManager
 * to hold that item's fragment. The link test opens Search first, then hands the activity a feed
 * link with no id and checks that it switches to the feed. setUp starts the API server and binds
 * the spice service before any test signs in.
 */
package gs.kama.myfriends.app.clean.presentation.activity.main.view;

import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.json;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.ChatShopTestSupport;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.notifications.view.NotificationsFragment;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.fragment.QuestFeedFragment;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.model.NavigationItem.NavigationItemId;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedFragment;
import gs.kama.myfriends.app.ui.fragment.friends.FriendsFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.fragment.search.SearchFragment;
import gs.kama.myfriends.app.ui.fragment.settings.SettingsFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishesFragment;
import gs.kama.myfriends.app.util.NavigationManager;

@RunWith(RobolectricTestRunner.class)
public class MFMainActivityTest {

    @Before
    public void setUp() {
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCountersShowTheServersNumbers() throws Exception {
        TestUser me = newUser("main.me@example.org", "Mira");
        // A residence puts Mira in the zone that has the quest feed row.
        me.call("PUT", "/v2/profiles", json().put("residenceId", 101));
        TestUser other = newUser("main.other@example.org", "Oleg");
        // One message from Oleg, which the Dialogs counter should show as 1.
        other.call("POST", "/chats/" + me.id + "/message", json().put("message", "hello"));

        MFMainActivity activity = signInAndStart(me);
        assertNotNull(activity.getDrawerFragment());
        ListView menu = activity.findViewById(R.id.navigate_list);
        // Counters arrive after the server answers, so the test waits instead of reading once.
        waitFor(() -> "1".equals(counter(menu, NavigationItemId.Dialogs)));
        // Berlin is in zone 1, whose users have the quest feed row.
        assertNotNull(counter(menu, NavigationItemId.QuestFeed));

        // Pairs each drawer id with the fragment class NavigationManager must show for it.
        Object[][] pages = {
                {NavigationItemId.Search, SearchFragment.class},
                {NavigationItemId.Wishes, WishesFragment.class},
                {NavigationItemId.Dialogs, ChatsFragment.class},
                {NavigationItemId.Notifications, NotificationsFragment.class},
                {NavigationItemId.Friends, FriendsFragment.class},
                {NavigationItemId.QuestFeed, QuestFeedFragment.class},
                {NavigationItemId.Settings, SettingsFragment.class},
                {NavigationItemId.Feed, FeedFragment.class},
                {NavigationItemId.Profile, ProfileFragment.class},
        };
        for (Object[] page : pages) {
            ChatShopTestSupport.nextScreen();
            EventBus.getDefault().post(new NavigationEvent.ItemSelected((NavigationItemId) page[0]));
            // page is a new variable on each pass, so the lambda sees the current pair.
            waitFor(() -> ((Class<?>) page[1]).isInstance(NavigationManager.getInstance().getContentFragment()));
        }
    }

    /** The counter text of the menu row with that id ("" while it is hidden), or null with no such row. */
    private static String counter(ListView menu, NavigationItemId id) {
        // Rows are taken from the adapter instead of the list's children, so rows outside the
        // visible area are found too.
        ListAdapter adapter = menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof NavigationItem && ((NavigationItem) item).getId() == id) {
                // getView with no recycled view builds a fresh row bound to the item, so its
                // counter shows the adapter's current value.
                TextView counter = adapter.getView(i, null, menu).findViewById(R.id.counter);
                // A hidden counter gives "", which tells a row with nothing to count apart from a
                // missing row, which gives null.
                return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : "";
            }
        }
        return null;
    }

    @Test
    public void aFeedLinkWithoutAnIdOpensTheFeed() throws Exception {
        MFMainActivity activity = signInAndStart(newUser("main.link@example.org", "Lina"));
        ChatShopTestSupport.nextScreen();
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItemId.Search));
        // Since the screen starts from Search, the feed can only appear because of the link.
        waitFor(() -> NavigationManager.getInstance().getContentFragment() instanceof SearchFragment);
        ChatShopTestSupport.nextScreen();
        // A link with host feed and no id part.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("myfriends://feed")));
        waitFor(() -> NavigationManager.getInstance().getContentFragment() instanceof FeedFragment);
    }
}
