/*
 * Runs the app's start screen. It fades a logo in, then uses the cached metadata and any stored
 * account to choose one of three paths: run an init fragment, reload metadata into a cleared
 * database, or show the sign-in and registration choice. Results arrive as asynchronous metadata
 * callbacks and as sticky bus events, which the activity receives between onStart and onStop. Any
 * path can stop at an update dialog whose skip button resumes that same path; otherwise the logo
 * slides away before the next screen is chosen. mWasRedirected and mMetadataLoaded survive
 * recreation through the saved-state bundle.
 */
package gs.kama.myfriends.app.ui.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blandware.android.atleap.AppContext;
import com.tune.Tune;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.MetadataLoadingListener;
import gs.kama.myfriends.app.clean.presentation.auth.init.view.InitFragment;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.SocialFragment;
import gs.kama.myfriends.app.event.InitEvent;
import gs.kama.myfriends.app.event.InitEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.ui.auth.router.AuthRouteUtils;
import gs.kama.myfriends.app.ui.fragment.auth.SlideShowFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;
import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;

import java.util.List;

import javax.inject.Inject;

/**
 * Splash activity is shown when application is starting.
 */
public class SplashActivity extends BaseSpiceActivity implements InitEventListener.Complete, InitEventListener.MetadataLoaded {
    /**
     * Serves both as the delay before the logo starts fading in and as the length of every fade,
     * so the logo is fully shown about 800 ms after onCreate.
     */
    private static final long LOGO_ANIMATION_TIME_DURATION_MS = 400;
    /**
     * In dp, converted to pixels in hideLogo; the logo moves up by this much while it fades out.
     */
    private static final int LOGO_TRANSLATION_Y_OFFSET = 150;
    private static final float ALPHA_VISIBLE = 1F;
    private static final float ALPHA_INVISIBLE = 0F;
    private static final String KEY_WAS_REDIRECTED = "KEY_WAS_REDIRECTED";
    private static final String KEY_METADATA_LOADED = "KEY_METADATA_LOADED";
    /**
     * Wait between the end of the logo fade-in and loadPreviousSession when metadata is online.
     */
    private static final long START_INIT_POST_DELAYED_MS = 1000;
    /**
     * Delay before the choice form appears behind the auth screen that performAuthNavigation
     * opens.
     */
    private static final long SHOW_CHOOSE_FORM_POST_DELAYED_MS = 2000;
    /**
     * Tags that tell the update dialog's skip button which interrupted path to resume: a reload
     * after no saved password, a sign button tap while offline, or init completion.
     */
    private static final int METADATA_GETTED_FROM_RELOAD_USER_SESSION = 1;
    private static final int METADATA_GETTED_FROM_SIGN_IN_CLICK = 2;
    private static final int METADATA_GETTED_FROM_INIT_USER_SESSION = 3;
    /**
     * Runs the delayed init and choice-form steps; onDestroy clears it so neither step runs on a
     * destroyed activity.
     */
    private final Handler mHandler = new Handler();
    private Button mSignInButton;
    private Button mRegistrationButton;
    /**
     * Set whenever the auth screen is opened; isRedirectToSignIn consumes it once, so coming back
     * does not trigger a second automatic redirect.
     */
    private boolean mWasRedirected;
    /**
     * Last screen id sent for statistics; showChooseFromView compares against it so the switch to
     * "first_start" is reported once.
     */
    private String mCurrentScreen = "splash_screen";
    private AlertDialog mUpdateDialog;
    /**
     * Set when a MetadataLoaded event arrives; here it is only saved and restored.
     */
    private boolean mMetadataLoaded;

    /**
     * Filled through DiManager in onCreate by SplashActivity_MembersInjector.
     */
    @Inject
    IMetadataInteractor  mMetadataInteractor;

    /**
     * Clicks go through ProtectedClickListener and lead to sign-in with isSignUp false.
     */
    private ProtectedClickListener mSignInClickListener = new ProtectedClickListener() {
        @Override
        public String getGrafanaControlId() {
            return "open_login"; //for logging
        }

        @Override
        public void onClickPerformed(View v) {
            signButtonClickPerformed(false);
        }
    };

