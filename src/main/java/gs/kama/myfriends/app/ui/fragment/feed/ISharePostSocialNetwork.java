/*
 * Shares a feed post to Facebook, Odnoklassniki or VK. The public entry point checks its inputs
 * and connectivity, builds a SharePayload from the post, then dispatches on the network type.
 * Facebook gets a link-share dialog, and VK gets an activity that receives the payload.
 * Odnoklassniki runs a chain of async callbacks: token check, authorization if needed, bitmap
 * download through Glide, photo upload, then a post carrying a JSON media attachment. Errors in
 * that chain show a dialog message, and a successful post sends a snackbar event on EventBus.
 */
package gs.kama.myfriends.app.ui.fragment.feed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blandware.android.atleap.AppContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.PostAction;
import gs.kama.myfriends.app.api.model.feed.PostActionImpl;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.VKShareActivity;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.model.PhotoSize;
import gs.kama.myfriends.app.ui.view.PostActionsView;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.NetworkUtils;
import gs.kama.myfriends.app.util.social.odnoklassniki.Odnoklassniki;
import gs.kama.myfriends.app.util.social.odnoklassniki.OkListener;
import gs.kama.myfriends.app.util.social.odnoklassniki.OkMediaAttachment;
import gs.kama.myfriends.app.util.social.odnoklassniki.OkPhotoCommitResult;
import gs.kama.myfriends.app.util.social.odnoklassniki.OkPhotoUploadListener;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener contract for post share actions, carrying a nested static helper that holds all the
 * share logic and the parcelable payload.
 */
public interface ISharePostSocialNetwork extends PostActionsView.OnPostShareListener {

    class SharePostHelper {
        /**
         * Key given to every uploaded photo entry in the Odnoklassniki attachment list.
         */
        private static final String PHOTO_ID = "photoId";
        private static final String TAG_POST = "#myfriends";
        private static final String SERVER_URL_FORMATTER = "www.%s";
        /**
         * Filled as base URL, author id, action id; for example author 12 and action 34 give
         * "<base>/users/12/feed/34".
         */
        private static final String POST_LINK_URI_FORMATTER = "%s/users/%s/feed/%s";

        private static final String EMPTY_SPACE = " ";

        /**
         * The posting response counts as shared only when its "type" field equals SUCCESS,
         * ignoring case.
         */
        private static final String TYPE = "type";

        private static final String SUCCESS = "success";

        /**
         * Permission scopes requested when Odnoklassniki authorization is needed.
         */
        private static final String[] PERMISSIONS = new String[]{
                "VALUABLE_ACCESS", "PHOTO_CONTENT", "LONG_ACCESS_TOKEN"};

        /**
         * Null activity or post returns silently; networkType must not be null, because switching
         * on a null enum throws NullPointerException.
         */
        public static void onSocialShare(FragmentActivity activity,
                                         SocialNetworkType networkType, PostAction postAction) {
            if (activity == null || postAction == null) {
                return;
            }
            // When offline, nothing is built or dispatched; only the no-internet snackbar event is
            // posted.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                EventBus.getDefault().post(new SnackbarEvent.NoInternetEvent());
                return;
            }
            SharePayload sharePayload = new SharePayload(postAction);
            // Any network type without a case here is only logged, so nothing is shown to the
            // user.
            switch (networkType) {
                case FACEBOOK:
                    onFacebookShare(activity, sharePayload);
                    break;
                case ODNOKLASSNIKI:
                    onOdnoklassnikiShare(activity, sharePayload);
                    break;
                case VK:
                    onVkontakteShare(activity, sharePayload);
                    break;
                default:
                    L.w("Unhandled social network share: " + networkType);
                    break;
            }
        }

        private static void onFacebookShare(FragmentActivity activity, SharePayload sharePayload) {
            // The analytics event is sent before the dialog opens, so it counts attempts, not
            // completed shares.
            GoogleAnalyticsEventSender.getInstance().postShare2Facebook();

            // The image URL can be null when the post was neither of the two types SharePayload
            // reads an image from.
            ShareDialog.show(activity,
                    new ShareLinkContent.Builder()
                            .setContentTitle(sharePayload.getTitle())
                            .setContentDescription(sharePayload.getText())
                            .setContentUrl(sharePayload.getPostLink())
                            .setImageUrl(sharePayload.getImageUri())
                            .build());
        }

