/*
 * Shared base for the photo-source tabs of a photo chooser: subclasses supply SDK setup, an access
 * check, album fetching and photo fetching, while this class builds the grid screen and wires the
 * callbacks. The lifecycle fixes the order: onCreate runs initSDK and adopts the parent fragment
 * as listener, onCreateView inflates the binding and adapter, and onStart loads albums only when
 * access is granted. Subclasses fill the shared albums list, which the host reads through
 * getSpinnerItems and which onItemSelected indexes to request that album's photos. getAlbums hides
 * the empty view with its grant button and reveals the grid.
 */
package gs.kama.myfriends.app.ui.photo_choose.sources;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.databinding.FragmentChoosePhotoSourceBinding;
import gs.kama.myfriends.app.model.albums.PhotoSourceAlbum;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseSourcesAdapter;
import gs.kama.myfriends.app.ui.view.decorator.GridDividerDecoration;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;

public abstract class BasePhotoFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, PhotoAdapter.OnPhotoClickListener {
    /**
     * Four columns, given both to the grid layout manager and to the adapter so they agree on the
     * column count.
     */
    protected static final int SPAN_COUNT = 4;
    protected GridLayoutManager layoutManager;
    protected FragmentChoosePhotoSourceBinding binding;
    protected PhotoAdapter photoAdapter;
    protected PhotoChooseSourcesAdapter.OnPhotoFragmentInteraction listener;
    /**
     * Stays null until a subclass assigns it when albums arrive; onItemSelected checks for null
     * and empty before indexing.
     */
    protected ArrayList<PhotoSourceAlbum> albums;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so binding is still null and subclass setup must not touch the
        // views.
        initSDK();
        // The listener is adopted only when the parent implements the interface; getAlbums calls
        // it without a null check, so it must be set before onStart.
        if (getParentFragment() instanceof PhotoChooseSourcesAdapter.OnPhotoFragmentInteraction) {
            setListener((PhotoChooseSourcesAdapter.OnPhotoFragmentInteraction)getParentFragment());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_choose_photo_source, container, false);
        binding.emptyHintHeader.setText(getEmptyHintHeaderText());
        binding.emptyHint.setText(getEmptyHintText());
        binding.grantPermission.setOnClickListener(getGrantPermissionListener());
        binding.grantPermission.setText(getGrantPermissionText());
        layoutManager = new GridLayoutManager(getLifecycleActivity(), SPAN_COUNT);
        binding.recycler.setLayoutManager(layoutManager);
        final GridDividerDecoration itemDecoration = new GridDividerDecoration();
        binding.recycler.addItemDecoration(itemDecoration);
        photoAdapter = new PhotoAdapter(getLifecycleActivity());
        photoAdapter.setSpanCount(SPAN_COUNT);
        photoAdapter.setOnPhotoClickListener(this);
        binding.recycler.setAdapter(photoAdapter);
        return binding.getRoot();
    }

    protected abstract void initSDK();

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start while access holds, so returning to the fragment reloads the albums.
        if (isAccessGranted()) {
            getAlbums();
        }
    }

    protected abstract View.OnClickListener getGrantPermissionListener();

    public abstract PhotoFrom getSourcePhotoFrom();

    protected abstract boolean isAccessGranted();

    protected void getAlbums() {
        // Tells the host this source is signed in before any album data arrives.
        listener.onLoggedIn(this);
        binding.emptyView.setVisibility(View.GONE);
        binding.recycler.setVisibility(View.VISIBLE);
    }


    protected abstract void getAlbumPhotos(PhotoSourceAlbum album);

    public abstract int getLoggedInIconResId();

    public abstract int getPosition();

    public abstract String getTitle();

    @Override
    public void onDetach() {
        // Cleared on detach; asynchronous completions in subclasses check for null before
        // notifying the host.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Runs before the album check, so the spinner width is adjusted even when no albums are
        // loaded.
        UIUtils.fixSpinnerWidth(App.getAppContext(), parent, position, 50);
        if(albums == null || albums.isEmpty()) {
            return;
        }
        // Indexes albums directly by spinner position, so the spinner's items must be in the same
        // order as this list.
        PhotoSourceAlbum album = albums.get(position);
        if (album == null) {
            return;
        }
        getAlbumPhotos(album);
    }

    public ArrayList<PhotoSourceAlbum> getSpinnerItems() {
        return albums;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    protected void showProgress() {
        binding.progress.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        binding.progress.setVisibility(View.GONE);
    }

    protected abstract String getEmptyHintHeaderText();

    protected abstract String getEmptyHintText();

    /**
     * Default button label; subclasses may override it, as the gallery source does.
     */
    protected String getGrantPermissionText() {
        return "$popupAccountJoin.buttonJoin";
    }

    public void setListener(PhotoChooseSourcesAdapter.OnPhotoFragmentInteraction listener) {
        this.listener = listener;
    }
}
