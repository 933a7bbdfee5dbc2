/*
 * Wraps a RoboSpice manager bound to NetworkService so an activity or fragment can start and stop
 * it with its own lifecycle, read and write the cache, and run requests. Each executeRequest
 * overload logs the caller, copies cache settings from BaseCachedRequest and the offline flag from
 * BaseRequest into a DefaultCachedSpiceRequest, and wraps the caller's listener. That wrapper
 * drops results once the fragment is detached, closes the shared progress dialog, and sends
 * unauthorized failures to the splash screen instead of the listener. The progress dialog and the
 * request it tracks are shared state, reset by dismissProgress.
 */
package gs.kama.myfriends.app.api.network.robospice;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.api.exception.ServiceNoAuthorizedException;
import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.ui.activity.SplashActivity;
import gs.kama.myfriends.app.ui.auth.router.AuthRouteUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.L;

public class SpiceManagerHelper implements DialogInterface.OnCancelListener {

    private final DefaultSpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
    /**
     * Taken from the fragment at construction, so it is whatever getActivity returns then;
     * setActivity can replace it later.
     */
    private FragmentActivity mActivity;
    private Fragment mFragment;
    /**
     * One dialog serves every request shown with progress; showProgress reuses it instead of
     * opening a second.
     */
    private DialogFragment mProgressDialog;
    /**
     * Only the most recent request shown with progress is kept, so cancelling the dialog cancels
     * that one alone.
     */
    private CachedSpiceRequest mDialogProgressRequest;
    private boolean mIsAutoStartSpiceManager = true;

    public SpiceManagerHelper(Fragment fragment) {
        this.mFragment = fragment;
        this.mActivity = fragment.getActivity();
    }

    public SpiceManagerHelper(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public void setActivity(FragmentActivity activity){
        this.mActivity = activity;
        // Only restarts a manager that is already running, so it picks up the new context; any
        // exception from that restart is ignored.
        if (spiceManager != null && spiceManager.isStarted()) {
            try {
                spiceManager.start(activity);
            } catch (Exception e) {
            }
        }
    }

    public boolean isAutoStartSpiceManager(){
        return mIsAutoStartSpiceManager;
    }

    public void setAutoStartSpiceManager(boolean autoStart){
        mIsAutoStartSpiceManager = autoStart;
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public void start(){
        if (isAutoStartSpiceManager()) {
            startSpiceManager();
        }
    }

    /**
     * The dialog is dismissed even when auto-start is off and the manager is left running.
     */
    public void stop(){
        if (isAutoStartSpiceManager()) {
            stopSpiceManager();
        }
        dismissProgress();
    }

    public void startSpiceManager(){
        if (!spiceManager.isStarted()) {
            spiceManager.start(mActivity);
        }
    }

    public void stopSpiceManager() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    public void getFromCache(BaseCachedRequest request, RequestListener listener) {
        // The request supplies only its result type and cache key here and is not executed; the
        // age limit passed is 0.
        getSpiceManager().getFromCache(request.getResultType(), request.getCacheKey(), 0L, listener);
    }

    public <T> void putInCache(BaseCachedRequest request, T item) {
        getSpiceManager().putInCache(request.getCacheKey(), item);
    }

    public void executeRequest(SpiceRequest spiceRequest) {
        logRequestExecution(spiceRequest);
        executeRequest(spiceRequest, null, false);
    }

    public void executeRequest(SpiceRequest spiceRequest, RequestListener requestListener) {
        logRequestExecution(spiceRequest);
        executeRequest(spiceRequest, requestListener, false);
    }

    public void executeRequest(SpiceRequest spiceRequest, RequestListener requestListener, boolean showProgressDialog) {
        logRequestExecution(spiceRequest);
        // Non-cached requests keep a null key and duration 0 with dirty cache off.
        String key = null;
        long cacheDuration = 0L;
        boolean acceptingDirtyCache = false;
        if (spiceRequest instanceof BaseCachedRequest) {
            BaseCachedRequest cachedRequest = (BaseCachedRequest) spiceRequest;
            key = cachedRequest.getCacheKey();
            cacheDuration = cachedRequest.getCacheDuration();
            acceptingDirtyCache = cachedRequest.isLoadFromCacheFirstEnabled();
            if (!cachedRequest.isCacheEnabled()){
                // -1 marks the cache as disabled for this request
                cacheDuration = -1L;
                acceptingDirtyCache = false;
            }
        }

        CachedSpiceRequest cachedSpiceRequest = new DefaultCachedSpiceRequest(spiceRequest, key, cacheDuration);
        cachedSpiceRequest.setAcceptingDirtyCache(acceptingDirtyCache);
        // Disabling the cache above already clears the flag, so this only fires when an enabled
        // request reports -1 as its own duration while asking to load from cache first.
        if (acceptingDirtyCache && (cacheDuration == -1L)){
          L.w("AcceptingDirtyCache don't work for current request, because wrong duration!");
        }

        if (spiceRequest instanceof BaseRequest){
            cachedSpiceRequest.setOffline(((BaseRequest) spiceRequest).isOffline());
        }
        // The dialog is opened only while the manager runs; otherwise the request still executes,
        // just without a dialog.
        if (getSpiceManager().isStarted()) {
            if (showProgressDialog) {
                showProgress();
                mDialogProgressRequest = cachedSpiceRequest;
            }
        }
        getSpiceManager().execute(cachedSpiceRequest, new SpiceRequestListener(requestListener, showProgressDialog));
    }

    private void logRequestExecution(SpiceRequest spiceRequest){
        // Frame 0 is this method, frame 1 the executeRequest overload and frame 2 its caller. When
        // a shorter overload forwards to the three-argument one, frame 2 is this class and logging
        // is skipped, so each call is logged once.
        StackTraceElement[] stackTraces = new Throwable().getStackTrace();
        String fileName = stackTraces[2].getFileName();
        if (SpiceManagerHelper.class.getName().equals(stackTraces[2].getClassName())){
            return;
        }
        String methodName = stackTraces[2].getMethodName();
        int lineNumber = stackTraces[2].getLineNumber();
        L.d(String.format("%s executed from %s.%s(%d)",
                spiceRequest.getClass().getSimpleName(), fileName, methodName, lineNumber));
    }

    private void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.showProgress(mActivity);
        }
    }

