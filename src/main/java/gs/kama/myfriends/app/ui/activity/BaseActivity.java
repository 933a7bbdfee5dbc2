/*
 * Base activity that gives subclasses the default EventBus, the analytics sender, a
 * destroyed-state check, a host view for snackbars and styled titles. Every title set through
 * setTitle is localized, wrapped by TypefaceSpan and parsed as HTML, and only the resulting plain
 * text is shown. onDestroy records the destroyed state before calling super, so
 * isActivityDestroyed can answer on API levels below 17.
 */
package gs.kama.myfriends.app.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.TypefaceSpan;
import gs.kama.myfriends.app.util.L;

/**
 * Базовый класс активити
 *
 */
public abstract class BaseActivity extends LifecycleActivity {

    /**
     * Shared default bus instance; subclasses use it through getEventBus for their register and
     * unregister calls.
     */
    private final EventBus mEventBus = EventBus.getDefault();
    private GoogleAnalyticsEventSender mAnalyticsEventSender;
    /**
     * Read only on API levels below JELLY_BEAN_MR1, where Activity.isDestroyed does not exist.
     */
    private boolean mDestroyed;
    private View mSnackbarView;

    public EventBus getEventBus() {
        return mEventBus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the current title back through the overridden setTitle, so the initial title is
        // also localized and styled.
        setTitle(getTitle());

        // Assigned after super.onCreate, so getAnalyticsEventSender returns null before onCreate
        // has run.
        mAnalyticsEventSender = GoogleAnalyticsEventSender.getInstance();
    }

    @Override
    public void onDestroy() {
        // Set before super so the flag is true even when super.onDestroy throws and the exception
        // is only logged.
        mDestroyed = true;
        try {
            super.onDestroy();
        }
        catch (Exception e) {
            L.e("Error destroying activity", e);
        }
    }

    public boolean isActivityDestroyed() {
        // Activity.isDestroyed exists from API 17 (JELLY_BEAN_MR1); older devices fall back to the
        // flag set in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        } else {
            return mDestroyed;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Deprecated
    public View getSnackbarView() {
        // The view is cached only after a successful lookup; when the layout has no R.id.snackbar,
        // every call searches again, logs a warning and returns the window's content view.
        if (mSnackbarView == null) {
            mSnackbarView = findViewById(R.id.snackbar);
            if (mSnackbarView == null) {
                L.w("Cannot find snackbar layout in this activity, please add layout.");
                return getWindow().getDecorView().findViewById(android.R.id.content);
            }
        }
        return mSnackbarView;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        String tag = "MyFriends";
        Log.w(tag, "onLowMemory activity event...");
    }

    @Override
    public void setTitle(CharSequence title) {
        // Spanned.toString keeps only the text, so tags produced by TypefaceSpan.create are parsed
        // by Html.fromHtml and dropped rather than shown literally.
        Spanned fromHtml = Html.fromHtml(TypefaceSpan.create(this, Localization.getString(title), 4).toString());
        super.setTitle(fromHtml.toString());
    }

    protected GoogleAnalyticsEventSender getAnalyticsEventSender(){
        return mAnalyticsEventSender;
    }

    /**
     * @brief Возвращает эту активити как <code>FragmentActivity</code>
     * @return  эта активити.
     */
    public FragmentActivity getActivity() {
        return this;
    }
}