    /**
     * Same path as sign-in but with isSignUp true, after the registration event is recorded.
     */
    private ProtectedClickListener mRegistrationClickListener = new ProtectedClickListener() {
        @Override
        public String getGrafanaControlId() {
            return "open_registration"; //for logging
        }

        @Override
        public void onClickPerformed(View v) {
            GoogleAnalyticsEventSender.getInstance().registrationFormSubmit();
            signButtonClickPerformed(true);
        }
    };
    private View mLogo;
    private DialogFragment mProgressDialog;
    /**
     * True between performAuthNavigation and the next onResume; other code reads it through
     * isAuthActivityRequested.
     */
    private boolean mAuthActivityRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the fragment manager restores no saved
        // fragments; the activity's own flags are still read from savedInstanceState below.
        super.onCreate(null);
        // Injection comes before every other step so mMetadataInteractor is ready before any
        // metadata callback path starts.
        DiManager.getMetadataComponent().inject(this);

        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();
        // When the launcher relaunches the app while its task already exists, this instance
        // finishes so the existing task comes to the front instead of a second splash flow
        // starting.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
                L.i("Restored from launcher.");
                finish();
                return;
            }
        }

        // Notifications are cleared unless the intent carries the "noclearnotify" extra, whatever
        // its value.
        if (!intent.hasExtra("noclearnotify")) {
            cancelAllNotifications();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_splash);

        if (savedInstanceState != null) {
            mWasRedirected = savedInstanceState.getBoolean(KEY_WAS_REDIRECTED, false);
            mMetadataLoaded = savedInstanceState.getBoolean(KEY_METADATA_LOADED, false);
        }

        mLogo = findViewById(R.id.logo);
        mLogo.setAlpha(ALPHA_INVISIBLE);

        // Posted on the logo view; the fade-in ends by calling startInitProcess, which starts the
        // whole init chain.
        mLogo.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLogo();
            }
        }, LOGO_ANIMATION_TIME_DURATION_MS);

        App app = (App) AppContext.getApplication();
        app.initAppsFlyerTracker();
    }

    /**
     * Offline metadata goes straight to InitFragment; otherwise the stored account is checked
     * after START_INIT_POST_DELAYED_MS.
     */
    private void startInitProcess() {
        if (App.getMetadata().isOffline()) {
            startInitFragment();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPreviousSession();
                }
            }, START_INIT_POST_DELAYED_MS);
        }
    }

    private void showLogo() {
        mLogo.animate()
                .alpha(ALPHA_VISIBLE)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(LOGO_ANIMATION_TIME_DURATION_MS)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startInitProcess();
                    }
                }).start();
    }

    private void sendGrafanaScreenId() {
        Grafana.sendScreenStatistic(mCurrentScreen);
    }

    /**
     * Fades the logo out and slides it up, then runs action when the animation ends, so routing
     * and fragment changes happen only after the logo is gone.
     */
    private void hideLogo(final Runnable action) {
        mLogo.animate()
                .alpha(ALPHA_INVISIBLE)
                .translationY(-UIUtils.convertDpToPixels(SplashActivity.this, LOGO_TRANSLATION_Y_OFFSET))
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(LOGO_ANIMATION_TIME_DURATION_MS)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        action.run();
                    }
                }).start();
    }

    /**
     * An account with a non-empty password goes to InitFragment, which reports back through
     * InitEvent.Complete. A missing account or an empty password goes to reloadUserSession with
     * whatever account was found, possibly null.
     */
    private void loadPreviousSession() {

        final AccountWrapper account = AccountUtils.getAccount(SplashActivity.this);
        if (account != null && !TextUtils.isEmpty(account.getPassword())) {
            startInitFragment();
            return;
        }
        reloadUserSession(account);
    }

    /**
     * A password-recovery URL in the launch intent takes priority. Next, a stored account with
     * online metadata redirects to sign-in. Otherwise only the choice form is shown.
     */
    private void routeNext(AccountWrapper account) {
        if (AuthRouteUtils.containsPasswordRecoveryUrl(getIntent())) {
            redirectToSignInAndShowFormDelayed(true);
        } else if (isRedirectToSignIn(account)) {
            redirectToSignInAndShowFormDelayed(false);
        } else {
            showChooseForm(false);
        }
    }

    /**
     * Clears the local database before fetching metadata, so the later steps start without stale
     * rows. Nothing at all happens if injection left the interactor null.
     */
    private void reloadUserSession(final AccountWrapper account) {
        //clear database
        DefaultDatabaseHelper databaseHelper = DefaultDatabaseHelper.getInstance(SplashActivity.this);
        databaseHelper.clearDatabase();

        if (mMetadataInteractor != null) {

            mMetadataInteractor.loadMetadata(new MetadataLoadingListener() {
                @Override
                public void onMetadataLoaded(Metadata metadata) {
                    // Null or offline metadata shows a non-cancelable service error, and
                    // dismissing it finishes the activity. If no dialog could be shown, the flow
                    // simply stops here.
                    if (metadata != null && !metadata.isOffline()) {
                        if (metadata.isNeedToUpdate()) {
                            showUpdateDialog(metadata, METADATA_GETTED_FROM_RELOAD_USER_SESSION, account, null, false);
                        } else {
                            metadataLoadedActions(account);
                        }
                    } else {
                        Dialog error = DialogUtils.showMessage(getActivity(),
                                "$serviceError.serviceUnavailable");
                        if (error == null) {
                            return;
                        }
                        error.setCancelable(false);
                        error.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Localizes the buttons, routes once the logo has left, and posts MetadataLoaded, which this
     * activity also receives in order to set up the social fragment.
     */
    private void metadataLoadedActions(final AccountWrapper account) {
        updateViewsLocale();
        hideLogo(() -> routeNext(account));
        getEventBus().post(new InitEvent.MetadataLoaded());
    }

    /**
     * account, event and isSignUp are only the data the skip button needs to resume the path named
     * by metadataGettedFrom; callers pass null for whatever their path does not use.
     */
    private void showUpdateDialog(Metadata metadata, int metadataGettedFrom, AccountWrapper account, InitEvent.Complete event, boolean isSignUp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Localization.getString("$updateInfoPopup.title"));
        builder.setMessage(Localization.getString(metadata.getUpdateInfo().getTextCode()));
        builder.setPositiveButton(Localization.getString("$controls.update"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store link from the metadata and finishes, leaving the user on
                        // the store page.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(metadata.getUpdateInfo().getStoreLink()));
                        startActivity(intent);
                        finish();
                    }
                });
        // A hard update replaces Skip with Close, which finishes the activity, so the flow cannot
        // continue without updating.
        if (metadata.isNeedToUpdateHard()) {
            builder.setNegativeButton(Localization.getString("$controls.close"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else {
            builder.setNegativeButton(Localization.getString("$controls.skip"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Skipping resumes where the dialog interrupted. Init completion
                            // re-creates the social fragment and routes after the logo leaves. A
                            // sign button tap opens auth. A session reload runs the usual
                            // post-metadata steps.
                            switch (metadataGettedFrom) {
                                case METADATA_GETTED_FROM_INIT_USER_SESSION:
                                    initSocialFragment();
                                    hideLogo(() -> onInitCompleted(event));
                                    break;
                                case METADATA_GETTED_FROM_SIGN_IN_CLICK:
                                    performAuthNavigation(isSignUp);
                                    break;
                                case METADATA_GETTED_FROM_RELOAD_USER_SESSION:
                                    metadataLoadedActions(account);
                                    break;
                            }
                        }
                    });
        }
        // Not cancelable, so the back key cannot dismiss the dialog without a button being chosen.
        builder.setCancelable(false);
        // A dialog that is still showing is dismissed before the new one replaces it in
        // mUpdateDialog, so at most one update dialog stays on screen.
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
            mUpdateDialog = builder.create();
            mUpdateDialog.show();
        } else {
            mUpdateDialog = builder.create();
            mUpdateDialog.show();
        }
    }

    /**
     * Skipped while the activity is finishing or destroyed; commitAllowingStateLoss lets the add
     * go through even after state has been saved.
     */
    private void startInitFragment() {
        if (isFinishing() || isActivityDestroyed()) {
            return;
        }

        GoogleAnalyticsEventSender.getInstance().sendScreenView("Welcome Screen");
        getSupportFragmentManager()
                .beginTransaction()
                .add(new InitFragment(), InitFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Runs after setContentView in onCreate, which is why the buttons are looked up here.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        mSignInButton = (Button) findViewById(R.id.sign_in_button);
        mSignInButton.setOnClickListener(mSignInClickListener);

        mRegistrationButton = (Button) findViewById(R.id.sign_up_button);
        mRegistrationButton.setOnClickListener(mRegistrationClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration still delivers InitEvent.Complete and MetadataLoaded if they were
        // posted while this activity was stopped.
        getEventBus().registerSticky(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super so that no event handler runs on a stopped activity.
        getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Hands the result to every non-null fragment so the social auth fragment receives its login
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing() || isActivityDestroyed()) {
            L.w("Failed to delivery social auth result, activity is finishing");
            return;
        }
        List socialFragmentList = getSupportFragmentManager().getFragments();
        if (socialFragmentList == null) {
            L.w("Failed to delivery social auth result, fragments is empty");
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment == null) {
                L.w("Fragment is null");
                continue;
            }
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the shared App metadata rather than a passed value. If an update is needed, the flow
     * stops at the dialog; otherwise routing continues after the logo hides.
     */
    @Override
    public void onEventMainThread(final InitEvent.Complete event) {
        if (App.getMetadata().isNeedToUpdate()) {
            showUpdateDialog(App.getMetadata(), METADATA_GETTED_FROM_INIT_USER_SESSION, null, event, false);
        } else {
            hideLogo(() -> onInitCompleted(event));
        }
    }

    @Override
    public void onEventMainThread(InitEvent.MetadataLoaded event) {
        mMetadataLoaded = true;
        initSocialFragment();
    }

    /**
     * Removing the sticky event first keeps the next onStart from delivering it again. A logged-in
     * event leads to the main screen, and a logout action reloads the session from scratch.
     * Otherwise the buttons are localized and routeNext decides.
     */
    private void onInitCompleted(InitEvent.Complete event) {
        getEventBus().removeStickyEvent(event);
        if (event.isLoggedIn()) {
            AuthRouteUtils.toMainActivity(this);
        } else {
            final AccountWrapper account = AccountUtils.getAccount(SplashActivity.this);
            if (isLogoutAction()) {
                reloadUserSession(account);
            } else {
                updateViewsLocale();
                routeNext(account);
            }
        }
    }

    private void updateViewsLocale() {
        if (mSignInButton != null) {
            mSignInButton.setText("$layoutAuth.buttonToEnter");
        }
        if (mRegistrationButton != null) {
            mRegistrationButton.setText("$registrationForm.registerButton");
        }
    }

    /**
     * Returns false exactly once after a redirect and clears the flag. For example, with
     * mWasRedirected true on return from auth, the first call gives false; a later call with an
     * account and online metadata gives true.
     */
    private boolean isRedirectToSignIn(AccountWrapper account) {
        if (mWasRedirected) {
            mWasRedirected = false;
            return false;
        }
        return account != null && !App.getMetadata().isOffline();
    }

    /**
     * Opens auth right away and queues the choice form 2000 ms later, so the form is in place when
     * the user comes back.
     */
    private void redirectToSignInAndShowFormDelayed(final boolean forcePasswordRecovery) {
        performAuthNavigation(false);
        mHandler.postDelayed(() -> showChooseForm(forcePasswordRecovery), SHOW_CHOOSE_FORM_POST_DELAYED_MS);
    }

    private void showChooseForm(boolean forcePasswordRecovery) {
        hideLogo(() -> showChooseFromView());
    }

    /**
     * Bails out on a finishing or destroyed activity, since it can run from the delayed handler or
     * from an animation end.
     */
    private void showChooseFromView() {
        if (isFinishing() || isActivityDestroyed()) {
            return;
        }
        findViewById(R.id.choose_form).setVisibility(View.VISIBLE);
        // The slide show is added only when localization is available.
        if (Localization.isAvailable()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.slide_show_container, new SlideShowFragment());
            transaction.commitAllowingStateLoss();
        }

        // Reports the screen only on the first switch to "first_start"; repeat calls leave
        // mCurrentScreen unchanged and send nothing.
        if (!mCurrentScreen.equals("first_start")) {
            mCurrentScreen = "first_start";
            sendGrafanaScreenId();
        }
    }

    /**
     * Called from onResume, from the MetadataLoaded event and from the update-dialog skip. An
     * existing fragment in social_container is refreshed with update instead of being replaced, so
     * repeat calls do not stack fragments.
     */
    private void initSocialFragment() {
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fr : getSupportFragmentManager().getFragments()) {
                L.i("fr: " + fr);
            }
        }

        if (isFinishing() || isActivityDestroyed()) {
            L.d("Ignore init, isFinishing: " + isFinishing() + ", isActivityDestroyed: " + isActivityDestroyed());
            return;
        }

        SocialFragment fragment = (SocialFragment) getSupportFragmentManager().findFragmentById(R.id.social_container);
        if (fragment != null) {
            L.d("Ignore init, fragment is already exists: " + fragment);
            fragment.update();
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.social_container, SocialFragment.newInstance());
        transaction.commitAllowingStateLoss();
        L.i("Social fragment initiated.");
    }

    /**
     * Removes the social fragment before leaving and pins social_container to its measured height,
     * so the emptied container keeps its size. It then marks the redirect and hands over to
     * AccountUtils.addOrUpdateAccount.
     */
    private void performAuthNavigation(boolean isSignUp) {
        L.i("performAuthNavigation");
        SocialFragment socialFragment = (SocialFragment) getSupportFragmentManager().findFragmentById(R.id.social_container);
        L.i("socialFragment: " + socialFragment);

        if (socialFragment != null) {
            View container = findViewById(R.id.social_container);
            int height = container.getHeight();
            getSupportFragmentManager().beginTransaction().remove(socialFragment).commitAllowingStateLoss();
            // A height of 0 means the container was never laid out, so its layout params are left
            // unchanged.
            if (height > 0) {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = height;
                container.setLayoutParams(layoutParams);
            }
        }

        mWasRedirected = true;
        AccountUtils.addOrUpdateAccount(getActivity(), isSignUp);
        mAuthActivityRequested = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags outlive recreation; onCreate restores them only when savedInstanceState is
        // not null.
        outState.putBoolean(KEY_WAS_REDIRECTED, mWasRedirected);
        outState.putBoolean(KEY_METADATA_LOADED, mMetadataLoaded);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tune mobileAppTracker = App.getMobileAppTracker();
        if (mobileAppTracker != null) {
            mobileAppTracker.setReferralSources(this);
            mobileAppTracker.measureSession();
        }
        // Makes sure the social fragment exists each time the screen returns, and clears
        // mAuthActivityRequested because the auth screen is no longer in front.
        initSocialFragment();
        mAuthActivityRequested = false;
        sendGrafanaScreenId();
    }

    public boolean isAuthActivityRequested() {
        return mAuthActivityRequested;
    }

    /**
     * While metadata is offline, a tap first reloads it behind a progress dialog, and
     * SplashMetadataLoadingListener carries isSignUp on to the auth step. With online metadata,
     * auth opens directly.
     */
    private void signButtonClickPerformed(final boolean isSignUp) {
        if (App.getMetadata().isOffline()) {
            mMetadataInteractor.loadMetadata(new SplashMetadataLoadingListener(isSignUp));
            mProgressDialog = DialogUtils.showProgress(SplashActivity.this);
        } else {
            performAuthNavigation(isSignUp);
        }
    }

    /**
     * Handles the metadata reload started by a sign button tap; it always dismisses the progress
     * dialog first.
     */
    private class SplashMetadataLoadingListener implements MetadataLoadingListener {
        private final boolean mIsSignUp;

        private SplashMetadataLoadingListener(boolean isSignUp) {
            mIsSignUp = isSignUp;
        }

        @Override
        public void onMetadataLoaded(Metadata metadata) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Online metadata leads to the update dialog or straight to auth. Null or offline
            // metadata only shows a service error and leaves the buttons usable.
            if (metadata != null && !metadata.isOffline()) {
                if (metadata.isNeedToUpdate()) {
                    showUpdateDialog(metadata, METADATA_GETTED_FROM_SIGN_IN_CLICK, null, null, mIsSignUp);
                } else {
                    performAuthNavigation(mIsSignUp);
                }
            } else {
                DialogUtils.showMessage(getActivity(),
                        "$serviceError.serviceUnavailable");
            }
        }
    }
}
