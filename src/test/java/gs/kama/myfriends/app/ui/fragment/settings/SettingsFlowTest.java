/*
 * Walks the settings screens of a signed-in user under Robolectric, with an ApiServer started
 * through AppFlow. Most tests create a user, sign in, and open Settings by posting a navigation
 * event on EventBus. They then drive the fragments and dialogs through their views and check both
 * the UI and the profile the server stores. mServer and mMain are filled by openSettings, or set
 * directly by a test, and the helpers read them. later() advances the main looper by two seconds
 * between user steps, and shown() polls until a fragment is resumed with a view. The last test
 * checks only a Parcel round trip of a settings row.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static gs.kama.myfriends.app.FeedProfileTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;
import de.greenrobot.event.EventBus;
import gs.kama.myfriends.app.AppFlow;
import gs.kama.myfriends.app.NullTolerantAccountManager;
import gs.kama.myfriends.app.ChatShopTestSupport;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.pincode.view.PinCodeActivity;
import gs.kama.myfriends.app.clean.presentation.settings.personal.ui.PersonalDataSettingsFragment;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.model.settings.AccountSettingsItem;
import gs.kama.myfriends.app.model.settings.AccountSettingsItem.AccountSettingsItemId;
import gs.kama.myfriends.app.model.settings.SettingsItem;
import gs.kama.myfriends.app.model.settings.SettingsItem.SettingsItemId;
import gs.kama.myfriends.app.ui.activity.SplashActivity;
import gs.kama.myfriends.app.ui.activity.settings.AccountRecoveryActivity;
import gs.kama.myfriends.app.ui.auth.AuthActivity;
import gs.kama.myfriends.app.ui.auth.AuthFlowTest;
import gs.kama.myfriends.app.ui.auth.sign_in.SignInFragment;
import gs.kama.myfriends.app.ui.fragment.CitySearchFragment;
import gs.kama.myfriends.app.util.AccountUtils;

/** The settings screens of a signed-in user, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = NullTolerantAccountManager.class)
public class SettingsFlowTest {

    /**
     * Passed to sign-in and to every profileOf read. The password test types it as the current
     * password and then expects the account to hold the new one.
     */
    private static final String PASSWORD = "secret1";
    /**
     * Menu item id clicked on the delete-account page to submit the deletion.
     */
    private static final int MENU_DELETE = 100;

    /**
     * Set by openSettings and by the privacy test. The email and phone tests read the last
     * confirmation code the server sent for an address or number through it.
     */
    private ApiServer mServer;
    /**
     * The current test's main activity, used for fragment lookups, menu clicks and back presses.
     */
    private MFMainActivity mMain;

    /**
     * Starts the server, then creates the user with the first name Anna and residence 101, which
     * personal() later waits for. It signs in and pauses two seconds so the navigation event is
     * not dropped as too quick, then returns the shown SettingsFragment.
     */
    private SettingsFragment openSettings(String login) throws Exception {
        mServer = AppFlow.start();
        ChatShopTestSupport.newUser(login, "Anna").call("PUT", "/v2/profiles",
                new com.fasterxml.jackson.databind.ObjectMapper().createObjectNode().put("residenceId", 101));
        mMain = AppFlow.startSignedIn(login, PASSWORD);
        later();
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Settings));
        return shown(mMain, SettingsFragment.class);
    }

    /**
     * The one-element array carries the found fragment out of the lambda, which cannot assign a
     * local. Waiting for resumed plus a view lets callers use requireView right away. The wait is
     * labelled with the class name.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        AppFlow.waitUntil(type.getSimpleName(), () -> {
            T f = ChatShopTestSupport.fragment(activity, type);
            found[0] = f;
            return f != null && f.isResumed() && f.getView() != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Opens Personal data from Settings and waits until the first-name field shows the server's
     * Anna, so the fields hold loaded data before a test edits or reads them.
     */
    private PersonalDataSettingsFragment personal(String login) throws Exception {
        SettingsFragment settings = openSettings(login);
        later();
        settings.onSettingsItemClick(SettingsItemId.PersonalData);
        PersonalDataSettingsFragment personal = shown(mMain, PersonalDataSettingsFragment.class);
        AppFlow.waitUntil("the profile", () -> "Anna".contentEquals(
                ((TextView) personal.requireView().findViewById(R.id.firstNameEditText)).getText()));
        return personal;
    }

    /** The user's next tap comes a moment later (the app ignores taps and page changes in quick succession). */
    private static void later() {
        // idleFor moves the main looper's clock forward by two seconds and runs the tasks that
        // fall due in that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /**
     * Waits until the dialog exists and shows, then returns its window's decor view, because the
     * dialog's views are not under the activity's view tree.
     */
    private static View dialog(DialogFragment dialog) {
        AppFlow.waitUntil("the dialog", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void personalDataIsSavedOnTheServerAndShownOnReturn() throws Exception {
        PersonalDataSettingsFragment personal = personal("personal.data@example.org");
        View header = personal.requireView();
        type(header, R.id.firstNameEditText, "Greta");
        type(header, R.id.lastNameEditText, "Lund");
        // Sets the birth date through the listener callback directly, with no picker view, which
        // is why the first argument is null.
        personal.onDateSet(null, 1988, 6, 3);
        // Typing into City (Berlin) opens the city search; the picked city shows in the field.
        EditText city = header.findViewById(R.id.residenceEditText);
        tap(city);
        // A single key press on the residence field is enough to open the city search; the query
        // itself is then typed there.
        city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H));
        CitySearchFragment search = shown(mMain, CitySearchFragment.class);
        type(search.requireView(), R.id.searchEditText, "Ham");
        AppFlow.waitUntil("Hamburg", () -> ChatShopTestSupport.texts(search.requireView()).contains("Hamburg"));
        // Taps the first result row once Hamburg is listed, and expects the field to then show the
        // city with its country.
        tap(((ViewGroup) search.requireView().findViewById(R.id.recycler_view)).getChildAt(0));
        AppFlow.waitUntil("the picked city", () -> "Hamburg, Germany".contentEquals(city.getText()));

        // Clicking the menu item saves, and the wait reads the profile back from the server until
        // the new first name is there.
        shadowOf(mMain).clickMenuItem(100);
        AppFlow.waitUntil("the save", () -> "Greta".equals(AppFlow.profileOf("personal.data@example.org", PASSWORD).getName()));
        assertEquals("Hamburg", AppFlow.profileOf("personal.data@example.org", PASSWORD).getResidence().getName());

        // Going back and reopening the page checks that the fields are filled from the saved
        // profile.
        later();
        mMain.onBackPressed();
        later();
        shown(mMain, SettingsFragment.class).onSettingsItemClick(SettingsItemId.PersonalData);
        PersonalDataSettingsFragment again = shown(mMain, PersonalDataSettingsFragment.class);
        AppFlow.waitUntil("the saved name", () -> "Greta".contentEquals(
                ((TextView) again.requireView().findViewById(R.id.firstNameEditText)).getText()));
        assertEquals("Lund", ((TextView) again.requireView().findViewById(R.id.lastNameEditText)).getText().toString());
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndRefusesAShortNewOne() throws Exception {
        PersonalDataSettingsFragment personal = personal("password.change@example.org");
        later();
        personal.onProtectedSettingsItemClick(null, AccountSettingsItemId.Password);
        DialogFragment fragment = shown(mMain, gs.kama.myfriends.app.ui.dialog.settings.PasswordDialogFragment.class);
        View d = dialog(fragment);

        type(d, R.id.currentPasswordEditText, PASSWORD);
        type(d, R.id.newPasswordEditText, "abc");
        type(d, R.id.confirmPasswordEditText, "abc");
        d.findViewById(R.id.confirmButton).performClick();
        // Asserted without a wait: the error is set during the click itself, before any request.
        assertNotNull(((EditText) d.findViewById(R.id.newPasswordEditText)).getError());

        type(d, R.id.currentPasswordEditText, "not-the-old-one");
        type(d, R.id.newPasswordEditText, "secret9");
        type(d, R.id.confirmPasswordEditText, "secret9");
        d.findViewById(R.id.confirmButton).performClick();
        AppFlow.waitUntil("the refusal", () -> fragment.getDialog().isShowing()
                && ((EditText) d.findViewById(R.id.currentPasswordEditText)).getError() != null);

        type(d, R.id.currentPasswordEditText, PASSWORD);
        d.findViewById(R.id.confirmButton).performClick();
        AppFlow.waitUntil("the change", () -> !fragment.isAdded());
        // AccountWrapper reads the password stored with the app's account, which must now be the
        // new one.
        assertEquals("secret9", new AccountWrapper(mMain, AccountUtils.getAccount(mMain).getAccount()).getPassword());
    }

    @Test
    public void emailChangeRefusesAMalformedAddressThenConfirmsTheNewOneByCode() throws Exception {
        PersonalDataSettingsFragment personal = personal("email.change@example.org");
        later();
        personal.onProtectedSettingsItemClick(null, AccountSettingsItemId.Email);
        DialogFragment fragment = shown(mMain, gs.kama.myfriends.app.ui.dialog.settings.EmailDialogFragment.class);
        View d = dialog(fragment);

        type(d, R.id.emailEditText, "not-an-address");
        d.findViewById(R.id.confirmButton).performClick();
        assertNotNull(((EditText) d.findViewById(R.id.emailEditText)).getError());

        type(d, R.id.emailEditText, "changed.email@example.org");
        d.findViewById(R.id.confirmButton).performClick();
        AppFlow.waitUntil("the code field", () -> d.findViewById(R.id.confirmationCodeEditText).getVisibility() == View.VISIBLE);
        // lastCode returns the code the server last sent to that address.
        type(d, R.id.confirmationCodeEditText, mServer.lastCode("changed.email@example.org"));
        d.findViewById(R.id.confirmButton).performClick();

        AppFlow.waitUntil("the confirmation", () -> !fragment.isAdded());
        // The profile is read with the new address as login, so signing in also works with it.
        assertEquals("changed.email@example.org", AppFlow.profileOf("changed.email@example.org", PASSWORD).getEmail());
    }

    @Test
    public void takenNicknameOffersSuggestionsAndTheChosenOneIsSaved() throws Exception {
        ChatShopTestSupport.newUser("nick.holder@example.org", "Bob").call("PUT", "/v2/profiles",
                new com.fasterxml.jackson.databind.ObjectMapper().createObjectNode().put("nickname", "greta"));
        PersonalDataSettingsFragment personal = personal("nickname.change@example.org");
        later();
        personal.onProtectedSettingsItemClick(null, AccountSettingsItemId.Nickname);
        DialogFragment fragment = shown(mMain, gs.kama.myfriends.app.ui.dialog.settings.NicknameDialogFragment.class);
        View d = dialog(fragment);

        type(d, R.id.nicknameEditText, "greta");
        android.view.ViewGroup suggestions = d.findViewById(R.id.suggestions);
        // Each poll advances the looper two seconds, so delayed checks and their responses get to
        // run.
        AppFlow.waitUntil("the suggestions", () -> { later(); return suggestions.getChildCount() > 0; });
        assertFalse(d.findViewById(R.id.confirmButton).isEnabled());
        suggestions.getChildAt(0).performClick();
        AppFlow.waitUntil("the approval", () -> { later(); return d.findViewById(R.id.confirmButton).isEnabled(); });
        d.findViewById(R.id.confirmButton).performClick();

        AppFlow.waitUntil("the change", () -> !fragment.isAdded());
        assertEquals("greta1", AppFlow.profileOf("nickname.change@example.org", PASSWORD).getNickname());
    }

    @Test
    public void phoneChangeIsConfirmedByCode() throws Exception {
        PersonalDataSettingsFragment personal = personal("phone.change@example.org");
        later();
        personal.onProtectedSettingsItemClick(null, AccountSettingsItemId.Phone);
        DialogFragment fragment = shown(mMain, gs.kama.myfriends.app.ui.dialog.settings.PhoneDialogFragment.class);
        View d = dialog(fragment);

        type(d, R.id.phoneEditText, "+4915112345678");
        d.findViewById(R.id.confirmButton).performClick();
        AppFlow.waitUntil("the code field", () -> d.findViewById(R.id.confirmationCodeEditText).getVisibility() == View.VISIBLE);
        type(d, R.id.confirmationCodeEditText, mServer.lastCode("+4915112345678"));
        d.findViewById(R.id.confirmButton).performClick();

        AppFlow.waitUntil("the confirmation", () -> !fragment.isAdded());
        assertEquals("+4915112345678", AppFlow.profileOf("+4915112345678", PASSWORD).getPhone());
    }

    @Test
    public void phoneKeepsTheTypedNumberWhenAnotherCountryIsPicked() throws Exception {
        PersonalDataSettingsFragment personal = personal("phone.country@example.org");
        later();
        personal.onProtectedSettingsItemClick(null, AccountSettingsItemId.Phone);
        View d = dialog(shown(mMain, gs.kama.myfriends.app.ui.dialog.settings.PhoneDialogFragment.class));
        gs.kama.myfriends.app.ui.view.countrychooser.CountryChooserView chooser = d.findViewById(R.id.country_chooser);

        chooser.setSelected("US");
        type(d, R.id.phoneEditText, "+12025550123");
        chooser.setSelected("DE");
        assertEquals("+492025550123", ((EditText) d.findViewById(R.id.phoneEditText)).getText().toString());
    }

    @Test
    public void notificationTogglesAreSavedAndRestoredOnReopening() throws Exception {
        SettingsFragment settings = openSettings("notify.me@example.org");
        later();
        settings.onSettingsItemClick(SettingsItemId.Notifications);
        SettingsNotificationsFragment notifications = shown(mMain, SettingsNotificationsFragment.class);
        CheckBox chatByEmail = notifications.requireView().findViewById(R.id.notifyChat_email);
        // The settings block becomes visible only once the properties have loaded, so reading the
        // checkbox before this could read a default.
        AppFlow.waitUntil("the properties", () -> notifications.requireView()
                .findViewById(R.id.notifications_settings).getVisibility() == View.VISIBLE);
        boolean before = chatByEmail.isChecked();

        chatByEmail.performClick();
        shadowOf(mMain).clickMenuItem(AbstractSaveButtonFragment.MENU_ITEM_ID_SAVE);
        AppFlow.waitUntil("the save", () -> AppFlow.profileOf("notify.me@example.org", PASSWORD)
                .getProperties().isPushEmailChatNotifications() != before);

        later();
        mMain.onBackPressed();
        later();
        shown(mMain, SettingsFragment.class).onSettingsItemClick(SettingsItemId.Notifications);
        SettingsNotificationsFragment again = shown(mMain, SettingsNotificationsFragment.class);
        AppFlow.waitUntil("the properties again", () -> again.requireView()
                .findViewById(R.id.notifications_settings).getVisibility() == View.VISIBLE);
        assertEquals(!before, ((CheckBox) again.requireView().findViewById(R.id.notifyChat_email)).isChecked());
    }

    @Test
    public void pinCodeIsAskedOnReturnToTheForegroundAndWrongOnesAreRefused() throws Exception {
        // Signs in through a stored session instead of openSettings. The splash is launched from
        // the launcher intent, and the main activity from the intent AppFlow reports the splash
        // started.
        AppFlow.start();
        ChatShopTestSupport.newUser("pin.code@example.org", "Anna");
        AppFlow.storeSession("pin.code@example.org", PASSWORD);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                AppFlow.launcherIntent()).setup();
        ActivityController<MFMainActivity> main = Robolectric.buildActivity(MFMainActivity.class,
                AppFlow.started(MFMainActivity.class)).setup();
        mMain = main.get();
        later();
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Settings));
        SettingsFragment settings = shown(mMain, SettingsFragment.class);
        later();
        settings.onSettingsItemClick(SettingsItemId.Privacy);
        SettingsPrivacyFragment privacy = shown(mMain, SettingsPrivacyFragment.class);
        later();
        // Turning on the PIN switch opens a two-page pager: page 0 takes the code and page 1
        // repeats it.
        privacy.requireView().findViewById(R.id.pin_code_switch).performClick();
        SettingsPinCodePageFragment pages = shown(mMain, SettingsPinCodePageFragment.class);
        androidx.viewpager.widget.ViewPager pager = pages.requireView().findViewById(R.id.view_pager);
        AccountWrapper account = AccountUtils.getAccount(mMain);
        // current is a final copy of page for the lambda. Each of the four fields gets focus
        // before "7" is typed, and idle lets the pager react before the next page.
        for (int page = 0; page < 2; page++) {
            int current = page;
            AppFlow.waitUntil("PIN page " + page, () -> pager.getCurrentItem() == current);
            View v = ((gs.kama.myfriends.app.adapter.settings.PinCodePagerAdapter) pager.getAdapter())
                    .getFragment(page).requireView();
            for (int id : new int[]{R.id.code_edit_0, R.id.code_edit_1, R.id.code_edit_2, R.id.code_edit_3}) {
                v.findViewById(id).requestFocus();
                type(v, id, "7");
            }
            ChatShopTestSupport.idle();
        }
        later();
        pages.requireView().findViewById(R.id.next_button).performClick();
        // Polls the account until it has a PIN; four sevens typed on each page give "7777".
        AppFlow.waitUntil("the stored PIN", account::hasPinCode);
        assertEquals("7777", account.getPinCode());

        // Pausing and stopping both activities and then starting main again is treated as a return
        // to the foreground, which must bring up PinCodeActivity.
        splash.pause().stop();
        main.pause().stop();
        main.start();
        PinCodeActivity pin = AppFlow.next(PinCodeActivity.class);

        // A wrong code must leave the PIN screen open, and the stored code must finish it.
        enterPin(pin, "1234");
        assertFalse(pin.isFinishing());
        enterPin(pin, "7777");
        AppFlow.waitUntil("the app to open", pin::isFinishing);
    }

    /**
     * Maps each digit character to its key button with c - '0', so '7' clicks key_7. A final
     * two-second idle lets the screen act on the complete code.
     */
    private static void enterPin(Activity pin, String code) {
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
                R.id.key_7, R.id.key_8, R.id.key_9};
        for (char c : code.toCharArray()) {
            pin.findViewById(keys[c - '0']).performClick();
            AppFlow.waitUntil("the key", () -> true);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void deletedAccountIsRecoveredAndLogOutLeadsBackToTheSignInWithoutASession() throws Exception {
        PersonalDataSettingsFragment personal = personal("leaving.soon@example.org");
        later();
        personal.onProtectedSettingsItemClick(null, AccountSettingsItemId.DeleteAccount);
        AccountDeleteFragment delete = shown(mMain, AccountDeleteFragment.class);
        android.widget.Spinner reasons = delete.requireView().findViewById(R.id.reasons);
        // Waits for more than one reason, since index 1 is selected below.
        AppFlow.waitUntil("the reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 1);
        reasons.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        reasons.setSelection(1);
        // The selection listener is called directly with position 1, so the page records the
        // chosen reason.
        reasons.getOnItemSelectedListener().onItemSelected(reasons, reasons.getSelectedView(), 1, reasons.getItemIdAtPosition(1));
        type(delete.requireView(), R.id.commentEditText, "Moving away");
        shadowOf(mMain).clickMenuItem(MENU_DELETE);

        AccountRecoveryActivity recovery = AppFlow.next(AccountRecoveryActivity.class);
        AppFlow.waitUntil("the recover button", () -> recovery.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        recovery.findViewById(R.id.recover_button).performClick();
        AppFlow.waitUntil("the recovery", recovery::isFinishing);
        // The recovery screen must finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(recovery).getResultCode());

        later();
        shown(mMain, SettingsFragment.class).onSettingsItemClick(SettingsItemId.Logout);
        // A fresh splash after logout must lead to AuthActivity showing SignInFragment.
        Robolectric.buildActivity(SplashActivity.class, AppFlow.started(SplashActivity.class)).setup();
        assertNull(AccountUtils.getAccount(mMain).getPassword());
        assertTrue(AuthFlowTest.page(AppFlow.next(AuthActivity.class)) instanceof SignInFragment);
    }

    @Test
    public void switchingTheLanguageLoadsItsLocalizationFromTheServer() throws Exception {
        PersonalDataSettingsFragment personal = personal("sprache@example.org");
        View page = personal.requireView();
        later();
        assertEquals("English", languageRow(personal));
        personal.onProtectedSettingsItemClick(page, AccountSettingsItemId.Language);
        android.widget.ListView languages = ChatShopTestSupport.findAll(shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), android.widget.ListView.class).get(0);
        // Walks the popup list until the entry whose code is "de", and uses that index for the
        // click.
        int german = 0;
        while (!"de".equals(((gs.kama.myfriends.app.api.model.profile.Language) languages.getItemAtPosition(german)).getCode())) {
            german++;
        }
        languages.performItemClick(languages, german, languages.getItemIdAtPosition(german));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitUntil("the language setting", () -> Localization.getLanguage().startsWith("de"));
        assertEquals("German", languageRow(personal));

        AppFlow.launch();
        AppFlow.waitUntil("the German strings", () -> Localization.isAvailable()
                && "Persönliche Daten".equals(Localization.getString("$pageSettings.personalData")));
    }

    /** The Language row's value: the name of the language the app shows its texts in. */
    private static String languageRow(PersonalDataSettingsFragment personal) {
        // Scans the content ListView's adapter for the Language row and returns its description,
        // or null if no such row exists.
        android.widget.ListAdapter rows = ((android.widget.ListView) personal.requireView().findViewById(R.id.content)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof AccountSettingsItem
                    && ((AccountSettingsItem) rows.getItem(i)).getId() == AccountSettingsItemId.Language) {
                return ((AccountSettingsItem) rows.getItem(i)).getDescription();
            }
        }
        return null;
    }

    @Test
    public void helpPagesListTheirItemsAndTheirLinksAndDocumentsOpenTheServedPages() throws Exception {
        SettingsFragment settings = openSettings("help.pages@example.org");
        later();
        settings.onSettingsItemClick(SettingsItemId.Confidential);
        assertTrue(documentPage().contains("Privacy policy"));

        settings.onSettingsItemClick(SettingsItemId.FAQ);
        SettingsFAQFragment faq = shown(mMain, SettingsFAQFragment.class);
        androidx.recyclerview.widget.RecyclerView items = faq.requireView().findViewById(R.id.recycler_view);
        AppFlow.waitUntil("the FAQ items", () -> items.getAdapter().getItemCount() > 1);
        later();
        items.getChildAt(1).performClick();
        later();
        TextView body = items.getChildAt(2).findViewById(R.id.child_item);
        android.text.Spanned text = (android.text.Spanned) body.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(body);
        assertTrue(documentPage().contains("Terms of use"));
    }

    /** The page that the shown document dialog's web view loads, as the server answers it; closes the dialog. */
    private String documentPage() throws Exception {
        // The array lets the lambda hand back the found dialog fragment. The web view's last
        // loaded URL is taken from its shadow, the dialog is dismissed, and the URL is then
        // fetched directly and decoded as UTF-8. The check therefore runs on the server's answer,
        // not on rendering.
        gs.kama.myfriends.app.ui.dialog.auth.TosWebDialogFragment[] shown = {null};
        AppFlow.waitUntil("the document", () -> (shown[0] = ChatShopTestSupport.fragment(mMain,
                gs.kama.myfriends.app.ui.dialog.auth.TosWebDialogFragment.class)) != null && shown[0].getDialog() != null
                && shown[0].getDialog().isShowing());
        String url = shadowOf(ChatShopTestSupport.findAll(shown[0].getDialog().getWindow().getDecorView(),
                android.webkit.WebView.class).get(0)).getLastLoadedUrl();
        shown[0].dismiss();
        later();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void privacySwitchesShowTheLoadedValuesAgainOnARecreatedView() throws Exception {
        com.fasterxml.jackson.databind.ObjectMapper json = new com.fasterxml.jackson.databind.ObjectMapper();
        mServer = AppFlow.start();
        ChatShopTestSupport.newUser("privacy.view@example.org", "Anna").call("PUT", "/profiles/properties",
                json.createObjectNode().set("properties", json.createObjectNode().put("HIDE_SITE_PRESENCE", true)));
        mMain = AppFlow.startSignedIn("privacy.view@example.org", PASSWORD);
        later();
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Settings));
        SettingsFragment settings = shown(mMain, SettingsFragment.class);
        later();
        settings.onSettingsItemClick(SettingsItemId.Privacy);
        SettingsPrivacyFragment privacy = shown(mMain, SettingsPrivacyFragment.class);
        AppFlow.waitUntil("the loaded switch", () -> ((android.widget.CompoundButton) privacy.requireView()
                .findViewById(R.id.hide_site_switch)).isChecked());

        // The retained page gets a new view, as on rotation.
        mMain.getSupportFragmentManager().beginTransaction().detach(privacy).commitNow();
        mMain.getSupportFragmentManager().beginTransaction().attach(privacy).commitNow();
        later();
        assertTrue(((android.widget.CompoundButton) privacy.requireView().findViewById(R.id.hide_site_switch)).isChecked());
        assertTrue(AppFlow.profileOf("privacy.view@example.org", PASSWORD).getProperties().isHideSitePresence());
    }

    @Test
    public void aSettingsRowPutInABundleIsReadBackWhole() {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putSerializable("row", new SettingsItem(SettingsItemId.Divider));
        android.os.Parcel parcel = android.os.Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.os.Bundle read = parcel.readBundle(SettingsItem.class.getClassLoader());
        parcel.recycle();

        SettingsItem row = (SettingsItem) read.getSerializable("row");
        assertEquals(SettingsItemId.Divider, row.getId());
        assertTrue(row.isDivider());
    }
}
