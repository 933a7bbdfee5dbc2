/*
 * Robolectric test of the feed search screen against the test API server. A post tagged #summer
 * and a user with the nickname anton_sun are created first. Typing into the shared search field
 * then fills the tags page, and after the pager moves, the nickname page. Both pages are found as
 * fragments and read through their RecyclerViews.
 */
package gs.kama.myfriends.app.ui.fragment.feed;

import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.texts;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.json;
import static gs.kama.myfriends.app.FeedProfileTestSupport.post;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.util.NavigationManager;

@RunWith(RobolectricTestRunner.class)
public class FeedSearchFragmentTest {

    @Before
    public void setUp() {
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    @Test
    public void searchesTagsAndNicknamesOnTheServer() throws Exception {
        TestUser me = newUser("search.me@example.org", "Mira");
        TestUser author = newUser("search.author@example.org", "Anton");
        // The nickname is set through the v2 profiles call so the nickname page has something to
        // match.
        author.call("PUT", "/v2/profiles", json().put("nickname", "anton_sun"));
        // The hashtag in the post text gives the tag search its one result.
        post(author, "at sea #summer");
        signInAndStart(me);

        open(FeedSearchFragment.newInstance());
        FeedSearchFragment search = find(FeedSearchFragment.class);
        EditText field = search.getView().findViewById(R.id.search_edit_text);
        ViewPager pager = search.getView().findViewById(R.id.pager);

        // "sum" is a prefix of "summer" and yields exactly one tag row.
        field.setText("sum");
        waitFor(() -> list(find(FeedSearchTagsFragment.class)).getAdapter().getItemCount() == 1
                && texts(list(find(FeedSearchTagsFragment.class))).contains("#summer"));

        // An empty query clears the tags at once.
        search.getView().findViewById(R.id.clear_button).performClick();
        waitFor(() -> list(find(FeedSearchTagsFragment.class)).getAdapter().getItemCount() == 0);

        // Page 1 of the pager holds the nickname search.
        pager.setCurrentItem(1);
        // The list and the empty view are read once, after the page switch, and reused by the
        // later waits.
        RecyclerView users = list(find(FeedSearchNicknameFragment.class));
        // A part of a nickname finds no one: the page shows its empty state.
        View empty = find(FeedSearchNicknameFragment.class).getView().findViewById(R.id.empty);
        field.setText("anton_s");
        waitFor(() -> empty.getVisibility() == View.VISIBLE && users.getAdapter().getItemCount() == 0);

        field.setText("anton_sun");
        // The exact nickname finds the one user, and a laid-out child is needed for the click.
        waitFor(() -> users.getAdapter().getItemCount() == 1 && users.getChildCount() == 1);
        users.getChildAt(0).performClick();
        waitFor(() -> NavigationManager.getInstance().getContentFragment() instanceof ProfileFragment);
    }

    private static RecyclerView list(androidx.fragment.app.Fragment page) {
        // There is no null check, so the page must already have its view.
        return page.getView().findViewById(R.id.recycler_view);
    }
}
