/*
 * Shows the settings menu as a list and turns each tapped entry into an action: opening a child
 * settings screen, showing a legal document in a web dialog, or logging out. Taps from the
 * ListView and from the adapter's own callback both end in onSettingsItemClick. The adapter is
 * built in onCreate so that onViewCreated can attach it. The fragment is registered on the event
 * bus from onCreate to onDestroy, so a settings close event pops it and a password-changed event
 * shows a snackbar. On destroy it also restores the drawer's main-list selection.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.settings.SettingsGeneralAdapter;
import gs.kama.myfriends.app.clean.presentation.settings.personal.ui.PersonalDataSettingsFragment;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.settings.SettingsEvent;
import gs.kama.myfriends.app.event.settings.SettingsEventListener;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.model.settings.SettingsItem;
import gs.kama.myfriends.app.ui.activity.DrawerMainActivity;
import gs.kama.myfriends.app.ui.dialog.auth.TosWebDialogFragment;
import gs.kama.myfriends.app.ui.fragment.NavigationDrawerFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.FileLinks;
import gs.kama.myfriends.app.util.L;

public class SettingsFragment extends PageFragment implements
        SettingsEventListener.SettingsClose, AdapterView.OnItemClickListener,
        SettingsGeneralAdapter.OnSettingsItemClickListener,
        SnackbarEventListener.PasswordChanged {

    /**
     * Created once in onCreate and reused whenever the view is recreated; onItemClick reads
     * entries from it by list position.
     */
    private BaseAdapter mAdapter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the event handlers stay active for the
        // fragment's whole life, including while its view is destroyed.
        getEventBus().register(this);
        // The adapter gets this fragment as its OnSettingsItemClickListener, so clicks raised
        // inside the adapter reach onSettingsItemClick directly.
        mAdapter = getTabletAdapter();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        final ListView listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item means the adapter has no entry at that position; the click is logged and
        // ignored.
        SettingsItem item = (SettingsItem) mAdapter.getItem(position);
        if (item == null) {
            L.w("Settings item not found!");
            return;
        }
        // The click is routed through OnSettingsClickListener so it passes through
        // ProtectedClickListener's handling before onSettingsItemClick runs.
        new OnSettingsClickListener(item.getId()).onClickPerformed(view);
    }

    private BaseAdapter getTabletAdapter() {
        return new SettingsGeneralAdapter(getLifecycleActivity(), this);
    }

    @Override
    protected NavigationItem.NavigationItemId getPage() {
        return NavigationItem.NavigationItemId.Settings;
    }

    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        return ToolbarHomeButtonType.MENU;
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_settings_primary_dark;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_settings_primary;
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so no close or snackbar event is delivered while the fragment
        // is being torn down.
        getEventBus().unregister(this);
        if (getLifecycleActivity() != null) {
            // The cast requires the host activity to be a DrawerMainActivity; any other host would
            // throw ClassCastException here.
            NavigationDrawerFragment drawerFragment = ((DrawerMainActivity) getLifecycleActivity()).getDrawerFragment();
            if (drawerFragment != null) {
                drawerFragment.restoreSelectedItemMainList();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(SettingsEvent.SettingsCloseEvent event) {
        // A close event removes the top entry of the navigation back stack.
        getNavigationManager().popBackStack();
    }

    @Override
    public void onEventMainThread(SnackbarEvent.PasswordChanged event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onSettingsItemClick(SettingsItem.SettingsItemId id) {
        // Child screens are pushed with addChild. Confidential and TOS open a web dialog instead,
        // and Logout signs out the account and then announces it on the default EventBus so other
        // subscribers can react.
        switch (id) {
            case PersonalData:
                getNavigationManager().addChild(PersonalDataSettingsFragment.newInstance());
                break;

            case Notifications:
                getNavigationManager().addChild(SettingsNotificationsFragment.newInstance());
                break;

            case Privacy:
                getNavigationManager().addChild(SettingsPrivacyFragment.newInstance());
                break;

            case Confidential:
                openTosFragment(FileLinks.WebFile.PRIVACY_POLICY);
                break;

            case TOS:
                openTosFragment(FileLinks.WebFile.TERMS_OF_USE);
                break;

            case FAQ:
                getNavigationManager().addChild(SettingsFAQFragment.newInstance(null));
                break;

            case Help:
                getNavigationManager().addChild(SettingsHelpFragment.newInstance());
                break;

            case Support:
                getNavigationManager().addChild(SupportSettingsFragment.newInstance());
                break;

            case Logout:
                AccountUtils.logout(getLifecycleActivity());
                EventBus.getDefault().post(new ProfileEvent.LogoutEvent());
                break;

            default:
                L.w("Unknown settings id: " + id);
                break;
        }
    }

    private void openTosFragment(FileLinks.WebFile webFile) {
        // If the network check fails, no dialog is opened. The dialog is shown on the child
        // fragment manager, so it belongs to this fragment.
        if (!checkNetworkAvailableDialog()) return;
        TosWebDialogFragment
                .newInstance(FileLinks.getFileUrl(webFile))
                .show(getChildFragmentManager(), TosWebDialogFragment.TAG);
    }

    @Override
    protected String getTitleKey() {
        return "$menu.settings";
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Settings Screen";
    }

    /**
     * Holds one fixed settings id per instance; a new listener is created for each list click.
     */
    private class OnSettingsClickListener extends ProtectedClickListener {
        private final SettingsItem.SettingsItemId mSettingsItemId;

        public OnSettingsClickListener(SettingsItem.SettingsItemId settingsItemId) {
            mSettingsItemId = settingsItemId;
        }

        @Override
        public void onClickPerformed(View v) {
            onSettingsItemClick(mSettingsItemId);
        }
    }
}