    private void dismissProgress() {
        // Cleared first so a later dialog cancel cannot cancel a request that has already
        // finished.
        mDialogProgressRequest = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        if (mDialogProgressRequest != null){
            mDialogProgressRequest.cancel();
        }
    }

    public Context getActivity(){
        return mActivity;
    }

    private class SpiceRequestListener implements RequestListener {

        private final RequestListener mRequestListener;
        private final boolean mShowProgressDialog;

        public SpiceRequestListener(RequestListener requestListener, boolean showProgressDialog) {
            this.mRequestListener = requestListener;
            this.mShowProgressDialog = showProgressDialog;
        }

        @Override
        public void onRequestSuccess(Object o) {
            // Passes unless a fragment was given and is no longer added; then the result is
            // dropped and the dialog is left as it is. For example, with two progress requests in
            // flight, the first to finish closes the shared dialog for both.
            if (!(mFragment != null && !mFragment.isAdded())) {
                if (mShowProgressDialog) {
                    SpiceManagerHelper.this.dismissProgress();
                }
                if (null != mRequestListener) {
                    mRequestListener.onRequestSuccess(o);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (!(mFragment != null && !mFragment.isAdded())) {
                if (mShowProgressDialog) {
                    SpiceManagerHelper.this.dismissProgress();
                }
                // An unauthorized failure anywhere in the cause chain moves to the splash screen
                // and is not passed to the listener; on the splash screen itself it reaches the
                // listener like any other failure.
                if (isNoAuthorizedException(spiceException) && !(mActivity instanceof SplashActivity)){
                    AuthRouteUtils.toSplashActivity(mActivity);
                    return;
                }
                if (null != mRequestListener) {
                    mRequestListener.onRequestFailure(spiceException);
                }
            }
        }

        private boolean isNoAuthorizedException(SpiceException spiceException){
            Throwable throwable = ExceptionFinder.getException(spiceException, ServiceNoAuthorizedException.class);
            return throwable != null;
        }
    }
}
