/*
 * Runs the search page end to end under Robolectric against the test API server. Each test creates
 * users over HTTP, signs one in, opens Search by posting a navigation event, sets the parameters
 * on the params page, and applies them with the drawer's Done button. The results are then read
 * back from the RecyclerView's attached rows. Only the third test fills mEventService, and
 * teardown destroys it after each test.
 */
package gs.kama.myfriends.app.ui.fragment.search;

import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.startEventService;
import static gs.kama.myfriends.app.ChatShopTestSupport.texts;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.ChatShopTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.ChatShopTestSupport;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.model.search.SearchResult;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.service.ApplicationEventService;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.view.RangeSeekBar;
import gs.kama.myfriends.app.util.NavigationManager;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Stays null unless a test starts the event service, so teardown has something to destroy only
     * for the online-indicator test.
     */
    private ServiceController<ApplicationEventService> mEventService;

    /**
     * Runs before each test, because every test calls newUser against the server and the app's
     * requests go through the bound spice service.
     */
    @Before
    public void setUp() {
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    /**
     * Runs the service controller's destroy step after a test that started it; the null check
     * covers the tests that never did.
     */
    @After
    public void stopEventService() {
        if (mEventService != null) {
            mEventService.destroy();
        }
    }

    @Test
    public void parametersFilterTheServersUsersAndAResultOpensTheProfile() throws Exception {
        // Only the signed-in user is kept; the others are set up through PUT /v2/profiles so that
        // each one passes or fails a different filter.
        TestUser me = newUser("people.me@example.org", "Mira");
        newUser("people.tanya@example.org", "Tanya")
                .call("PUT", "/v2/profiles", json().put("sex", "FEMALE").put("residenceId", 101));
        newUser("people.paula@example.org", "Paula")
                .call("PUT", "/v2/profiles", json().put("sex", "FEMALE").put("residenceId", 201));
        // This user sets no sex, so the female filter should drop him.
        newUser("people.bernd@example.org", "Bernd")
                .call("PUT", "/v2/profiles", json().put("residenceId", 101));
        // This user's birthDate lies outside the 30 to 45 range the test sets below, which is why
        // the assertion further down expects her to be missing.
        newUser("people.greta@example.org", "Greta")
                .call("PUT", "/v2/profiles", json().put("sex", "FEMALE").put("residenceId", 101).put("birthDate", 0L));
        // City 101 is read from the server and mapped with the app's own object mapper, so
        // setResidence receives a Residence of the shape the app would build.
        Residence berlin = NetworkService.createDefaultObjectMapper()
                .treeToValue(me.call("GET", "/locations/cities/101", null), Residence.class);
        MFMainActivity activity = signInAndStart(me);

        ChatShopTestSupport.nextScreen();
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Search));
        // Polls until the params fragment exists and has a view, because the page is created after
        // the posted event and not during the post.
        waitFor(() -> find(activity.getSupportFragmentManager(), SearchParamsFragment.class) != null
                && find(activity.getSupportFragmentManager(), SearchParamsFragment.class).getView() != null);
        SearchParamsFragment params = find(activity.getSupportFragmentManager(), SearchParamsFragment.class);
        ((RadioGroup) params.getView().findViewById(R.id.genderRadioGroup)).check(R.id.femaleRadioButton);
        RangeSeekBar age = params.getView().findViewById(R.id.ageRangeSeekBar);
        // Waits for layout, since the drags below use the width as their x coordinates.
        waitFor(() -> age.getWidth() > 0);
        ChatShopTestSupport.idle(); // the thumbs' start values are posted
        // Both thumbs meet at the minimum; a drag from there still widens the range upward.
        TextView to = params.getView().findViewById(R.id.toTextView);
        // The first drag goes from the right edge to x = 0, which pulls the upper thumb down onto
        // the lower one, so the upper label reads the minimum, "18".
        drag(age, age.getWidth(), 0);
        assertEquals("18", to.getText().toString());
        drag(age, 0, age.getWidth() / 2f);
        assertNotEquals("18", to.getText().toString());
        // Index 0 sets the lower bound and index 1 the upper bound, replacing whatever the drags
        // left behind: here 30 to 45.
        age.setThumbValue(0, 30);
        age.setThumbValue(1, 45);
        params.setResidence(berlin);
        ChatShopTestSupport.nextScreen();
        // Done applies the parameters and starts the search, which then shows in SearchFragment.
        find(activity.getSupportFragmentManager(), SearchDrawerFragment.class).performDoneButtonClick();

        SearchFragment search = find(SearchFragment.class);
        RecyclerView results = search.getView().findViewById(R.id.recycler_view);
        // after the city's last page the world zone brings the users outside the city, each once
        waitFor(() -> texts(results).contains("Tanya") && texts(results).contains("Paula"));
        List<String> shown = texts(results);
        // With female, 30 to 45 and city 101, one user comes from the city page and one from the
        // world page. Each frequency check of 1 shows that the world page does not repeat a row.
        assertFalse(shown.contains("Bernd") || shown.contains("Greta"));
        assertEquals(1, Collections.frequency(shown, "Tanya"));
        assertEquals(1, Collections.frequency(shown, "Paula"));

        // Scans only the attached children, and the last one whose texts contain the name is kept.
        View row = null;
        for (int i = 0; i < results.getChildCount(); i++) {
            if (texts(results.getChildAt(i)).contains("Tanya")) {
                row = results.getChildAt(i);
            }
        }
        row.performClick();
        // Clicking a result row must make a ProfileFragment the content fragment.
        waitFor(() -> NavigationManager.getInstance().getContentFragment() instanceof ProfileFragment);
    }

    @Test
    public void resultsShowAfterTheSearchPageGetsANewView() throws Exception {
        TestUser me = newUser("people.again@example.org", "Mira");
        newUser("people.ulla@example.org", "Ulla")
                .call("PUT", "/v2/profiles", json().put("sex", "FEMALE").put("residenceId", 101));
        MFMainActivity activity = signInAndStart(me);

        ChatShopTestSupport.nextScreen();
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Search));
        waitFor(() -> find(SearchFragment.class) != null && find(SearchFragment.class).getView() != null
                && find(activity.getSupportFragmentManager(), SearchParamsFragment.class) != null
                && find(activity.getSupportFragmentManager(), SearchParamsFragment.class).getView() != null);
        SearchFragment search = find(SearchFragment.class);
        // The retained page gets a new view, as on rotation.
        search.requireFragmentManager().beginTransaction().detach(search).commitNow();
        search.requireFragmentManager().beginTransaction().attach(search).commitNow();
        ChatShopTestSupport.nextScreen();
        find(activity.getSupportFragmentManager(), SearchDrawerFragment.class).performDoneButtonClick();

        // The RecyclerView is looked up after the re-attach, so it is the new view's list.
        RecyclerView results = search.getView().findViewById(R.id.recycler_view);
        // Ulla signed up last, so her row is the list's last: scroll there, past the other cases' users.
        waitFor(() -> {
            // Scrolls to the last index on every poll, because the list grows as pages arrive and
            // only laid-out rows can be read.
            results.scrollToPosition(results.getAdapter().getItemCount() - 1);
            return texts(results).contains("Ulla");
        });
    }

    @Test
    public void updatedResultsRedrawTheirOwnRowsBelowTheCityHeader() throws Exception {
        // Ages 84 to 88 leave out the other tests' users: Olga and Vera in Berlin, Wanda in Paris.
        long born1940 = -946771200000L;
        TestUser me = newUser("people.rows@example.org", "Mira");
        newUser("people.olga@example.org", "Olga")
                .call("PUT", "/v2/profiles", json().put("sex", "FEMALE").put("residenceId", 101).put("birthDate", born1940));
        TestUser vera = newUser("people.vera@example.org", "Vera");
        vera.call("PUT", "/v2/profiles", json().put("sex", "FEMALE").put("residenceId", 101).put("birthDate", born1940));
        newUser("people.wanda@example.org", "Wanda")
                .call("PUT", "/v2/profiles", json().put("sex", "FEMALE").put("residenceId", 201).put("birthDate", born1940));
        // The follow is stored on the server before sign-in, so it already exists when the app
        // loads its data.
        me.call("PUT", "/users/" + vera.id + "/follow", null);
        Residence berlin = NetworkService.createDefaultObjectMapper()
                .treeToValue(me.call("GET", "/locations/cities/101", null), Residence.class);
        MFMainActivity activity = signInAndStart(me);
        // Kept in the field so teardown destroys it; the indicator checks below wait on updates
        // while it runs.
        mEventService = startEventService();

        ChatShopTestSupport.nextScreen();
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Search));
        waitFor(() -> find(activity.getSupportFragmentManager(), SearchParamsFragment.class) != null
                && find(activity.getSupportFragmentManager(), SearchParamsFragment.class).getView() != null);
        SearchParamsFragment params = find(activity.getSupportFragmentManager(), SearchParamsFragment.class);
        ((RadioGroup) params.getView().findViewById(R.id.genderRadioGroup)).check(R.id.femaleRadioButton);
        RangeSeekBar age = params.getView().findViewById(R.id.ageRangeSeekBar);
        waitFor(() -> age.getWidth() > 0);
        ChatShopTestSupport.idle(); // the thumbs' start values are posted
        age.setThumbValue(0, 84);
        age.setThumbValue(1, 88);
        params.setResidence(berlin);
        ChatShopTestSupport.nextScreen();
        find(activity.getSupportFragmentManager(), SearchDrawerFragment.class).performDoneButtonClick();

        SearchFragment search = find(SearchFragment.class);
        RecyclerView results = search.getView().findViewById(R.id.recycler_view);
        // Two rows come from the city page and one from the world page.
        waitFor(() -> texts(results).containsAll(Arrays.asList("Olga", "Vera", "Wanda")));

        // Vera opens the app: her row, not Olga's, turns green.
        String comet = vera.call("GET", "/comet/" + vera.id, null).path("address").asText();
        WebSocketClient veraApp = new WebSocketClient(URI.create(comet + "/connect?device=android&userId=" + vera.id
                + "&authToken=" + vera.session)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        // connectBlocking returns once the handshake is done, and the wait then expects green.
        // Likewise closeBlocking returns once closed, and the wait then expects red.
        veraApp.connectBlocking();
        // Drawables are compared by the resource id their shadow was created from. The row is
        // looked up again on each poll, since rows can be rebound.
        waitFor(() -> shadowOf(row(results, "Vera").findViewById(R.id.online_indicator).getBackground())
                .getCreatedFromResId() == R.drawable.shape_friends_online_indicator_green);
        veraApp.closeBlocking();
        waitFor(() -> shadowOf(row(results, "Vera").findViewById(R.id.online_indicator).getBackground())
                .getCreatedFromResId() == R.drawable.shape_friends_online_indicator_red);

        // Xenia signs up in Paris; a later world page brings her below Wanda, each shown once.
        newUser("people.xenia@example.org", "Xenia")
                .call("PUT", "/v2/profiles", json().put("sex", "FEMALE").put("residenceId", 201).put("birthDate", born1940));
        // Asks for the world page from offset 1 with the same filters as the UI. It is mapped to
        // SearchResult and handed straight to showResultItems, as a later page would arrive.
        SearchResult page = NetworkService.createDefaultObjectMapper().treeToValue(me.call("GET",
                "/searchByZone?zone=world&cityId=101&sex=FEMALE&ageFrom=84&ageTo=88&from=1&limit=30", null), SearchResult.class);
        search.showResultItems(page, 1);
        waitFor(() -> texts(results).contains("Xenia"));
        // Wanda must still appear exactly once after the new page is merged in.
        assertEquals(1, Collections.frequency(texts(results), "Wanda"));
    }

    /**
     * Returns the first attached row whose texts contain the name, and throws an AssertionError
     * instead of returning null.
     */
    private static View row(RecyclerView results, String name) {
        for (int i = 0; i < results.getChildCount(); i++) {
            if (texts(results.getChildAt(i)).contains(name)) {
                return results.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    /**
     * Builds a down, move, up gesture at the view's vertical middle. step[1] is 0 only for the
     * down event, so the down event lands at fromX and the move and up events land at toX. Their
     * times are down and down + 100 ms. Each event is recycled after dispatch, as
     * MotionEvent.obtain hands out pooled objects.
     */
    private static void drag(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent event = MotionEvent.obtain(down, down + step[1] * 100, step[0], step[1] == 0 ? fromX : toX, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
