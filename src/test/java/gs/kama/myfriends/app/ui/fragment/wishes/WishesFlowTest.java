/*
 * Drives the app's wish, place-search, contest and quest screens end to end under Robolectric.
 * Every test creates its users on the test API server, starts the main activity as one of them
 * through signInAndStart, and moves between pages by posting a navigation event on the default
 * EventBus. Other users act through direct server calls, such as posting wishes, following and
 * posting photos. The tests then poll with waitFor until fragments, view texts or server answers
 * reflect those actions. Some tests also drive presentation and data classes directly, namely the
 * quest feed state machine, the place list interactor and the venues repository, to check how
 * repeated content and requests are handled.
 */
package gs.kama.myfriends.app.ui.fragment.wishes;

import static gs.kama.myfriends.app.ChatShopTestSupport.startEventService;
import static gs.kama.myfriends.app.ChatShopTestSupport.nextScreen;
import static gs.kama.myfriends.app.ChatShopTestSupport.findAll;
import static gs.kama.myfriends.app.ChatShopTestSupport.fragment;
import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.texts;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.json;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;

import apiserver.TestApiServer;
import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.FeedProfileTestSupport;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.data.venue.repository.IVenuesRepositoryListener;
import gs.kama.myfriends.app.clean.data.venue.repository.VenuesRepository;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.VenueList;
import gs.kama.myfriends.app.clean.domain.wishes.foursquare.PlaceListInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.model.MapPlaceModel;
import gs.kama.myfriends.app.clean.domain.wishes.model.VenueListData;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.fragment.QuestFeedFragment;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.adapter.QuestsFeedAdapter;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.screen.QuestFeedViewStateMachine;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.PlaceFragmentPageAdapter;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.PlaceWebViewFragment;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.PlacesSearchFragment;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.view.WishTypeSelectionFragment;
import gs.kama.myfriends.app.clean.presentation.wishes.view.WishDetailFragment;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.notifications.view.NotificationsFragment;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.fragment.contest.BaseContestDetailsFragment;
import gs.kama.myfriends.app.ui.fragment.contest.ContestDetailsFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;
import gs.kama.myfriends.app.ui.fragment.notifications.NotificationListFragment;
import gs.kama.myfriends.app.ui.fragment.quest.rating.QuestRatingFragment;
import gs.kama.myfriends.app.ui.fragment.quest.rating.decorator.HeaderAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The wish and quest flows, each from the app's start with a signed-in user,
 * against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class WishesFlowTest {

    /**
     * Another user's wish shows in the list. A new wish gets a type from the sheet and a place
     * from the search, and must reach the server. Deleting it from its detail page must then drop
     * it from the list at once.
     */
    @Test
    public void wishesListShowsOthersAndAddsAndDeletesOwnWithPlace() throws Exception {
        TestUser ann = newUser("wish.ann@example.org", "Ann");
        TestUser bob = newUser("wish.bob@example.org", "Bob");
        // Bob's wish is on the server before Ann signs in, so it belongs in the list her client
        // loads rather than arriving later.
        bob.call("POST", "/v2/wishes", json().put("wishType", 2).put("wishExpirationType", 2)
                .put("lat", 52.52).put("lon", 13.40).put("venueId", "v2"));
        MFMainActivity main = signInAndStart(ann);
        // Robolectric runs no service by itself: the comet service that the app asked for is run here.
        startEventService();
        // The test goes on only once the server reports Ann online to Bob, so her started event
        // service is connected before any list is opened.
        waitFor(() -> bob.seesOnline(ann));

        select(NavigationItem.NavigationItemId.Wishes);
        // The list fills asynchronously, so the fragment and its view must both exist before texts
        // can read them; the check polls until Bob's name is in the text.
        waitFor(() -> find(WishesListFragment.class) != null && find(WishesListFragment.class).getView() != null
                && texts(find(WishesListFragment.class).getView()).toString().contains("Bob"));

        // A new wish: its type from the selection sheet, its place from the search.
        chooseFirstWishType(main);
        waitFor(() -> fragment(main, PlacesSearchFragment.class) != null && fragment(main, PlacesSearchFragment.class).getView() != null);
        View search = fragment(main, PlacesSearchFragment.class).getView();
        // The header button opens the search container, and the field is checked only after that
        // container has turned visible.
        search.findViewById(R.id.search_header_btn).performClick();
        waitFor(() -> search.findViewById(R.id.page_search_container).getVisibility() == View.VISIBLE);
        // The open list's field shows the query, and its clear button with it.
        assertTrue(search.findViewById(R.id.search_header_edit_text).isShown());
        ((EditText) search.findViewById(R.id.search_header_edit_text)).setText("cafe");
        assertTrue(search.findViewById(R.id.edit_text_clear).isShown());
        // The query "cafe" must bring both places into this list. The later city-page test expects
        // only one of them in Berlin.
        waitFor(() -> places(main) != null && texts(places(main)).contains("Cafe am Markt") && texts(places(main)).contains("Park Cafe"));
        // Only laid-out children are scanned, so a matching row must be on screen to be clicked.
        for (int i = 0; i < places(main).getChildCount(); i++) {
            if (texts(places(main).getChildAt(i)).contains("Cafe am Markt")) {
                places(main).getChildAt(i).performClick();
            }
        }
        // Choosing a place moves on to the add page, which must name the place that was chosen.
        waitFor(() -> fragment(main, WishAddFragment.class) != null && texts(fragment(main, WishAddFragment.class).getView()).contains("Cafe am Markt"));
        // Its name reads on the map, below the search band.
        View name = fragment(main, WishAddFragment.class).getView().findViewById(R.id.place_map_edit_name_txt);
        View band = search.findViewById(R.id.search_header_btn);
        // The arrays are made outside the polled lambda, so every poll refills the same two int[2]
        // buffers with x at index 0 and y at index 1.
        int[] nameAt = new int[2];
        int[] bandAt = new int[2];
        waitFor(() -> {
            name.getLocationOnScreen(nameAt);
            band.getLocationOnScreen(bandAt);
            // The name sits below the band when its top y is at least the band's top y plus its
            // height. For example, a band at y=100 with height 56 needs the name at y>=156.
            return name.isShown() && nameAt[1] >= bandAt[1] + band.getHeight();
        });
        fragment(main, WishAddFragment.class).getView().findViewById(R.id.add_wish_button).performClick();
        // own returns null until the server lists a wish whose user is named Ann, so this waits
        // for the add request to land.
        waitFor(() -> own(ann, "Ann") != null);
        // The request never named a type. Type 1 comes from picking the first row of the type
        // sheet.
        assertEquals(1, own(ann, "Ann").path("wish").path("wishType").asInt());
        // The stored venue id is v1, the id behind the picked "Cafe am Markt" row.
        assertEquals("v1", own(ann, "Ann").path("wish").path("venue").path("id").asText());

        // Deleting it from its details page, with a newer wish of Cid (she follows him) above it under the location header
        // (his is for today, so no page is left empty, which would drop the header).
        waitFor(() -> find(WishesListFragment.class) != null && find(WishesListFragment.class).getView() != null
                && texts(find(WishesListFragment.class).getView()).toString().contains("Ann"));
        // Cid is created only after Ann's wish exists, so his wish is the newer one.
        TestUser cid = newUser("wish.cid@example.org", "Cid");
        // Following Cid is what brings his wish into Ann's list.
        ann.call("PUT", "/users/" + cid.id + "/follow", null);
        cid.call("POST", "/v2/wishes", json().put("wishType", 3).put("wishExpirationType", 1)
                .put("lat", 52.52).put("lon", 13.40).put("venueId", "v2"));
        // The regex needs "Cid" to appear before "Ann" in the list's joined text, which holds only
        // when his row is laid out above hers.
        waitFor(() -> texts(find(WishesListFragment.class).getView()).toString().matches(".*Cid.*Ann.*"));
        assertTrue(texts(find(WishesListFragment.class).getView()).contains("Allow location"));
        // Only the rows currently laid out are children of the RecyclerView, so both wishes must
        // fit on screen for the scan below.
        RecyclerView wishes = list(find(WishesListFragment.class), R.id.recycler_view);
        for (int i = 0; i < wishes.getChildCount(); i++) {
            if (texts(wishes.getChildAt(i)).toString().contains("Ann")) {
                // nextScreen comes right before the click that opens the detail page.
                nextScreen();
                wishes.getChildAt(i).performClick();
            }
        }
        waitFor(() -> fragment(main, WishDetailFragment.class) != null && fragment(main, WishDetailFragment.class).getView() != null);
        // On the user's own wish this button leads to a confirmation dialog, and the test deletes
        // the wish through that dialog's positive button.
        fragment(main, WishDetailFragment.class).getView().findViewById(R.id.join_wish_button).performClick();
        // The dialog shows asynchronously, so the test polls until the latest dialog is an
        // AlertDialog and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server must confirm the deletion before the list is examined, so the list's check
        // cannot pass on stale data.
        waitFor(() -> own(ann, "Ann") == null);
        // Back on the list, her wish has left it at once.
        waitFor(() -> find(WishesListFragment.class) != null && find(WishesListFragment.class).getView() != null
                && find(WishesFragment.class).getView().findViewById(R.id.pager).isShown()
                && !texts(find(WishesListFragment.class).getView()).toString().contains("Ann"));
        // Bob's wish stays, so only Ann's row was removed and the list was not simply emptied.
        assertTrue(texts(find(WishesListFragment.class).getView()).toString().contains("Bob"));
    }

    /**
     * A marketing notification opens and closes its contest details. The quest feed's rating shows
     * Bob under its first group header. Subscribing to the quest reaches the server, and a like on
     * its entry gives the contest leader one point.
     */
    @Test
    public void contestPromoShowsItsDetailsAndQuestShowsRatingSubscribesAndTakesVotes() throws Exception {
        TestUser ann = newUser("quest.ann@example.org", "Ann");
        TestUser bob = newUser("quest.bob@example.org", "Bob");
        // Bob's post carries the #summer tag that the quest page later shows, and it exists before
        // Ann starts.
        FeedProfileTestSupport.post(bob, "sunny day #summer");
        // The service's contest promo, from the notifications, opens the contest's details once its picture has come.
        TestApiServer.ensureStarted().sendMarketing(ann.id, "Summer contest", "Post your #summer photo", FeedProfileTestSupport.jpeg(8), null);
        MFMainActivity main = signInAndStart(ann);
        select(NavigationItem.NavigationItemId.Notifications);
        waitFor(() -> fragment(main, NotificationsFragment.class) != null && fragment(main, NotificationsFragment.class).getView() != null);
        ((ViewPager) fragment(main, NotificationsFragment.class).getView().findViewById(R.id.pager)).setCurrentItem(1);
        // The promo is expected on the notifications pager's second page, index 1, which is
        // selected just before.
        waitFor(() -> fragment(main, NotificationListFragment.class) != null && fragment(main, NotificationListFragment.class).getView() != null
                && texts(fragment(main, NotificationListFragment.class).getView()).contains("Summer contest"));
        nextScreen();
        // The first row of the first RecyclerView in the list is clicked, taken to be the promo.
        findAll(fragment(main, NotificationListFragment.class).getView(), RecyclerView.class).get(0).getChildAt(0).performClick();
        waitFor(() -> fragment(main, BaseContestDetailsFragment.class) != null && fragment(main, BaseContestDetailsFragment.class).getView() != null
                && texts(fragment(main, BaseContestDetailsFragment.class).getView()).contains("Summer contest"));
        View details = fragment(main, BaseContestDetailsFragment.class).getView();
        assertTrue(texts(details).contains("Post your #summer photo"));
        nextScreen();
        details.findViewById(R.id.button_close).performClick();
        // The close button must remove the details page, which the test checks by waiting until no
        // ContestDetailsFragment is found.
        waitFor(() -> fragment(main, ContestDetailsFragment.class) == null);

        select(NavigationItem.NavigationItemId.QuestFeed);
        waitFor(() -> questFeed(main) != null && questFeed(main).getChildCount() > 0);
        // The feed item's last button opens the rating.
        List<View> buttons = new ArrayList<>();
        // Collects every clickable view inside the first feed item except the item root itself.
        // The last one in findAll's traversal order is taken as the rating button.
        for (View view : findAll(questFeed(main).getChildAt(0), View.class)) {
            if (view.hasOnClickListeners() && view != questFeed(main).getChildAt(0)) {
                buttons.add(view);
            }
        }
        nextScreen();
        buttons.get(buttons.size() - 1).performClick();
        waitFor(() -> fragment(main, QuestRatingFragment.class) != null && fragment(main, QuestRatingFragment.class).getView() != null
                && texts(fragment(main, QuestRatingFragment.class).getView()).toString().contains("Bob"));
        // The rating rows live in the R.id.content list of the rating fragment.
        RecyclerView rating = fragment(main, QuestRatingFragment.class).getView().findViewById(R.id.content);
        assertTrue(texts(rating).contains("Bob"));
        // The first rows stand under the first group's sticky header, as its decoration draws it.
        assertTrue(rating.getItemDecorationCount() > 0);
        // An item decoration draws on the canvas and leaves no child views to read, so the header
        // is created and bound directly through the adapter's header methods.
        @SuppressWarnings("unchecked")
        HeaderAdapter<RecyclerView.ViewHolder> headers = (HeaderAdapter<RecyclerView.ViewHolder>) rating.getAdapter();
        RecyclerView.ViewHolder header = headers.onCreateHeaderViewHolder(rating);
        // Binding for adapter position 0 gives the header of the group holding the first rows.
        headers.onBindHeaderViewHolder(rating, header, 0);
        // The expected title is looked up through Localization with the same key, so the assertion
        // does not depend on the active language.
        assertEquals(Localization.getString("$quest.rating.group1.title"), ((TextView) header.itemView.findViewById(R.id.title)).getText().toString());

        nextScreen();
        // Back leaves the rating page, and the test waits for the feed's rows to be laid out again
        // before tapping.
        main.onBackPressed();
        waitFor(() -> questFeed(main) != null && questFeed(main).getChildCount() > 0);
        nextScreen();
        // Tapping the item root, rather than one of its buttons, opens the quest's detail page.
        questFeed(main).getChildAt(0).performClick();
        waitFor(() -> fragment(main, QuestFragment.class) != null && fragment(main, QuestFragment.class).getView() != null
                && fragment(main, QuestFragment.class).getView().findViewById(R.id.subscribe) != null);
        View quest = fragment(main, QuestFragment.class).getView();
        assertTrue(texts(quest).contains("#summer"));
        quest.findViewById(R.id.subscribe).performClick();
        // The subscribe click must set the subscribed flag of contest 1 on the server, so this
        // quest is treated as that contest.
        waitFor(() -> subscribed(ann, 1));

        // A like on the quest's entry, from its feed, is a point for its author.
        RecyclerView grid = quest.findViewById(R.id.recycler);
        // Scrolling to the last position lays out the grid's later cells, since photo only finds
        // ImageViews that are already attached.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitFor(() -> photo(grid) != null);
        nextScreen();
        photo(grid).performClick();
        waitFor(() -> fragment(main, FeedListFragment.class) != null && fragment(main, FeedListFragment.class).getView() != null
                && fragment(main, FeedListFragment.class).getView().findViewById(R.id.likes) != null);
        fragment(main, FeedListFragment.class).getView().findViewById(R.id.likes).performClick();
        // The like must raise the contest leader's points on the server to exactly 1.
        waitFor(() -> ann.call("GET", "/contest/1", null).path("leader").path("points").asInt() == 1);
    }

    /**
     * Showing the content state again while the feed is up must replace the adapter's items, not
     * keep the old ones.
     */
    @Test
    public void theQuestFeedShownAgainWithNewQuestsShowsTheNewOnes() throws Exception {
        MFMainActivity main = signInAndStart(newUser("refresh.ann@example.org", "Ann"));
        select(NavigationItem.NavigationItemId.QuestFeed);
        // The feed is expected to load exactly two quests from the server.
        waitFor(() -> questFeed(main) != null && questFeed(main).getAdapter().getItemCount() == 2);
        QuestsFeedAdapter adapter = (QuestsFeedAdapter) questFeed(main).getAdapter();
        // Both lists are built from the adapter's own items, so the later equality check compares
        // the same objects the feed showed.
        Quest.List both = new Quest.List();
        both.add(adapter.getItem(0));
        both.add(adapter.getItem(1));
        Quest.List fresh = new Quest.List();
        fresh.add(adapter.getItem(1));

        // The feed is shown with both quests, then again with the refreshed list while its content is up.
        QuestFeedViewStateMachine states = new QuestFeedViewStateMachine();
        states.showContentState(fragment(main, QuestFeedFragment.class), both);
        states.showContentState(fragment(main, QuestFeedFragment.class), fresh);
        // With both quests shown and then the one-item list, the adapter holds 1 item, and that
        // item is the former second one.
        assertEquals(1, adapter.getItemCount());
        assertEquals(fresh.get(0), adapter.getItem(0));
    }

    /**
     * Bob's wish shows with its distance from Ann. Its map opens the venue's web page. A new
     * wish's search then offers a city page that holds only the place in Berlin.
     */
    @Test
    public void placesAreSearchedNearTheCityAndOpenOnTheMapAndInTheirWebView() throws Exception {
        TestUser ann = newUser("place.ann@example.org", "Ann");
        TestUser bob = newUser("place.bob@example.org", "Bob");
        // Ann's location is stored on the server, and the location permission is granted, so the
        // app has a position to measure from.
        ann.call("PUT", "/users/self/location", json().put("lat", 52.52).put("lon", 13.40));
        // From (52.52, 13.40) this point lies 0.004 degrees north, about 445 m, and 0.002 degrees
        // east, about 135 m at this latitude. Their hypotenuse gives the 465 m expected in the
        // list.
        bob.call("POST", "/v2/wishes", json().put("wishType", 2).put("wishExpirationType", 2)
                .put("lat", 52.524).put("lon", 13.402).put("venueId", "v2"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MFMainActivity main = signInAndStart(ann);
        select(NavigationItem.NavigationItemId.Wishes);
        waitFor(() -> find(WishesListFragment.class) != null && find(WishesListFragment.class).getView() != null
                && texts(find(WishesListFragment.class).getView()).toString().contains("Bob"));
        // the wish's distance from Ann's place, in metres below a km
        assertTrue(texts(find(WishesListFragment.class).getView()).contains("This week Cinema Mitte 465 m"));

        // Bob's wish: its place on the map, and from there its web page.
        RecyclerView wishes = list(find(WishesListFragment.class), R.id.recycler_view);
        for (int i = 0; i < wishes.getChildCount(); i++) {
            if (texts(wishes.getChildAt(i)).toString().contains("Bob")) {
                nextScreen();
                wishes.getChildAt(i).performClick();
            }
        }
        waitFor(() -> fragment(main, WishDetailFragment.class) != null && fragment(main, WishDetailFragment.class).getView() != null
                && texts(fragment(main, WishDetailFragment.class).getView()).contains("Cinema Mitte"));
        nextScreen();
        // Tapping the venue's map area on the detail page opens the place's web view.
        fragment(main, WishDetailFragment.class).getView().findViewById(R.id.venue_map_container).performClick();
        waitFor(() -> fragment(main, PlaceWebViewFragment.class) != null && fragment(main, PlaceWebViewFragment.class).getView() != null);
        View web = fragment(main, PlaceWebViewFragment.class).getView();
        assertTrue(texts(web).contains("Cinema Mitte"));
        // The web view's last loaded URL must end with the venue path for id v2.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.place_webview)).getLastLoadedUrl().endsWith("/venues/v2"));

        // A new wish's place search: the map stands at Ann's place, so the second list is her city's.
        web.findViewById(R.id.place_webview_btn_close).performClick();
        nextScreen();
        // After the web view closes, back leaves the detail page, and the wishes page must be
        // found again before a new wish is started.
        main.onBackPressed();
        waitFor(() -> find(WishesFragment.class) != null && find(WishesFragment.class).getView() != null);
        chooseFirstWishType(main);
        waitFor(() -> fragment(main, PlacesSearchFragment.class) != null && fragment(main, PlacesSearchFragment.class).getView() != null);
        // The map's camera settles at Ann's place, and the city there is looked up.
        waitFor(() -> MapPlaceModel.getInstance().getBoundCity() != null && MapPlaceModel.getInstance().getBoundCity().getName().equals("Berlin"));
        View search = fragment(main, PlacesSearchFragment.class).getView();
        search.findViewById(R.id.search_header_btn).performClick();
        // The city's name shows upper-cased on the search page once the search opens, so the city
        // page exists before it is selected.
        waitFor(() -> texts(search).contains("BERLIN"));
        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(1);
        ((EditText) search.findViewById(R.id.search_header_edit_text)).setText("cafe");
        // Page 1 of the pager is the city page; its list is read through the pager's adapter.
        waitFor(() -> places(main, 1) != null && texts(places(main, 1)).contains("Cafe am Markt"));
        assertFalse(texts(places(main, 1)).contains("Park Cafe"));
        // Only "Cafe am Markt" may appear on the city page, and it must show its distance from
        // Ann's point as 686 m.
        assertTrue(texts(places(main, 1)).contains("686 m"));
        for (int i = 0; i < places(main, 1).getChildCount(); i++) {
            if (texts(places(main, 1).getChildAt(i)).contains("Cafe am Markt")) {
                places(main, 1).getChildAt(i).performClick();
            }
        }
        waitFor(() -> texts(fragment(main, WishAddFragment.class).getView()).contains("Cafe am Markt"));
    }

    /**
     * A nearby search that is still pending when a city-page search starts must not feed its
     * results into the city list. The same holds for the place list interactor and for the venues
     * repository used directly.
     */
    @Test
    public void aSearchOnTheCityPageDropsTheNearbySearchStillRunning() throws Exception {
        TestUser ann = newUser("search.ann@example.org", "Ann");
        ann.call("PUT", "/users/self/location", json().put("lat", 52.52).put("lon", 13.40));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MFMainActivity main = signInAndStart(ann);
        select(NavigationItem.NavigationItemId.Wishes);
        waitFor(() -> find(WishesFragment.class) != null && find(WishesFragment.class).getView() != null);
        chooseFirstWishType(main);
        waitFor(() -> fragment(main, PlacesSearchFragment.class) != null && fragment(main, PlacesSearchFragment.class).getView() != null);
        waitFor(() -> MapPlaceModel.getInstance().getBoundCity() != null && MapPlaceModel.getInstance().getBoundCity().getName().equals("Berlin"));
        View search = fragment(main, PlacesSearchFragment.class).getView();
        search.findViewById(R.id.search_header_btn).performClick();
        waitFor(() -> texts(search).contains("BERLIN"));
        // Collects every venue list that the shared map model publishes for list id 1, the city
        // page, including lists with no venues yet.
        List<VenueListData> cityLists = new ArrayList<>();
        MapPlaceModel.ValueListener listener = new MapPlaceModel.ValueListener() {
            @Override
            public void onSetVenueList(VenueListData data) {
                if (data.getListId() == 1) {
                    cityLists.add(data);
                }
            }

            @Override
            public void onVenueSelected(Venue venue) {
            }
        };
        // The listener goes on the MapPlaceModel singleton and is removed after the interactor
        // check. Without that removal it would go on receiving lists after this test.
        MapPlaceModel.getInstance().addValueListener(listener);

        // "park" is searched near Ann, and before its places come "cafe" is searched on the city page.
        EditText text = search.findViewById(R.id.search_header_edit_text);
        // "park" is searched on the nearby page and "cafe" on the city page, back to back with no
        // wait between them.
        text.setText("park");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(1);
        text.setText("cafe");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The test waits until a city list with "Cafe am Markt" has been published.
        waitFor(() -> cityLists.stream().anyMatch(data -> data.getVenueList() != null
                && data.getVenueList().getVenues().stream().anyMatch(v -> v.getName().equals("Cafe am Markt"))));
        // The city page gets only Berlin's cafes, never the places found for "park" (Park Cafe is in Paris).
        for (VenueListData data : cityLists) {
            // A list with no venues passes. Any list that has venues must lack "Park Cafe".
            assertTrue(data.getVenueList() == null || data.getVenueList().getVenues().stream().noneMatch(v -> v.getName().equals("Park Cafe")));
        }

        // A place list asked for the nearby cafes and at once for the city's files only Berlin's under the city's id.
        cityLists.clear();
        // A fresh interactor asks for list 0 and then list 1 immediately, and is released once the
        // city list has come.
        PlaceListInteractor lists = new PlaceListInteractor();
        lists.requestVenueList(0);
        lists.requestVenueList(1);
        waitFor(() -> cityLists.stream().anyMatch(data -> data.getVenueList() != null
                && data.getVenueList().getVenues().stream().anyMatch(v -> v.getName().equals("Cafe am Markt"))));
        lists.release();
        MapPlaceModel.getInstance().removeValueListener(listener);
        for (VenueListData data : cityLists) {
            assertTrue(data.getVenueList() == null || data.getVenueList().getVenues().stream().noneMatch(v -> v.getName().equals("Park Cafe")));
        }

        // Asked twice in a row, one venues repository answers only the later request.
        List<String> answered = new ArrayList<>();
        // A single repository receives two requests in a row with the same position and arguments
        // except the query.
        VenuesRepository venues = new VenuesRepository();
        // answers records the query on success and on error alike, so a dropped request is one
        // that never calls back at all.
        venues.requestVenues(52.52, 13.40, 1, "park", null, 10, answers("park", answered));
        venues.requestVenues(52.52, 13.40, 1, "cafe", null, 10, answers("cafe", answered));
        waitFor(() -> answered.contains("cafe"));
        // The recorded list must be exactly ["cafe"] once "cafe" has answered.
        assertEquals(List.of("cafe"), answered);
    }

    /**
     * A followed user's wish posted while Ann's list is open arrives through the push connection
     * and carries the same distance the loaded list would show.
     */
    @Test
    public void aFollowedUsersNewWishComesWithItsDistance() throws Exception {
        TestUser ann = newUser("near.ann@example.org", "Ann");
        TestUser cid = newUser("near.cid@example.org", "Cid");
        ann.call("PUT", "/users/self/location", json().put("lat", 52.52).put("lon", 13.40));
        ann.call("PUT", "/users/" + cid.id + "/follow", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signInAndStart(ann);
        startEventService();
        // The test waits until Cid sees Ann online, so her event service is connected before his
        // wish is posted.
        waitFor(() -> cid.seesOnline(ann));
        select(NavigationItem.NavigationItemId.Wishes);
        // Ann's list has loaded (it shows its empty message) before Cid posts
        waitFor(() -> find(WishesListFragment.class) != null && find(WishesListFragment.class).getView() != null
                && find(WishesListFragment.class).getView().findViewById(R.id.empty).isShown());
        // Cid's wish comes by the comet, with its distance from Ann's place as the list's own would have it
        cid.call("POST", "/v2/wishes", json().put("wishType", 3).put("wishExpirationType", 1)
                .put("lat", 52.524).put("lon", 13.402).put("venueId", "v2"));
        // Same point as Bob's wish in the place test, hence 465 m again. This wish's expiration
        // type 1 reads "Today", where Bob's type 2 read "This week".
        waitFor(() -> texts(find(WishesListFragment.class).getView()).contains("Today Cinema Mitte 465 m"));
    }

    /**
     * Back from the add page must remove it and show the wishes page again.
     */
    @Test
    public void backLeavesTheNewWishPage() throws Exception {
        MFMainActivity main = signInAndStart(newUser("back.ann@example.org", "Ann"));
        select(NavigationItem.NavigationItemId.Wishes);
        waitFor(() -> find(WishesFragment.class) != null && find(WishesFragment.class).getView() != null);
        chooseFirstWishType(main);
        // Both the add page and the place search must exist before back is pressed.
        waitFor(() -> fragment(main, WishAddFragment.class) != null && fragment(main, WishAddFragment.class).getView() != null
                && fragment(main, PlacesSearchFragment.class) != null);
        nextScreen();
        // the page's expiration tabs hold plain fragments beside its map
        main.onBackPressed();
        // The add page must be gone and the wishes page view shown again.
        waitFor(() -> fragment(main, WishAddFragment.class) == null && find(WishesFragment.class).getView().isShown());
    }

    /**
     * The add button must end up enabled even when the activity is paused and resumed before its
     * first-visit hint comes.
     */
    @Test
    public void theAddButtonWorksWhenTheAppLeftTheForegroundBeforeItsHint() throws Exception {
        MFMainActivity main = signInAndStart(newUser("hint.ann@example.org", "Ann"));
        select(NavigationItem.NavigationItemId.Wishes);
        waitFor(() -> find(WishesFragment.class) != null && find(WishesFragment.class).getView() != null);
        // On the first visit the add button waits for its hint; the user leaves the app and comes back meanwhile.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // idleFor advances the paused main looper by 2 seconds, running any tasks delayed up to
        // then while the activity is paused; the same is done again after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(find(WishesFragment.class).getView().findViewById(R.id.wish_add_fab).isEnabled());
    }

    /** A venues listener that notes the query once its places or its error come. */
    private static IVenuesRepositoryListener answers(String query, List<String> answered) {
        // Both callbacks add the query, so the list records which requests got any answer at all.
        return new IVenuesRepositoryListener() {
            @Override
            public void onLoadComplete(VenueList venueList) {
                answered.add(query);
            }

            @Override
            public void onLoadError(String message) {
                answered.add(query);
            }
        };
    }

    /** The user's own wish as the server lists it, or null. */
    private static JsonNode own(TestUser user, String name) throws Exception {
        // Reads /wishes as this user sees it and matches on the wish's user name. The path calls
        // yield missing nodes rather than null, so entries without a name simply read as "".
        for (JsonNode wrapper : user.call("GET", "/wishes", null)) {
            if (wrapper.path("wish").path("user").path("name").asText().equals(name)) {
                // The wrapper is returned, not its inner wish, which is why callers read fields
                // through path("wish").
                return wrapper;
            }
        }
        return null;
    }

    private static boolean subscribed(TestUser user, long contestId) throws Exception {
        // A missing "subscribed" field reads as false through asBoolean.
        return user.call("GET", "/contest/" + contestId, null).path("subscribed").asBoolean();
    }

    /** A photo of the quest's grid, as laid out. */
    private static View photo(RecyclerView grid) {
        for (ImageView view : findAll(grid, ImageView.class)) {
            // Only ImageViews that carry a TAG_ACTION_ID tag count as photos; the first such view
            // found is returned.
            if (view.getTag(R.id.TAG_ACTION_ID) != null) {
                return view;
            }
        }
        return null;
    }

    /** The quest feed's list. */
    private static RecyclerView questFeed(MFMainActivity main) {
        QuestFeedFragment feed = fragment(main, QuestFeedFragment.class);
        // Null while the fragment, its view or any RecyclerView inside it is missing; otherwise
        // the first RecyclerView found.
        return feed == null || feed.getView() == null || findAll(feed.getView(), RecyclerView.class).isEmpty() ? null
                : findAll(feed.getView(), RecyclerView.class).get(0);
    }

    private static RecyclerView list(Fragment fragment, int id) {
        // Null when the fragment or its view is missing; findViewById can also yield null if the
        // id is not in the view.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(id);
    }

    /** The place list on the search page that is shown. */
    private static RecyclerView places(MFMainActivity main) {
        // Returns the first RecyclerView found under the search fragment's view, or null if there
        // is none. It expects that fragment and its view to exist.
        for (RecyclerView list : findAll(fragment(main, PlacesSearchFragment.class).getView(), RecyclerView.class)) {
            return list;
        }
        return null;
    }

    /** The place list on the given page of the search. */
    private static RecyclerView places(MFMainActivity main, int page) {
        ViewPager pager = fragment(main, PlacesSearchFragment.class).getView().findViewById(R.id.pager);
        // The pager's adapter hands out the fragment for that page, which may be null or without a
        // view before it is created.
        Fragment list = ((PlaceFragmentPageAdapter) pager.getAdapter()).getFragment(page);
        return list == null || list.getView() == null || findAll(list.getView(), RecyclerView.class).isEmpty() ? null
                : findAll(list.getView(), RecyclerView.class).get(0);
    }

    /** Starts a new wish from the wishes page's button and picks the first of the three types on the selection sheet. */
    private static void chooseFirstWishType(MFMainActivity main) throws Exception {
        find(WishesFragment.class).getView().findViewById(R.id.wish_add_fab).performClick();
        // The sheet is ready only when its list has exactly three laid-out rows, and index 0 is
        // then clicked.
        waitFor(() -> list(fragment(main, WishTypeSelectionFragment.class), R.id.list) != null
                && list(fragment(main, WishTypeSelectionFragment.class), R.id.list).getChildCount() == 3);
        nextScreen();
        list(fragment(main, WishTypeSelectionFragment.class), R.id.list).getChildAt(0).performClick();
    }

    /** Selects a page as the side menu does. */
    private static void select(NavigationItem.NavigationItemId page) {
        // nextScreen comes first, as before other moves to a new screen.
        nextScreen();
        // Posting ItemSelected on the default EventBus reaches the app's navigation directly,
        // without opening the side menu.
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(page));
    }
}
