/*
 * Hosts BaseGiftPresentFragment as a child in a frame container and adds a send button to the
 * toolbar. Tapping the button calls the child's performUserCoinsRequest, which does the balance
 * check and the sending. The fragment registers with the event bus for its whole lifetime and pops
 * itself when a GiftPresentedEvent arrives.
 */
package gs.kama.myfriends.app.ui.fragment.gifts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.api.model.gift.GiftCategory;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.event.gifts.GiftEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.PageFragment;

public class GiftPresentFragment extends PageFragment implements GiftEventListener.GiftPresented {

    private BaseGiftPresentFragment mBaseGiftPresentFragment;

    /**
     * Packs the gift, category and profile under the child's keys. onCreate then forwards this
     * bundle to the child unchanged.
     */
    public static GiftPresentFragment newInstance(Gift gift, GiftCategory category, Profile profile) {
        Bundle args = new Bundle();
        args.putSerializable(BaseGiftPresentFragment.GIFT, gift);
        args.putSerializable(BaseGiftPresentFragment.GIFT_CATEGORY, category);
        args.putSerializable(BaseGiftPresentFragment.PROFILE, profile);

        GiftPresentFragment fragment = new GiftPresentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getEventBus().register(this);

        // On first creation the child is added. After recreation the child fragment manager has
        // already restored it, so it is looked up by container id instead of adding a second copy.
        if (savedInstanceState == null) {
            mBaseGiftPresentFragment = BaseGiftPresentFragment.newInstance(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.container, mBaseGiftPresentFragment).commit();
        } else {
            mBaseGiftPresentFragment = (BaseGiftPresentFragment) getChildFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_frame_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        createGiftPresentMenu(menu, inflater);
    }

    private void createGiftPresentMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gift_present, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_item_gift_present);
        if (menuItem != null) {
            TextView sendButton = (TextView) MenuItemCompat.getActionView(menuItem).findViewById(R.id.gift_present_button_menu);
            sendButton.setText(Localization.getString("$sendGiftPopup.sendButton")); //$NON-NLS
            // The click goes to the whole action view. The child reference can be null if the
            // lookup after recreation found nothing.
            MenuItemCompat.getActionView(menuItem).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mBaseGiftPresentFragment != null) {
                        mBaseGiftPresentFragment.performUserCoinsRequest();
                    }

                }
            });
        }
    }

    @Override
    public PageFragment.ToolbarHomeButtonType getToolbarHomeButtonType() {
        // Shows a close button rather than back, since this screen sits on top of the category
        // list.
        return PageFragment.ToolbarHomeButtonType.CLOSE;
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Send gift Screen"; //$NON-NLS
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_gift_primary_dark;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_gift_primary;
    }

    @Override
    public void onEventMainThread(GiftEvent.GiftPresentedEvent event) {
        // Pops the send screen; GiftCategoriesFragment reacts to the same event and closes as
        // well.
        getNavigationManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

}
