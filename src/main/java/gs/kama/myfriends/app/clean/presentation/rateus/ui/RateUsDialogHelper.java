/*
 * Shows the rate dialog and acts as the presenter's view: it binds itself to the presenter when
 * constructed, forwards rate events and button taps to the presenter, and carries out the
 * presenter's answers by opening the store page or a toast. showIfNeed asks the presenter first
 * and builds the dialog only on a yes. release dismisses the dialog, drops the activity and view,
 * and releases the presenter. After that the store and toast methods still work through the
 * application context.
 */
package gs.kama.myfriends.app.clean.presentation.rateus.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.rateus.presenter.IRateUsPresenter;
import gs.kama.myfriends.app.locale.Localization;

public class RateUsDialogHelper implements IRateUsView {

    private static final int ZERO = 0;

    private static final String MARKET_MOBILE_URL = "market://details?id=";
    private static final String MARKET_DESKTOP_URL = "https://play.google.com/store/apps/details?id=";

    private Activity mActivity;
    private IRateUsPresenter mPresenter;
    private RateUsDialogView mView;
    private AlertDialog mDialog;

    public RateUsDialogHelper(Activity activity, IRateUsPresenter presenter) {
        this.mActivity = activity;
        this.mPresenter = presenter;
        if (this.mPresenter != null) {
            this.mPresenter.bindView(this);
        }
    }

    /**
     * Notifies the presenter that a rate event happened
     */
    public final void handleEventHappen() {
        if (mPresenter != null) {
            mPresenter.handleEventHappened();
        }
    }

    /**
     * Just show rate dialog if all requirements accepted
     * @return true if dialog showed as result otherwise false
     */
    public final boolean showIfNeed() {
        // Returns false without showing anything when there is no presenter, which includes any
        // call after release.
        if (mPresenter != null && mPresenter.shouldShowDialog()) {
            show();
            return true;
        }
        return false;
    }

    @Override
    public final void show() {
        if (mActivity == null) {
            return;
        }
        // A new content view is made on every show, so getSelectedRating reads the rating bar of
        // the latest dialog.
        mView = new RateUsDialogView(mActivity);
        // The dialog is not cancelable, so it closes only through one of its three buttons, and
        // each button is forwarded to the presenter.
        mDialog = new AlertDialog.Builder(mActivity, R.style.Theme_App_Dialog)
                .setPositiveButton(Localization.getString("$rate.btn.rate"), (dialog, which) -> {
                    if (mPresenter != null) { mPresenter.handleRateButton(); }
                })
                .setNegativeButton(Localization.getString("$rate.btn.dont_show_again"), (dialog, which) -> {
                    if (mPresenter != null) { mPresenter.handleNeverShowAgainButton(); }
                })
                .setNeutralButton(Localization.getString("$rate.btn.cancel"), (dialog, which) -> {
                    if (mPresenter != null) { mPresenter.handleCancelButton(); }
                })
                .setView(mView)
                .setCancelable(false)
                .show();
    }

    @Override
    public void showGooglePlayPage() {
        final String appPackageName = App.getAppContext().getPackageName();
        try {
            // The market scheme targets the store app; if no activity handles it,
            // ActivityNotFoundException falls back to the store web page for the same package.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_MOBILE_URL + appPackageName));
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DESKTOP_URL + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
        }
    }

    @Override
    public void showLowRatingMessage() {
        Toast.makeText(App.getAppContext(), Localization.getString("$rate.low_rating_message"), Toast.LENGTH_LONG).show();
    }

    @Override
    public int getSelectedRating() {
        if (mView != null) {
            return mView.getSelectedRating();
        }
        // Returns 0 before any dialog is shown or after release, and the presenter treats 0 as a
        // low rating.
        return ZERO;
    }

    public final void release() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mActivity = null;
        mView = null;
        if (mPresenter != null) {
            mPresenter.release();
        }
        mPresenter = null;
    }

}
