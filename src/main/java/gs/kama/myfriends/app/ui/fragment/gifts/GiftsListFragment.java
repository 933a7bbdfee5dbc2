/*
 * Shows one gift category as a paged grid of square tiles and loads more as the user scrolls to
 * the end. The adapter is built once in onCreate, so items already loaded outlive a destroyed and
 * recreated view, and onActivityCreated either fetches the first page or just shows the content it
 * already holds. performGiftsRequest sizes each page to about six screens of tiles and starts from
 * the last item's sort value. A returned page is appended, and an empty page ends paging. The
 * scroll listener asks for the next page once the end is visible. A click on a premium gift opens
 * an upsell dialog, and a click on any other gift opens the present screen.
 */
package gs.kama.myfriends.app.ui.fragment.gifts;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.gifts.GiftAdapter;
import gs.kama.myfriends.app.adapter.gifts.OnGiftClickListener;
import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.api.model.gift.GiftCategory;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.gift.GiftsByCategoryRequest;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.ui.dialog.purchase.PremiumAccountBottomSheetDialog;
import gs.kama.myfriends.app.ui.dialog.purchase.PremiumFeature;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.recycler.NpaStaggeredGridLayoutManager;
import gs.kama.myfriends.app.ui.view.recycler.SquareItemDecoration;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.UIUtils;

