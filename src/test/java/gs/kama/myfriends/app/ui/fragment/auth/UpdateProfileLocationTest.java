/*
 * Takes a new user through sign-up and the four-digit email confirmation in the auth activity,
 * then drives the profile form's location button against a fixed last known GPS fix. The
 * permission answer is handed straight to the fragment's onRequestPermissionsResult, first as
 * denied and then as granted after the app-wide grant, and the residence field is checked after
 * each. The form is then filled in and saved. The stored profile is read back from the server
 * through AppFlow to confirm that the city was kept.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import static gs.kama.myfriends.app.ui.auth.AuthFlowTest.openAuth;
import static gs.kama.myfriends.app.ui.auth.AuthFlowTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import gs.kama.myfriends.app.AppFlow;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.auth.AuthActivity;
import gs.kama.myfriends.app.util.Permission;

/**
 * The profile form of a new user finds the user's city from the device's location: refused
 * permission leaves the field empty; once granted, the last known fix is sent to the server's
 * nearest-city search and the city found is saved with the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateProfileLocationTest {

    @Test
    public void grantedLocationFindsAndSavesTheNearestCity() throws Exception {
        // Starts the server the app talks to; lastCode later returns the confirmation code it
        // issued for a login.
        ApiServer server = AppFlow.start();
        String login = "located.member@example.org";
        AuthActivity auth = openAuth(true);
        // The sign-up page keeps its view binding in the root view's tag; the cast fails if the
        // first page shown is anything else.
        gs.kama.myfriends.app.databinding.FragmentSignUpBinding form =
                (gs.kama.myfriends.app.databinding.FragmentSignUpBinding) page(auth).requireView().getTag();
        form.content.loginText.setText(login);
        form.content.password.setText("secret1");
        form.content.passwordConfirm.setText("secret1");
        form.content.buttonRegister.performClick();
        AppFlow.waitUntil("the confirmation form", () -> page(auth) instanceof EmailConfirmationFormFragment);
        View confirmation = page(auth).requireView();
        String code = server.lastCode(login);
        // One character of the code goes into each of the four boxes in order, with substring(i, i
        // + 1) for i from 0 to 3, so the code is taken as exactly four characters long.
        int[] digits = {R.id.code_edit_0, R.id.code_edit_1, R.id.code_edit_2, R.id.code_edit_3};
        for (int i = 0; i < 4; i++) {
            ((EditText) confirmation.findViewById(digits[i])).setText(code.substring(i, i + 1));
        }
        confirmation.findViewById(R.id.confirm_button).performClick();
        AppFlow.waitUntil("the profile form", () -> page(auth) instanceof UpdateProfileFragment);
        UpdateProfileFragment profile = (UpdateProfileFragment) page(auth);
        View profileView = profile.requireView();
        TextView residence = profileView.findViewById(R.id.residence);

        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is switched on both overall and for GPS, and the fix is stored, before the
        // button is ever pressed.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location hamburg = new Location(LocationManager.GPS_PROVIDER);
        // Latitude 53.55 and longitude 10.0: the fix whose nearest city the assertions below
        // expect to be Hamburg.
        hamburg.setLatitude(53.55);
        hamburg.setLongitude(10.0);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, hamburg);

        // refused: the permission is asked for and the field stays empty
        profileView.findViewById(R.id.location_button).performClick();
        // Waits until the button has asked the activity for a permission; the answer is then given
        // to the fragment directly, not through the activity.
        AppFlow.waitUntil("the permission request", () -> shadowOf(auth).getLastRequestedPermission() != null);
        profile.onRequestPermissionsResult(Permission.REQUEST_CODE_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs whatever the denied result posted before checking that the field is still empty.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", residence.getText().toString());

        // granted: the nearest city to the last known fix fills the field and is saved
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        profile.onRequestPermissionsResult(Permission.REQUEST_CODE_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // startsWith lets the field show more than the city name; the saved name is compared
        // exactly at the end.
        AppFlow.waitUntil("the nearest city", () -> residence.getText().toString().startsWith("Hamburg"));

        ((EditText) profileView.findViewById(R.id.name)).setText("Mia");
        ((EditText) profileView.findViewById(R.id.surname)).setText("Stone");
        profileView.findViewById(R.id.female).performClick();
        // Delivers a birth date the way the date picker's callback would, without showing a
        // picker.
        profile.onDateSet(null, 1995, 2, 14);
        profileView.findViewById(R.id.save_button).performClick();
        // Reaching the avatar step shows that the save went through before the profile is fetched
        // from the server.
        AppFlow.waitUntil("the avatar step", () -> page(auth) instanceof UpdateAvatarFragment);
        // Signs in again with the same login and password to read the residence stored on the
        // server.
        assertEquals("Hamburg", AppFlow.profileOf(login, "secret1").getResidence().getName());
    }
}
