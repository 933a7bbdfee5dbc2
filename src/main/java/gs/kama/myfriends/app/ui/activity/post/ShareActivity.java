/*
 * Receives an image shared from another app, copies it to a local file, and reopens the main
 * screen with that file's path. onCreate takes the Uri from EXTRA_STREAM and checks storage
 * permission, so loading starts either directly or from the permission callback. Glide decodes the
 * image on the main thread, a worker thread writes it to disk, and the result is posted back
 * through the shared Handler for the redirect. The same Handler schedules the delayed progress
 * dialog and is cleared in onDestroy. The static getFileUri is the receiving side, turning the
 * passed path back into a file Uri.
 */
package gs.kama.myfriends.app.ui.activity.post;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.util.BitmapLoadUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.FileUtils;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;

import java.util.concurrent.TimeUnit;

public class ShareActivity extends AppCompatActivity {
    public static final String SHARE_PHOTO_PATH = "SHARE_PHOTO_PATH";

    /**
     * The progress dialog appears only if loading takes longer than two seconds, so quick shares
     * never flash it.
     */
    private static final long PROGRESS_DIALOG_TIMEOUT = TimeUnit.SECONDS.toMillis(2);

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    private final Handler mHandler = new Handler();

    private DialogFragment mProgressDialog;
    private Uri mPhotoUri;

    /**
     * Removing the extra after reading means a second call on the same intent returns null, so the
     * shared photo is consumed once. A path that is empty or names a missing file also returns
     * null.
     */
    public static Uri getFileUri(Intent intent) {
        if (intent == null) {
            return null;
        }

        String path = intent.getStringExtra(ShareActivity.SHARE_PHOTO_PATH);
        intent.removeExtra(ShareActivity.SHARE_PHOTO_PATH);

        if (!TextUtils.isEmpty(path)) {
            // The path is turned into a file Uri by prefixing "file:". Example: "/x/a.jpg" becomes
            // "file:/x/a.jpg".
            Uri uri = Uri.parse("file:" + path);
            if (FileUtils.isFileExists(uri)) {
                return uri;
            }
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        // A recreated instance finishes instead of repeating the load and redirect.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        mPhotoUri = getMediaUri();
        if (mPhotoUri == null) {
            finish();
            return;
        }

        if (PermissionUtil.isStoragePermissionGranted(this)) {
            loadPhoto();
        } else {
            PermissionUtil.requestStorage(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant or refusal is recorded as a SHARE-context event. Refusing ends the activity
        // without loading anything.
        if (requestCode == Permission.REQUEST_CODE_STORAGE) {
            if (PermissionUtil.isStoragePermissionGranted(this)) {
                Grafana.getInstance().addEvent(
                        new PermissionRequestContextEvent(StatHandler.StatContext.SHARE, permissions,
                                PermissionRequestContextEvent.PermissionResult.GRANTED));
                loadPhoto();
            } else {
                Grafana.getInstance().addEvent(
                        new PermissionRequestContextEvent(StatHandler.StatContext.SHARE, permissions,
                                PermissionRequestContextEvent.PermissionResult.REFUSED));
                finish();
            }
        }
    }

    private void loadPhoto() {
        if (mPhotoUri == null) {
            finish();
            return;
        }

        // Only schedules the dialog; loading starts right away.
        showProgress();

        Glide.with(this)
                .asBitmap()
                .load(mPhotoUri)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        finish();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Writing the file happens off the main thread. The outcome is handed back
                        // through mHandler, because finish and startActivity must run on the UI
                        // thread.
                        new Thread() {
                            @Override
                            public void run() {
                                final String imageFilePath = saveBitmap(resource);

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (imageFilePath == null) {
                                            finish();
                                        } else {
                                            redirect(imageFilePath);
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    private void showProgress() {
        final ShareActivity activity = this;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    mProgressDialog = DialogUtils.showProgress(activity);
                }
            }
        }, PROGRESS_DIALOG_TIMEOUT);
    }

    private void dismissProgress() {
        // Clearing every queued message also cancels a progress dialog that has not appeared yet.
        mHandler.removeCallbacksAndMessages(null);

        if (mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
        }
    }

    private void redirect(String imageFilePath) {
        Intent intent = new Intent(this, MFMainActivity.class);
        // Clearing the task and starting a new one leaves the main activity as the only screen in
        // the task, and it receives the path in SHARE_PHOTO_PATH.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        intent.putExtra(ShareActivity.SHARE_PHOTO_PATH, imageFilePath);
        startActivity(intent);

        finish();
    }

    private Uri getMediaUri() {
        if (getIntent() == null) {
            return null;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }

        // Only a single Uri in EXTRA_STREAM is accepted; any other value type yields null and the
        // activity finishes.
        Object uriObject = bundle.get(Intent.EXTRA_STREAM);
        if (uriObject instanceof Uri) {
            return (Uri) uriObject;
        }

        return null;
    }

    /**
     * Each step can fail: no bitmap, no new image Uri, no file path for it, or a failed write. Any
     * failure returns null, which makes the caller finish instead of redirecting.
     */
    private String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        final Uri uri = FileUtils.createImageUri(this);
        if (uri == null) {
            return null;
        }

        String path = FileUtils.getRealPathFromUri(this, uri);
        if (path == null) {
            return null;
        }

        if (BitmapLoadUtils.saveBitmap(bitmap, path) == null) {
            return null;
        }

        return path;
    }
}
