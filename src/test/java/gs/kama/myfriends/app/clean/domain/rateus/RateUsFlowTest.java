/*
 * Drives the rate-us dialog end to end and through its interactors. A system property turns the
 * remote-config flag on before each test and is removed after. The first test signs in a user
 * against the test API and adds a wish through the real screen. It then answers the dialog, checks
 * what RateUsRepository keeps, and adds a second wish to check that no new dialog shows while the
 * event count still grows. The second test works on FirstGiftRateUsInteractor alone to check the
 * rate-later pause.
 */
package gs.kama.myfriends.app.clean.domain.rateus;

import static gs.kama.myfriends.app.ChatShopTestSupport.nextScreen;
import static gs.kama.myfriends.app.ChatShopTestSupport.fragment;
import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.data.rateus.repository.RateUsRepository;
import gs.kama.myfriends.app.clean.domain.wishes.model.MapPlaceModel;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.ui.fragment.wishes.AbstractWishFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishAddFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishAddPageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The rate-us flow: the remote flag on, the first created wish brings the dialog once, and its answer is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsFlowTest {

    private static final String FLAG = "firebase.remoteconfig.feature_app_rate";

    @Before
    public void flagOn() {
        System.setProperty(FLAG, "true");
    }

    @After
    public void flagOff() {
        System.clearProperty(FLAG);
        // The config is fetched again after the property is removed, so the on value does not
        // carry into later tests.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    @Test
    public void firstWishShowsDialogOnceAndRateIsKept() throws Exception {
        TestUser ann = newUser("rate.ann@example.org", "Ann");
        MFMainActivity main = signInAndStart(ann);

        addWish(main);
        // Waits for a shown AlertDialog, since the dialog appears once the wish is created, not at
        // the click.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();

        // five stars (the preset) lead to the store page; the dialog is off for good
        List<String> started = new ArrayList<>();
        // Drains every started intent, because other screens may have started before the store
        // page.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i.getDataString());
        }
        assertTrue(started.contains("market://details?id=" + main.getPackageName()));
        RateUsRepository repository = new RateUsRepository();
        assertTrue(repository.getDontShowAgain());
        // One first-created-wish event is recorded so far.
        assertEquals(1, repository.getEventHappenCount(new FirstCreatedWishRateUsInteractor(repository).getEventKey()));

        // another created wish shows no dialog
        long wishId = ann.call("GET", "/wishes", null).get(0).path("wish").path("id").asLong();
        // Deletes the created wish through the API before adding another; the shown-dialog count
        // is taken just before the second add.
        ann.call("DELETE", "/wishes/" + wishId, null);
        int shown = ShadowDialog.getShownDialogs().size();
        addWish(main);
        // The add page closing marks the second wish as created.
        waitFor(() -> fragment(main, WishAddFragment.class) == null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The event is still counted after dont-show-again is set, bringing the count to 2.
        assertEquals(2, repository.getEventHappenCount(new FirstCreatedWishRateUsInteractor(repository).getEventKey()));
    }

    @Test
    public void rateLaterHidesDialogForThreeDays() {
        // Loads the flag that flagOn turned on.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        FirstGiftRateUsInteractor gift = new FirstGiftRateUsInteractor(new RateUsRepository());
        gift.markEventAsHappened();
        assertTrue(gift.shouldShowDialog());
        gift.setUserCancelled();
        // Cancelling sets the rate-later mark, which hides the dialog for now.
        assertFalse(gift.shouldShowDialog());
        // the rate-later mark just over three days old
        long aged = System.currentTimeMillis() - Duration.ofDays(3).plusMinutes(1).toMillis();
        // Overwrites the stored rate-later time that setUserCancelled left, so the interactor sees
        // the mark as aged.
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putLong("rate_us.later_time", aged).commit();
        assertTrue(gift.shouldShowDialog());
    }

    /** Opens the new-wish page with a place chosen, as the place search leaves it, and taps Add. */
    private static void addWish(MFMainActivity main) throws Exception {
        // Fills the shared place model the way the place search does, so Add has a place to send.
        MapPlaceModel.getInstance().setLatitude(52.52);
        MapPlaceModel.getInstance().setLongitude(13.40);
        MapPlaceModel.getInstance().setVenueId("v1");
        // Uses the first wish type from the loaded metadata.
        open(WishAddPageFragment.newInstance(App.getMetadata().getWishTypes().get(0), AbstractWishFragment.WishSource.wishes));
        waitFor(() -> fragment(main, WishAddFragment.class) != null && main.findViewById(R.id.add_wish_button) != null);
        nextScreen();
        main.findViewById(R.id.add_wish_button).performClick();
    }
}
