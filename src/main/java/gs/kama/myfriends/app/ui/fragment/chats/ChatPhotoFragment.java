/*
 * Shows one chat photo in a zoomable PhotoView, as a page inside a parent fragment. An optional
 * preview bitmap travels in the arguments as JPEG bytes, is decoded in onCreate and is shown until
 * the full photo for the storage id loads. Load results and touch actions are forwarded to the
 * parent only when the parent is a ChatPhotosListFragment. The touch listener acts on the parent's
 * root_view and pager, so the parent's view must exist before this view is created.
 */
package gs.kama.myfriends.app.ui.fragment.chats;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.listener.PhotoOnTouchListener;
import gs.kama.myfriends.app.ui.view.PhotoProgressBar;
import gs.kama.myfriends.app.ui.view.image.PhotoView;
import gs.kama.myfriends.app.util.L;

import java.io.ByteArrayOutputStream;

public class ChatPhotoFragment extends Fragment implements PhotoOnTouchListener.OnPhotoActionListener {

    private static final String EXTRA_KEY_MESSAGE_ID = "EXTRA_KEY_MESSAGE_ID";
    private static final String EXTRA_KEY_PHOTO_STORAGE_ID = "EXTRA_KEY_PHOTO_STORAGE_ID";
    private static final String EXTRA_KEY_BITMAP = "EXTRA_KEY_BITMAP";

    private PhotoView mPhotoView;
    private long mMessageId;
    private long mStorageId;
    private PhotoProgressBar mProgressBar;
    /**
     * Decoded preview; it stays null when no bitmap was passed or decoding fails.
     */
    private Bitmap mBitmap;

    public static ChatPhotoFragment newInstance(long messageId, long storageId, Bitmap bitmap) {
        // With a null bitmap the stream stays empty and a zero-length array is stored. Decoding
        // that array later yields no bitmap.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        }

        Bundle arguments = new Bundle();
        arguments.putLong(EXTRA_KEY_MESSAGE_ID, messageId);
        arguments.putLong(EXTRA_KEY_PHOTO_STORAGE_ID, storageId);
        arguments.putByteArray(EXTRA_KEY_BITMAP, stream.toByteArray());

        ChatPhotoFragment fragment = new ChatPhotoFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMessageId = getArguments().getLong(EXTRA_KEY_MESSAGE_ID, 0);
        mStorageId = getArguments().getLong(EXTRA_KEY_PHOTO_STORAGE_ID, 0);

        byte[] bitmapArray = getArguments().getByteArray(EXTRA_KEY_BITMAP);
        if (bitmapArray != null) {
            try {
                // Catching OutOfMemoryError as well means a preview too large to decode leaves
                // mBitmap null instead of crashing.
                mBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            } catch (Exception | OutOfMemoryError e) {
                L.e("Error", e);
            }
        }
        // Clears the bytes after decoding so they are not kept in the arguments. A recreated
        // fragment therefore starts without a preview.
        getArguments().putByteArray(EXTRA_KEY_BITMAP, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = (PhotoProgressBar) view.findViewById(R.id.loading);
        mProgressBar.setProgressTag(mStorageId);
        mProgressBar.setVisibility(View.VISIBLE);

        final View error = view.findViewById(R.id.error);
        error.setVisibility(View.GONE);

        mPhotoView = (PhotoView) view.findViewById(R.id.post_image);
        mPhotoView.setDoubleTapZoomStyle(PhotoView.ZOOM_FOCUS_FIXED);
        mPhotoView.setDoubleTapZoomScale(2);
        mPhotoView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener()
        {
            @Override
            public void onImageLoadError(Exception e) {
                mProgressBar.setVisibility(View.GONE);
                if (mBitmap == null) {
                    // The error view appears only when there is no preview; otherwise the preview
                    // stays on screen.
                    error.setVisibility(View.VISIBLE);
                }
                // The parent is notified on failure as well as on success.
                onPhotoLoaded();
            }

            @Override
            public void onImageLoaded() {
                mProgressBar.setVisibility(View.GONE);
                onPhotoLoaded();
            }
        });

        View parent = getParentFragment().getView();
        if (parent == null) {
            // The touch listener below needs the parent's views, so a parent without a view is
            // rejected.
            throw new IllegalStateException("No decor view in parent fragment.");
        }

        View rootView = parent.findViewById(R.id.root_view);
        View pager = parent.findViewById(R.id.pager);
        PhotoOnTouchListener listener = new PhotoOnTouchListener(rootView, pager, R.color.activity_photo_bg, true);
        listener.setOnPhotoActionListener(this);
        mPhotoView.setOnTouchListener(listener);

        // Runs on a later main-thread pass, after the view is attached. The preview is set before
        // the full photo load for the storage id starts.
        mPhotoView.post(() -> {
            mPhotoView.setPreview(mBitmap);
            mPhotoView.setPhoto(mStorageId, true);
        });
    }

    @Override
    public void onDestroyView() {
        if (mPhotoView != null) {
            // Stops any pending photo load once the view is gone.
            mPhotoView.cancel();
        }

        super.onDestroyView();
    }

    private void onPhotoLoaded() {
        Fragment fragment = getParentFragment();
        // Parents of any other type are not notified.
        if (fragment instanceof ChatPhotosListFragment) {
            ((ChatPhotosListFragment) fragment).onPhotoLoaded(mMessageId);
        }
    }

    @Override
    public void onPhotoMove() {
        Fragment fragment = getParentFragment();
        // A move also counts the photo as loaded for the parent, then hides the parent's controls
        // if they are showing.
        if (fragment instanceof ChatPhotosListFragment) {
            ((ChatPhotosListFragment) fragment).onPhotoLoaded(mMessageId);
            if (((ChatPhotosListFragment) fragment).isControlsVisible()) {
                ((ChatPhotosListFragment) fragment).toggleControlsVisibility();
            }
        }
    }

    @Override
    public void onPhotoClosed() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof ChatPhotosListFragment) {
            ((ChatPhotosListFragment) fragment).onPhotoClosed();
        }
    }

    /**
     * Null before onViewCreated has run.
     */
    public PhotoView getPhotoView() {
        return mPhotoView;
    }
}
