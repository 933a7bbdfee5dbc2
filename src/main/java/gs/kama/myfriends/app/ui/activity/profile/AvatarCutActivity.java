/*
 * Lets the user choose a square avatar crop of a photo, uses face detection to move the crop area
 * onto a face, then saves the crop and returns its Uri to the caller. startActivity packs a
 * PhotoSource and a PhotoFrom into the intent, and onCreate picks how to load the image from the
 * PhotoFrom. Gallery and remote photos go through preparePhoto, SavePhotoLoader and onLoadFinished
 * to reach updateImage; camera photos go to updateImage directly. updateImage runs onBitmapLoaded,
 * which stores the widest detected face in mFace, and then onBitmapDisplayed, which places the
 * crop area. After the confirm dialog, cropPhotoAndUpload starts CropTask, which writes the crop
 * to a new Uri and finishes with RESULT_OK. photoBitmap and outputPhotoUri are shared and
 * overwritten at each of these stages.
 */
package gs.kama.myfriends.app.ui.activity.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.ui.activity.BaseActivity;
import gs.kama.myfriends.app.ui.activity.CameraPermissionActivity;
import gs.kama.myfriends.app.ui.dialog.ProgressDialogFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;
import gs.kama.myfriends.app.ui.post.SavePhotoLoader;
import gs.kama.myfriends.app.ui.view.crop.AvatarHelpDialogFragment;
import gs.kama.myfriends.app.ui.view.crop.ICropListener;
import gs.kama.myfriends.app.ui.view.crop.ImageCropView;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.BitmapLoadUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.FileUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;

/**
 * Receives SavePhotoLoader results through the raw LoaderCallbacks, and crop-rect and focus events
 * from ImageCropView through ICropListener.
 */
public class AvatarCutActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, ICropListener {

    private static final String TAG = "AvatarCutActivity";
    private static final String EXTRA_KEY_OUTPUT_URI = "EXTRA_KEY_OUTPUT_URI";
    /**
     * Wait between showing the DETECTION status and scrolling the crop area to the face.
     */
    private static final int AVATAR_CROP_DELAY_MILLIS = 1_000;
    /**
     * Size reported to the Glide target when the PhotoSource has no dimension, and the largest
     * width CropTask saves.
     */
    private static final int DEFAULT_PHOTO_SIZE_PX = 1_200;
    /**
     * PhotoSource reports 0 for a dimension it could not read.
     */
    private static final int NOT_DETECTED_PHOTO_SIZE_PX = 0;
    private static final int RES_ID_UNSET = 0;
    private static final int ZERO = 0;
    private static final String KEY_UPLOAD_START_TIME = "KEY_UPLOAD_START_TIME";
    private static final String KEY_REQUEST_SUCCESS = "KEY_REQUEST_SUCCESS";
    private static final String EXTRA_KEY_SOURCE_ACTIVITY = "EXTRA_KEY_SOURCE_ACTIVITY";
    public static final int AVATAR_SCROLL_DURATION_MS = 1_000;

    public static final int ALPHA_VISIBLE = 1;
    public static final int ALPHA_INVISIBLE = 0;
    /**
     * While this is false, onBitmapLoaded never calls showDebugInfo.
     */
    private static final boolean SHOW_DEBUG_NFO = false;
    private ImageCropView avatarCropView;
    private boolean isRequestSuccess = false;
    private long uploadStartTime;
    private SpiceManagerHelper spiceManagerHelper;
    /**
     * Starts as the source photo's Uri, is replaced by the loader result, and is replaced again by
     * the Uri CropTask writes to. That last Uri is returned as the result data.
     */
    private Uri outputPhotoUri;
    /**
     * One instance is created eagerly and shown again for both the loader and CropTask.
     */
    private ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance();
    /**
     * Holds the decoded image, then its face-detection copy, then the cropped bitmap. onDestroy
     * recycles whatever is held at that point.
     */
    private Bitmap photoBitmap;
    private PhotoSource photo;
    private FaceDetectionStatus mFaceDetectionStatus = FaceDetectionStatus.UNKNOWN;
    private TextView mFaceDetect;
    private View mHintButton;
    /**
     * Set by onBitmapLoaded to the widest detected face, or null when none was found.
     */
    private Face mFace;
    private AppCompatImageView mFaceIndicatorBg;
    private AppCompatImageView mFaceIndicatorWhite;
    private AppCompatImageView mFaceIndicatorRed;
    private AppCompatImageView mFaceIndicatorGreen;
    /**
     * Created on the thread that builds the activity. updateFaceIndicatorStatus clears its pending
     * runnables before posting new ones, so only the latest status's delayed fades run.
     */
    private final Handler mFaceIndicatorHandler = new Handler();

