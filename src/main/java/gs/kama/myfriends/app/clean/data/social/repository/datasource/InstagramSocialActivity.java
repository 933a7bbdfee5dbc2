/*
 * Runs an Instagram login inside a short-lived activity and reports the outcome on a static
 * observable. createSocialLogin replaces the observable, starts the activity and returns the
 * observable. onCreate configures InstagramHelper from resources and starts its login.
 * onActivityResult reads the token the helper stored and publishes either STATE_LOGIN_DONE or
 * STATE_ERROR before finishing.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blandware.android.atleap.AppContext;
import com.steelkiwi.instagramhelper.InstagramHelper;
import com.steelkiwi.instagramhelper.utils.SharedPrefUtils;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Observable;

public class InstagramSocialActivity extends AppCompatActivity {
    /**
     * Permission scope passed to InstagramHelper, written as one string joined with plus signs.
     */
    private final static String SCOPE = "basic+public_content+follower_list+comments+relationships+likes";
    /**
     * Static so the activity instance can reach the observable returned to the caller.
     */
    private static MfObservable mObservable;
    private InstagramHelper mInstagramHelper;

    public static Observable createSocialLogin() {
        // Drops observers of an earlier login so they receive nothing from this one.
        if (mObservable != null) {
            mObservable.deleteObservers();
        }
        mObservable = new MfObservable();

        Context context = App.getAppContext();
        Intent intent = new Intent(context, InstagramSocialActivity.class);
        // NEW_TASK is needed because the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        return mObservable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInstagramHelper = new InstagramHelper.Builder()
                .withClientId(AppContext.getApplication().getString(R.string.ig_client_id))
                .withRedirectUrl(AppContext.getApplication().getString(R.string.ig_redirect_url))
                .withScope(SCOPE)
                .build();

        // Login starts at once on first creation, and its result arrives in onActivityResult.
        if (savedInstanceState == null) {
            login();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The token is read from SharedPrefUtils rather than from the result Intent; a null or
        // empty value, or any other request code, falls through to STATE_ERROR.
        if (requestCode == InstagramHelper.INSTA_LOGIN) {
            String token = SharedPrefUtils.getToken(InstagramSocialActivity.this);
            if (token != null && !token.isEmpty()) {
                SocialData socialData = new SocialData(SocialNetworkType.INSTAGRAM,
                        SocialData.EventType.STATE_LOGIN_DONE, token);
                notifyObserver(socialData);
                finish();
                return;
            }
        }

        // If got here - something went wrong
        notifyObserver(new SocialData(SocialNetworkType.INSTAGRAM, SocialData.EventType.STATE_ERROR));
        finish();
    }

    private void login() {
        mInstagramHelper.loginFromActivity(this);
    }

    /**
     * Does nothing when no observable exists; setChanged must precede notifyObservers for
     * observers to be called.
     */
    private void notifyObserver(SocialData data) {
        if (mObservable != null) {
            mObservable.setChanged();
            mObservable.notifyObservers(data);
        }
    }
}
