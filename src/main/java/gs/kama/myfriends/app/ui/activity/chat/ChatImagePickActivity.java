/*
 * Lets the user pick gallery images for a chat message and returns their ids to the calling
 * screen. The static launcher checks storage permission first; without it, the intent is parked on
 * the caller and permission is requested instead. onCreate fills a four-column grid from the
 * device's camera images and a spinner of image folders; choosing a folder swaps the grid's
 * source. The adapter reports selection changes back through onSelectionChange, which keeps the
 * send button and the "selected" label in step. Sending packs the selected ids into a long array
 * and finishes with RESULT_OK.
 */
package gs.kama.myfriends.app.ui.activity.chat;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.photo.ChatImagePickAdapter;
import gs.kama.myfriends.app.adapter.photo.MediaSourceAdapter;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.albums.PhotoSourceAlbum;
import gs.kama.myfriends.app.ui.activity.BaseToolbarActivity;
import gs.kama.myfriends.app.ui.activity.CameraPermissionActivity;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.decorator.GridDividerDecoration;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.PermissionUtil;
import gs.kama.myfriends.app.util.PhotoUtils;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;

public class ChatImagePickActivity extends BaseToolbarActivity implements CameraPermissionActivity,
        ChatImagePickAdapter.OnSelectionChangeListener {

    /**
     * Placeholders inside the localized "$chats.photosSelectedFrom" string, replaced in
     * updateSelectedTextView.
     */
    private static final String MAX = "{max}";
    private static final String COUNT = "{count}";

    public static final String EXTRA_KEY_IMAGES_LIST = "EXTRA_KEY_IMAGES_LIST";
    /**
     * Given to both the adapter and the GridLayoutManager, so the two always agree on the column
     * count.
     */
    private static final int SPAN_COUNT = 4;
    private static final int NO_PHOTOS = 0;
    /**
     * Extra width passed to UIUtils.fixSpinnerWidth each time the spinner is sized.
     */
    private static final int ADDITIONAL_PADDING = 50;

    private ChatImagePickAdapter mGalleryAdapter;
    private View mSendButton;
    private TextView mSelectedTextView;

    /**
     * A null caller is ignored. Either way the caller must handle the later result under
     * requestCode, and after a refused permission it also holds the pending intent.
     */
    public static void startActivityForResult(CameraPermissionActivity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        // The cast assumes getActivity() returns an AppCompatActivity; any other type throws
        // ClassCastException here.
        AppCompatActivity appActivity = (AppCompatActivity) activity.getActivity();

        Intent intent = new Intent(appActivity, ChatImagePickActivity.class);
        intent.putExtra("EXTRA_FOR_RESULT", true);
        intent.putExtra("EXTRA_REQUEST_CODE", requestCode);

        // Without storage permission the grid could not be filled, so the ready-made intent is
        // handed to the caller to launch once permission is granted.
        if (!PermissionUtil.isStoragePermissionGranted(appActivity)) {
            activity.setCameraPendingIntent(intent);
            PermissionUtil.requestStorage(appActivity);
            return;
        }

        appActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_image_pick);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close_white);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        setTitle("");

        // A null album id loads images from every folder until the spinner picks a specific one.
        mGalleryAdapter = new ChatImagePickAdapter(this);
        mGalleryAdapter.setGallerySource(PhotoUtils.getCameraImages(this, null));
        mGalleryAdapter.setSpanCount(SPAN_COUNT);
        mGalleryAdapter.setListener(this);
        mGalleryAdapter.setHasStableIds(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setAdapter(mGalleryAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDividerDecoration());
        // With no item animator, toggling a selection redraws cells without a change animation.
        recyclerView.setItemAnimator(null);

        final MediaSourceAdapter mediaSourceAdapter =
                new MediaSourceAdapter(
                        this,
                        R.layout.list_item_spinner_gallery,
                        R.layout.list_item_spinner_drop_down_gallery,
                        PhotoUtils.getFoldersWithImages(this)
                );

        Spinner spinner = findViewById(R.id.spinner);
        spinner.setAdapter(mediaSourceAdapter);
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The spinner is resized for each newly chosen entry, because item labels differ
                // in width.
                UIUtils.fixSpinnerWidth(ChatImagePickActivity.this, parent, position, ADDITIONAL_PADDING);
                PhotoSourceAlbum item = mediaSourceAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                // Replaces the grid contents with that album's images, using the album id as the
                // filter.
                mGalleryAdapter.setGallerySource(PhotoUtils.getCameraImages(ChatImagePickActivity.this, item.getId()));
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
        // Selecting the first entry makes the spinner report it to the listener, so the grid
        // switches to that album's images.
        spinner.setSelection(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.btn_white));
        }

        Drawable spinnerBackground = spinner.getBackground();
        if (spinnerBackground != null) {
            // SRC_ATOP tints the spinner's background drawable white, and the tinted drawable is
            // set again through the setter that this API level offers.
            spinnerBackground.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                spinner.setBackground(spinnerBackground);
            } else {
                spinner.setBackgroundDrawable(spinnerBackground);
            }
        }

        UIUtils.fixSpinnerWidth(this, spinner, 0, ADDITIONAL_PADDING);

        mSendButton = findViewById(R.id.send_button);
        mSendButton.setOnClickListener(new ProtectedClickListener() {
            @Override
            public void onClickPerformed(final View v) {
                sendPhotos();
            }
        });
        mSelectedTextView = (TextView) findViewById(R.id.selected_text_view);

        // Runs once at start so that, with nothing selected, both the button and the label begin
        // hidden.
        updateSendButton();
        updateSelectedTextView();
    }

    @Override
    public void onSelectionChange() {
        updateSendButton();
        updateSelectedTextView();
    }

    private void updateSendButton() {
        int selectedPhotos = mGalleryAdapter.getSelectedPhotos().size();
        // The send button is visible only while at least one photo is selected.
        mSendButton.setVisibility(selectedPhotos > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateSelectedTextView() {
        int selectedPhotos = mGalleryAdapter.getSelectedPhotos().size();
        String text = Localization.getString("$chats.photosSelectedFrom");
        // Example: with 3 selected and a metadata maximum of 10, "{count}" becomes "3" and "{max}"
        // becomes "10".
        text = text.replace(COUNT, "" + selectedPhotos);
        text = text.replace(MAX, "" + App.getMetadata().getChatMessageMaxPhotoCount());

        mSelectedTextView.setText(text);
        mSelectedTextView.setVisibility(selectedPhotos > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The Long list is unboxed into a primitive array because the result Bundle holds it through
     * putLongArray under EXTRA_KEY_IMAGES_LIST.
     */
    private void sendPhotos() {
        ArrayList<Long> photos = mGalleryAdapter.getSelectedPhotos();
        long[] photoArray = new long[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            photoArray[i] = photos.get(i);
        }

        Bundle resultExtras = new Bundle();
        resultExtras.putLongArray(EXTRA_KEY_IMAGES_LIST, photoArray);
        Intent result = new Intent();
        result.putExtras(resultExtras);

        // The caller reads the ids from the result intent; leaving through the toolbar close icon
        // sets no result.
        setResult(AppCompatActivity.RESULT_OK, result);
        finish();
    }

    @Override
    public void setCameraPendingIntent(Intent intent) {
    }
}
