/*
 * Switches a screen between loading, content, empty and error presentations by changing the
 * visibility of a content view, a loading indicator and an empty view that also shows errors.
 * Every setVisibleState overload ends in the three-argument form. That method ignores a repeat of
 * the current state and otherwise applies the visibility changes for the new state. Hiding the
 * indicator goes through hideLoadingView, which may post a delayed hide so the indicator stays up
 * at least two seconds. Empty texts come from an optional IErrorView, which also receives retry
 * clicks.
 */
package gs.kama.myfriends.app.ui.view.loader;

import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.octo.android.robospice.exception.NoNetworkException;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.TextFormatUtils;

import java.util.concurrent.TimeUnit;

public class ContentVisibleController implements View.OnClickListener {
    /**
     * Minimum time, 2000 ms, the loading view stays visible when hiding is not immediate.
     */
    private static final long MIN_LOADING_VIEW_VISIBILITY_TIME = TimeUnit.SECONDS.toMillis(2);
    private final View mContentView;
    private final View mLoadingView;
    private final View mEmptyView;
    private final TextView mEmptyTextView;
    private final View mRetryButton;
    /**
     * Null until the constructor's first setVisibleState call, so that call never takes the
     * same-state early return.
     */
    private ContentVisibleState mVisibleState;
    /**
     * Set when a loading state is entered; hideLoadingView subtracts it from the current time to
     * measure how long the indicator has shown.
     */
    private long mLoadingStartTime;
    /**
     * True only when a separate loadingRoot supplied the loading view; it makes hideLoadingView()
     * defer hiding instead of hiding at once.
     */
    private boolean mHorizontalProgress;
    private final IErrorView mErrorView;

    /**
     * Kept as one instance so the loading states can cancel a pending delayed hide with
     * removeCallbacks.
     */
    private final Runnable mHideLoadingViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Looks up every view in rootView with no IErrorView, so empty texts are not filled and retry
     * clicks do nothing.
     */
    public ContentVisibleController(View rootView) {
        this(null, rootView, null);
    }

    public ContentVisibleController(View rootView, IErrorView errorView) {
        this(errorView, rootView.findViewById(R.id.content),
                rootView.findViewById(R.id.loading),
                rootView.findViewById(R.id.empty),
                (TextView) rootView.findViewById(R.id.empty_text),
                rootView.findViewById(R.id.retry_button));
    }

    /**
     * @param loadingRoot optional view holding the loading indicator; when null it is looked up in rootView
     * @param rootView    view holding the content, empty and retry views
     */
    public ContentVisibleController(View loadingRoot, View rootView, IErrorView errorView) {
        this(errorView, rootView.findViewById(R.id.content),
                loadingRoot == null ? rootView.findViewById(R.id.loading) : loadingRoot.findViewById(R.id.loading),
                rootView.findViewById(R.id.empty),
                (TextView) rootView.findViewById(R.id.empty_text),
                rootView.findViewById(R.id.retry_button));
        // Set after the delegated constructor, whose initial LOADING state does not read this
        // flag.
        mHorizontalProgress = loadingRoot != null && loadingRoot.findViewById(R.id.loading) != null;
    }

    public ContentVisibleController(IErrorView errorView, View contentView, View loadingView, View emptyView, TextView emptyTextView, View retryButton) {
        mContentView = contentView;
        mLoadingView = loadingView;
        mEmptyView = emptyView;
        mEmptyTextView = emptyTextView;
        mRetryButton = retryButton;
        // The retry button is optional; when present, its clicks come to onClick here.
        if (mRetryButton != null) {
            mRetryButton.setOnClickListener(this);
        }
        mErrorView = errorView;
        // Content, loading and empty views are required because every state touches them; the
        // empty text view and retry button may be null.
        if (mContentView == null || mLoadingView == null || mEmptyView == null) {
            throw new NullPointerException("Cannot find required views.");
        }
        setVisibleState(ContentVisibleState.LOADING);
    }

    /**
     * Only an empty result caused by NoNetworkException shows ERROR; an empty result with any
     * other exception shows EMPTY, and a non-empty result shows CONTENT whatever exc is.
     */
    public void setVisibleState(boolean isEmpty, Exception exc) {
        if (isEmpty && exc instanceof NoNetworkException) {
            setVisibleState(ContentVisibleState.ERROR, exc, false);
        } else {
            setVisibleState(isEmpty ? ContentVisibleState.EMPTY : ContentVisibleState.CONTENT);
        }
    }

    public void setVisibleState(ContentVisibleState visibleState) {
        setVisibleState(visibleState, null, false);
    }

    public void setVisibleState(ContentVisibleState visibleState, boolean saveContent) {
        setVisibleState(visibleState, null, saveContent);
    }

