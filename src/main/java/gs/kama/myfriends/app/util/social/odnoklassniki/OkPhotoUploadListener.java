/*
 * Callback for a photo upload: the commit result, or a bare error.
 */
package gs.kama.myfriends.app.util.social.odnoklassniki;

public interface OkPhotoUploadListener {

    void onSuccess(OkPhotoCommitResult commitResult);

    void onError();
}
