/*
 * Drives the app's authentication screens end to end under Robolectric, against the API server
 * that AppFlow.start returns. The flows covered are sign-in with a wrong and then a right
 * password, form validation, sign-up through email confirmation, profile and avatar, social
 * sign-in cancels and tokens, password recovery, and the account authenticator service. openAuth
 * goes from the splash screen's choose form to an AuthActivity, and page, signInForm and signIn
 * then reach and drive that activity's current content fragment. Each test begins by calling
 * AppFlow.start; sign-up and recovery read the confirmation code back from the server with
 * lastCode, and storedAccount reads the outcome from the AccountManager under the
 * NullTolerantAccountManager shadow.
 */
package gs.kama.myfriends.app.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import gs.kama.myfriends.app.AppFlow;
import gs.kama.myfriends.app.NullTolerantAccountManager;
import gs.kama.myfriends.app.ChatShopTestSupport;
import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.FeedProfileTestSupport;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.FacebookSocialActivity;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.GoogleSocialActivity;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.OdnoklassnikiSocialActivity;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.VKSocialActivity;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.SocialFragment;
import gs.kama.myfriends.app.databinding.FragmentSignInBinding;
import gs.kama.myfriends.app.databinding.FragmentSignUpBinding;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.model.CameraPhoto;
import gs.kama.myfriends.app.ui.activity.SplashActivity;
import gs.kama.myfriends.app.ui.auth.authenticator.UserAuthenticator;
import gs.kama.myfriends.app.ui.auth.authenticator.UserAuthenticatorService;
import gs.kama.myfriends.app.ui.auth.sign_in.SignInFragment;
import gs.kama.myfriends.app.ui.dialog.auth.NicknameBottomSheetDialog;
import gs.kama.myfriends.app.ui.fragment.auth.EmailConfirmationFormFragment;
import gs.kama.myfriends.app.ui.fragment.auth.UpdateAvatarFragment;
import gs.kama.myfriends.app.ui.fragment.auth.UpdateProfileFragment;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.AvatarPhotoChosenStrategy;
import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;
import gs.kama.myfriends.app.util.AccountUtils;