    /**
     * Forwards the caller intent's EXTRA_KEY_SOURCE_INFO and EXTRA_KEY_ALBUM extras when present,
     * then starts this screen for a result.
     */
    public static void startActivity(CameraPermissionActivity activity, PhotoSource photoSource, PhotoFrom photoFrom,
        int requestCode) {
        AppCompatActivity current = (AppCompatActivity) activity.getActivity();
        Intent intent = new Intent(current, AvatarCutActivity.class);

        intent.putExtra("EXTRA_FOR_RESULT", true);
        intent.putExtra("EXTRA_REQUEST_CODE", requestCode);
        // The PhotoSource goes under EXTRA_KEY_OUTPUT_URI, and onCreate reads it back as a
        // Serializable with the same key.
        intent.putExtra(EXTRA_KEY_OUTPUT_URI, photoSource);
        intent.putExtra(EXTRA_KEY_SOURCE_ACTIVITY, photoFrom);

        if (current.getIntent().hasExtra("EXTRA_KEY_SOURCE_INFO")) {
            intent.putExtra("EXTRA_KEY_SOURCE_INFO", current.getIntent().getSerializableExtra("EXTRA_KEY_SOURCE_INFO"));
        }
        if (current.getIntent().hasExtra("EXTRA_KEY_ALBUM")) {
            intent.putExtra("EXTRA_KEY_ALBUM", current.getIntent().getSerializableExtra("EXTRA_KEY_ALBUM"));
        }

        // On success the caller gets the saved crop's Uri as the result intent's data.
        current.startActivityForResult(intent, requestCode);
    }

    protected int getContentView() {
        return R.layout.activity_cut_avatar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());

