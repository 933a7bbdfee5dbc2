/*
 * Shows the user's personal data for editing. The data sits in a list whose single header is the
 * profile form and whose rows open account actions. The profile is requested from the server,
 * falling back to ProfileWrapper.current(), then drawn into the header and a
 * SettingsMobileAdapter. Every edit invalidates the options menu, and the menu rebuilds a save
 * item that is enabled only when the header reports changes. Saving validates the form, sends the
 * entered values and maps field errors back onto the form. Rows open email, phone, nickname and
 * password dialogs, a language popup whose choice updates the server and Localization, or account
 * deletion.
 */
package gs.kama.myfriends.app.clean.presentation.settings.personal.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.settings.SettingsAccountTabletAdapter;
import gs.kama.myfriends.app.adapter.settings.SettingsMobileAdapter;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Language;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.network.request.auth.AuthPasswordRecoveryRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.request.profile.UpdateProfileRequest;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;
import gs.kama.myfriends.app.clean.presentation.settings.personal.ui.view.HeaderView;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.settings.AccountSettingsItem;
import gs.kama.myfriends.app.ui.auth.PasswordRecoveryActivity;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.dialog.DatePickerDialogFragment;
import gs.kama.myfriends.app.ui.dialog.auth.PasswordRecoveryDialogFragment;
import gs.kama.myfriends.app.ui.dialog.settings.EmailDialogFragment;
import gs.kama.myfriends.app.ui.dialog.settings.NicknameDialogFragment;
import gs.kama.myfriends.app.ui.dialog.settings.PasswordDialogFragment;
import gs.kama.myfriends.app.ui.dialog.settings.PhoneDialogFragment;
import gs.kama.myfriends.app.ui.dialog.settings.ProfileWasChangesDialog;
import gs.kama.myfriends.app.ui.fragment.CitySearchFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.auth.OnRecoveryPerformListener;
import gs.kama.myfriends.app.ui.fragment.settings.AccountDeleteFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Implements many listener interfaces so that this one instance receives every callback it starts:
 * city picks, profile-update results, list row clicks, dialog dismissals, chosen dates and
 * password-changed events from the event bus.
 */
