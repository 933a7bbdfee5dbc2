/*
 * Checks the own-profile photos tab: the albums and photo lists show three photos, an album and a
 * photo open, and deleting a photo through its menu lowers the server's photo count. That also
 * holds when the pager is moved right after the delete is confirmed.
 * openOwnPhotosTabWithThreePhotos creates the user and photos on TestApiServer and opens the tab.
 * The other helpers count and find laid-out rows in a fragment's R.id.recycler_view, reach a
 * PostActionsView's popup by reflection and read photosCount from the server.
 */
package gs.kama.myfriends.app.ui.fragment.albums;

import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.json;
import static gs.kama.myfriends.app.FeedProfileTestSupport.post;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.PostActionsAdapter;
import gs.kama.myfriends.app.adapter.photo.PhotoPagerAdapter;
import gs.kama.myfriends.app.adapter.profile.ProfilePageAdapter;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.view.PostActionsView;
import gs.kama.myfriends.app.util.NavigationManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // tall enough that the lists lay out two posts and three photos
public class AlbumsWithPhotoListFragmentTest {

    @Before
    public void setUp() {
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    /**
     * Waits for three photo rows and a non-empty albums row, then opens the first album through
     * its cover image, which must show the same three photos. It then opens a photo into the
     * details screen, deletes it and expects the server's count to drop from three to two.
     */
    @Test
    public void albumsAndPhotosAreListedOpenedAndAPhotoIsDeleted() throws Exception {
        TestUser me = openOwnPhotosTabWithThreePhotos("albums.me@example.org");

        waitFor(() -> photos(find(AlbumsWithPhotoListFragment.class)) == 3 && albums(find(AlbumsWithPhotoListFragment.class)) != null
                && albums(find(AlbumsWithPhotoListFragment.class)).getChildCount() > 0);
        gs.kama.myfriends.app.ChatShopTestSupport.nextScreen();
        albums(find(AlbumsWithPhotoListFragment.class)).getChildAt(0).findViewById(R.id.image_view).performClick(); // the tile's cover takes the click
        waitFor(() -> NavigationManager.getInstance().getContentFragment() instanceof AlbumFragment
                && photos(NavigationManager.getInstance().getContentFragment()) == 3);

        gs.kama.myfriends.app.ChatShopTestSupport.nextScreen();
        firstPhoto(NavigationManager.getInstance().getContentFragment()).performClick();
        waitFor(() -> NavigationManager.getInstance().getContentFragment() instanceof PhotoDetailsListFragment);
        PhotoDetailsListFragment details = (PhotoDetailsListFragment) NavigationManager.getInstance().getContentFragment();
        waitFor(() -> details.getView() != null && details.getView().findViewById(R.id.more) != null);

        deleteThroughTheMenu(details);
        waitFor(() -> photosOnServer(me) == 2);
    }

    /**
     * Records the id of the photo the pager shows, confirms the delete, runs exactly one
     * main-looper task, and moves the pager before the server answers. The pager must then hold
     * two photos, neither with the recorded id, so the photo taken off is the deleted one and not
     * the page current when the answer arrives.
     */
    @Test
    public void aPhotoDeletedJustBeforeSwipingOnIsTheOneTakenOffThePager() throws Exception {
        TestUser me = openOwnPhotosTabWithThreePhotos("albums.swipe@example.org");
        waitFor(() -> photos(find(AlbumsWithPhotoListFragment.class)) == 3);
        gs.kama.myfriends.app.ChatShopTestSupport.nextScreen();
        firstPhoto(find(AlbumsWithPhotoListFragment.class)).performClick();
        waitFor(() -> NavigationManager.getInstance().getContentFragment() instanceof PhotoDetailsListFragment);
        PhotoDetailsListFragment details = (PhotoDetailsListFragment) NavigationManager.getInstance().getContentFragment();
        waitFor(() -> details.getView() != null && details.getView().findViewById(R.id.more) != null);
        ViewPager pager = details.getView().findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        PhotoPagerAdapter pages = (PhotoPagerAdapter) pager.getAdapter();
        long deleted = pages.getPhoto(pager.getCurrentItem()).getPhotoId();

        deleteThroughTheMenu(details);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the confirmation sends the delete request
        // Goes from page 0 to page 1 and from any other page to page 0, so the current page always
        // changes.
        pager.setCurrentItem(pager.getCurrentItem() == 0 ? 1 : 0); // the user swipes on before the answer

        waitFor(() -> photosOnServer(me) == 2 && pages.getCount() == 2);
        assertNotEquals(deleted, pages.getPhoto(0).getPhotoId());
        assertNotEquals(deleted, pages.getPhoto(1).getPhotoId());
    }

    /** A user with three photos in the personal-photo album signs in and opens their profile's photos tab. */
    private static TestUser openOwnPhotosTabWithThreePhotos(String login) throws Exception {
        TestUser me = newUser(login, "Mira");
        // The three ids returned by post go into the photos array of one JSON body, which is sent
        // in a single PUT.
        com.fasterxml.jackson.databind.node.ObjectNode personal = json();
        for (int i = 0; i < 3; i++) {
            personal.withArray("photos").add(post(me, "photo " + i));
        }
        me.call("PUT", "/albums/1/add", personal); // the server's personal-photo album, the one the app lists
        signInAndStart(me);
        // The photos tab is selected only once the profile's view exists, since the pager is
        // looked up in that view.
        open(ProfileFragment.newInstance(me.id, AbstractProfileFragment.ProfileViewSource.menu, 0));
        waitFor(() -> find(ProfileFragment.class).getView() != null);
        ((ViewPager) find(ProfileFragment.class).getView().findViewById(R.id.pager)).setCurrentItem(ProfilePageAdapter.POSITION_TAB_PHOTOS);
        return me;
    }

    /** Picks Delete in the shown photo's menu and confirms it. */
    private static void deleteThroughTheMenu(PhotoDetailsListFragment details) throws Exception {
        PostActionsView actions = details.getView().findViewById(R.id.more);
        // The actions view is clicked again only while it has no popup, so a popup already created
        // is not clicked twice. Every DELETE entry in the popup is clicked, then the positive
        // button of the confirmation AlertDialog.
        waitFor(() -> {
            if (popup(actions) == null) {
                actions.performClick(); // again while the row is still being bound to its post
            }
            return popup(actions) != null && popup(actions).isShowing();
        });
        ListPopupWindow popup = popup(actions);
        ListAdapter items = popup.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) == PostActionsAdapter.PostActionItem.DELETE) {
                popup.performItemClick(i);
            }
        }
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Counts laid-out rows that contain an R.id.image view, and returns 0 when the fragment, its
     * view or the list is missing.
     */
    private static int photos(Fragment fragment) {
        int count = 0;
        RecyclerView list = list(fragment);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.image) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Unlike photos, it expects the list to exist; it throws AssertionError when no laid-out row
     * contains an image.
     */
    private static View firstPhoto(Fragment fragment) {
        RecyclerView list = list(fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.image) != null) {
                return list.getChildAt(i); // the row takes the click
            }
        }
        throw new AssertionError("no photo shown");
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment == null || fragment.getView() == null ? null
                : (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Looks up R.id.albums anywhere under the list, returning null if the list or that view is
     * absent.
     */
    private static ViewGroup albums(Fragment fragment) {
        RecyclerView list = list(fragment);
        return list == null ? null : (ViewGroup) list.findViewById(R.id.albums);
    }

    /**
     * Returns whatever the private mPopupWindow field holds, null included; reflection failures
     * become AssertionError.
     */
    private static ListPopupWindow popup(PostActionsView view) {
        try {
            Field field = PostActionsView.class.getDeclaredField("mPopupWindow");
            field.setAccessible(true);
            return (ListPopupWindow) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the answer of GET /users/self/photosCount as an int and turns any exception from the
     * call into an AssertionError.
     */
    private static int photosOnServer(TestUser user) {
        try {
            return user.call("GET", "/users/self/photosCount", null).asInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
