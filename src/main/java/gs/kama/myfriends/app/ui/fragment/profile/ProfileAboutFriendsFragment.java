/*
 * Shows a profile's followers and following rows in a RecyclerView sized to fit its rows, and
 * opens the matching friends list when one is tapped. The profile comes in through the arguments
 * and goes to the adapter in onViewCreated. An item decoration measures the first row after
 * layout, and setupRecyclerViewHeight sets the list height to that row height times the item
 * count, falling back to the adapter's own height before any row has been measured. Row clicks
 * come back through the listener methods and open FriendsFragment through a protected click
 * listener.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.profile.AbstractProfileDetailItemType;
import gs.kama.myfriends.app.adapter.profile.OnProfileAboutFriendsClickListener;
import gs.kama.myfriends.app.adapter.profile.ProfileAboutFriendsAdapter;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.friends.FriendsFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.recycler.NpaLinearLayoutManager;
import gs.kama.myfriends.app.util.L;

public class ProfileAboutFriendsFragment extends BaseFragment implements OnProfileAboutFriendsClickListener {

    /**
     * Held Serializable in the arguments and read back in onCreate; the click handlers need it for
     * the profile id.
     */
    private ProfileWrapper mProfile;
    private ProfileAboutFriendsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Height of the first laid-out row; zero until measured, which selects the fallback height.
     */
    private int mRecyclerViewItemHeight;
    private final RunnableProtectedClickListener mProtectedActionListener = new RunnableProtectedClickListener();

    public static ProfileAboutFriendsFragment newInstance(ProfileWrapper profile) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("EXTRA_KEY_USER_ID", profile);

        ProfileAboutFriendsFragment fragment = new ProfileAboutFriendsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProfile = (ProfileWrapper) getArguments().getSerializable("EXTRA_KEY_USER_ID");
        // Created once per fragment and attached again to each new view in onViewCreated.
        mAdapter = new ProfileAboutFriendsAdapter(getLifecycleActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_about_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NpaLinearLayoutManager llm = new NpaLinearLayoutManager(getLifecycleActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // The inflated layout's root must itself be a RecyclerView, or this cast throws.
        mRecyclerView = (RecyclerView) view;
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setProfile(mProfile);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Only row 0 is measured. Its height is read in a posted Runnable so layout has
                // finished, and zero heights are ignored. Example: a 96 px row with 2 items makes
                // the list 192 px tall.
                if (lp.getViewLayoutPosition() == 0) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            int height = view.getHeight();
                            if (height > 0) {
                                mRecyclerViewItemHeight = height;
                                setupRecyclerViewHeight();
                            }
                        }
                    });
                }
            }
        });

        // Sizes the list once right away using the fallback height, before any row is measured.
        setupRecyclerViewHeight();
    }

    private void setupRecyclerViewHeight() {
        // Skipped until both the view and the adapter exist; the measured path assumes every row
        // is as tall as the first.
        if (mRecyclerView != null && mAdapter != null) {
            int height;
            if (mRecyclerViewItemHeight > 0) {
                height = mRecyclerViewItemHeight * mAdapter.getItemCount();
            } else {
                height = mAdapter.getListItemHeight();
            }
            L.v("List item height: " + height);
            ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
            lp.height = height;
            mRecyclerView.setLayoutParams(lp);
        }
    }

    /**
     * type is 0 from the followers row and 1 from the following row.
     */
    private void openFriendsFragment(final String userId, final int type) {
        // The protected listener decides whether the navigation runs for this tap.
        mProtectedActionListener.performClick(new Runnable() {
            @Override
            public void run() {
                getNavigationManager().addChild(FriendsFragment.newInstance(userId, type));
            }
        });
    }

    @Override
    public void onFollowersItemClick(AbstractProfileDetailItemType item) {
        // Followers and following rows open the same screen for this profile, with different list
        // types.
        openFriendsFragment(mProfile.getId(), FriendsFragment.TYPE_FOLLOWERS);
    }

    @Override
    public void onFollowingItemClick(AbstractProfileDetailItemType item) {
        openFriendsFragment(mProfile.getId(), FriendsFragment.TYPE_FOLLOWINGS);
    }
}
