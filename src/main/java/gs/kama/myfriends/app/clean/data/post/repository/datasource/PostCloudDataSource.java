/*
 * Starts the photo upload by sending ImageUploadService a start request and returns at once, so
 * the upload itself runs in the service. Every argument is packed into the intent as an extra, and
 * so are the localized notification texts. Those texts are resolved here, so they are in the
 * language current when the upload starts.
 */
package gs.kama.myfriends.app.clean.data.post.repository.datasource;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.ImageUploadService;

class PostCloudDataSource implements IPostDataSource {

    @Override
    public void uploadPhoto(String realPath,
                            Uri photoUri,
                            String userComment,
                            boolean personalPhoto,
                            boolean promotePostTpRecommended,
                            Contest questContest,
                            Album newAlbum) {

        // Uses the application context so the request does not depend on any activity that is
        // still alive.
        Context context = App.getAppContext();
        // The action string and the extra keys must match what ImageUploadService reads. When
        // newAlbum is null the album id sent is -1L, so that value is the no-album case. The
        // progress, success and error titles all use the same "$activity.upload" text.
        context.startService(new Intent(context, ImageUploadService.class)
                .setAction("gs.kama.myfriends.app.service.ImageUploadService.RELOAD_ACTION")
                .putExtra("real_path", realPath)
                .putExtra("photo_uri", photoUri)
                .putExtra("user_comment", userComment)
                .putExtra("personal_photo", personalPhoto)
                .putExtra("promote_post_tp_recommended", promotePostTpRecommended)
                .putExtra("contest_id", questContest)
                .putExtra("album_id", newAlbum != null ? newAlbum.getId() : -1L)
                .putExtra("localization_quest_review", Localization.getString("$quest.post.waiting_for_review"))
                .putExtra("localization_progress_title", Localization.getString("$activity.upload"))
                .putExtra("localization_success_title", Localization.getString("$activity.upload"))
                .putExtra("localization_success_text", Localization.getString("$uploadNotify.upload.success.text"))
                .putExtra("localization_error_title", Localization.getString("$activity.upload"))
                .putExtra("localization_error_text", Localization.getString("$photoUploadFailedError"))
                .putExtra("localization_button_cancel", Localization.getString("$controls.cancel"))
                .putExtra("localization_button_repeat", Localization.getString("$common.buttonRepeat")));
    }
}
