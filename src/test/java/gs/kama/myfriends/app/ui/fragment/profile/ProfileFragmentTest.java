/*
 * Opens another user's profile and then the own profile in the main activity, checking that each
 * tab of the profile pager shows the data seeded on the server through TestUser calls. The first
 * test walks the photos, feed and gifts tabs in turn and waits for counted rows or fragments in
 * each. The second goes from the own profile to another one and back, pressing back until the own
 * profile's parts are visible again. The helpers shown and items let waitFor poll fragments that
 * may not exist yet.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.nextScreen;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.texts;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.json;
import static gs.kama.myfriends.app.FeedProfileTestSupport.post;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.profile.ProfilePageAdapter;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.ui.fragment.albums.AlbumsWithPhotoListFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;
import gs.kama.myfriends.app.ui.view.menu.ProfileSelfMenuView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // tall enough that the lists lay out two posts and three photos
public class ProfileFragmentTest {

    @Before
    public void setUp() {
        // Both run before any user is created or the app is started.
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    /**
     * Olga's profile is seeded with a nickname, a residence and two posts; the test then expects
     * them in her about, details and feed tabs, and finally opens Mira's own profile and its menu.
     */
    @Test
    public void ownAndOtherProfilesShowTheServersDataInEachTab() throws Exception {
        TestUser me = newUser("profile.me@example.org", "Mira");
        TestUser other = newUser("profile.olga@example.org", "Olga");
        // Seeds the nickname and the residence that the about tabs show later.
        other.call("PUT", "/v2/profiles", json().put("nickname", "olga_n").put("residenceId", 101));
        // Two posts, so the feed tab can reach the two rows it waits for.
        post(other, "first");
        post(other, "second");
        signInAndStart(me);

        open(ProfileFragment.newInstance(other.id, AbstractProfileFragment.ProfileViewSource.search));
        // texts(...).toString() joins the collected texts, so contains also matches a name inside
        // a longer text.
        waitFor(() -> shown(ProfileAboutShortInfoFragment.class) && texts(find(ProfileAboutShortInfoFragment.class).getView()).toString().contains("Olga")
                && texts(find(ProfileAboutShortInfoFragment.class).getView()).toString().contains("olga_n"));
        waitFor(() -> shown(ProfileAboutDetailsFragment.class)
                && texts(find(ProfileAboutDetailsFragment.class).getView()).toString().contains("Berlin"));

        ViewPager pager = find(ProfileFragment.class).getView().findViewById(R.id.pager);
        pager.setCurrentItem(ProfilePageAdapter.POSITION_TAB_PHOTOS);
        // items counts only rows with an image, so header rows in the list don't count toward the
        // two.
        waitFor(() -> items(find(AlbumsWithPhotoListFragment.class)) >= 2);
        pager.setCurrentItem(ProfilePageAdapter.POSITION_TAB_FEED);
        waitFor(() -> items(find(FeedListFragment.class)) >= 2);
        pager.setCurrentItem(ProfilePageAdapter.POSITION_TAB_GIFTS);
        waitFor(() -> shown(ProfileGiftsFragment.class));

        open(ProfileFragment.newInstance(me.id, AbstractProfileFragment.ProfileViewSource.menu, 0));
        waitFor(() -> shown(ProfileAboutSelfFragment.class) && shown(ProfileAboutShortInfoFragment.class)
                && texts(find(ProfileAboutShortInfoFragment.class).getView()).toString().contains("Mira"));
        // its menu (photo, wish, gift) opens over the profile's pager, whose paging it stops
        ((ProfileSelfMenuView) find(ProfileAboutSelfFragment.class).getView().findViewById(R.id.profile_self_menu)).expand();
    }

    @Test
    public void ownProfileShowsItsPartsAgainWhenShownAgain() throws Exception {
        TestUser me = newUser("profile.again@example.org", "Mira");
        TestUser other = newUser("profile.again.olga@example.org", "Olga");
        MFMainActivity main = signInAndStart(me);
        open(ProfileFragment.newInstance(me.id, AbstractProfileFragment.ProfileViewSource.menu, 0));
        waitFor(() -> shown(ProfileMyAccountFragment.class));
        open(ProfileFragment.newInstance(other.id, AbstractProfileFragment.ProfileViewSource.search));
        waitFor(() -> shown(ProfileAboutDetailsFragment.class));

        // back (a first press may only close the other profile's hint): the own profile's parts (avatar, coins,
        // details) show again
        waitFor(() -> {
            // Back is pressed only while the own profile's part is missing, after nextScreen,
            // because of the click limit; waitFor repeats this until the condition holds, so
            // several presses are possible.
            if (!shown(ProfileAboutSelfFragment.class)) {
                nextScreen();
                main.onBackPressed();
            }
            // Visibility of the parts container is checked as well as the fragment's view, since
            // the view can exist while the parts are hidden.
            return shown(ProfileAboutSelfFragment.class)
                    && find(ProfileAboutSelfFragment.class).getView().findViewById(R.id.profile_parts_container).isShown();
        });
    }

    private static boolean shown(Class<? extends Fragment> type) {
        Fragment fragment = find(type);
        // True once the fragment is found and its view has been created.
        return fragment != null && fragment.getView() != null;
    }

    /** Rows of the fragment's list with a picture in them. */
    private static int items(Fragment fragment) {
        // Returns 0 for a missing fragment or view, so polling callers retry instead of failing
        // with a null view.
        if (fragment == null || fragment.getView() == null) {
            return 0;
        }
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // findViewById searches the row and all its descendants, so a row counts if any child
            // has the image id.
            View image = list.getChildAt(i).findViewById(R.id.image);
            if (image != null) {
                count++;
            }
        }
        return count;
    }
}