public class GiftsListFragment extends BaseFragment implements View.OnClickListener, OnGiftClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String CATEGORY_GIFTS = "categoryGifts";
    private static final String PROFILE = "profile";
    private static final int GIFT_ITEM_SPACE_IN_DIP = 4;
    private static final int FIRST = 0;
    /**
     * Each page asks for this many screens' worth of tiles, as used in performGiftsRequest.
     */
    private static final int NUM_OF_SCREENS_IN_REQUEST = 6;
    private static final int ZERO = 0;

    /**
     * Created in onCreate rather than with the view, so it keeps its items across view recreation;
     * onDestroyView only detaches it from the recycler.
     */
    private GiftAdapter mGiftAdapter;
    private ContentVisibleController mVisibleController;
    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private Profile mProfile;
    private GiftCategory mGiftCategory;

    /**
     * performGiftsRequest calls getId on the category, so a non-null category is needed before the
     * first request.
     */
    public static GiftsListFragment newInstance(GiftCategory category, Profile profile) {
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY_GIFTS, category);
        args.putSerializable(PROFILE, profile);
        GiftsListFragment fragment = new GiftsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGiftCategory = (GiftCategory) getArguments().getSerializable(CATEGORY_GIFTS);
            mProfile = (Profile) getArguments().getSerializable(PROFILE);
        }
        mGiftAdapter = new GiftAdapter(getLifecycleActivity(), this);
        // The footer is the loading row shown while a later page is fetched. It starts hidden and
        // is shown only by performGiftsRequest when the list already has items.
        mGiftAdapter.setFooter(new FooterLoading());
        mGiftAdapter.hideFooter();
        mGiftAdapter.syncNotifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gifts_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        mVisibleController = new ContentVisibleController(getPageFragment().getView(), view, null);
        // Column count is the screen width divided by the tile size, e.g. 1080 px / 270 px = 4
        // columns.
        mLayoutManager = new NpaStaggeredGridLayoutManager(getColumnsCount(), StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SquareItemDecoration(getLifecycleActivity(), GIFT_ITEM_SPACE_IN_DIP));
        mRecyclerView.setAdapter(mGiftAdapter);
        mRecyclerView.addOnScrollListener(giftsScrollListener);
        // Posting defers the scroll to the top until after the recycler has been given its adapter
        // and can lay out, so a recreated view holding old items opens at the first tile.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mLayoutManager.scrollToPosition(FIRST);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-empty adapter here means items survived view recreation, so only the content state
        // is restored and no request is made.
        if (mGiftAdapter.isEmpty()) {
            performGiftsRequest();
        } else {
            mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is handled. It repeats the last kind of request, a first page when
        // the list is empty or a further page otherwise.
        if (v.getId() == R.id.retry_button) {
            performGiftsRequest();
        }
    }

    private void performGiftsRequest() {
        // For example, 4 columns and 7 rows (1920 px / 270 px) give 4 × 7 × 6 = 168 gifts per
        // request.
        final int requestLimit = getColumnsCount() * getRowsCount() * NUM_OF_SCREENS_IN_REQUEST;
        // An empty list shows the full-screen loader. Otherwise the footer row appears, and it
        // also tells the scroll listener that a request is already in flight.
        if (mGiftAdapter.isEmpty()) {
            mVisibleController.setVisibleState(ContentVisibleState.LOADING);
        } else {
            mGiftAdapter.showFooter();
        }
        final GiftsByCategoryRequest request = new GiftsByCategoryRequest(mGiftCategory.getId());
        // Only a positive sort value is sent as the start point, cast to long, so the first page
        // is asked for with no start point.
        if (mGiftAdapter.getLastItemSortValue() > ZERO) {
            request.setFrom((long) mGiftAdapter.getLastItemSortValue());
        }
        request.setLimit(requestLimit);
        getSpiceHelper().executeRequest(request, new RequestListener<Gift.List>() {
            @Override
            public void onRequestSuccess(Gift.List list) {

                mGiftAdapter.addItems(list);
                // An empty page clears hasItemsToLoad, which stops the scroll listener from asking
                // for more.
                mGiftAdapter.setHasItemsToLoad(!list.isEmpty());
                mGiftAdapter.hideFooter();
                mGiftAdapter.syncNotifyDataSetChanged();
                // The empty state is chosen only when nothing at all has been loaded, not when a
                // later page comes back empty.
                if (mGiftAdapter.isEmpty()) {
                    setEmpty();
                } else {
                    mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
                }
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                // Hiding the footer lets scrolling start another request. With no items the empty
                // state is shown and no error dialog appears. With items already shown they stay,
                // and an error dialog is added.
                mGiftAdapter.hideFooter();
                mGiftAdapter.syncNotifyDataSetChanged();
                if (mGiftAdapter.isEmpty()) {
                    setEmpty();
                } else {
                    mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
                    DialogUtils.showError(getLifecycleActivity(), e);
                }
            }
        });
    }

    private void setEmpty() {
        mVisibleController.setVisibleState(ContentVisibleState.EMPTY);
    }

    @Override
    public void onGiftClick(Gift gift) {
        getAnalyticsEventSender().giftClick();
        // Premium gifts open the premium-access dialog and do not navigate.
        if (gift.isPremium()) {
            PremiumAccountBottomSheetDialog.newInstance(PremiumFeature.PREMIUM_GIFTS_ACCESS)
                    .show(getChildFragmentManager(), PremiumAccountBottomSheetDialog.TAG);
            return;
        }
        getNavigationManager().addChild(GiftPresentFragment.newInstance(gift, mGiftCategory, mProfile));
    }

    private RecyclerView.OnScrollListener giftsScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only the first span's first visible position is used. For example, 20 children on
            // screen plus a first position of 140 reach a total of 160, so the next page is
            // requested.
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int[] firstVisibleItemPositions = mLayoutManager.findFirstVisibleItemPositions(null);
            int pastVisibleItems = firstVisibleItemPositions[0];
            // The footer check stops repeated scroll events from starting a second request while
            // one is pending.
            if (!mGiftAdapter.isEmpty() && mGiftAdapter.hasItemsToLoad()
                    && visibleItemCount + pastVisibleItems >= totalItemCount
                    && !mGiftAdapter.isShowFooter()) {
                performGiftsRequest();
            }
        }
    };

    /**
     * Integer division floors, so a partly fitting tile does not count as a column.
     */
    private int getColumnsCount() {
        Point screenSize = UIUtils.getScreenSize(getLifecycleActivity());
        int giftItemWidth = getResources().getDimensionPixelSize(R.dimen.list_item_gift);
        return screenSize.x / giftItemWidth;
    }

    /**
     * The tile width is also used against the screen height, treating tiles as square.
     */
    private int getRowsCount() {
        Point screenSize = UIUtils.getScreenSize(getLifecycleActivity());
        int giftItemWidth = getResources().getDimensionPixelSize(R.dimen.list_item_gift);
        return screenSize.y / giftItemWidth;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecyclerView != null) {
            // Detaching the adapter stops the old recycler from holding it while the fragment
            // keeps the adapter for the next view.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }
}
