/*
 * Shares a post on VK from its own short-lived activity. startActivity passes the payload in the
 * intent; onCreate sets up the SDK, then posts at once if already logged in, or starts a login
 * first. A successful login only sets mAuthSuccess, and onPostResume then posts. Posting loads the
 * post bitmap, builds a share dialog with link, text and image, and finishes the activity on
 * complete or cancel; errors show a message and finish once it is dismissed.
 */
package gs.kama.myfriends.app.clean.presentation.auth.social.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.ui.fragment.feed.ISharePostSocialNetwork.SharePostHelper;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;

public class VKShareActivity extends AppCompatActivity {
    private static final String API_VERSION = "5.21";
    private static final String EXTRA_KEY_SHARE_PAYLOAD = "EXTRA_KEY_SHARE_PAYLOAD";
    private static final String VK_SHARE_DIALOG = "VK_SHARE_DIALOG";
    private boolean mAuthSuccess;
    private SharePostHelper.SharePayload mSharePayload;
    /**
     * The scopes requested when onCreate has to start a login.
     */
    public static final String[] PERMISSIONS = {
            "email",
            "photos",
            "wall"
    };

    public static void startActivity(Context context, SharePostHelper.SharePayload sharePayload) {
        Intent intent = new Intent(context, VKShareActivity.class);
        intent.putExtra(EXTRA_KEY_SHARE_PAYLOAD, sharePayload);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // Fails fast when the activity was started without the payload extra, which only
            // startActivity adds.
            throw new IllegalArgumentException("Use " + getClass().getSimpleName() + ".startActivity method");
        }
        mSharePayload = extras.getParcelable(EXTRA_KEY_SHARE_PAYLOAD);
        // The VK app id comes from an integer resource and is passed with API_VERSION.
        VKSdk.customInitialize(this, getResources().getInteger(R.integer.vk_app_id), API_VERSION);

        if (VKSdk.isLoggedIn()) {
            performVKPost(mSharePayload);
        } else {
            VKSdk.login(this, PERMISSIONS);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag is cleared before posting so a later resume does not post twice; posting is put
        // off to here so the share dialog's fragment transaction runs once the activity has
        // resumed, not inside the login result callback.
        if (mAuthSuccess) {
            mAuthSuccess = false;
            performVKPost(mSharePayload);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the VK SDK does not take the result as its own, it goes on to the normal handling.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                mAuthSuccess = true;
            }

            @Override
            public void onError(VKError error) {
                L.w("Share error: " + error);
                // -102: login canceled by the user
                if (error.errorCode == -102) {
                    finish();
                } else {
                    VKShareActivity.this.onError();
                }
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void performVKPost(final SharePostHelper.SharePayload sharePayload) {
        SharePostHelper.getPostBitmap(this, sharePayload, new SharePostHelper.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                final VKUploadImage vkImage = new VKUploadImage(bitmap, VKImageParameters.jpgImage(1.f));
                VKShareDialogBuilder shareDialogBuilder = new VKShareDialogBuilder();
                // The payload's title and post link become the attachment link, and its text the
                // body of the post.
                shareDialogBuilder.setAttachmentLink(sharePayload.getTitle(), sharePayload.getPostLink().toString());
                shareDialogBuilder.setText(sharePayload.getText());
                shareDialogBuilder.setAttachmentImages(new VKUploadImage[]{vkImage});

                shareDialogBuilder.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                    @Override
                    public void onVkShareComplete(int postId) {
                        // A snackbar event is posted on the default EventBus before the activity
                        // closes.
                        EventBus.getDefault().post(new SnackbarEvent.PostSharedEvent());
                        finish();
                    }

                    @Override
                    public void onVkShareCancel() {
                        finish();
                    }

                    @Override
                    public void onVkShareError(VKError error) {
                        L.w("Share error: " + error);
                        VKShareActivity.this.onError();
                    }
                });
                shareDialogBuilder.show(getSupportFragmentManager(), VK_SHARE_DIALOG);
            }

            @Override
            public void onBitmapError() {
                L.w("Bitmap loading error");
                VKShareActivity.this.onError();
            }
        });
    }

    private void onError() {
        // Shows a localized "service unavailable" message; with no dialog the activity finishes at
        // once, otherwise it finishes when the dialog is dismissed, so it never stays open after
        // an error.
        Dialog dialog = DialogUtils.showMessage(this, "$serviceError.serviceUnavailable");

        if (dialog == null) {
            finish();
        } else {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }
}