/** Sign-in, sign-up, social sign-in, password recovery, system account. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = NullTolerantAccountManager.class)
public class AuthFlowTest {

    /**
     * Clicks sign-up when registration is true and sign-in otherwise, but only once the splash
     * screen's choose form is visible. It then builds and sets up a separate AuthActivity from
     * AppFlow.authenticatorIntent rather than taking whatever activity the click started.
     */
    public static AuthActivity openAuth(boolean registration) throws Exception {
        SplashActivity splash = AppFlow.launch();
        AppFlow.waitUntil("the choose form", () -> splash.findViewById(R.id.choose_form).getVisibility() == View.VISIBLE);
        splash.findViewById(registration ? R.id.sign_up_button : R.id.sign_in_button).performClick();
        return Robolectric.buildActivity(AuthActivity.class, AppFlow.authenticatorIntent()).setup().get();
    }

    /**
     * The auth activity's current step is whichever fragment sits in R.id.contentFrame, so callers
     * re-read it after each transition instead of holding on to a fragment.
     */
    public static Fragment page(AuthActivity auth) {
        return auth.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /**
     * The sign-in fragment's root view carries its data binding as the view tag, which is how the
     * form's fields are reached; the cast fails if the current page is not the sign-in form.
     */
    private static FragmentSignInBinding signInForm(AuthActivity auth) {
        return (FragmentSignInBinding) page(auth).requireView().getTag();
    }

    /**
     * Tab 1 is selected before the login is typed, so the login goes into that tab's field.
     */
    private static void signIn(FragmentSignInBinding form, String login, String password) {
        form.content.tabLayout.getTabAt(1).select();
        form.content.loginText.setText(login);
        form.content.passwordText.setText(password);
        form.content.loginButton.performClick();
    }

    /**
     * Returns the first account of the app's account type, or null when none is stored, which is
     * how the tests tell whether sign-in saved a session.
     */
    private static Account storedAccount() {
        Account[] accounts = AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication())
                .getAccountsByType(Config.Account.ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0];
    }

    /**
     * The first attempt must show the server's "Wrong password." message in a dialog and store no
     * account. Only after the dialog is dismissed and the password corrected does the second click
     * reach the main screen and store both the login and the password on the account.
     */
    @Test
    public void signInShowsTheApisErrorThenStoresTheSessionAndOpensTheMainScreen() throws Exception {
        AppFlow.start();
        ChatShopTestSupport.newUser("anna.signin@example.org", "Anna");
        AuthActivity auth = openAuth(false);
        FragmentSignInBinding form = signInForm(auth);

        signIn(form, "anna.signin@example.org", "wrong-one");
        // The wait needs a showing dialog whose message view exists and is non-empty, because the
        // dialog can be showing before its text is set.
        AppFlow.waitUntil("the API's error", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).length() > 0);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Wrong password.", message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(storedAccount());

        // Only the password changes; the login text and the tab from the first attempt stay in
        // place.
        form.content.passwordText.setText("secret1");
        form.content.loginButton.performClick();

        AppFlow.started(MFMainActivity.class);
        Account account = storedAccount();
        assertEquals("anna.signin@example.org", account.name);
        assertEquals("secret1", new AccountWrapper(auth, account).getPassword());
    }

    /**
     * An empty password must set an error on the password layout and start no activity at all; the
     * main looper is idled first so queued work has run before the checks.
     */
    @Test
    public void anEmptyPasswordIsRefusedByTheFormsValidator() throws Exception {
        AppFlow.start();
        FragmentSignInBinding form = signInForm(openAuth(false));

        signIn(form, "someone@example.org", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNotNull(form.content.inputLayoutPassword.getError());
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity());
    }

    /** Signs up with the login, confirms the email and fills the profile form, up to the avatar step. */
    private static AuthActivity signUpToTheAvatarStep(ApiServer server, String login) throws Exception {
        AuthActivity auth = openAuth(true);
        FragmentSignUpBinding form = (FragmentSignUpBinding) page(auth).requireView().getTag();

        form.content.loginText.setText(login);
        form.content.password.setText("secret1");
        form.content.passwordConfirm.setText("secret1");
        form.content.buttonRegister.performClick();

        // Registration replaces the page with the email confirmation form. The code the server
        // generated for this login is typed one character per box, and substring throws if the
        // code has fewer than four characters.
        AppFlow.waitUntil("the confirmation form", () -> page(auth) instanceof EmailConfirmationFormFragment);
        View confirmation = page(auth).requireView();
        String code = server.lastCode(login);
        for (int i = 0; i < 4; i++) {
            // Holds the four box ids in order, so a code "1234" puts "1" in code_edit_0 and "4" in
            // code_edit_3.
            int id = new int[]{R.id.code_edit_0, R.id.code_edit_1, R.id.code_edit_2, R.id.code_edit_3}[i];
            ((EditText) confirmation.findViewById(id)).setText(code.substring(i, i + 1));
        }
        confirmation.findViewById(R.id.confirm_button).performClick();

        AppFlow.waitUntil("the profile form", () -> page(auth) instanceof UpdateProfileFragment);
        UpdateProfileFragment profile = (UpdateProfileFragment) page(auth);
        View profileView = profile.requireView();
        ((EditText) profileView.findViewById(R.id.name)).setText("Mia");
        ((EditText) profileView.findViewById(R.id.surname)).setText("Stone");
        profileView.findViewById(R.id.female).performClick();
        // The date and city are set through the fragment's callbacks instead of its pickers.
        // onDateSet gets year 1995, month 2 and day 14 with a null picker, and onCityClick gets a
        // Residence parsed from JSON with id 101 and name Berlin.
        profile.onDateSet(null, 1995, 2, 14);
        profile.onCityClick(new ObjectMapper().readValue("{\"id\":101,\"name\":\"Berlin\"}", Residence.class));
        profileView.findViewById(R.id.save_button).performClick();

        // Returns while the avatar step is current, with sign-up not yet finished, so callers can
        // drive the avatar and nickname step themselves.
        AppFlow.waitUntil("the avatar step", () -> page(auth) instanceof UpdateAvatarFragment);
        return auth;
    }

    /**
     * Once the avatar step is reached, a gallery photo is routed through the cut screen and its
     * result comes back as a JPEG file from FeedProfileTestSupport.jpegFile. That photo alone
     * turns the save label into "Done". Saving must open the main screen, store the account with
     * the profile's name "Mia", and give the server-side profile a non-zero avatar storage id.
     */
    @Test
    public void signUpConfirmsTheEmailThenAsksForTheProfileAndAvatar() throws Exception {
        ApiServer server = AppFlow.start();
        String login = "new.member@example.org";
        AuthActivity auth = signUpToTheAvatarStep(server, login);
        // the chooser's picture goes to the cut screen, whose result comes back to this activity
        new AvatarPhotoChosenStrategy(auth).onPhotoChosen(new CameraPhoto(null, "picked.jpg"), PhotoFrom.GALLERY);
        // The chosen photo starts an activity for result; its intent is taken so that the same
        // intent can be answered with RESULT_OK and a file URI.
        Intent cut = shadowOf(auth).getNextStartedActivityForResult().intent;
        shadowOf(auth).receiveResult(cut, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(FeedProfileTestSupport.jpegFile(auth.getCacheDir(), 200))));
        TextView save = page(auth).requireView().findViewById(R.id.save_button);
        assertEquals("Done", save.getText().toString());
        save.performClick();

        AppFlow.started(MFMainActivity.class);
        assertEquals(login, storedAccount().name);
        assertEquals("Mia", new AccountWrapper(auth, storedAccount()).getUser().getName());
        // The profile is read with the password "secret1", the one the sign-up helper typed.
        assertNotEquals(0, AppFlow.profileOf(login, "secret1").getAvatarStorageId());
    }

    /** Opens the avatar step's nickname sheet, types the nickname and confirms it once the sheet allows. */
    private static void chooseNickname(UpdateAvatarFragment step, String nickname) {
        // The looper is advanced by two seconds of clock before the nickname button is clicked,
        // and again on each check of the confirm-button wait, so delayed main-thread work can run.
        // The confirm button is clicked only once it is enabled, and the method returns only after
        // the sheet fragment is no longer added.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        step.requireView().findViewById(R.id.show_nickname_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The sheet is looked up by NicknameBottomSheetDialog.TAG in the step's child fragment
        // manager, not in the activity's own fragment manager.
        DialogFragment sheet = (DialogFragment) step.getChildFragmentManager().findFragmentByTag(NicknameBottomSheetDialog.TAG);
        AppFlow.waitUntil("the nickname sheet", () -> sheet.getDialog() != null && sheet.getDialog().isShowing());
        View view = sheet.getDialog().getWindow().getDecorView();
        ((EditText) view.findViewById(R.id.nickname)).setText(nickname);
        // Each check advances two seconds of looper time, so a delayed enabling of the button can
        // happen between checks.
        AppFlow.waitUntil("the confirm button", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            return view.findViewById(R.id.confirmButton).isEnabled();
        });
        view.findViewById(R.id.confirmButton).performClick();
        AppFlow.waitUntil("the sheet to close", () -> !sheet.isAdded());
    }

    @Test
    public void theAvatarStepsSaveLabelFollowsTheNicknameAndThePhotoAlsoWhenTheScreenIsRecreated() throws Exception {
        AuthActivity auth = signUpToTheAvatarStep(AppFlow.start(), "label.member@example.org");
        UpdateAvatarFragment step = (UpdateAvatarFragment) page(auth);
        TextView save = step.requireView().findViewById(R.id.save_button);
        TextView nickname = step.requireView().findViewById(R.id.nickname);
        // Kept for comparison after the empty nickname and after recreation; it is what the step
        // shows before any nickname is chosen.
        String defaultNickname = nickname.getText().toString();
        assertEquals("Later", save.getText().toString());

        chooseNickname(step, "mia");
        assertEquals("@mia", nickname.getText().toString());
        assertEquals("Done", save.getText().toString());
        chooseNickname(step, "");
        assertEquals(defaultNickname, nickname.getText().toString());
        assertEquals("Later", save.getText().toString());

        new AvatarPhotoChosenStrategy(auth).onPhotoChosen(new CameraPhoto(null, "picked.jpg"), PhotoFrom.GALLERY);
        Intent cut = shadowOf(auth).getNextStartedActivityForResult().intent;
        shadowOf(auth).receiveResult(cut, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(FeedProfileTestSupport.jpegFile(auth.getCacheDir(), 200))));
        assertEquals("Done", save.getText().toString());

        // recreated from its saved state, the step keeps the nickname, the photo and the label
        Bundle state = new Bundle();
        // The state is saved through Instrumentation and passed to setup, so the new activity
        // restores its fragments from that Bundle.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(auth, state);
        AuthActivity again = Robolectric.buildActivity(AuthActivity.class, auth.getIntent()).setup(state).get();
        View recreated = page(again).requireView();
        assertEquals(defaultNickname, ((TextView) recreated.findViewById(R.id.nickname)).getText().toString());
        assertEquals("Done", ((TextView) recreated.findViewById(R.id.save_button)).getText().toString());
        // getCreatedFromResId tells whether the photo view still shows the placeholder resource;
        // any other id means the chosen photo outlived recreation.
        assertNotEquals(R.drawable.avatar_placeholder,
                shadowOf(((ImageView) recreated.findViewById(R.id.photo)).getDrawable()).getCreatedFromResId());
    }

    /**
     * A cancelled Odnoklassniki result must finish its host activity and leave the sign-in page
     * showing. The second request gets RESULT_OK with an access_token extra. It must lead to the
     * profile form for a new social user, whose temporary user is marked as Odnoklassniki and
     * whose id becomes the current user id.
     */
    @Test
    public void socialSignInHandlesTheSdksCancelThenSignsInWithAHandedToken() throws Exception {
        AppFlow.start();
        AuthActivity auth = openAuth(false);
        SocialFragment social = (SocialFragment) page(auth).getChildFragmentManager()
                .findFragmentById(R.id.social_container);

        social.requestProfileInfo(SocialNetworkType.ODNOKLASSNIKI);
        // callOnActivityResult feeds the host activity the SDK's auth request code directly,
        // without any SDK screen being started.
        OdnoklassnikiSocialActivity cancelled = AppFlow.next(OdnoklassnikiSocialActivity.class);
        shadowOf(cancelled).callOnActivityResult(ru.ok.android.sdk.Odnoklassniki.OK_AUTH_REQUEST_CODE,
                Activity.RESULT_CANCELED, null);
        AppFlow.waitUntil("the cancel to be handled", cancelled::isFinishing);
        assertTrue(page(auth) instanceof SignInFragment);

        social.requestProfileInfo(SocialNetworkType.ODNOKLASSNIKI);
        OdnoklassnikiSocialActivity ok = AppFlow.next(OdnoklassnikiSocialActivity.class);
        shadowOf(ok).callOnActivityResult(ru.ok.android.sdk.Odnoklassniki.OK_AUTH_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "ok-token-1"));

        AppFlow.waitUntil("the profile form of the new social user", () -> page(auth) instanceof UpdateProfileFragment);
        assertEquals(SocialNetworkType.ODNOKLASSNIKI, auth.getTempUser().getSocialNetworkType());
        assertEquals(auth.getTempUser().getId(), AccountUtils.getCurrentUserId());
    }

    /**
     * VK, Facebook and Google are tried in that order. Each host activity must start an
     * activity-for-result intent that the package manager resolves to that SDK's own activity
     * class. Answering that intent with RESULT_CANCELED must finish the host while the splash
     * screen stays open with its choose form visible.
     */
    @Test
    public void vkFacebookAndGoogleSignInReachTheirSdksAndACancelReturnsToTheChoice() throws Exception {
        AppFlow.start();
        SplashActivity splash = AppFlow.launch();
        AppFlow.waitUntil("the choose form", () -> splash.findViewById(R.id.choose_form).getVisibility() == View.VISIBLE);
        SocialFragment social = (SocialFragment) splash.getSupportFragmentManager().findFragmentById(R.id.social_container);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        // The four arrays are parallel: index i pairs a network with its host activity, the
        // activity name its SDK intent must resolve to, and the cancel's result data. Only Google
        // gets data, a status with SIGN_IN_CANCELLED under the googleSignInStatus key; VK and
        // Facebook get null.
        SocialNetworkType[] networks = {SocialNetworkType.VK, SocialNetworkType.FACEBOOK, SocialNetworkType.GOOGLE};
        Class<?>[] hosts = {VKSocialActivity.class, FacebookSocialActivity.class, GoogleSocialActivity.class};
        String[] sdks = {"com.vk.sdk.VKServiceActivity", "com.facebook.FacebookActivity",
                "com.google.android.gms.auth.api.signin.internal.SignInHubActivity"};
        // what each SDK's screen answers when the user backs out of it
        Intent[] cancels = {null, null, new Intent().putExtra("googleSignInStatus",
                new com.google.android.gms.common.api.Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))};

        for (int i = 0; i < networks.length; i++) {
            social.requestProfileInfo(networks[i]);
            // asSubclass turns the Class<?> into a Class of Activity for AppFlow.next, and throws
            // ClassCastException for an entry that is not an Activity.
            Activity host = AppFlow.next(hosts[i].asSubclass(Activity.class));
            Intent sdk = shadowOf(host).getNextStartedActivityForResult().intent;
            assertEquals(sdks[i], host.getPackageManager().resolveActivity(sdk, 0).activityInfo.name);
            shadowOf(host).receiveResult(sdk, Activity.RESULT_CANCELED, cancels[i]);
            AppFlow.waitUntil("the cancel to be handled", host::isFinishing);
            assertFalse(splash.isFinishing());
            assertEquals(View.VISIBLE, splash.findViewById(R.id.choose_form).getVisibility());
        }
    }

    /**
     * Recovery starts from the sign-in form with the login typed in tab 1, and the recovery
     * dialog's confirm button starts PasswordRecoveryActivity. There the server's code fills four
     * boxes and the check button is clicked twice: first to check the code, then, once the
     * password layout shows, to submit "secret2". The original form must then sign in with
     * "secret2" and open the main screen.
     */
    @Test
    public void passwordRecoveryByLoginSetsANewPasswordThatSignsIn() throws Exception {
        ApiServer server = AppFlow.start();
        String login = "forgetful@example.org";
        ChatShopTestSupport.newUser(login, "Anna");
        AuthActivity auth = openAuth(false);
        FragmentSignInBinding form = signInForm(auth);
        form.content.tabLayout.getTabAt(1).select();
        form.content.loginText.setText(login);

        form.content.recoveryText.performClick();
        AppFlow.waitUntil("the recovery dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();

        PasswordRecoveryActivity recovery = AppFlow.next(PasswordRecoveryActivity.class);
        View page = recovery.findViewById(R.id.contentFrame);
        String code = server.lastCode(login);
        int[] ids = {R.id.code_edit_0, R.id.code_edit_1, R.id.code_edit_2, R.id.code_edit_3};
        for (int i = 0; i < 4; i++) {
            ((EditText) page.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
        page.findViewById(R.id.check_button).performClick();
        AppFlow.waitUntil("the new password form", () -> page.findViewById(R.id.password_layout).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.new_password_edit_text)).setText("secret2");
        ((EditText) page.findViewById(R.id.confirm_password_edit_text)).setText("secret2");
        // Two seconds of looper time pass between typing and the second click, so work delayed on
        // the main looper runs before the submit.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        page.findViewById(R.id.check_button).performClick();
        AppFlow.waitUntil("the recovery to finish", recovery::isFinishing);

        // The sign-in form from before recovery is driven again, after the recovery activity has
        // finished.
        signIn(form, login, "secret2");
        AppFlow.started(MFMainActivity.class);
        assertEquals(login, storedAccount().name);
    }

    /**
     * With a session stored for the user, the service must return a non-null binder for the
     * authenticator intent. getAuthToken for that account must answer with the account's name and
     * an auth token key; the token's value is not checked.
     */
    @Test
    public void theAuthenticatorServiceAnswersWithTheStoredAccountsToken() throws Exception {
        AppFlow.start();
        ChatShopTestSupport.newUser("token.owner@example.org", "Anna");
        AppFlow.storeSession("token.owner@example.org", "secret1");
        Account account = storedAccount();
        UserAuthenticatorService service = Robolectric.setupService(UserAuthenticatorService.class);
        assertNotNull(service.onBind(new Intent(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT)));

        Bundle answer = new UserAuthenticator(service).getAuthToken(null, account,
                BaseAuthActivity.getDefaultAuthTokenType(), null);

        assertEquals(account.name, answer.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertTrue(answer.containsKey(AccountManager.KEY_AUTHTOKEN));
    }
}
