/*
 * Shows the venues of one list, identified by a list id, in a RecyclerView with pull-to-refresh
 * and an empty/error panel. onCreate builds a PlaceListPresenter, hands it the list id from the
 * arguments and binds this fragment as its view. onDestroy releases the presenter. onViewCreated
 * sets up the adapter and views and asks for the list. The presenter answers through showProgress,
 * hideProgress, showList and showErrorScreen, which switch between the recycler and the empty
 * panel.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter.PlaceListPresenter;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.ui.view.recycler.NpaLinearLayoutManager;
import gs.kama.myfriends.app.util.SlideInUpAnimator;

import java.util.List;

public class PlacesListFragment extends BaseFragment
        implements IPlaceListView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static final String LIST_ID = "list_id";
    public static PlacesListFragment newInstance(int listId) {
        Bundle args = new Bundle();
        args.putInt(LIST_ID, listId);
        PlacesListFragment fragment = new PlacesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PlaceListPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PlaceAdapter mPlaceAdapter;
    private View mEmptyPlacesView;
    private TextView mEmptyPlacesMainText;
    private TextView mEmptyPlacesFindOtherText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter belongs to the fragment rather than its view: it is created here and
        // released only in onDestroy, so it survives view recreation.
        mPresenter = new PlaceListPresenter();
        if (mPresenter != null) {
            // getArguments() is null unless the fragment came from newInstance, so creating it any
            // other way fails here.
            mPresenter.setListId(getArguments().getInt(LIST_ID));
            mPresenter.bindView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            // Pairs with bindView in onCreate so the presenter stops calling back into a destroyed
            // fragment.
            mPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_places_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NpaLinearLayoutManager layoutManager = new NpaLinearLayoutManager(getLifecycleActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.content);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.theme_places_header)
        );

        // Built only when null, so when the view is recreated the same adapter and its loaded
        // items are reused. The header and footer are attached once. The footer stays hidden until
        // a list has been shown.
        if (mPlaceAdapter == null) {
            mPlaceAdapter = new PlaceAdapter(getLifecycleActivity());
            mPlaceAdapter.setHasStableIds(true);
            mPlaceAdapter.setHeader(new PlaceListHeader());
            mPlaceAdapter.setFooter(new PlaceListFooter());
            mPlaceAdapter.hideFooter();
            mPlaceAdapter.syncNotifyDataSetChanged();
        }

        // Every view creation and every swipe refresh (onRefresh) goes through requestList, so the
        // list is asked for again each time the view is rebuilt.
        requestList();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mPlaceAdapter);

        mEmptyPlacesView = view.findViewById(R.id.empty_places_container);
        mEmptyPlacesView.setVisibility(View.GONE);
        mEmptyPlacesMainText = (TextView) view.findViewById(R.id.empty_places_message_text);
        mEmptyPlacesFindOtherText = (TextView) view.findViewById(R.id.empty_places_find_other);
        // The "find other" link on the empty panel asks the presenter for a different list rather
        // than re-requesting this one.
        mEmptyPlacesFindOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.requestAnotherList();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        requestList();
    }

    @Override
    public void showList(List<Venue> venues, String header) {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyPlacesView.setVisibility(View.GONE);
        // Slide-in animation is enabled only when the adapter currently reports zero items, so a
        // first fill slides in while a refresh replaces rows without the slide.
        boolean animate = mPlaceAdapter.getItemCount() == 0;
        if (mRecyclerView != null && mRecyclerView.getItemAnimator() instanceof SlideInUpAnimator) {
            ((SlideInUpAnimator) mRecyclerView.getItemAnimator()).setSlideAnimationEnabled(animate);
        }
        // Footer is hidden while the items are cleared and refilled, then shown again once the new
        // venues are in. The header text from the presenter is applied last.
        mPlaceAdapter.hideFooter();
        mPlaceAdapter.clear();
        mPlaceAdapter.addItems(venues);
        mPlaceAdapter.showFooter();
        mPlaceAdapter.syncNotifyDataSetChanged();
        // Stops the refresh spinner that showProgress or the swipe gesture started.
        mSwipeRefreshLayout.setRefreshing(false);
        mPlaceAdapter.showHeader(header);
    }

    @Override
    public void showProgress() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showErrorScreen(String mainText, String linkText) {
        // Swaps the recycler for the empty panel. A null linkText hides the link, leaving the user
        // no way to request another list from here.
        mRecyclerView.setVisibility(View.GONE);
        mEmptyPlacesView.setVisibility(View.VISIBLE);
        mEmptyPlacesMainText.setText(mainText);
        if (linkText != null) {
            mEmptyPlacesFindOtherText.setVisibility(View.VISIBLE);
            mEmptyPlacesFindOtherText.setText(linkText);
        } else {
            mEmptyPlacesFindOtherText.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the request when there is no presenter.
     */
    private void requestList() {
        if (mPresenter != null) {
            mPresenter.requestList();
        }
    }
}