        private static void onOdnoklassnikiShare(
                final FragmentActivity activity, final SharePayload sharePayload) {
            // A fresh client is created on each share, with the app id and public key read from
            // application resources.
            final Odnoklassniki odnoklassniki = Odnoklassniki.createInstance(
                    activity, getAppString(R.string.ok_app_id), getAppString(R.string.ok_public_key));
            // A valid token skips straight to upload; any token error, including a cancelled
            // check, falls back to interactive authorization.
            odnoklassniki.checkValidTokens(new OkListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    performOdnoklassnikiPhotoUpload(activity, odnoklassniki, sharePayload);
                }

                @Override
                public void onError(String error, boolean cancelled) {
                    performOdnoklassnikiAuth(activity, odnoklassniki, sharePayload);
                }
            });
        }

        private static void performOdnoklassnikiAuth(
                final FragmentActivity activity,
                final Odnoklassniki odnoklassniki,
                final SharePayload sharePayload) {
            // The listener must be set before requestAuthorization so the auth result continues
            // into the upload. A cancelled login ends silently, while other errors show the
            // message.
            odnoklassniki.setOkListener(new OkListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    performOdnoklassnikiPhotoUpload(activity, odnoklassniki, sharePayload);
                }

                @Override
                public void onError(String error, boolean cancelled) {
                    if (cancelled) {
                        return;
                    }
                    DialogUtils.showMessage(activity, "$serviceError.serviceUnavailable");
                }
            });
            odnoklassniki.requestAuthorization(activity, false, PERMISSIONS);
        }

        private static void performOdnoklassnikiPhotoUpload(
                final FragmentActivity activity,
                final Odnoklassniki odnoklassniki,
                final SharePayload sharePayload) {
            // The post image is downloaded as a bitmap first, then uploaded with the post text; a
            // failure at either step shows the same error message.
            getPostBitmap(activity, sharePayload, new BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    odnoklassniki.performBitmapUpload(
                            activity, bitmap, sharePayload.getText(), new OkPhotoUploadListener() {
                                @Override
                                public void onSuccess(OkPhotoCommitResult okPhotoCommitResult) {
                                    performOdnoklassnikiPost(activity, odnoklassniki, okPhotoCommitResult);
                                }

                                @Override
                                public void onError() {
                                    DialogUtils.showMessage(activity, "$serviceError.serviceUnavailable");
                                }
                            });
                }

                @Override
                public void onBitmapError() {
                    DialogUtils.showMessage(activity, "$serviceError.serviceUnavailable");
                }
            });
        }

        private static void performOdnoklassnikiPost(
                final FragmentActivity activity,
                final Odnoklassniki odnoklassniki,
                OkPhotoCommitResult okPhotoCommitResult) {
            // Each committed photo becomes one ("photoId", assigned id) entry; two committed
            // photos give two entries inside a single photo-type media item.
            List<Map.Entry<String, String>> list = new ArrayList<>();
            for (OkPhotoCommitResult.OkPhoto photo : okPhotoCommitResult.getPhotos()) {
                list.add(new AbstractMap.SimpleEntry<>(PHOTO_ID, photo.getAssignedPhotoId()));
            }

            OkMediaAttachment.OkMedia okMedia = new OkMediaAttachment.OkMedia(
                    OkMediaAttachment.OkMediaType.photo);
            okMedia.setList(list);

            List<OkMediaAttachment.OkMedia> mediaList = new ArrayList<>();
            mediaList.add(okMedia);

            OkMediaAttachment okMediaAttachment = new OkMediaAttachment(mediaList);
            String attachment;
            // Jackson turns the attachment into the JSON string that performPosting takes; a
            // serialization failure is logged and shown, and nothing is posted.
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                attachment = objectMapper.writeValueAsString(okMediaAttachment);
            } catch (JsonProcessingException e) {
                L.e("Error converting object to json string", e);
                DialogUtils.showMessage(activity, "$serviceError.serviceUnavailable");
                return;
            }
            L.i("attachment: " + attachment);
            // The JSON success callback is not enough on its own: the response body is checked
            // below before the share is reported.
            odnoklassniki.performPosting(attachment, true, new OkListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    L.i("" + json);
                    try {
                        // get throws JSONException when "type" is absent, which leads to the same
                        // error path as a non-success value.
                        if (json.get(TYPE).toString().equalsIgnoreCase(SUCCESS)) {
                            EventBus.getDefault().post(new SnackbarEvent.PostSharedEvent());
                        } else {
                            // Reuses this listener's onError with cancelled false so a non-success
                            // response shows the standard error dialog.
                            onError(null, false);
                        }
                    } catch (JSONException e) {
                        L.e("Error getting photo post result", e);
                        onError(null, false);
                    }
                }

                @Override
                public void onError(String error, boolean cancelled) {
                    if (cancelled) {
                        return;
                    }
                    DialogUtils.showMessage(activity, "$serviceError.serviceUnavailable");
                }
            });
        }

        private static void onVkontakteShare(
                FragmentActivity activity, SharePayload sharePayload) {
            // The payload crosses to the VK activity through its Parcelable implementation.
            VKShareActivity.startActivity(activity, sharePayload);
        }

        /**
         * Loads the payload image at full size and reports the result only through the listener,
         * since the future returned by submit is not kept.
         */
        public static void getPostBitmap(
                final FragmentActivity activity,
                final SharePayload sharePayload, final BitmapLoadListener listener) {
            if (activity == null || sharePayload == null || listener == null) {
                L.i("Post image error");
            }
            Glide.with(activity)
                    .asBitmap()
                    .load(sharePayload.getImageUri())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model, Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            // Returning false lets Glide continue its normal failure handling
                            // after the listener is told.
                            listener.onBitmapError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model,
                                                       Target<Bitmap> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            // Returning false leaves the loaded bitmap to Glide's normal delivery
                            // to the submitted target as well.
                            listener.onBitmapLoaded(resource);
                            return false;
                        }
                    })
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

        }

        /**
         * Reads strings through the application context, so it does not depend on any activity
         * being alive.
         */
        private static String getAppString(int resId) {
            return AppContext.getApplication().getString(resId);
        }

        /**
         * Original-size image URL for the given storage id, used for both the Facebook link image
         * and the Odnoklassniki download.
         */
        private static Uri getPhotoUri(long photoId) {
            return MetadataUtils.getImageUrl(photoId, PhotoSize.SIZE_ORIGINAL);
        }

        private static Uri getPostLinkUri(PostAction postAction) {
            return Uri.parse(String.format(
                    POST_LINK_URI_FORMATTER, Config.Api.BASE_URL,
                    postAction.getAuthorId(), postAction.getActionId()));
        }

        /**
         * getPostBitmap calls exactly one of these per request: loaded on success, error on
         * failure.
         */
        public interface BitmapLoadListener {
            void onBitmapLoaded(Bitmap bitmap);

            void onBitmapError();
        }

        /**
         * Holds the title, text, image URL and post link that each network's share path reads.
         */
        public static class SharePayload implements Parcelable {

            private String mTitle;
            private String mText;
            private Uri mImageUrl;
            private Uri mPostUri;

            /**
             * Text is the user comment followed by " #myfriends"; with an empty comment it is just
             * " #myfriends". A PostActionImpl supplies comment and image from itself, while an
             * Action supplies them from its payload. If both checks match, both comments are
             * appended and the Action image wins, and if neither matches the image stays null.
             */
            public SharePayload(PostAction action) {
                StringBuilder textBuilder = new StringBuilder();
                mImageUrl = null;

                if (action instanceof PostActionImpl) {
                    PostActionImpl actionImpl = (PostActionImpl) action;
                    if (!TextUtils.isEmpty(actionImpl.getUserComment())) {
                        textBuilder.append(actionImpl.getUserComment());
                    }
                    mImageUrl = getPhotoUri(action.getStorageId());
                }
                if (action instanceof Action) {
                    Action feedAction = (Action) action;
                    if (!TextUtils.isEmpty(feedAction.getPayload().getUserComment())) {
                        textBuilder.append(feedAction.getPayload().getUserComment());
                    }
                    mImageUrl = getPhotoUri(feedAction.getPayload().getStorageId());
                }
                // The title is a fixed site name, whatever the post is.
                mTitle = String.format(SERVER_URL_FORMATTER, "social-feed.example");
                mText = textBuilder
                        .append(EMPTY_SPACE)
                        .append(TAG_POST)
                        .toString();

                // The link is built from the action's author and action ids, whichever type the
                // action is.
                mPostUri = SharePostHelper.getPostLinkUri(action);
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them (title, text, post link,
             * image); swapping the two Uri reads would exchange link and image.
             */
            protected SharePayload(Parcel in) {
                mTitle = in.readString();
                mText = in.readString();
                mPostUri = in.readParcelable(Uri.class.getClassLoader());
                mImageUrl = in.readParcelable(Uri.class.getClassLoader());
            }

            public static final Creator<SharePayload> CREATOR = new Creator<SharePayload>() {
                @Override
                public SharePayload createFromParcel(Parcel in) {
                    return new SharePayload(in);
                }

                @Override
                public SharePayload[] newArray(int size) {
                    return new SharePayload[size];
                }
            };

            @Override
            public int describeContents() {
                // No file descriptors are written, so no special content flags are reported.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(mTitle);
                dest.writeString(mText);
                // The post link is written before the image, matching the read order in the Parcel
                // constructor.
                dest.writeParcelable(mPostUri, flags);
                dest.writeParcelable(mImageUrl, flags);
            }

            public String getTitle() {
                return mTitle;
            }

            public String getText() {
                return mText;
            }

            public Uri getPostLink() {
                return mPostUri;
            }

            public Uri getImageUri() {
                return mImageUrl;
            }
        }
    }
}
