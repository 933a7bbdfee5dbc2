package gs.kama.myfriends.app.ui.fragment.wishes;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.wishes.view.WishViewMapFragment;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;

/**
 * Wish fragment is presentation a wish and map.
 */
public abstract class AbstractWishFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is added once the activity exists, so the child fragment manager can host it.
        initMapFragment();
    }

    /**
     * Adds the map fragment to the map container if it is not there yet.
     */
    protected void initMapFragment() {
        // Skips the add when the container already holds a map, such as one restored after
        // recreation, so it is never added twice.
        if (getMapFragment() == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.map_content, getWishMapFragment())
                    .commit();
        }
    }

    protected WishViewMapFragment getMapFragment() {
        // Returns null while the map container is empty.
        return (WishViewMapFragment) getChildFragmentManager().findFragmentById(R.id.map_content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wish source.
     */
    public enum WishSource {
        wishes,
        profile
    }

    /**
     * Get map fragment for current fragment.
     * @return map fragment.
     */
    protected abstract Fragment getWishMapFragment();
}
