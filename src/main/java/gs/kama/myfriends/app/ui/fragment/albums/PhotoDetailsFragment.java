/*
 * Shows one photo full screen inside a parent pager fragment. newInstance packs the photo id,
 * storage id and a JPEG-compressed preview into the arguments. onCreate decodes that preview once
 * and drops its bytes. onViewCreated first shows the preview on the PhotoView, then after a short
 * delay loads the full image by storage id, and reports the load result and touch gestures to the
 * parent when it is a PhotoDetailsListFragment. onDestroyView cancels the pending posts and the
 * load, and the fragment needs a parent fragment whose view holds root_view and pager.
 */
package gs.kama.myfriends.app.ui.fragment.albums;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.listener.PhotoOnTouchListener;
import gs.kama.myfriends.app.ui.view.image.PhotoView;
import gs.kama.myfriends.app.util.L;

import java.io.ByteArrayOutputStream;

/**
 * Use the {@link PhotoDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class PhotoDetailsFragment extends Fragment implements PhotoOnTouchListener.OnPhotoActionListener {

    /**
     * Argument keys; the bitmap entry holds compressed JPEG bytes, not a Bitmap.
     */
    private static final String EXTRA_KEY_PHOTO_ID = "EXTRA_KEY_PHOTO_ID";
    private static final String EXTRA_KEY_PHOTO_STORAGE_ID = "EXTRA_KEY_PHOTO_STORAGE_ID";
    private static final String EXTRA_KEY_BITMAP = "EXTRA_KEY_BITMAP";


    /**
     * Milliseconds, as used by postDelayed, between showing the preview and starting the full
     * load.
     */
    private static final int ENTER_ANIM_DELAY = 250;
    /**
     * Zoom level for double tap; onDoubleTap casts it to int, so only a whole number works there.
     */
    private static final float DOUBLE_TAP_MAX_SCALE = 2;

    private PhotoOnTouchListener mPhotoOnTouchListener;

    private PhotoView mPhotoView;

    private long mPhotoId;
    private long mStorageId;
    private Bitmap mBitmap;
    private ProgressBar mProgressBar;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * only schedules the delayed full-photo load.
     */
    private final Handler mHandler = new Handler();
    /**
     * Kept in a field so onDestroyView can remove it if it has not run yet.
     */
    private Runnable mShowPhotoRunnable;

    public PhotoDetailsFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PhotoDetailsFragment.
     */
    public static PhotoDetailsFragment newInstance(long photoId, long photoStorageId, Bitmap bitmap) {
        // fragment with photo set up
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // With a null bitmap nothing is written, so an empty byte array is stored and decoding
        // later gives no preview.
        if (bitmap != null) {
            // Quality 50 keeps the preview small enough to travel inside the arguments Bundle.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        }

        Bundle args = new Bundle();
        args.putLong(EXTRA_KEY_PHOTO_ID, photoId);
        args.putLong(EXTRA_KEY_PHOTO_STORAGE_ID, photoStorageId);
        args.putByteArray(EXTRA_KEY_BITMAP, stream.toByteArray());
        PhotoDetailsFragment fragment = new PhotoDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults of 0 apply only when the key is missing.
        mPhotoId = getArguments().getLong(EXTRA_KEY_PHOTO_ID, 0);
        mStorageId = getArguments().getLong(EXTRA_KEY_PHOTO_STORAGE_ID, 0);
        byte[] bitmapBytes = getArguments().getByteArray(EXTRA_KEY_BITMAP);

        // An OutOfMemoryError is caught as well, so an oversized preview leaves mBitmap null
        // instead of crashing; the error view then appears if the full load also fails.
        try {
            if (bitmapBytes != null) {
                mBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
            }
        } catch (Exception | OutOfMemoryError e) {
            L.e("Error", e);
        }

        // Clears the bytes so the saved arguments no longer carry the image; after recreation
        // bitmapBytes is null and no preview is shown.
        getArguments().putByteArray(EXTRA_KEY_BITMAP, null);
    }

    @Override
    public void onDestroyView() {
        // Drops the delayed setPhoto call so it cannot run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        if (mPhotoView != null) {
            // Removes the preview runnable in case the view was torn down before it ran.
            mPhotoView.removeCallbacks(mShowPhotoRunnable);
            mPhotoView.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = (ProgressBar) view.findViewById(R.id.loading);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
        // Tints the spinner white; it stays visible until the image loads or fails.
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        View error = view.findViewById(R.id.error);
        error.setVisibility(View.GONE);

        mPhotoView = (PhotoView) view.findViewById(R.id.post_image);
        mPhotoView.setDoubleTapZoomScale(DOUBLE_TAP_MAX_SCALE);

        mPhotoView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onImageLoaded() {
                // loading finished, hide progress
                mProgressBar.setVisibility(View.GONE);

                onPhotoLoaded();
            }

            // On failure the preview, if any, stays on screen, so the error view appears only when
            // there is no preview bitmap.
            @Override
            public void onImageLoadError(Exception e) {
                // hide progress
                mProgressBar.setVisibility(View.GONE);
                // show error if there is no loaded bitmap
                if (mBitmap == null) {
                    error.setVisibility(View.VISIBLE);
                }

                // The parent is told the photo is loaded on both success and failure, so it does
                // not wait forever.
                onPhotoLoaded();
            }
        });

        // Needs the parent fragment's view because the touch listener drives views that belong to
        // the parent.
        View decorView = getParentFragment().getView();
        if (decorView == null) {
            throw new IllegalStateException("No decor view in parent fragment.");
        }
        View backgroundView = decorView.findViewById(R.id.root_view);
        View pagerView = decorView.findViewById(R.id.pager);

        // The touch listener gets the parent's background and pager views and the background
        // colour, and calls back onPhotoMove and onPhotoClosed through this fragment.
        mPhotoOnTouchListener = new PhotoOnTouchListener(backgroundView, pagerView, R.color.activity_photo_bg, false);
        mPhotoOnTouchListener.setOnPhotoActionListener(this);
        mPhotoView.setOnTouchListener(mPhotoOnTouchListener);

        // show the preview first
        mShowPhotoRunnable = () -> {
            mPhotoView.setPreview(mBitmap);
            // load the full photo after the enter animation
            mHandler.postDelayed(() -> mPhotoView.setPhoto(mStorageId), ENTER_ANIM_DELAY);
        };
        mPhotoView.post(mShowPhotoRunnable);
    }

    /**
     * Forwards this photo's id; any other parent type is ignored.
     */
    private void onPhotoLoaded() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PhotoDetailsListFragment) {
            ((PhotoDetailsListFragment) parentFragment).onPhotoLoaded(mPhotoId);
        }
    }

    /**
     * Any move of the photo counts as loaded and hides the parent's controls if they are showing.
     */
    @Override
    public void onPhotoMove() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PhotoDetailsListFragment) {
            PhotoDetailsListFragment.class.cast(parentFragment).onPhotoLoaded(mPhotoId);
            if (PhotoDetailsListFragment.class.cast(parentFragment).isControlsVisible()) {
                PhotoDetailsListFragment.class.cast(parentFragment).toggleControlsVisibility();
            }
        }
    }

    @Override
    public void onPhotoClosed() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PhotoDetailsListFragment) {
            ((PhotoDetailsListFragment) parentFragment).onPhotoClosed();
        }
    }

    public PhotoView getPhotoView() {
        return mPhotoView;
    }

    public PhotoOnTouchListener getPhotoOnTouchListener() {
        return mPhotoOnTouchListener;
    }

    /**
     * Toggles between 2x and 1x: at scale 1.3 the target is 2, and at 2 or more it is 1.
     */
    public void onDoubleTap() {
        int scale;
        if (mPhotoView.getScale() < DOUBLE_TAP_MAX_SCALE) {
            scale = (int) DOUBLE_TAP_MAX_SCALE;
        } else {
            scale = 1;
        }
        // Zoom is enabled before animating, since the animation is requested through the zoom API.
        mPhotoView.setZoomEnabled(true);
        SubsamplingScaleImageView.AnimationBuilder builder = mPhotoView.animateScale(scale);
        // animateScale can return null, in which case no animation starts.
        if (builder != null) {
            builder.start();
        }
        L.i("Current scale: " + mPhotoView.getScale() + ", new scale: " + scale);
    }
}
