/*
 * Base for the main screens, sitting on the navigation and spice layers. When there is no account
 * it restores no saved state and redirects to the splash screen. Otherwise it starts the spice
 * manager once and stops it in onDestroy. It listens on the event bus only between onStart and
 * onStop, turns activity results into photo and share events, and forwards results to fragments.
 * It lets selected fragment types in the content frame consume back presses, and replays a pending
 * camera intent once storage permission is granted.
 */
package gs.kama.myfriends.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.internal.CallbackManagerImpl;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.clean.presentation.settings.personal.ui.PersonalDataSettingsFragment;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.PlacesSearchFragment;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.photo.PhotoEvent;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.auth.router.AuthRouteUtils;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.albums.PhotoDetailsListFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatPhotosListFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.BasePurchaseFragment;
import gs.kama.myfriends.app.ui.fragment.settings.AccountDeleteFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishAddFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishAddPageFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishDetailPageFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishesFragment;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;

public class BaseMainActivity extends BaseNavigationSpiceActivity implements CameraPermissionActivity {

    private Intent mCameraPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null when there is no account keeps FragmentActivity from restoring saved
        // fragments into an activity that is about to redirect.
        super.onCreate(isNoAccount() ? null : savedInstanceState);

        if (isNoAccount()) {
            L.w("!!! MainActivity started without logged user, skip initialization and redirect to splash !!!");
            AuthRouteUtils.toSplashActivity(this);
            // Zero animation resources disable the transition to the splash screen.
            overridePendingTransition(0, 0);
            // The early return skips starting the spice manager; onDestroy still calls
            // stopSpiceManager.
            return;
        }

        // Auto-start is switched off before the explicit start; the matching stop is in onDestroy,
        // not onStop.
        getSpiceHelper().setAutoStartSpiceManager(false);
        getSpiceHelper().startSpiceManager();
    }

    @Override
    public void onDestroy() {
        getSpiceHelper().stopSpiceManager();

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so bus events posted between onStop and the next onStart
        // are not delivered to this activity.
        getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results post events; fragments below still receive every result,
        // including cancelled ones.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 4128 posts a gallery pick event and 4144 a camera pick event, each
                // carrying the returned data intent.
                case 4128:
                    getEventBus().post(new PhotoEvent.PickFileFromGalleryEvent(data));
                    break;

                case 4144:
                    getEventBus().post(new PhotoEvent.CameraImagePickEvent(data));
                    break;
            }

            // The Facebook SDK share request code is derived from its offset; a successful share
            // is tracked in analytics and a snackbar event is posted.
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
                getAnalyticsEventSender().postShare2FacebookSuccess();
                getEventBus().post(new SnackbarEvent.PostSharedEvent());
            }
        }

        // When a purchase fragment fills the content frame, it alone gets the result; otherwise
        // every non-null fragment in the manager gets it.
        BasePurchaseFragment fragment = checkPurchaseFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            // When the manager reports no fragment list, nothing is forwarded.
            if (getSupportFragmentManager().getFragments() == null) {
                return;
            }
            for (Fragment currentFragment : getSupportFragmentManager().getFragments()) {
                if (null != currentFragment) {
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true has consumed the press, so the default back handling is
        // skipped.
        if (checkFragmentBackPressedAction()) {
            return;
        }
        super.onBackPressed();
    }

    private BaseFragment getContentFrameFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The cast requires the content frame to hold a BaseFragment or nothing; an empty frame
        // yields null.
        return (BaseFragment) fragmentManager.findFragmentById(R.id.contentFrame);
    }

    private BasePurchaseFragment checkPurchaseFragment() {
        BaseFragment fragment = getContentFrameFragment();
        if (fragment instanceof BasePurchaseFragment) {
            return (BasePurchaseFragment) fragment;
        }
        return null;
    }

    private boolean checkFragmentBackPressedAction() {
        BaseFragment fragment = getContentFrameFragment();
        // instanceof is false for null, so an empty content frame falls through to the default
        // back handling.
        if (isBackPressedHandler(fragment)) {
            return fragment.onBackPressed();
        }
        return false;
    }

    /**
     * Whitelist of fragment types whose onBackPressed is consulted; a new screen type must be
     * added here to intercept back presses.
     */
    private boolean isBackPressedHandler(Fragment fragment) {
        if (fragment instanceof AbstractProfileFragment) {
            return true;
        }
        if (fragment instanceof WishesFragment) {
            return true;
        }
        if (fragment instanceof WishAddPageFragment) {
            return true;
        }
        if (fragment instanceof PlacesSearchFragment) {
            return true;
        }
        if (fragment instanceof ChatsFragment) {
            return true;
        }
        if (fragment instanceof ChatFragment) {
            return true;
        }
        if (fragment instanceof PersonalDataSettingsFragment) {
            return true;
        }
        if (fragment instanceof AccountDeleteFragment) {
            return true;
        }
        if (fragment instanceof PhotoDetailsListFragment) {
            return true;
        }
        if (fragment instanceof ChatPhotosListFragment) {
            return true;
        }
        if (fragment instanceof WishAddFragment) {
            return true;
        }
        if (fragment instanceof PlacesSearchFragment) {
            return true;
        }
        if (fragment instanceof WishDetailPageFragment) {
            return true;
        }

        return false;
    }

    @Override
    public void setCameraPendingIntent(Intent pendingIntent) {
        // Kept until storage permission is granted in onRequestPermissionsResult; a later call
        // replaces an earlier one.
        mCameraPendingIntent = pendingIntent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the storage request code is handled, and a grant is reported to Grafana under
            // the CHAT_GALLERY context.
            case Permission.REQUEST_CODE_STORAGE: {
                if (PermissionUtil.isStoragePermissionGranted(getActivity())) {
                    Grafana.getInstance().addEvent(new PermissionRequestContextEvent(StatHandler.StatContext.CHAT_GALLERY, permissions, PermissionRequestContextEvent.PermissionResult.GRANTED));
                    if (mCameraPendingIntent != null) {
                        // The EXTRA_FOR_RESULT extra selects startActivityForResult with the
                        // EXTRA_REQUEST_CODE extra (default 0); without it, a plain startActivity
                        // is used.
                        if (mCameraPendingIntent.getBooleanExtra("EXTRA_FOR_RESULT", false)) {
                            startActivityForResult(mCameraPendingIntent, mCameraPendingIntent.getIntExtra("EXTRA_REQUEST_CODE", 0));
                        } else {
                            startActivity(mCameraPendingIntent);
                        }
                        // Cleared so the pending intent is launched at most once.
                        mCameraPendingIntent = null;
                    }
                } else {
                    // On denial the pending intent is kept, and a rationale dialog is shown if
                    // needed for the chat gallery context.
                    PermissionUtil.showRationaleDialogIfNeeded(
                            getActivity(),
                            Permission.STORAGE,
                            "$permission.rationale.photo.chat.choose", StatHandler.StatContext.CHAT_GALLERY);
                }
            }
            break;
        }
    }
}