    public void setVisibleState(ContentVisibleState visibleState, Exception exc, boolean saveCurrentContent) {
        L.e("gifst: visible state = " + visibleState + ", exc = " + exc + ", animate = " + saveCurrentContent);
        // A repeated state changes no views, except that a repeated non-loading state still hides
        // the indicator; use updateEmptyView to redraw EMPTY.
        if (mVisibleState == visibleState) {
            if (mVisibleState != ContentVisibleState.LOADING && mVisibleState != ContentVisibleState.LOADING_WITH_CONTENT) {
                hideLoadingView();
            }
            return;
        }
        mVisibleState = visibleState;
        switch (mVisibleState) {
            case LOADING:
                mEmptyView.setVisibility(View.GONE);
                mContentView.setVisibility(View.INVISIBLE);
                // Cancels a delayed hide left from an earlier cycle, which would otherwise hide
                // the new indicator early.
                mLoadingView.removeCallbacks(mHideLoadingViewRunnable);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingStartTime = SystemClock.elapsedRealtime();
                break;
            case LOADING_WITH_CONTENT:
                mEmptyView.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
                mLoadingView.removeCallbacks(mHideLoadingViewRunnable);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingStartTime = SystemClock.elapsedRealtime();
                break;
            case EMPTY:
                showEmptyView();
                break;
            case ERROR:
                showErrorView(exc);
                break;
            case CONTENT:
                mEmptyView.setVisibility(View.GONE);
                hideLoadingView();
                // With saveCurrentContent the content fades from alpha 0 to 1 over 500 ms instead
                // of appearing at once.
                if (saveCurrentContent) {
                    mContentView.setAlpha(0.f);
                    mContentView.setVisibility(View.VISIBLE);
                    mContentView.animate().alpha(1).setDuration(500).start();
                } else {
                    mContentView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private final void showEmptyView() {
        mContentView.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        if (mRetryButton != null) {
            mRetryButton.setVisibility(View.GONE);
        }
        hideLoadingView();
        onEmpty();
    }

    /**
     * Uses the same empty view as showEmptyView, but with the retry button shown.
     */
    private void showErrorView(Exception e) {
        mContentView.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        if (mRetryButton != null) {
            mRetryButton.setVisibility(View.VISIBLE);
        }
        hideLoadingView();
        onError(e);
    }

    public void hideLoadingView() {
        hideLoadingView(!mHorizontalProgress);
    }

    /**
     * Example: immediate false and the indicator shown 500 ms ago posts the hide with a 1500 ms
     * delay; after 2000 ms or more, or with immediate true, it runs now.
     */
    public void hideLoadingView(boolean immediate) {
        long visibleTimeLoadingView = SystemClock.elapsedRealtime() - mLoadingStartTime;
        if (!immediate && visibleTimeLoadingView < MIN_LOADING_VIEW_VISIBILITY_TIME) {
            mLoadingView.postDelayed(mHideLoadingViewRunnable, MIN_LOADING_VIEW_VISIBILITY_TIME - visibleTimeLoadingView);
        } else {
            mHideLoadingViewRunnable.run();
        }
    }

    /**
     * Runs only when both the text view and an IErrorView exist; a header color of 0 falls back to
     * the theme primary color, and the text string is localized and stripped of HTML before
     * formatting.
     */
    public void onEmpty() {
        if (mEmptyTextView != null && mErrorView != null) {
            SpannableStringBuilder appendText = TextFormatUtils.getEmptyText(mErrorView.getHeaderColor() == 0 ? R.color.theme_friends_primary : mErrorView.getHeaderColor(), mErrorView.getEmptyHeader(), Html.fromHtml(Localization.getString(mErrorView.getEmptyText())).toString());
            mEmptyTextView.setText(appendText);
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, mErrorView.getEmptyIcon(), 0, 0);
        }
    }

    /**
     * Needed because setVisibleState returns early for a repeated EMPTY state; this redraws the
     * empty view, for example after personalized data arrives.
     */
    public final void updateEmptyView() {
        if (mVisibleState == ContentVisibleState.EMPTY) {
            showEmptyView();
        }
    }

    /**
     * Uses the no-internet message for NoNetworkException, otherwise the localized message of the
     * error ExceptionFinder extracts, or an empty string when none is found.
     */
    private void onError(Exception exc) {
        if (mEmptyTextView != null) {
            String errorText = "";
            if (exc instanceof NoNetworkException) {
                errorText = Localization.getString("$serviceError.noInternet");
            } else {
                gs.kama.myfriends.app.api.network.model.Error error = ExceptionFinder.getError(exc);
                errorText = error != null ? error.getLocalizedMessage() : "";
            }
            SpannableStringBuilder appendText = TextFormatUtils.getErrorText(errorText);
            mEmptyTextView.setText(appendText);
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_empty_nosignal, 0, 0);
        }
    }

    public ContentVisibleState getVisibleState() {
        return mVisibleState;
    }

    public View getContentView() {
        return mContentView;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public TextView getEmptyTextView() {
        return mEmptyTextView;
    }

    public View getRetryButton() {
        return mRetryButton;
    }

    public boolean isLoading() {
        return mVisibleState == ContentVisibleState.LOADING || mVisibleState == ContentVisibleState.LOADING_WITH_CONTENT;
    }

    /**
     * Supplies header, color, icon and text for the empty view and handles retry clicks.
     */
    public interface IErrorView {

        String getEmptyHeader();

        int getHeaderColor();

        int getEmptyIcon();

        String getEmptyText();

        void onRetryClick();

    }

    @Override
    public void onClick(View view) {
        // Only the retry button is handled; any other id is logged.
        switch (view.getId()) {
            case R.id.retry_button:
                if (mErrorView != null) {
                    mErrorView.onRetryClick();
                }
                break;
            default:
                L.w("Unhandled onClick event for view id: " + view.getId());
                break;
        }
    }
}