public class PersonalDataSettingsFragment extends PageFragment implements IPersonalDataSettingsView, CitySearchFragment.OnCityClickListener, RequestListener<Boolean>,
                                                       AdapterView.OnItemClickListener, BaseDialogFragment.OnDismissListener,
                                                       SnackbarEventListener.PasswordChanged, SettingsAccountTabletAdapter.OnAccountSettingsItemClickListener,
                                                       DatePickerDialog.OnDateSetListener {
  public static final String TAG = "PersonalDataSettingsFragment";

  /**
   * The list has exactly one header view, the profile form added in onViewCreated, so list
   * positions are one ahead of adapter positions.
   */
  private static final int HEADERS_COUNT = 1;

  /**
   * Item id of the save action, used both to add it in onCreateOptionsMenu and to recognise it in
   * onOptionsItemSelected.
   */
  private static final int MENU_ITEM_ID_SAVE = 100;

  private static final String TEXT_EMPTY = "";

  private static final int MIN_LENGTH_RESIDENCE = 3;

  /**
   * Constant names match the field names that handleProfileUpdateError looks for in a server
   * error, so each name must stay equal to the server's spelling.
   */
  private enum FormField { unknown, name, surname, sex, birthDate, residenceId }

  /**
   * ARGB colour with alpha 0x3D (61 of 255, about 24%) and white RGB, used to draw the save icon
   * faded while nothing has changed.
   */
  @ColorInt
  private static final int COLOR_FILTER_DONE = 0x3DFFFFFF;

  /**
   * Language popup currently shown, or null after dismissPopupWindow has cleared it.
   */
  private ListPopupWindow mPopupWindow;

  private ListView mListView;

  private HeaderView mProfileDataHeaderView;

  /**
   * Last wrapper passed to onProfileLoaded; it is posted in ProfileSelfUpdatedEvent after a
   * successful save.
   */
  private ProfileWrapper mProfileWrapper;

  /**
   * Profile shown in the form. It keeps its old value when a load yields a null wrapper, and
   * because the instance is retained it survives view recreation.
   */
  private FullProfile mProfile;

  private ContentVisibleController mVisibleController;

  /**
   * Settings rows adapter, rebuilt whenever the profile is redrawn or the language changes.
   */
  private BaseAdapter mAdapter;

  /**
   * Adapter of the last language popup; changeLanguage uses it to map the chosen id back to a
   * Language, so the popup must have been shown first.
   */
  private LanguagesAdapter mLanguagesAdapter;

  /**
   * Runs each settings action through performClick as a lambda, rather than calling it directly.
   */
  private final RunnableProtectedClickListener mProtectedActionListener = new RunnableProtectedClickListener(this);

  /**
   * Any text edit in the header form refreshes the save item's enabled state and icon.
   */
  private final SimpleTextWatcher mTextWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      updateDoneButtonState();
    }
  };

  private SimpleTextWatcher mResidenceTextChangeListener = new SimpleTextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Opens the city search only when at least three characters are present, the residence field
      // has focus and the fragment is visible. Text the code sets while the field lacks focus
      // never opens it. The query is the typed text s.
      if (s.length() >= MIN_LENGTH_RESIDENCE && mProfileDataHeaderView != null && mProfileDataHeaderView.getResidenceEditText().isFocused() && isVisible()) {
        showCitySearchFragment(s.toString());
      }
    }
  };

  /**
   * Gender changes refresh the save item just as text edits do.
   */
  private HeaderView.GenderChangeListener mGenderChangeListener = () -> updateDoneButtonState();

  @NonNull
  public static PersonalDataSettingsFragment newInstance() {
    final PersonalDataSettingsFragment fragment = new PersonalDataSettingsFragment();
    // Without this the fragment's onCreateOptionsMenu is not called and the save item never
    // appears.
    fragment.setHasOptionsMenu(true);
    // Keeps fields such as mProfile across configuration changes, which the restore branch of
    // onViewCreated relies on.
    fragment.setRetainInstance(true);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registration makes onEventMainThread receive events; it is paired with the unregister in
    // onDestroy.
    getEventBus().register(this);
  }

  @Override
  public void onDestroy() {
    getEventBus().unregister(this);
    super.onDestroy();
    mGenderChangeListener = null;
  }

  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_personal_data_settings, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Wraps the content view to switch between loading, content and error states; the retry
    // button, when the layout has one, reloads the profile.
    mVisibleController = new ContentVisibleController(view, null);
    if (mVisibleController.getRetryButton() != null)
      mVisibleController.getRetryButton().setOnClickListener((v) -> loadUserProfile());

    // The form is built in code and added as a non-selectable list header, so it scrolls together
    // with the settings rows; all of its listeners are wired before it is added.
    mProfileDataHeaderView = new HeaderView(view.getContext());
    mProfileDataHeaderView.setTextChangeListener(mTextWatcher);
    mProfileDataHeaderView.setOnGenderChangeListener(mGenderChangeListener);
    mProfileDataHeaderView.setResidenceTextChangeListener(mResidenceTextChangeListener);
    mProfileDataHeaderView.setOnDateClickListener(() -> showDatePickDialog());

    mListView = (ListView) view.findViewById(R.id.content);
    mListView.addHeaderView(mProfileDataHeaderView, null, false);
    mListView.setOnItemClickListener(this);

    // After recreation the retained profile is shown again instead of loaded. Without a retained
    // profile it is loaded again.
    if (savedInstanceState == null || mProfile == null)
      loadUserProfile();
    else {
      if (mProfile != null)
        updateUI(mProfile);
      mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    if (!isAdded())
      return;

    // Removing any existing save item first means repeated menu creation always leaves exactly one
    // save item.
    menu.removeItem(MENU_ITEM_ID_SAVE);
    final MenuItem itemDone = menu.add(Menu.NONE, MENU_ITEM_ID_SAVE, Menu.NONE, Localization.getString("$pageProfileEdit.buttonSave"));
    // The enabled flag and the icon from getIcon both follow isProfileChanged, so invalidating the
    // menu is enough to refresh them.
    itemDone.setEnabled(mProfileDataHeaderView.isProfileChanged());

    itemDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    itemDone.setIcon(getIcon());
  }

  /**
   * Returns the plain done icon when the form has changes. Otherwise it wraps the same bitmap in a
   * new BitmapDrawable and tints it with COLOR_FILTER_DONE in SRC_IN mode, which keeps the icon's
   * shape but paints it translucent white.
   */
  private Drawable getIcon() {
    final Drawable iconSave;
    if (mProfileDataHeaderView.isProfileChanged()) {
      iconSave = getResources().getDrawable(R.drawable.ic_done_white);
    } else {
      BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_done_white);
      Bitmap bitmap = drawable.getBitmap();
      BitmapDrawable alphaDrawable = new BitmapDrawable(getResources(), bitmap);
      alphaDrawable.setColorFilter(COLOR_FILTER_DONE, PorterDuff.Mode.SRC_IN);
      iconSave = alphaDrawable;
    }
    return iconSave;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();
    switch (id) {
      case MENU_ITEM_ID_SAVE:
        validateAndSaveChanges();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Subtracts the header count, so a tap at list position 1 reads adapter item 0; the header
    // itself was added as not selectable.
    final AccountSettingsItem item = (AccountSettingsItem) mAdapter.getItem(position - HEADERS_COUNT);
    if (item == null) {
      L.w("Settings item not found!");
      return;
    }

    onSettingsItemClick(view, item.getId());
  }

  @Override
  public void onSettingsItemClick(View view, AccountSettingsItem.AccountSettingsItemId id) {
      // Both list taps and tablet adapter taps end up here, and the actual action runs inside
      // mProtectedActionListener.
      mProtectedActionListener.performClick(() -> onProtectedSettingsItemClick(view, id));
  }

  /**
   * Email, phone and nickname dialogs get the current profile and report dismissal to onDismiss,
   * which may reload the profile. The language row anchors a popup to the tapped view, and the
   * delete row pushes a new page.
   */
  public void onProtectedSettingsItemClick(View view, AccountSettingsItem.AccountSettingsItemId id) {
    switch (id) {
      case Email: {
        final EmailDialogFragment fragment = EmailDialogFragment.newInstance(mProfile);
        fragment.setOnDismissListener(PersonalDataSettingsFragment.this);
        fragment.show(getChildFragmentManager(), EmailDialogFragment.TAG);
        break;
      }
      case Phone: {
        final PhoneDialogFragment fragment = PhoneDialogFragment.newInstance(mProfile);
        fragment.setOnDismissListener(PersonalDataSettingsFragment.this);
        fragment.show(getChildFragmentManager(), PhoneDialogFragment.TAG);
        break;
      }
      case Nickname: {
        final NicknameDialogFragment fragment = NicknameDialogFragment.newInstance(mProfile);
        fragment.setOnDismissListener(PersonalDataSettingsFragment.this);
        fragment.show(getChildFragmentManager(), NicknameDialogFragment.TAG);
        break;
      }
      case Password: {
        // The password dialog opens only when the profile has an email or a phone; with neither,
        // the tap does nothing.
        if (TextUtils.isEmpty(mProfile.getEmail()) && TextUtils.isEmpty(mProfile.getPhone())) {
          return;
        }

        final PasswordDialogFragment fragment = PasswordDialogFragment.newInstance();
        fragment.setOnDismissListener(PersonalDataSettingsFragment.this);
        fragment.setForgotPasswordListener(() -> showDialogPasswordRecovery());
        fragment.show(getChildFragmentManager(), PasswordDialogFragment.TAG);

        break;
      }
      case Language:
        showLanguagesPopup(view);
        break;
      case DeleteAccount:
        getNavigationManager().addChild(AccountDeleteFragment.newInstance());
        break;
      default:
        L.w("Unknown account setting id: " + id);
    }
  }

  /**
   * For show Password Recovery Dialog.
   */
  private void showDialogPasswordRecovery() {
    // Records the restore request, then shows the recovery dialog on the fragment manager of this
    // fragment's parent rather than on the child manager.
    getAnalyticsEventSender().requestedPasswordRestore();

    final PasswordRecoveryDialogFragment fragment = PasswordRecoveryDialogFragment.newInstance();
    fragment.setListener(new OnRecoveryPerformListener() {
      @Override
      public void onRecoveryPerform(final String login) {
        // An empty login is logged and ignored without sending a request.
        if (TextUtils.isEmpty(login)) {
          L.w("Login is empty");
          return;
        }

        getSpiceHelper().executeRequest(new AuthPasswordRecoveryRequest(login), new RequestListener<Boolean>() {
          @Override
          public void onRequestSuccess(Boolean result) {
            getAnalyticsEventSender().recoverFormSubmitSuccess();
            // On success the entered login is handed to PasswordRecoveryActivity so the recovery
            // flow can continue there.
            PasswordRecoveryActivity.startActivity(getLifecycleActivity(), login, true);
          }

          @Override
          public void onRequestFailure(SpiceException spiceException) {
            DialogUtils.showError(getLifecycleActivity(), spiceException);
          }
        }, true);
      }

      @Override
      public void onDismiss(DialogFragment dialog) {
        if (getLifecycleActivity() != null)
          getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      }
    });
    fragment.show(getFragmentManager(), PasswordRecoveryDialogFragment.TAG);
  }

  /**
   * Builds the popup from a copy of the metadata language list and marks the language matching
   * Localization.getLanguage() as checked. If no locale matches, getPosition returns -1, nothing
   * is checked, and any pick counts as a change.
   */
  private void showLanguagesPopup(View view) {
    final List<Language> languages = new ArrayList<>(App.getMetadata().getLanguages());

    mLanguagesAdapter = new LanguagesAdapter(getLifecycleActivity(), R.layout.list_item_popup, languages);
    final String currentLang = Localization.getLanguage();
    final Language currentLangModel = mLanguagesAdapter.getItemByLocale(currentLang);
    final int currentLanguageIndex = mLanguagesAdapter.getPosition(currentLangModel);

    // The popup width is the widest unconstrained measure of any row plus its horizontal padding,
    // so the longest language name fits on one line.
    int wrappedWidth = 0;
    for (int i = 0; i < mLanguagesAdapter.getCount(); i++) {
      View listItem = mLanguagesAdapter.getView(i, null, null);
      listItem.measure(0, 0);
      int calculatedWidth = listItem.getMeasuredWidth() + listItem.getPaddingLeft() + listItem.getPaddingRight();
      if (calculatedWidth > wrappedWidth)
        wrappedWidth = calculatedWidth;
    }

    int offset = UIUtils.convertDpToPixels(getLifecycleActivity(), 70);

    mPopupWindow = new ListPopupWindow(getLifecycleActivity());
    mPopupWindow.setModal(true);
    mPopupWindow.setAnchorView(view);
    mPopupWindow.setAdapter(mLanguagesAdapter);
    mPopupWindow.setHorizontalOffset(offset);
    mPopupWindow.setWidth(wrappedWidth);

    // Height is a third of the screen, for example 640 px on a screen 1920 px high; longer lists
    // scroll inside the popup.
    int screenHeight = getResources().getDisplayMetrics().heightPixels;
    int height = screenHeight / 3;
    mPopupWindow.setHeight(height);

    mPopupWindow.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        mPopupWindow.dismiss();
        // Picking the language already in use only closes the popup. For any other pick, id is the
        // Language id from LanguagesAdapter.getItemId, not the row position.
        if (currentLanguageIndex != position)
          showChangeLanguageDialog((int) id);
      }
    });

    mPopupWindow.show();

    final ListView listView = mPopupWindow.getListView();
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.setItemChecked(currentLanguageIndex, true);
  }

  /**
   * languageId is the language's own id, which changeLanguage sends to the server and looks up
   * with getItemById.
   */
  private void showChangeLanguageDialog(final int languageId) {
    new AlertDialog.Builder(getLifecycleActivity(), R.style.Theme_App_Dialog)
            .setTitle(Localization.getString("$pageSettingsGeneral.labelLanguage"))
            .setMessage(Localization.getString("$pageSettingsGeneral.language.warning"))
            .setPositiveButton(Localization.getString("$controls.ok"), (dialog, which) -> {
              // Only the positive button applies the change; cancel has no listener and just
              // closes the dialog.
              if (which == DialogInterface.BUTTON_POSITIVE)
                changeLanguage(languageId);
            })
            .setNegativeButton(Localization.getString("$controls.cancel"), null).show();
  }

  /**
   * Changes profile's language.
   *
   * @param id selected language's id.
   *
   * @see ProfileBody.Values#setInterfaceLanguageId(int)
   */
  private void changeLanguage(final int id) {
    final ProfileBody.Values values = new ProfileBody.Values();
    values.setInterfaceLanguageId(id);

    // Uses its own listener rather than this fragment's, so a language change skips the
    // profile-update handling in onRequestSuccess and onRequestFailure.
    getSpiceHelper().executeRequest(new UpdateProfileRequest(values), new RequestListener<Boolean>() {
      @Override
      public void onRequestSuccess(Boolean isSuccess) {
        // Switches the local UI language only when the id is found in the last popup's adapter. It
        // then rebuilds the settings adapter so the row labels are drawn in the new language.
        final Language language = mLanguagesAdapter.getItemById(id);
        if (language != null)
          Localization.setLanguage(language.getLocale());

        mAdapter = new SettingsMobileAdapter(getLifecycleActivity(), R.layout.list_item_settings, mProfile);
        mListView.setAdapter(mAdapter);

        Snackbar.make(getSnackbarView(), Localization.getString("$pageSettingsGeneral.language.changed"), Snackbar.LENGTH_LONG).show();
      }

      @Override
      public void onRequestFailure(SpiceException spiceException) {
        DialogUtils.showError(getLifecycleActivity(), spiceException);
      }
    });
  }

  /**
   * Returns true only when a popup was showing. The field is cleared in finally, so it becomes
   * null even if dismiss throws; such an exception is ignored.
   */
  private boolean dismissPopupWindow() {
    if (mPopupWindow != null && mPopupWindow.isShowing()) {
      try {
        mPopupWindow.dismiss();
      } catch (Exception ex) {
      } finally {
        mPopupWindow = null;
      }
      return true;
    }
    return false;
  }

  @Override
  public void onDismiss(BaseDialogFragment dialog) {
    // Each dialog dismissal hides the soft keyboard. A ProfileWasChangesDialog that reports
    // changes also triggers a full profile reload so the form shows server data.
    if (getLifecycleActivity() != null)
      getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    if (dialog instanceof ProfileWasChangesDialog && ((ProfileWasChangesDialog) dialog).isWasChanges())
      loadUserProfile();
  }

  @Override
  public void onPause() {
    super.onPause();
    KeyboardUtils.hide(getView());
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // Clearing residence focus on return means text placed in the residence field then cannot meet
    // the focus condition of the residence watcher, so the city search does not reopen.
    if (!hidden) {
      if (mProfileDataHeaderView != null)
        mProfileDataHeaderView.clearResidenceFocus();

      updateColorStatusBar();
    }
  }

  @Override
  public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
    // The values are passed through as the picker gives them; DatePicker months are zero-based, so
    // December arrives as 11.
    if (mProfileDataHeaderView != null)
      mProfileDataHeaderView.setSelectedDate(year, month, dayOfMonth);
  }


  @Override
  protected String getGoogleAnalyticsScreenView() {
    return "General settings Screen";
  }

  @Override
  protected int getStatusBarColorId() {
    return R.color.theme_settings_primary_dark;
  }

  @Override
  protected String getTitleKey() {
    return "$pageSettingsGeneral.headerGeneralSettings";
  }

  @Override
  public int getToolbarBarColorId() {
    return R.color.theme_settings_primary;
  }

  @Override
  public ToolbarHomeButtonType getToolbarHomeButtonType() {
    return ToolbarHomeButtonType.BACK;
  }

  private void loadUserProfile() {
    // Shows the loading state first; both outcomes end in onProfileLoaded, which switches to
    // content or the error dialog.
    mVisibleController.setVisibleState(ContentVisibleState.LOADING);

    getSpiceHelper().executeRequest(new ProfileRequest(), new RequestListener<ProfileWrapper>() {
      @Override
      public void onRequestSuccess(ProfileWrapper wrapper) {
        onProfileLoaded(wrapper);
      }

      @Override
      public void onRequestFailure(SpiceException spiceException) {
        L.e("onRequestFailure", spiceException);
        // A failed request falls back to ProfileWrapper.current() instead of failing at once; only
        // a missing profile there as well reaches the error dialog.
        onProfileLoaded(ProfileWrapper.current());
      }
    });
  }

  private void onProfileLoaded(ProfileWrapper profileWrapper) {
    mProfileWrapper = profileWrapper;
    // A null wrapper leaves mProfile unchanged, so an earlier profile can still be shown.
    if (profileWrapper != null)
      mProfile = profileWrapper.getProfile();

    if (mProfile != null) {
      updateUI(mProfile);
      mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
    } else
      showProfileLoadingErrorDialog();
  }

  private void updateUI(FullProfile profile) {
    if (profile == null)
      return;

    // A new adapter is created on each call so the rows reflect the given profile; the header then
    // gets the same data, and the menu is refreshed to match.
    mAdapter = new SettingsMobileAdapter(getLifecycleActivity(), R.layout.list_item_settings, profile);
    mListView.setAdapter(mAdapter);

    if (mProfileDataHeaderView != null) {
      mProfileDataHeaderView.setProfileData(profile);
      updateDoneButtonState();
    }
  }

  private void showDatePickDialog() {
    // Allowed user age is 14 to 100 years
    final long maxDate = DateTime.now().minusYears(14).plusDays(1).getMillis();
    final long minDate = DateTime.now().minusYears(100).plusDays(1).getMillis();
    final LocalDate currentBirthdate = mProfileDataHeaderView.getBirthdate();
    final long initDateTimeMillis = currentBirthdate == null ? maxDate : currentBirthdate.toDateTimeAtCurrentTime().getMillis();

    L.v("DateTime.now: " + DateTime.now());
    L.v("Config.Settings.DEFAULT_USER_MAX_AGE: 100");
    L.v("Config.Settings.DEFAULT_USER_MIN_AGE: 14");
    L.v("initDate: " + new DateTime(initDateTimeMillis) + ", long: " + initDateTimeMillis);
    L.v("minDate: " + new DateTime(minDate) + ", long: " + minDate);
    L.v("maxDate: " + new DateTime(maxDate) + ", long: " + maxDate);

    final DatePickerDialogFragment fragment = DatePickerDialogFragment.newInstance(initDateTimeMillis, maxDate, minDate, "unset");
    fragment.show(getChildFragmentManager(), DatePickerDialogFragment.TAG);
  }

  private void showCitySearchFragment(String searchCity) {
    // The typed text becomes the initial search query; the chosen city comes back through
    // onCityClick.
    final CitySearchFragment fragment = CitySearchFragment.newInstance(searchCity);
    fragment.setOnCityClickListener(this);
    getNavigationManager().addChild(fragment);
  }

  @Override
  public void onCityClick(Residence city) {
    // Leaves the search page first, then puts the city into the form only if the header exists and
    // the fragment is still added, and refreshes the save item.
    getNavigationManager().popBackStack();

    if (mProfileDataHeaderView != null && isAdded()) {
      mProfileDataHeaderView.setResidence(city, true);
      updateDoneButtonState();
    }
  }

  private void validateAndSaveChanges() {
    // Invalid name, surname or birthdate stops the save after a log line, and no request is sent.
    if (mProfileDataHeaderView != null && !mProfileDataHeaderView.areNameAndSurnameAndBirthdateEnteredDataValid()) {
      L.w("Form is not validated.");
      return;
    }

    final ProfileBody.Values values = mProfileDataHeaderView.getEnteredValues();
    L.i("Saving profile info with values: " + values);

    // This fragment is the request listener, so the result arrives in onRequestSuccess or
    // onRequestFailure below.
    getSpiceHelper().executeRequest(new UpdateProfileRequest(values), this, true);
  }

  @Override
  public void onRequestSuccess(Boolean isSucceed) {
    L.i("Result: " + isSucceed);

    getAnalyticsEventSender().settingsBaseProfileUpdate();

    // Other screens are told of the update through the bus, carrying the wrapper from the last
    // load.
    getEventBus().post(new ProfileEvent.ProfileSelfUpdatedEvent(mProfileWrapper));

    // When the profile reports modified base fields, only the residence is copied into it locally;
    // otherwise the whole profile is reloaded from the server.
    if (mProfile.isBaseFieldsModified()) {
      mProfile.setResidence(mProfileDataHeaderView.getResidence());
      updateDoneButtonState();
    } else
      loadUserProfile();
  }

  @Override
  public void onRequestFailure(SpiceException spiceException) {
    handleProfileUpdateError(spiceException);
  }

  private void updateDoneButtonState() {
    // Does nothing while detached; otherwise invalidating the menu reruns onCreateOptionsMenu,
    // which recomputes the save item.
    if (!isAdded() || getLifecycleActivity() == null) {
      return;
    }
    getLifecycleActivity().invalidateOptionsMenu();
  }

  private void handleProfileUpdateError(SpiceException ex) {
    // Offers every FormField name to ExceptionFinder, which returns the field named in the error.
    // An empty result means no form field applies, and a general error dialog is shown.
    final List<String> fieldNames = new ArrayList<>(FormField.values().length);
    for (FormField field : FormField.values())
      fieldNames.add(field.name());

    final String fieldError = ExceptionFinder.getErrorFieldName(fieldNames, ex);
    if (TextUtils.isEmpty(fieldError)) {
      DialogUtils.showError(getLifecycleActivity(), ex);
      return;
    }

    final FormField errorField = FormField.valueOf(fieldError);
    final String localizedMessage = ExceptionFinder.getLocalizedMessage(ex);
    // Only name, surname, birthDate and residenceId have an inline error on the form. For example,
    // an error naming surname puts its localized message under the surname field, while sex or
    // unknown fall back to the dialog.
    switch (errorField) {
      case name:
        mProfileDataHeaderView.setNameError(localizedMessage);
        break;
      case surname:
        mProfileDataHeaderView.setSurnameError(localizedMessage);
        break;
      case birthDate:
        mProfileDataHeaderView.setBirthdateError(localizedMessage);
        break;
      case residenceId:
        mProfileDataHeaderView.setResidenceError(localizedMessage);
        break;
      default:
        DialogUtils.showError(getLifecycleActivity(), ex);
    }
  }

  private void showProfileLoadingErrorDialog() {
    // Retry reloads the profile. Any other button finishes the hosting activity, and because the
    // dialog is not cancelable one of the two must be chosen.
    final DialogInterface.OnClickListener listener = (dialog, which) -> {
        if (which != DialogInterface.BUTTON_POSITIVE)
            getLifecycleActivity().finish();
        else
            loadUserProfile();
    };

    new AlertDialog.Builder(getLifecycleActivity())
            .setMessage(Localization.getString("$popup.loading.failed"))
            .setPositiveButton(Localization.getString("$controls.retry"), listener)
            .setNegativeButton(Localization.getString("$controls.cancel"), listener)
            .setCancelable(false)
            .show();
  }

  private void updateColorStatusBar() {
    // setStatusBarColor exists only from API 21 on, so older versions keep their status bar
    // colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      getLifecycleActivity().getWindow().setStatusBarColor(getColorById(R.color.theme_settings_primary_dark));
  }

  @Override
  public boolean onBackPressed() {
    // Returns true only when the superclass returns true and a showing popup was then dismissed.
    // When the superclass returns false, the popup is not touched, because && skips the second
    // call.
    return super.onBackPressed() && dismissPopupWindow();
  }

  /**
   * Popup adapter whose item ids are Language ids. Rows are drawn with a view holder, so a
   * recycled row skips the inflate and the findViewById.
   */
  private static class LanguagesAdapter extends ArrayAdapter<Language> {
    private static class ViewHolder {
      TextView textView;
    }

    private final int mLayoutResId;
    private final LayoutInflater mLayoutInflater;

    public LanguagesAdapter(Context context, int layoutResId, List<Language> objects) {
      super(context, layoutResId, objects);
      mLayoutResId = layoutResId;
      mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
      // Returning the Language id makes the id argument of the popup's click listener that id,
      // which changeLanguage then sends to the server.
      return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = mLayoutInflater.inflate(mLayoutResId, parent, false);
        holder = new ViewHolder();
        holder.textView = (TextView) convertView.findViewById(R.id.text1);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      Language language = getItem(position);
      if (language != null)
        holder.textView.setText(String.format("$%s", language.getCode()));

      return convertView;
    }

    /**
     * Linear scan returning the first language with the given id, or null when none has it.
     */
    public Language getItemById(long id) {
      for (int i = 0; i < getCount(); i++) {
        Language language = getItem(i);
        if (language != null && language.getId() == id) {
          return language;
        }
      }

      return null;
    }

    /**
     * The match ignores case, so "EN" finds a language with locale "en"; null is returned when
     * none matches.
     */
    public Language getItemByLocale(String locale) {
      for (int i = 0; i < getCount(); i++) {
        Language language = getItem(i);
        if (language != null && language.getLocale().equalsIgnoreCase(locale)) {
          return language;
        }
      }

      return null;
    }
  }

  @Override
  public void onEventMainThread(SnackbarEvent.PasswordChanged event) {
    showSnackbarEvent(event);
  }
}