        // Restores the two fields that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            isRequestSuccess = savedInstanceState.getBoolean(KEY_REQUEST_SUCCESS, false);
            uploadStartTime = savedInstanceState.getLong(KEY_UPLOAD_START_TIME);
        }

        // Started here and stopped in onDestroy.
        spiceManagerHelper = new SpiceManagerHelper(getActivity());
        spiceManagerHelper.start();

        initToolBar();

        if (getIntent().getExtras() != null) {
            photo = (PhotoSource) getIntent().getExtras().getSerializable(EXTRA_KEY_OUTPUT_URI);
        }
        avatarCropView = (ImageCropView) findViewById(R.id.image);
        // A 1:1 ratio keeps the crop square.
        avatarCropView.setAspectRatio(1, 1);
        avatarCropView.setCropListener(this);

        mFaceDetect = (TextView) findViewById(R.id.detect_face);
        mFaceIndicatorBg = (AppCompatImageView) findViewById(R.id.faceIndicatorBg);
        // All four indicators are hidden with a zero-length fade, so none shows until a detection
        // status arrives.
        fadeOutAndHideImage(mFaceIndicatorBg, 0);
        mFaceIndicatorWhite = (AppCompatImageView) findViewById(R.id.faceIndicatorWhite);
        fadeOutAndHideImage(mFaceIndicatorWhite, 0);
        mFaceIndicatorRed = (AppCompatImageView) findViewById(R.id.faceIndicatorRed);
        fadeOutAndHideImage(mFaceIndicatorRed, 0);
        mFaceIndicatorGreen = (AppCompatImageView) findViewById(R.id.faceIndicatorGreen);
        fadeOutAndHideImage(mFaceIndicatorGreen, 0);

        PhotoFrom photoFrom = (PhotoFrom) getIntent().getSerializableExtra(EXTRA_KEY_SOURCE_ACTIVITY);
        final int width, height;

        // These sizes only feed the Glide target's getSize. For example, a photo reporting 0 x 800
        // gives width 1200 and height 800.
        if (photo != null) {
            outputPhotoUri = photo.getUri();
            width = photo.getWidth() != NOT_DETECTED_PHOTO_SIZE_PX ? photo.getWidth() : DEFAULT_PHOTO_SIZE_PX;
            height = photo.getHeight() != NOT_DETECTED_PHOTO_SIZE_PX ? photo.getHeight() : DEFAULT_PHOTO_SIZE_PX;
        } else {
            width = height = DEFAULT_PHOTO_SIZE_PX;
        }

        if (outputPhotoUri != null) {
            // photoFrom must be non-null whenever a Uri is present, because switching on a null
            // enum throws NullPointerException.
            switch (photoFrom) {
                case GALLERY:
                    // Decodes synchronously inside onCreate, then sends the bitmap through the
                    // loader.
                    Bitmap bitmap = BitmapLoadUtils.decode(this, outputPhotoUri);
                    preparePhoto(bitmap);
                    break;
                case CAMERA:
                    // Camera photos are decoded and shown from their Uri without the loader.
                    updateImage();
                    break;
                case INSTAGRAM:
                case FACEBOOK:
                case VKONTAKTE:
                    // Remote photos load through Glide into a custom target whose getSize tells
                    // Glide the size to request. removeCallback can stay empty because the size is
                    // reported at once.
                    BaseTarget target = new BaseTarget<BitmapDrawable>() {

                        @Override
                        public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                            // Only a non-null drawable is passed on to preparePhoto.
                            if (resource != null) {
                                preparePhoto(resource.getBitmap());
                            }
                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {
                            cb.onSizeReady(width, height);
                        }

                        @Override
                        public void removeCallback(SizeReadyCallback cb) {
                        }
                    };

                    // Glide.with(this) ties the request to this activity's lifecycle.
                    Glide.with(this).load(outputPhotoUri).transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS)).into(target);
                    break;
                default:
                    break;
            }
        }

        mHintButton = findViewById(R.id.hint_photo_button);
        // Both buttons share one listener, which dispatches on the view id.
        mHintButton.setOnClickListener(mActionsClickListener);
        findViewById(R.id.change_avatar).setOnClickListener(mActionsClickListener);
        Grafana.sendScreenStatistic("detect_face");
    }

    /**
     * photoBitmap must be set before initLoader, because onCreateLoader reads it. Destroying
     * loader 1 first makes initLoader build a new SavePhotoLoader rather than return an existing
     * one with its old result. onLoadFinished or onLoaderReset hides the dialog.
     */
    private void preparePhoto(Bitmap bitmap) {
        showProgressDialog();
        photoBitmap = bitmap;
        getSupportLoaderManager().destroyLoader(1);
        getSupportLoaderManager().initLoader(1, null, this).forceLoad();
    }

    protected void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_choose_avatar_toolbar_bg));
        toolbar.setTitle(Localization.getString("$photoEditor.avatar"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the pixels, so photoBitmap must not be drawn after this.
        if (photoBitmap != null) {
            photoBitmap.recycle();
        }
        spiceManagerHelper.stop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_REQUEST_SUCCESS, isRequestSuccess);
        outState.putLong(KEY_UPLOAD_START_TIME, uploadStartTime);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Deletes the file at the current outputPhotoUri before leaving. Depending on the stage,
        // that is the source photo's Uri or the loader's result.
        FileUtils.removeFileByUri(this, outputPhotoUri);
        Grafana.sendUIControlStatistic("close_image_picker_detect_face", "tap");
        super.onBackPressed();
    }

    /**
     * If decoding gives null, onBitmapLoaded's copy throws, the catch logs it and null comes back.
     * The view is then left unchanged, and onBitmapDisplayed reports NOT_DETECTED.
     */
    private void updateImage() {
        photoBitmap = BitmapLoadUtils.decode(this, outputPhotoUri);
        photoBitmap = onBitmapLoaded(photoBitmap);

        if (photoBitmap != null) {
            avatarCropView.setImageBitmap(photoBitmap);
        }
        onBitmapDisplayed(photoBitmap);
    }

    /**
     * A null crop cancels and closes the screen. A crop narrower than the metadata minimum only
     * shows a message and keeps the screen open; for example, a minimum of 400 and a crop 300 wide
     * gives the message. Any other crop goes to CropTask.
     */
    private void cropPhotoAndUpload() {
        photoBitmap = avatarCropView.getCroppedImage();
        if (photoBitmap == null) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }

        L.i("w: " + photoBitmap.getWidth() + ", h: " + photoBitmap.getHeight());
        int minSize = App.getMetadata().getUploadPhotoMinSize();
        if (photoBitmap.getWidth() < minSize) {
            DialogUtils.showMessage(this, BitmapLoadUtils.getUploadPhotoMinSizeMessage(photoBitmap));
            return;
        }

        Grafana.sendUIControlStatistic("do_set_avatar", "tap");

        new CropTask().execute(photoBitmap);
    }

    /**
     * Saves the crop off the main thread. doInBackground assigns outputPhotoUri, and onPostExecute
     * reads it on the main thread.
     */
    private class CropTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Keep the current orientation while the cropped photo is being saved
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Bitmap... photoBitmaps) {
            // An empty or null argument array counts as failure.
            if (photoBitmaps == null || photoBitmaps.length <= 0) {
                return false;
            }

            Bitmap croppedBitmap = photoBitmaps[0];
            if (croppedBitmap == null) {
                return false;
            }

            // The new Uri replaces the source Uri, so from here on the result points at the saved
            // crop. A null Uri fails the task.
            outputPhotoUri = FileUtils.createImageUri(AvatarCutActivity.this);
            if (outputPhotoUri == null) {
                return false;
            }

            // Only crops wider than 1200 px are resized. A 2000 px crop goes through
            // resizeImageForImageCropView with 1200, and an 800 px crop is saved as is.
            if (croppedBitmap.getWidth() > DEFAULT_PHOTO_SIZE_PX) {
                croppedBitmap = BitmapLoadUtils.resizeImageForImageCropView(croppedBitmap, DEFAULT_PHOTO_SIZE_PX);
            }
            // A non-null return from saveBitmap counts as success.
            if (BitmapLoadUtils.saveBitmap(AvatarCutActivity.this, croppedBitmap, outputPhotoUri) != null) {
                return true;
            } else {

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideProgressDialog();

            // On any failure the caller gets RESULT_CANCELED with an empty intent.
            if (!result) {
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return;
            }
            uploadPhoto();
        }

        /**
         * Returns RESULT_OK with outputPhotoUri as the data and closes the screen.
         */
        private void uploadPhoto() {
            Intent intent = new Intent();
            intent.setData(outputPhotoUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void showProgressDialog() {
        progressDialogFragment.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
    }

    private void hideProgressDialog() {
        // dismissAllowingStateLoss lets the dialog close even after the state has been saved,
        // which a plain dismiss would reject with IllegalStateException.
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public Loader<Uri> onCreateLoader(int id, Bundle args) {
        // Built from photoBitmap as it stands when the loader is created.
        return new SavePhotoLoader(this, photoBitmap);
    }

    @Override
    public void onLoadFinished(Loader loader, Object uri) {
        // The loader's Uri becomes the image source, and updateImage decodes it again.
        outputPhotoUri = (Uri) uri;
        updateImage();
        hideProgressDialog();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // A reset also hides the dialog, so it does not stay up if the load never delivers.
        hideProgressDialog();
    }

    /**
     * call on bitmap loaded.
     * can be overridden for bitmap manipulations.
     * by default, used for display face detection results
     *
     * @param bitmap loaded bitmap
     */
    protected Bitmap onBitmapLoaded(Bitmap bitmap) {
        try {
            // Detection runs on a mutable ARGB_8888 copy, and that copy is the bitmap returned and
            // displayed.
            final Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Frame frame = new Frame.Builder().setBitmap(mutableBitmap).build();
            // A detector is built in accurate mode with all classifications for each call, and
            // released right after one detect.
            FaceDetector detector = new FaceDetector.Builder(this)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setMode(FaceDetector.ACCURATE_MODE)
                .build();
            SparseArray<Face> faces = detector.detect(frame);
            detector.release();
            // Keeps the widest face, and the earlier one on ties. For example, widths 120, 200 and
            // 150 give the 200-wide face.
            if (faces.size() > 0) {
                mFace = faces.valueAt(0);
                for (int i = 1; i < faces.size(); i++) {
                    Face currentFace = faces.valueAt(i);
                    if (currentFace.getWidth() > mFace.getWidth()) {
                        mFace = currentFace;
                    }
                }
            } else {
                mFace = null;
            }

            if (SHOW_DEBUG_NFO) {
                showDebugInfo(mutableBitmap, faces);
            }

            // The copy replaces the input only when everything above succeeded. On an
            // OutOfMemoryError or exception the original is returned, and mFace keeps whatever
            // value it had when the error hit.
            bitmap = mutableBitmap;
        } catch (OutOfMemoryError | Exception e) {
            L.e("Error creating bitmap copy", e);
        }
        return bitmap;
    }

    private void showDebugInfo(Bitmap bitmap, SparseArray<Face> faces) {
    }

    /**
     * call on bitmap displayed
     *
     * @param bitmap displayed bitmap
     */
    protected void onBitmapDisplayed(Bitmap bitmap) {
        // Show 'detecting' status
        updateFaceDetectionStatus(FaceDetectionStatus.DETECTION);

        // The face rect is in bitmap pixels. For example, with a bitmap 1200 wide and a rect 300
        // wide and 400 high, scaleFactor is min(1200/300, 1200/400) = 3, and x, y is the rect's
        // center.
        if (mFace != null && bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            RectF faceNeckRect = getFaceAndNeckRect(mFace);
            Log.d(TAG, "bitmapWidth=" + bitmapWidth + ", bitmapHeight=" + bitmapHeight + ", faceNeckRect.height=" + faceNeckRect.height() + ", faceNeckRect.width=" + faceNeckRect.width());
            float scaleFactor = Math.min(bitmapWidth / faceNeckRect.width(), bitmapWidth / faceNeckRect.height());
            float x = faceNeckRect.left + faceNeckRect.width() / 2;
            float y = faceNeckRect.top + faceNeckRect.height() / 2;

            // Gestures are disabled so the user cannot move the selected area during the
            // one-second wait before the scroll.
            avatarCropView.setSelectedAreaRect(faceNeckRect);
            avatarCropView.setScaleEnabled(false);
            avatarCropView.setScrollEnabled(false);

            // After the delay, gestures are re-enabled and the view animates to the face center at
            // scaleFactor over AVATAR_SCROLL_DURATION_MS.
            avatarCropView.postDelayed(() -> {
                // Show 'detected' status and move the crop area to the face
                updateFaceDetectionStatus(FaceDetectionStatus.DETECTED);

                avatarCropView.setScaleEnabled(true);
                avatarCropView.setScrollEnabled(true);
                avatarCropView.scrollTo(x, y, scaleFactor, AVATAR_SCROLL_DURATION_MS);
            }, AVATAR_CROP_DELAY_MILLIS);
        } else {
            // With no face or no bitmap, the status goes straight from DETECTION to NOT_DETECTED.
            updateFaceDetectionStatus(FaceDetectionStatus.NOT_DETECTED);
        }
    }

    /**
     * Widens the face box by a quarter of its width on each side and extends the bottom by a third
     * of its height. For example, a face at (100, 50) sized 200 x 300 gives left 50, top 50, right
     * 350 and bottom 450. A null face gives an empty rect at the origin.
     */
    private RectF getFaceAndNeckRect(Face face) {
        RectF faceRect = new RectF();
        if (face != null) {
            float heightNeck = face.getHeight() / 3f;
            float widthNeck = face.getWidth() / 4f;

            faceRect.left = face.getPosition().x - widthNeck;
            faceRect.top = face.getPosition().y;
            faceRect.right = face.getPosition().x + face.getWidth() + widthNeck;
            faceRect.bottom = face.getPosition().y + face.getHeight() + heightNeck;
            return faceRect;
        } else
            return faceRect;
    }

    @Override
    public void onChangeSelectedAreaFocus(boolean hasFocus) {
        // The crop view's focus flag maps directly to DETECTED or NOT_DETECTED.
        updateFaceDetectionStatus(hasFocus ? FaceDetectionStatus.DETECTED : FaceDetectionStatus.NOT_DETECTED);
    }

    /**
     * Ensures the indicators are sized only from the first non-null crop rect; later rects are
     * ignored.
     */
    private boolean mCropRectSet;

    @Override
    public void onCropRectSet(Rect cropRect) {
        if (cropRect != null && !mCropRectSet) {
            mCropRectSet = true;
            setImageRect(mFaceIndicatorBg, cropRect);
            setImageRect(mFaceIndicatorWhite, cropRect);
            setImageRect(mFaceIndicatorRed, cropRect);
            setImageRect(mFaceIndicatorGreen, cropRect);
        }
    }

    /**
     * Sizes the view to the rect and offsets it by the rect's top-left through margins, which
     * relies on the parent being a RelativeLayout. For example, rect (10, 20, 310, 320) gives a
     * 300 x 300 view at margins 10, 20.
     */
    private void setImageRect(ImageView v, Rect cropRect) {
        if (v != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(v.getLayoutParams());
            layoutParams.width = cropRect.right - cropRect.left;
            layoutParams.height = cropRect.bottom - cropRect.top;
            layoutParams.setMargins(cropRect.left, cropRect.top, 0, 0);
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * UNKNOWN is only the starting value, so the first update to DETECTION gets past the
     * same-status check.
     */
    private enum FaceDetectionStatus {
        UNKNOWN,
        DETECTION,
        DETECTED,
        NOT_DETECTED
    }

    private void updateFaceDetectionStatus(FaceDetectionStatus status) {
        // Repeating the current status does nothing, so repeated focus events do not restart the
        // animations.
        if (mFaceDetectionStatus == status)
            return;
        mFaceDetectionStatus = status;
        String text;
        int res;
        boolean showHint;
        switch (status) {
            case DETECTED:
                text = "$gallery.faceDetected";
                res = RES_ID_UNSET;
                showHint = false;
                break;
            case NOT_DETECTED:
                text = "$gallery.faceNotDetected";
                res = RES_ID_UNSET;
                showHint = true;
                break;
            // Covers DETECTION and UNKNOWN, which show the detecting text with a person icon.
            default:
                text = "$gallery.detectingFace";
                res = R.drawable.ic_personal_white;
                showHint = false;
                break;
        }

        updateFaceIndicatorStatus(status);
        // The localized TextView resolves the key itself
        mFaceDetect.setText(text);
        mFaceDetect.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        // The hint button is visible only for NOT_DETECTED.
        if (mHintButton != null) mHintButton.setVisibility(!showHint ? View.GONE : View.VISIBLE);
    }

    private void updateFaceIndicatorStatus(FaceDetectionStatus status) {
        // Cancels pending delayed fades left by an earlier status.
        mFaceIndicatorHandler.removeCallbacksAndMessages(null);
        switch (status) {
            // Green fades in, and after two seconds the background and green fade out.
            case DETECTED:
                fadeOutAndHideImage(mFaceIndicatorWhite, 0);
                fadeOutAndHideImage(mFaceIndicatorRed, 0);
                fadeInAnimation(mFaceIndicatorGreen, 200);
                mFaceIndicatorHandler.postDelayed(() -> {
                    fadeOutAndHideImage(mFaceIndicatorBg, 200);
                    fadeOutAndHideImage(mFaceIndicatorGreen, 200);
                }, 2000);
                break;
            // Background and red fade in, then after one second red gives way to white while the
            // background stays.
            case NOT_DETECTED:
                fadeOutAndHideImage(mFaceIndicatorGreen, 0);
                fadeOutAndHideImage(mFaceIndicatorWhite, 0);
                fadeInAnimation(mFaceIndicatorBg, 200);
                fadeInAnimation(mFaceIndicatorRed, 200);

                mFaceIndicatorHandler.postDelayed(() -> {
                    fadeOutAndHideImage(mFaceIndicatorRed, 100);
                    fadeInAnimation(mFaceIndicatorWhite, 100);
                }, 1000);
                break;
        }
    }

    /**
     * The view becomes GONE only when the fade ends, which keeps it hidden once the alpha
     * animation stops. A zero duration hides it at once.
     */
    private void fadeOutAndHideImage(final ImageView img, long duration) {
        Animation fadeOut = new AlphaAnimation(ALPHA_VISIBLE, ALPHA_INVISIBLE);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(duration);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        img.startAnimation(fadeOut);
    }

    /**
     * The view is made VISIBLE as the fade starts, so the fade itself can be seen.
     */
    private void fadeInAnimation(final ImageView img, long duration) {
        Animation fadeIn = new AlphaAnimation(ALPHA_INVISIBLE, ALPHA_VISIBLE);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(duration);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                img.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        img.startAnimation(fadeIn);
    }

    /**
     * Dispatches clicks from the avatar-change and hint buttons, and logs any other view id.
     */
    private ProtectedClickListener mActionsClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            int id = view.getId();
            if (id == R.id.change_avatar) {
                showApproveWindow();
            } else if (id == R.id.hint_photo_button) {
                showHintWindow();
            } else {
                L.w("Unhandled onClick event for view: " + getResources().getResourceName(view.getId()));
            }
        }
    };

    private void showApproveWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_App_Dialog);
        builder.setTitle(Localization.getString("$photoEditor.approveWindow.title"));
        builder.setMessage(Localization.getString("$photoEditor.approveWindow.message"));
        // Cropping starts only on the positive button. The null negative handler just closes the
        // dialog.
        builder.setPositiveButton(Localization.getString("$photoEditor.approveWindow.positive"), (dialog, which) -> cropPhotoAndUpload());
        builder.setNegativeButton(Localization.getString("$controls.cancel"), null);
        builder.create().show();
    }

    private void showHintWindow() {
        // Shown through the platform fragment manager, not the support one used for the progress
        // dialog.
        AvatarHelpDialogFragment.newInstance().show(getFragmentManager(), AvatarHelpDialogFragment.TAG);
    }
}
