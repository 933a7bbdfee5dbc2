/*
 * Shared string keys for extras and preferences, plus integer codes for error types and for unset
 * contest and album ids.
 */
package gs.kama.myfriends.app.service;

public interface IUpload {

   String NOTIFY_ID = "notify_id";
   String TYPE_ID = "type_id";
   String LOCALIZATION_PROGRESS_TITLE = "localization_progress_title";
   String LOCALIZATION_QUEST_REVIEW = "localization_quest_review";
   String LOCALIZATION_SUCCESS_TITLE = "localization_success_title";
   String LOCALIZATION_SUCCESS_TEXT = "localization_success_text";
   String LOCALIZATION_ERROR_TITLE = "localization_error_title";
   String LOCALIZATION_ERROR_TEXT = "localization_error_text";
   String LOCALIZATION_BUTTON_REPEAT = "localization_button_repeat";
   String LOCALIZATION_BUTTON_CANCEL = "localization_button_cancel";
   String USER_COMMENT = "user_comment";
   String URI = "photo_uri";
   String REAL_PATH = "real_path";
   String IS_PERSONAL_PHOTO = "personal_photo";
   String IS_PROMOTE_POST_TO_RECOMMENDED = "promote_post_tp_recommended";
   String CONTEST = "contest_id";
   String ALBUM_ID = "album_id";

   /**
    * Error-type codes; they sit alongside TYPE_ID in the same interface.
    */
   int TYPE_ERROR_CANCEL = 2;
   int TYPE_ERROR_RELOAD = 3;
   /**
    * The value -1 marks "no contest"; the event service compares against it to decide whether to
    * track a post and save it as a quest item.
    */
   int CONTEST_ID_UNSET = -1;
   /**
    * The value -1 marks "no album"; any other value makes the event service move the uploaded
    * photo into that album before it reports success.
    */
   int ALBUM_ID_UNSET = -1;
}
