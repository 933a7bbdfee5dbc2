/*
 * Runs one user through complaining about another user's post, blocking that author from the
 * post's menu, and unblocking them in the chat, against TestApiServer. setUp starts that server
 * and binds the spice service before each test. more finds a feed row's PostActionsView and choose
 * picks an item from its popup, which popup reaches by reflection. The server's complaints list
 * and the profile's bannedByCurrent field confirm each step. blockItemTitle and chatBlockItemTitle
 * build a fresh menu from the current fragment to read the block item's title.
 */
package gs.kama.myfriends.app.ui.dialog;

import static gs.kama.myfriends.app.ChatShopTestSupport.fragment;
import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.FeedProfileTestSupport.post;
import static gs.kama.myfriends.app.ui.fragment.chats.ChatsFlowTest.openChatFromProfile;
import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.PostActionsAdapter.PostActionItem;
import gs.kama.myfriends.app.adapter.profile.ProfilePageAdapter;
import gs.kama.myfriends.app.api.model.Complaint;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.view.ChatBaseFragment;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.view.PostActionsView;

@RunWith(RobolectricTestRunner.class)
public class ComplainDialogFragmentTest {

    @Before
    public void setUp() {
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    @Test
    public void complainAboutAPostThenBlockItsAuthorAndUnblockInTheChat() throws Exception {
        TestUser me = newUser("complain.me@example.org", "Mira");
        TestUser other = newUser("complain.olga@example.org", "Olga");
        long postId = post(other, "a post");
        MFMainActivity main = signInAndStart(me);

        open(ProfileFragment.newInstance(other.id, AbstractProfileFragment.ProfileViewSource.search));
        // The profile's pager is switched to the feed tab only after the profile's view exists,
        // and the test goes on once a laid-out post row offers its actions view.
        waitFor(() -> find(ProfileFragment.class) != null && find(ProfileFragment.class).getView() != null);
        ((ViewPager) find(ProfileFragment.class).getView().findViewById(R.id.pager)).setCurrentItem(ProfilePageAdapter.POSITION_TAB_FEED);
        waitFor(() -> more() != null);

        // the post's menu offers the complaint; its dialog lists every reason in order
        choose(PostActionItem.COMPLAIN);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter rows = reasons.getListView().getAdapter();
        assertEquals(Complaint.Reason.values().length, rows.getCount());
        assertEquals(Complaint.Reason.INAPPROPRIATE_CONTENT, rows.getItem(3));
        // Position 3 is clicked only after it was checked to hold INAPPROPRIATE_CONTENT, so a
        // reordering of reasons fails that check instead of sending another reason.
        reasons.getListView().performItemClick(null, 3, 3);
        waitFor(() -> !TestApiServer.ensureStarted().complaints().isEmpty());
        // The complaint read is the first one the server recorded; its reason, type "activities"
        // and objectId must match the clicked reason and the post's id.
        ObjectNode complaint = TestApiServer.ensureStarted().complaints().get(0);
        assertEquals("INAPPROPRIATE_CONTENT", complaint.path("reason").asText());
        assertEquals("activities", complaint.path("type").asText());
        assertEquals(String.valueOf(postId), complaint.path("objectId").asText());

        // blocking the author from the post's menu; the profile then offers to unblock
        choose(PostActionItem.BLOCK);
        waitFor(() -> bannedByMe(me, other));
        open(ProfileFragment.newInstance(other.id, AbstractProfileFragment.ProfileViewSource.search));
        // After the ban, the reopened profile's block item must read the localized
        // $profileHeader.buttonUnlock title.
        waitFor(() -> blockItemTitle(main).equals(Localization.getString("$profileHeader.buttonUnlock")));

        // the chat with the blocked user offers to unblock; unblocking there clears the ban
        openChatFromProfile(main, other);
        waitFor(() -> chatBlockItemTitle(main).equals(Localization.getString("$chat.unblockUser")));
        // The chat's options menu is built into a fresh MenuBuilder and its block item is
        // triggered by id. The test then waits until the server no longer reports the ban and a
        // rebuilt menu shows the block title again.
        Menu menu = new MenuBuilder(main);
        fragment(main, ChatBaseFragment.class).onCreateOptionsMenu(menu, main.getMenuInflater());
        menu.performIdentifierAction(R.id.menu_item_chat_block, 0);
        waitFor(() -> !bannedByMe(me, other));
        waitFor(() -> chatBlockItemTitle(main).equals(Localization.getString("$chat.blockUser")));
    }

    /**
     * Builds a throwaway menu from the chat fragment on every call, so the title reflects the
     * fragment's state at that moment; if the block item is absent, getTitle is called on null.
     */
    private static String chatBlockItemTitle(MFMainActivity main) {
        Menu menu = new MenuBuilder(main);
        fragment(main, ChatBaseFragment.class).onCreateOptionsMenu(menu, main.getMenuInflater());
        return String.valueOf(menu.findItem(R.id.menu_item_chat_block).getTitle());
    }

    /**
     * Casts the navigation manager's content fragment; its only caller, blockItemTitle, checks the
     * type first.
     */
    private static ProfileFragment profile() {
        return (ProfileFragment) gs.kama.myfriends.app.util.NavigationManager.getInstance().getContentFragment();
    }

    /**
     * Returns an empty string while the content fragment is not a ProfileFragment or its menu has
     * no block item, so the caller's condition stays false instead of throwing.
     */
    private static String blockItemTitle(MFMainActivity main) {
        if (!(gs.kama.myfriends.app.util.NavigationManager.getInstance().getContentFragment() instanceof ProfileFragment)) {
            return "";
        }
        Menu menu = new MenuBuilder(main);
        profile().onCreateOptionsMenu(menu, main.getMenuInflater());
        return menu.findItem(R.id.menu_item_profile_block) == null ? "" : String.valueOf(menu.findItem(R.id.menu_item_profile_block).getTitle());
    }

    /**
     * Asks the server, as me, for the other user's profile; a missing bannedByCurrent field reads
     * as false through Jackson's path and asBoolean.
     */
    private static boolean bannedByMe(TestUser me, TestUser other) throws Exception {
        return me.call("GET", "/profiles/" + other.id, null).path("bannedByCurrent").asBoolean();
    }

    /**
     * Looks only at rows the RecyclerView has laid out and returns the first whose more view is a
     * PostActionsView. It returns null while the feed fragment, its view or such a row is missing.
     */
    private static PostActionsView more() {
        FeedListFragment feed = find(FeedListFragment.class);
        RecyclerView list = feed == null || feed.getView() == null ? null : feed.getView().findViewById(R.id.recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.more) instanceof PostActionsView) {
                return list.getChildAt(i).findViewById(R.id.more);
            }
        }
        return null;
    }

    /**
     * Clicks the actions view, waits for its popup to show, then clicks the first entry that is
     * the same object as item. It throws AssertionError when the popup does not offer the item.
     */
    private static void choose(PostActionItem item) throws Exception {
        PostActionsView actions = more();
        actions.performClick();
        waitFor(() -> popup(actions) != null && popup(actions).isShowing());
        ListPopupWindow popup = popup(actions);
        ListAdapter items = popup.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) == item) {
                popup.performItemClick(i);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /**
     * Returns whatever the view's private mPopupWindow field holds, null included; a missing or
     * inaccessible field becomes an AssertionError.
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
}
