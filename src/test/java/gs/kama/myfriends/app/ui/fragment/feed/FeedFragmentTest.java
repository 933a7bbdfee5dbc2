/*
 * Robolectric tests that drive the feed screen against the test API server. Each test creates
 * users and posts through server calls, signs one user in and opens the feed on the friends tab,
 * then checks both what the UI shows and what the server recorded. The helpers find the friends
 * list child fragment, its RecyclerView and the first laid-out post row, and read like counts and
 * the last comment back over REST. UI checks are conditions handed to waitFor rather than asserted
 * once, since the screens fill from server calls.
 */
package gs.kama.myfriends.app.ui.fragment.feed;

import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.ChatShopTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.json;
import static gs.kama.myfriends.app.ChatShopTestSupport.nextScreen;
import static gs.kama.myfriends.app.FeedProfileTestSupport.post;
import static gs.kama.myfriends.app.FeedProfileTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.feed.FeedPageAdapter;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.ui.fragment.albums.ActionDetailsListFragment;
import gs.kama.myfriends.app.ui.dialog.feed.CommentsBottomSheetDialog;
import gs.kama.myfriends.app.ui.fragment.gifts.GiftCategoriesFragment;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @Before
    public void setUp() {
        // The server and the spice service must both be up before a test creates users or opens a
        // screen, because the helpers and the screens talk to that server.
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    @Test
    public void friendsFeedListsPagesLikesAndComments() throws Exception {
        TestUser me = newUser("feed.me@example.org", "Mira");
        TestUser author = newUser("feed.author@example.org", "Anton");
        // Following the author is what puts the author's posts into this user's friends feed.
        me.call("PUT", "/users/" + author.id + "/follow", null);
        // 35 is five past the 30-post first page, so the later wait for 35 items proves a second
        // page was fetched.
        for (int i = 0; i < 35; i++) {
            post(author, "post " + i);
        }
        signInAndStart(me);

        // The cast picks the String overload of newInstance.
        open(FeedFragment.newInstance(FeedPageAdapter.POSITION_TAB_FRIENDS, (String) null));
        // The fragment, its list and its adapter may not exist yet, so each null check guards the
        // next call, and the fragment is looked up again on every poll.
        waitFor(() -> friendsFeed() != null && list(friendsFeed()).getAdapter() != null
                && list(friendsFeed()).getAdapter().getItemCount() >= 30);
        FeedListFragment feed = friendsFeed();
        RecyclerView list = list(feed);

        // The first page holds 30 posts; scrolling to its end loads the rest.
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() >= 35);

        // After scrolling back, the top post row is the newest post, "post 34", which the check at
        // the end relies on.
        list.scrollToPosition(0);
        waitFor(() -> row(list) != null);
        View row = row(list);
        // The like button carries its post's action id as a view tag, and the server-side checks
        // below use that id.
        long actionId = (long) row.findViewById(R.id.likes).getTag(R.id.TAG_ACTION_ID);

        // The first click likes the post and the second unlikes it, so the server count goes 0 to
        // 1 and back to 0.
        row.findViewById(R.id.likes).performClick();
        waitFor(() -> likes(me, actionId) == 1);
        nextScreen();
        // The row is looked up again instead of reusing the old view, since the list can re-lay
        // out its children after the like.
        waitFor(() -> row(list) != null);
        row(list).findViewById(R.id.likes).performClick();
        waitFor(() -> likes(me, actionId) == 0);

        nextScreen();
        CommentsBottomSheetDialog comments = openComments(feed, row(list));
        android.widget.EditText input = comments.getView().findViewById(R.id.comment);
        // The last letter is appended after moving the cursor to the end, so the text changes the
        // way typing does and ends as "Hi @Ant".
        input.setText("Hi @An");
        input.setSelection(input.length());
        input.append("t");
        RecyclerView suggestions = comments.getView().findViewById(R.id.suggestions_list);
        // Items alone are not enough, because a laid-out child view is needed for the click on the
        // first suggestion.
        waitFor(() -> suggestions.getAdapter().getItemCount() > 0 && suggestions.getChildCount() > 0);
        suggestions.getChildAt(0).performClick();
        comments.getView().findViewById(R.id.send_button).performClick();
        // Picking a suggestion makes the sent text carry the author as a "${reply:<id>:" token
        // rather than the typed "@Ant".
        waitFor(() -> lastComment(me, actionId).contains("${reply:" + author.id + ":"));
        RecyclerView shown = comments.getView().findViewById(R.id.recycler_view);
        waitFor(() -> shown.getAdapter().getItemCount() > 0);

        // Tapping the post's picture opens the post.
        comments.dismiss();
        nextScreen();
        tap(row(list).findViewById(R.id.image));
        // "post 34" is the last of the 35 posts made, the one at the top of the list.
        waitFor(() -> find(ActionDetailsListFragment.class) != null && find(ActionDetailsListFragment.class).getView() != null
                && ((TextView) find(ActionDetailsListFragment.class).getView().findViewById(R.id.description)).getText().toString().equals("post 34"));
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp-xhdpi") // a phone at 320dp width
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void giftInAFeedRowShowsItsWordAndOpensTheGiftScreenForTheAuthor() throws Exception {
        TestUser author = newUser("feed.gift.author@example.org", "Anton");
        openTheFriendsFeedOnAPostWithComments(newUser("feed.gift.me@example.org", "Mira"), author, 105);
        View row = row(list(friendsFeed()));
        // 105 comments are shown as the plain number "105".
        assertEquals("105", ((TextView) row.findViewById(R.id.comments)).getText().toString());
        // Each count and button label must fit on a single line on the narrow phone.
        for (int id : new int[]{R.id.likes_text, R.id.comments, R.id.feed_item_button_subscribe, R.id.feed_item_button_message, R.id.feed_item_button_gift}) {
            assertEquals(1, ((TextView) row.findViewById(id)).getLayout().getLineCount());
        }
        TextView gift = row.findViewById(R.id.feed_item_button_gift);

        gift.performClick();
        waitFor(() -> find(GiftCategoriesFragment.class) != null);
        // The gift screen is opened for the post's author, whose id is passed under this argument
        // key.
        assertEquals(author.id, find(GiftCategoriesFragment.class).getArguments().getString("EXTRA_KEY_USER_ID"));
    }

    /** I follow the author, who posts once; I comment on the post as often as given, sign in and see it in the friends' feed. */
    private static void openTheFriendsFeedOnAPostWithComments(TestUser me, TestUser author, int comments) throws Exception {
        me.call("PUT", "/users/" + author.id + "/follow", null);
        long actionId = post(author, "post");
        for (int i = 0; i < comments; i++) {
            // Each comment is posted by this user through the v3 endpoint as "c0", "c1" and so on,
            // so only the count matters.
            me.call("POST", "/v3/activities/" + actionId + "/comments", json().put("commentText", "c" + i));
        }
        signInAndStart(me);

        open(FeedFragment.newInstance(FeedPageAdapter.POSITION_TAB_FRIENDS, (String) null));
        // The wait lasts until a post row is laid out, not just until the list exists.
        waitFor(() -> friendsFeed() != null && list(friendsFeed()) != null && row(list(friendsFeed())) != null);
    }

    /** Taps the row's comments and returns the comments sheet once it shows. */
    private static CommentsBottomSheetDialog openComments(FeedListFragment feed, View row) throws Exception {
        row.findViewById(R.id.comments).performClick();
        // The sheet is looked up in the feed list fragment's child fragment manager, not the
        // activity's.
        waitFor(() -> find(feed.getChildFragmentManager(), CommentsBottomSheetDialog.class) != null
                && find(feed.getChildFragmentManager(), CommentsBottomSheetDialog.class).getView() != null);
        return find(feed.getChildFragmentManager(), CommentsBottomSheetDialog.class);
    }

    private static FeedListFragment friendsFeed() {
        FeedFragment page = find(FeedFragment.class);
        // Returns null until the feed page is added, so callers can poll it.
        if (page == null || !page.isAdded()) {
            return null;
        }
        for (androidx.fragment.app.Fragment child : page.getChildFragmentManager().getFragments()) {
            // The friends tab is the child list whose feed type argument is SELF; if no child
            // matches, null is returned.
            if (child instanceof FeedListFragment && child.getArguments() != null
                    && child.getArguments().getSerializable(FeedListFragment.EXTRA_KEY_FEED_TYPE) == Action.FeedType.SELF) {
                return (FeedListFragment) child;
            }
        }
        return null;
    }

    private static RecyclerView list(FeedListFragment feed) {
        // Null until the fragment has created its view.
        return feed.getView() == null ? null : (RecyclerView) feed.getView().findViewById(R.id.recycler_view);
    }

    /** The first laid out post row. */
    private static View row(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A child counts as a post row only when its likes view has an action-id tag, so other
            // children of the list are skipped.
            if (child.findViewById(R.id.likes) != null && child.findViewById(R.id.likes).getTag(R.id.TAG_ACTION_ID) != null) {
                return child;
            }
        }
        return null;
    }

    private static int likes(TestUser user, long actionId) {
        try {
            // Jackson's path and asInt give 0 when a field is missing, instead of throwing.
            return user.call("GET", "/v2/activities/" + actionId, null).path("activity").path("likeCount").asInt();
        } catch (Exception e) {
            // Checked failures are rethrown as AssertionError, so the helper needs no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    private static String lastComment(TestUser user, long actionId) {
        try {
            // Only up to 10 comments are read; with none, the empty string makes the contains
            // check above false instead of throwing.
            JsonNode list = user.call("GET", "/v3/activities/" + actionId + "/comments?limit=10", null).path("list");
            return list.size() == 0 ? "" : list.get(list.size() - 1).path("commentText").asText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void commentsOneMoreThanAPageKeepTheLoadMoreRowAndLoadTheLastComment() throws Exception {
        // the comments screen loads 10 a page, so one comment is left for the load-more row
        openTheFriendsFeedOnAPostWithComments(newUser("feed.more.me@example.org", "Mira"),
                newUser("feed.more.author@example.org", "Anton"), 11);
        FeedListFragment feed = friendsFeed();
        nextScreen();
        RecyclerView shown = openComments(feed, row(list(feed))).getView().findViewById(R.id.recycler_view);
        // the header row and the first 10 comments
        waitFor(() -> shown.getAdapter().getItemCount() == 11);
        shown.scrollToPosition(0);
        waitFor(() -> shown.findViewHolderForAdapterPosition(0) != null);
        View header = shown.findViewHolderForAdapterPosition(0).itemView;
        // The header has the load-more height, which shows it is acting as the load-more row.
        assertEquals(header.getResources().getDimensionPixelSize(R.dimen.post_comments_more_height), header.getLayoutParams().height);

        nextScreen();
        header.findViewById(R.id.more_comments_text_view).performClick();
        // 12 means the eleventh comment was loaded below the header.
        waitFor(() -> shown.getAdapter().getItemCount() == 12);
    }
}
