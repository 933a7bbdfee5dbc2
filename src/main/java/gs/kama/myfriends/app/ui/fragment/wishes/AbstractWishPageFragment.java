/*
 * Base page that fills its wish frame with a content fragment supplied by a subclass, and opens a
 * place web page when a venue info click event arrives. Registering with the event bus in onCreate
 * and unregistering in onDestroy makes onEventMainThread receive events for the fragment's whole
 * lifetime. The content fragment is placed only when the frame is empty, so a child fragment
 * restored after recreation is kept rather than replaced. Subclasses supply the content and can
 * point it at another frame by overriding getWishFrameId.
 */
package gs.kama.myfriends.app.ui.fragment.wishes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.model.wish.WishTypeResourceData;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.PlaceWebViewFragment;
import gs.kama.myfriends.app.event.place.VenueEvent;
import gs.kama.myfriends.app.event.place.VenueEventListener;
import gs.kama.myfriends.app.ui.fragment.PageFragment;

/**
 * Page that hosts a wish content fragment in its wish frame.
 */
public abstract class AbstractWishPageFragment extends PageFragment implements VenueEventListener.VenueInfoClick {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it, venue info clicks would never reach
        // this page.
        getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_wish_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // After state is restored, the child fragment manager already holds the frame's fragment.
        // Skipping the transaction keeps that instance instead of building a new one with
        // getFragmentContent.
        if (getWishAddMapFragment() == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(getWishFrameId(), getFragmentContent())
                    .commit();
        }
    }


    @Override
    public void onEventMainThread(VenueEvent.VenueInfoClickEvent event) {
        // Opens the venue's web page, using the event's name and url, as a child page through the
        // navigation manager.
        PlaceWebViewFragment placeWebViewFragment = PlaceWebViewFragment.newInstance(event.getName(), event.getUrl());
        getNavigationManager().addChild(placeWebViewFragment);
    }

    /**
     * Get the fragment currently in the wish frame.
     *
     * @return content fragment, or null if none was added.
     */
    protected Fragment getWishAddMapFragment() {
        return getChildFragmentManager().findFragmentById(getWishFrameId());
    }

    /**
     * Looks up the colour for the wish type and applies it to both the toolbar and its container,
     * so the two always match.
     */
    protected void setupToolbarWishColor(int wishTypeId) {
        final WishTypeResourceData resourceType = WishType.getResourceWishType(wishTypeId);
        updateToolbarColor(resourceType.getColor());
        updateToolbarContainerColor(resourceType.getColor());
    }

    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        return PageFragment.ToolbarHomeButtonType.BACK;
    }

    protected abstract Fragment getFragmentContent();

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_wish_primary_dark;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_wish_primary;
    }

    /**
     * This one id is used both to look up the existing content and as the target of the replace
     * transaction.
     */
    protected int getWishFrameId() {
        return R.id.frame_wish_content;
    }

    @Override
    public boolean isShowToolbarShadow() {
        return false;
    }
}
