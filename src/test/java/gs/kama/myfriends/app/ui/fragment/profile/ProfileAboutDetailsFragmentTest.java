/*
 * Starts the app with a user whose gender has already been changed twice on the server, opens the
 * own profile's details list, and works its profession and gender pickers, checking each saved
 * value through GET /profiles/self. Rows are addressed by fixed adapter positions, and the helpers
 * openDetails, dialog and choose wait for each list and picker to be filled before touching it.
 * Once no gender change is left, a tap on the gender row must open no picker and leave the stored
 * value as it was. Before each test, setUp starts the test server and binds the spice service.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import static gs.kama.myfriends.app.ChatShopTestSupport.idle;
import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.nextScreen;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.ChatShopTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.dialog.profile.AdvancedProfileDialogFragment;
import gs.kama.myfriends.app.ui.dialog.profile.BaseAdvancedProfileDialogFragment;
import gs.kama.myfriends.app.ui.dialog.profile.GenderProfileDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class ProfileAboutDetailsFragmentTest {

    @Before
    public void setUp() {
        // Both run before any user is created or the app is started, since those calls go through
        // the server and the service.
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    /**
     * Adapter positions of the rows; the gender row at 4 exists only after the extended details
     * are switched on.
     */
    private static final int ROW_PROFESSION = 1;
    private static final int ROW_GENDER = 4;

    @Test
    public void dialogsSaveTheFieldsOnTheServerAndAnExhaustedChangeIsRefused() throws Exception {
        TestUser me = newUser("details.me@example.org", "Mira");
        // Two gender changes on the server leave one: the app warns before it.
        me.call("PUT", "/v2/profiles", json().put("sex", "FEMALE"));
        me.call("PUT", "/v2/profiles", json().put("sex", "MALE"));
        signInAndStart(me);
        ProfileAboutDetailsFragment details = openDetails(me);

        // Profession: the first option of the dialog is saved and shown in the row.
        RecyclerView rows = details.getView().findViewById(R.id.recycler_view);
        // The row's text is kept so the later wait can detect that the new profession has been
        // shown.
        String before = description(rows, ROW_PROFESSION);
        rows.getChildAt(ROW_PROFESSION).performClick();
        BaseAdvancedProfileDialogFragment profession = dialog(details, AdvancedProfileDialogFragment.class);
        choose(profession, 0);
        // The server is checked first, then the row, because the row updates only after the save
        // returns.
        waitFor(() -> self(me).path("advancedProfileInfo").hasNonNull("profession"));
        waitFor(() -> !before.equals(description(rows, ROW_PROFESSION)));

        // Gender, the last change: after the warning the second option, female, is saved.
        ((CheckBox) details.getView().findViewById(R.id.show_extended_details)).setChecked(true);
        // Showing the extended details adds rows, so the test waits until position 4 exists.
        waitFor(() -> rows.getChildCount() > ROW_GENDER);
        nextScreen(); // the fragment takes one click a second
        rows.getChildAt(ROW_GENDER).performClick();
        // Before the last allowed change the app shows an AlertDialog warning; its positive button
        // continues to the picker.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Position 1 of the gender picker is the female option that is checked below.
        choose(dialog(details, GenderProfileDialogFragment.class), 1);
        waitFor(() -> "FEMALE".equals(self(me).path("baseProfileInfo").path("sex").asText()));

        // With no gender change left, the code opens no picker.
        waitFor(() -> find(details.getChildFragmentManager(), GenderProfileDialogFragment.class) == null);
        // The click limit applies again, so the test waits before the next tap.
        nextScreen();
        rows.getChildAt(ROW_GENDER).performClick();
        idle();
        // With no change left, no picker is added to the details fragment's child manager.
        assertNull(find(details.getChildFragmentManager(), GenderProfileDialogFragment.class));
        assertEquals("FEMALE", self(me).path("baseProfileInfo").path("sex").asText());
    }

    /**
     * Opens the own profile from the menu and waits until the details list holds at least the
     * profession row.
     */
    private static ProfileAboutDetailsFragment openDetails(TestUser me) throws Exception {
        open(ProfileFragment.newInstance(me.id, AbstractProfileFragment.ProfileViewSource.menu, 0));
        waitFor(() -> {
            ProfileAboutDetailsFragment details = find(ProfileAboutDetailsFragment.class);
            return details != null && details.getView() != null
                    && ((RecyclerView) details.getView().findViewById(R.id.recycler_view)).getChildCount() > ROW_PROFESSION;
        });
        return find(ProfileAboutDetailsFragment.class);
    }

    /**
     * Waits for a picker of the given type in the details fragment's child manager with at least
     * two option rows, so choose can address positions 0 and 1.
     */
    private static <T extends BaseAdvancedProfileDialogFragment> T dialog(ProfileAboutDetailsFragment details, Class<T> type)
            throws Exception {
        waitFor(() -> {
            T dialog = find(details.getChildFragmentManager(), type);
            return dialog != null && dialog.getView() != null
                    && ((RecyclerView) dialog.getView().findViewById(R.id.recycler_view)).getChildCount() > 1;
        });
        return find(details.getChildFragmentManager(), type);
    }

    /** Checks the option at the position and confirms the dialog. */
    private static void choose(BaseAdvancedProfileDialogFragment dialog, int position) {
        RecyclerView options = dialog.getView().findViewById(R.id.recycler_view);
        ((CompoundButton) options.getChildAt(position)).setChecked(true);
        dialog.getView().findViewById(R.id.doneButton).performClick();
    }

    private static com.fasterxml.jackson.databind.JsonNode self(TestUser user) {
        // Wraps the checked exception in an AssertionError, so callers and the waitFor lambdas
        // need no throws clause and a failed call still fails the test.
        try {
            return user.call("GET", "/profiles/self", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String description(RecyclerView rows, int position) {
        // Reads the description text of the row at the given adapter position; the row must be
        // laid out.
        return ((TextView) rows.getChildAt(position).findViewById(R.id.description)).getText().toString();
    }
}
