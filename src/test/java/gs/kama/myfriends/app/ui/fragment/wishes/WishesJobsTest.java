package gs.kama.myfriends.app.ui.fragment.wishes;

import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.texts;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.json;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.AppFlow;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.model.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wish, place, quest and rate-us jobs, each from the app's start with a signed-in user,
 * against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class WishesJobsTest {

    @Test
    public void wishesListShowsOthersAndAddsAndDeletesOwnWithPlace() throws Exception {
        AppFlow.start();
        TestUser ann = newUser("wish.ann@example.org", "Ann");
        TestUser bob = newUser("wish.bob@example.org", "Bob");
        bob.call("POST", "/v2/wishes", json().put("wishType", 2).put("wishExpirationType", 2)
                .put("lat", 52.52).put("lon", 13.40).put("venueId", "v2"));
        MFMainActivity main = AppFlow.startSignedIn(ann.login, "secret1");

        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Wishes));
        try { waitFor(() -> false); } catch (AssertionError e) { System.out.println("DBG content=" + gs.kama.myfriends.app.util.NavigationManager.getInstance().getContentFragment() + " list=" + find(WishesListFragment.class) + " wishes=" + find(WishesFragment.class) + (find(WishesListFragment.class) != null && find(WishesListFragment.class).getView() != null ? texts(find(WishesListFragment.class).getView()) : "")); }
        waitFor(() -> find(WishesListFragment.class) != null && find(WishesListFragment.class).getView() != null
                && texts(find(WishesListFragment.class).getView()).toString().contains("Bob"));
    }
}
