// Stand-in for the Odnoklassniki API client that sharing uses (the social network's service is not part of this build).
package gs.kama.myfriends.app.util.social.odnoklassniki;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Odnoklassniki API client used for sharing: the social network's service is not
 * part of this build, so no token is ever valid, an authorization request ends as cancelled by
 * the user, and uploads and posts fail.
 */
public class Odnoklassniki {

    private OkListener mOkListener;

    public static Odnoklassniki createInstance(Context context, String appId, String publicKey) {
        return new Odnoklassniki();
    }

    public void checkValidTokens(OkListener listener) {
        listener.onError("no valid token", false);
    }

    public void setOkListener(OkListener listener) {
        mOkListener = listener;
    }

    public void requestAuthorization(Activity activity, boolean webAuth, String... scopes) {
        if (mOkListener != null) {
            mOkListener.onError("authorization cancelled", true);
        }
    }

    public void performBitmapUpload(Activity activity, Bitmap bitmap, String text, OkPhotoUploadListener listener) {
        listener.onError();
    }

    public void performPosting(String attachment, boolean userApproved, OkListener listener) {
        listener.onError("posting unavailable", false);
    }
}
