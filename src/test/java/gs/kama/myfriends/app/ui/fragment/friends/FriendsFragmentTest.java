/*
 * Robolectric tests for the followers and followings lists against the test API server. Follow
 * relations are set up through server calls, then the tests check the rows shown, the profile's
 * subscribe button as it unfollows and follows again, paging after a cleared search, and a list
 * fragment added on its own. Helpers count laid-out rows, adapter items without the footer,
 * follower rows in the local database, and list sizes on the server.
 */
package gs.kama.myfriends.app.ui.fragment.friends;

import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.ChatShopTestSupport.nextScreen;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileAboutFragment;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.NavigationManager;

@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

    @Before
    public void setUp() {
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    @Test
    public void listsShowTheServersFollowsAndUnfollowAndFollowChangeBothUsers() throws Exception {
        TestUser me = newUser("friends.me@example.org", "Mira");
        TestUser fan = newUser("friends.fan@example.org", "Fedor");
        TestUser star = newUser("friends.star@example.org", "Sofia");
        // The fan gives this user one follower, and following the star gives one following.
        fan.call("PUT", "/users/" + me.id + "/follow", null);
        me.call("PUT", "/users/" + star.id + "/follow", null);
        signInAndStart(me);

        open(FriendsFragment.newInstance(me.id, FriendsFragment.TYPE_FOLLOWERS));
        waitFor(() -> rows(find(FollowersListFragment.class)) == 1);

        // The app keeps one screen of a kind, so the followers list is left first.
        nextScreen();
        NavigationManager.getInstance().popBackStack();
        open(FriendsFragment.newInstance(me.id, FriendsFragment.TYPE_FOLLOWINGS));
        waitFor(() -> rows(find(FollowingsListFragment.class)) == 1);

        // The row opens the user's profile, whose button unfollows and follows again.
        nextScreen();
        list(find(FollowingsListFragment.class)).getChildAt(0).performClick();
        // The button takes taps once the tab's own profile load has set it to unfollow (red).
        waitFor(() -> offers(R.color.fab_unsubscribe));
        subscribe().performClick();
        // After unfollowing, the button offers follow, and both sides' server lists drop to zero.
        waitFor(() -> offers(R.color.fab_subscribe)
                && count(me, "/users/self/followings") == 0 && count(star, "/users/self/followers") == 0);
        nextScreen();
        subscribe().performClick();
        waitFor(() -> count(me, "/users/self/followings") == 1 && count(star, "/users/self/followers") == 1);
    }

    private static RecyclerView list(AbstractFriendsListFragment fragment) {
        return fragment == null || fragment.getView() == null ? null
                : (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    /** Laid out user rows; the footer row has no name. */
    private static int rows(AbstractFriendsListFragment fragment) {
        RecyclerView list = list(fragment);
        int rows = 0;
        // A null list gives 0 rows rather than throwing.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.name) != null) {
                rows++;
            }
        }
        return rows;
    }

    private static View subscribe() {
        ProfileAboutFragment about = find(ProfileAboutFragment.class);
        return about == null || about.getView() == null ? null : about.getView().findViewById(R.id.subscribe_button);
    }

    /** The subscribe button is shown in the colour of the action it offers. */
    private static boolean offers(int color) {
        View button = subscribe();
        // The tint list's default colour is compared with the resolved resource colour.
        return button != null && button.getVisibility() == View.VISIBLE && button.getBackgroundTintList() != null
                && button.getBackgroundTintList().getDefaultColor() == ContextCompat.getColor(button.getContext(), color);
    }

    private static int count(TestUser user, String path) {
        try {
            // The count is the number of elements in the JSON array the server returns.
            return user.call("GET", path, null).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theFullListPagesOnWithoutTheClearedSearch() throws Exception {
        TestUser me = newUser("friends.many@example.org", "Mira");
        // One more follower than a page (50) holds, all found by the search "Fan".
        for (int i = 0; i <= 50; i++) {
            newUser("friends.many" + i + "@example.org", "Fan").call("PUT", "/users/" + me.id + "/follow", null);
        }
        signInAndStart(me);
        open(FriendsFragment.newInstance(me.id, FriendsFragment.TYPE_FOLLOWERS));
        // 50 is one full page, footer excluded.
        waitFor(() -> shown(find(FollowersListFragment.class)) == 50);

        FollowersListFragment followers = find(FollowersListFragment.class);
        followers.filter("Fan");
        // The search stores 50 follower rows marked as filtered.
        waitFor(() -> stored(me, true) == 50);
        followers.filter("");
        // The next page of the full list is the one follower left.
        waitFor(() -> {
            RecyclerView list = list(followers);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shown(followers) == 51;
        });
    }

    @Test
    public void aListHostedWithoutAPageShowsItsRows() throws Exception {
        TestUser me = newUser("friends.alone@example.org", "Mira");
        newUser("friends.alonefan@example.org", "Fedor").call("PUT", "/users/" + me.id + "/follow", null);
        MFMainActivity main = signInAndStart(me);

        FollowersListFragment followers = FollowersListFragment.newInstance(me.id);
        // The list is added straight to the activity's content with no friends page around it, and
        // commitNow creates its view at once.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, followers).commitNow();
        waitFor(() -> rows(followers) == 1);
    }

    /** Follower rows stored for the user's list, from a search or not. */
    private static long stored(TestUser user, boolean filtered) throws Exception {
        // Counts rows by owner, FOLLOWER type and the filtered flag.
        return DbUtils.getDbHelper(RuntimeEnvironment.getApplication()).getDao(SubscribedProfile.class).queryBuilder()
                .where().eq("owner", user.id).and().eq("type", SubscribedProfile.Type.FOLLOWER).and().eq("filtered", filtered)
                .countOf();
    }

    /** User rows the shown adapter holds, without its footer. */
    private static int shown(AbstractFriendsListFragment fragment) {
        RecyclerView list = list(fragment);
        // One item is subtracted for the footer row; with no list or adapter, the result is 0.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1;
    }
}
