/*
 * Runs the place search screen. It has a header with a search button, and an animated panel that
 * holds a ViewPager of venue list pages with tabs and a text field. Typing is debounced and
 * forwarded to PlaceSearchPresenter. The presenter drives the screen through setupSearchPage,
 * showSearchList and hideSearchList, and event bus events for search, item click and list change
 * are routed to it or to the animations. mAnimState is shared by the fade-in and fade-out so one
 * transition is ignored while another runs, and mStatusBarColor with mStatusBarSaved carries the
 * status bar color from open to close. The event bus registration and pending handler callbacks
 * are tied to onCreate and onDestroy.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

import android.animation.Animator;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter.PlaceSearchPresenter;
import gs.kama.myfriends.app.event.place.VenueEvent;
import gs.kama.myfriends.app.event.place.VenueEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishAddPageFragment;
import gs.kama.myfriends.app.ui.view.locale.EditText;
import gs.kama.myfriends.app.ui.view.pager.ExViewPager;
import gs.kama.myfriends.app.ui.view.pager.PagerSlidingTabStrip;
import gs.kama.myfriends.app.util.AndroidUtils;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

public class PlacesSearchFragment extends BaseFragment
        implements IBackHandledFragment, IPlaceSearchView,
        VenueEventListener.VenueSearch, VenueEventListener.VenueItemClick, VenueEventListener.VenueSearchListChange {

    /**
     * Debounce delay: a search runs 1000 ms after the last keystroke.
     */
    private static final long WAIT_TIME_MS = 1000;
    /**
     * Zero-duration animations are used in onCreateView to put views at their hidden starting
     * offset without visible motion.
     */
    private static final long TIME_IMMEDIATELY = 0;
    private static final float ALPHA_MAXIMUM = 1.0f;
    private static final float ALPHA_MINIMUM = 0.0f;
    private static final int ANIM_TIME = 200;
    /**
     * Vertical slide distance, converted to pixels in onCreateView and stored in mAnimOffset.
     */
    private static final int ANIMATION_OFFSET_IN_DP = 100;
    /**
     * ViewPager keeps up to 3 pages on each side of the current one alive.
     */
    private static final int OFFSECREEN_PAGE_LIMIT = 3;

    public static PlacesSearchFragment newInstance() {
        return new PlacesSearchFragment();
    }

    private PlaceSearchPresenter mPresenter;
    private View mSearchHeaderContainer;
    private EditText mEditText;
    private RelativeLayout mSearchBtn;
    private ImageView mCloseBtn;
    private ImageView mClearBtn;
    private View mPageHeaderBlackBg;

    private View mSearchListContainer;
    private ExViewPager mViewPager;
    private PagerSlidingTabStrip mTabs;
    private View mTabsLayout;
    private PlaceFragmentPageAdapter mAdapter;

    private int mAnimOffset;
    private AnimState mAnimState;
    private int mStatusBarColor;
    private boolean mStatusBarSaved;
    /**
     * Created lazily on the first text change; onDestroy removes all its pending callbacks so no
     * search fires after destruction.
     */
    private Handler mSearchHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with unregister in onDestroy; the three onEventMainThread
        // methods receive the venue events.
        getEventBus().register(this);

        mPresenter = new PlaceSearchPresenter();
        if (mPresenter != null) {
            mPresenter.bindView(this);
        }
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        if (mSearchHandler != null) {
            mSearchHandler.removeCallbacksAndMessages(null);
        }
        if (mPresenter != null) {
            mPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_place_search, container, false);

        mAnimOffset = AndroidUtils.convertDpToPixel(ANIMATION_OFFSET_IN_DP);

        mSearchHeaderContainer = view.findViewById(R.id.search_header_container);
        // translationYBy is relative: the header starts pushed down by mAnimOffset. Fade-in moves
        // it by -mAnimOffset and fade-out by +mAnimOffset, so its resting place depends on those
        // calls alternating.
        mSearchHeaderContainer.animate().setDuration(TIME_IMMEDIATELY).translationYBy(mAnimOffset);
        ImageView icon = (ImageView) view.findViewById(R.id.search_header_icon);
        icon.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.fragment_search_places_icon_color_filter),
                PorterDuff.Mode.SRC_ATOP
        );
        mEditText = (gs.kama.myfriends.app.ui.view.locale.EditText) view.findViewById(R.id.search_header_edit_text);
        mEditText.setHint(Localization.getString("$wish.venuesSearch.navBar.searchPlaceholder"));
        mEditText.addTextChangedListener(new SimpleTextWatcher() {

            private long mTimeMs;
            private String mQuery;
            // The runnable reads mQuery when it runs, not when it is posted, so it always searches
            // the latest text.
            private Runnable mSearchRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        mPresenter.search(mQuery);
                    }
                }
            };

            @Override
            public void afterTextChanged(Editable editable) {
                if (mSearchHandler == null) {
                    mSearchHandler = new Handler();
                }
                // Debounce: drop the pending search while the user keeps typing
                long currentTimeMs = SystemClock.elapsedRealtime();
                // Example: keys at 0 ms and 300 ms. The second is within 1000 ms, so the first
                // post is removed and the search runs once at 1300 ms with the later text.
                if (currentTimeMs - mTimeMs <= WAIT_TIME_MS) {
                    mSearchHandler.removeCallbacks(mSearchRunnable);
                }
                mSearchHandler.postDelayed(mSearchRunnable, WAIT_TIME_MS);
                // Assigned after postDelayed, which is fine because the runnable only runs later
                // on the same thread, after this method returns.
                mQuery = editable.toString();
                mTimeMs = currentTimeMs;

                // The clear button is shown only while there is text; INVISIBLE keeps its layout
                // space.
                if (editable.toString().isEmpty()) {
                    PlacesSearchFragment.this.mClearBtn.setVisibility(View.INVISIBLE);
                } else {
                    PlacesSearchFragment.this.mClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // Posted so the keyboard is requested after the field is attached and laid out.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.show(mEditText);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking with IME_MASK_ACTION isolates the action bits, so Search or Done
                // triggers an immediate search without waiting for the debounce.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH
                        || (actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    if (mPresenter != null) {
                        mPresenter.search(v.getText().toString());
                    }
                    KeyboardUtils.hide(mEditText);
                }
                // Returning false lets the default editor action handling still run.
                return false;
            }
        });
        // The field stays unfocusable until the fade-in finishes; enableEditText(true) is only
        // called in its onAnimationEnd.
        enableEditText(false);

        mSearchBtn = (RelativeLayout) view.findViewById(R.id.search_header_btn);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.openSearchList();
                }
            }
        });

        mCloseBtn = (ImageView) view.findViewById(R.id.close_header_btn);
        mCloseBtn.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.grey84),
                PorterDuff.Mode.SRC_ATOP
        );
        mCloseBtn.setVisibility(View.GONE);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.hideSearchList();
                }
            }
        });

        mClearBtn = (ImageView) view.findViewById(R.id.edit_text_clear);
        mClearBtn.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.fragment_search_places_icon_color_filter),
                PorterDuff.Mode.SRC_ATOP
        );
        mClearBtn.setVisibility(View.GONE);
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this button and schedules
                // a debounced search with an empty query.
                mEditText.setText("");
            }
        });

        mSearchListContainer = view.findViewById(R.id.page_search_container);
        // The list panel starts shifted down, fully transparent and GONE; fade-in reverses all
        // three.
        mSearchListContainer.animate().setDuration(TIME_IMMEDIATELY).translationYBy(mAnimOffset).alpha(ALPHA_MINIMUM);
        mSearchListContainer.setVisibility(View.GONE);

        mViewPager = (ExViewPager) view.findViewById(R.id.pager);
        mViewPager.setOffscreenPageLimit(OFFSECREEN_PAGE_LIMIT);

        mAnimState = AnimState.ANIM_STATE_READY_TO_START;

        ViewGroup tabsContainer = (ViewGroup) view.findViewById(R.id.page_tabs_container);
        // The tabs layout is inflated into its container and kept hidden until setupSearchPage
        // finds more than one list.
        mTabsLayout = getLifecycleActivity().getLayoutInflater().inflate(R.layout.layout_places_tabs, tabsContainer, false);
        tabsContainer.addView(mTabsLayout);
        tabsContainer.requestLayout();
        mTabs = (PagerSlidingTabStrip) mTabsLayout.findViewById(R.id.tabs);
        mTabsLayout.setVisibility(View.GONE);

        mPageHeaderBlackBg = view.findViewById(R.id.page_header_black_bg);
        // A clickable view consumes touches, so taps on this background do not reach views beneath
        // it.
        mPageHeaderBlackBg.setClickable(true);

        return view;
    }

    @Override
    public boolean onBackPressed() {
        if (mPresenter != null) {
            if (!mPresenter.backPressed()) {
                Fragment addFragment = getLifecycleActivity().getSupportFragmentManager()
                        .findFragmentByTag(WishAddPageFragment.class.getSimpleName());
                return addFragment != null && addFragment instanceof WishAddPageFragment
                        && ((WishAddPageFragment) addFragment).onBackPressed();
            } else {
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void setupSearchPage(int venueListsCount, String boundCityName) {
        // A new adapter is built from the list count and bound city name. Each page change is
        // reported to the presenter, and every existing page fragment is told whether it is now
        // selected.
        mAdapter = new PlaceFragmentPageAdapter(this, venueListsCount, boundCityName);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mPresenter != null) {
                    mPresenter.selectPage(position);
                }

                if (mAdapter == null) {
                    return;
                }

                for (int i = 0; i < mAdapter.getCount(); i++) {
                    // Each page is cast to PlacesListFragment. getFragment can return null for
                    // pages not yet created, which are skipped.
                    PlacesListFragment listFragment = (PlacesListFragment) mAdapter.getFragment(i);
                    if (listFragment != null) {
                        if (position == i)
                            listFragment.onFragmentSelected();
                        else
                            listFragment.onFragmentUnselected();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tabs appear only for two or more lists; with a count of 1 the strip stays hidden and the
        // single page shows alone.
        if (venueListsCount > 1) {
            mTabsLayout.setVisibility(View.VISIBLE);
            if (mTabs != null && mViewPager != null) {
                mTabs.setViewPager(mViewPager);
            }
        } else {
            mTabsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchList() {
        doFadeInAnimation();
    }

    @Override
    public void hideSearchList() {
        doFadeOutAnimation();
    }

    @Override
    public void onEventMainThread(VenueEvent.VenueSearchEvent event) {
        if (mPresenter != null) {
            // A search event takes the same route as the search button: the presenter decides
            // whether to open the list.
            mPresenter.openSearchList();
        }
    }

    @Override
    public void onEventMainThread(VenueEvent.VenueItemClickEvent event) {
        // Tapping a venue closes the panel directly, without asking the presenter.
        doFadeOutAnimation();
    }

    @Override
    public void onEventMainThread(VenueEvent.VenueSearchListChangeEvent event) {
        // The event id is used as the ViewPager page index.
        mViewPager.setCurrentItem(event.getId());
    }

    private void doFadeInAnimation() {
        // Ignored while a transition is running. mAnimState becomes IN_PROGRESS only once the
        // animator actually starts.
        if (mAnimState == AnimState.ANIM_STATE_IN_PROGRESS) return;
        mSearchHeaderContainer
                .animate()
                .translationYBy(-mAnimOffset)
                .setDuration(ANIM_TIME);

        // setListener replaces any listener left on this view's animator, so each fade installs
        // its own callbacks.
        mSearchListContainer
                .animate().alpha(ALPHA_MAXIMUM).translationYBy(-mAnimOffset)
                .setDuration(ANIM_TIME)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Clearing the text here fires afterTextChanged, which schedules a
                        // debounced search with an empty query.
                        mAnimState = AnimState.ANIM_STATE_IN_PROGRESS;
                        mSearchListContainer.setVisibility(View.VISIBLE);
                        mCloseBtn.setVisibility(View.VISIBLE);
                        mSearchBtn.setVisibility(View.GONE);
                        mEditText.clearFocus();
                        mEditText.getText().clear();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mAnimState = AnimState.ANIM_STATE_READY_TO_START;
                        // Editing becomes possible only after the panel is fully in place.
                        enableEditText(true);
                        // Status bar color APIs exist only from Lollipop, so older devices skip
                        // the tint.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (getLifecycleActivity() != null) {
                                Window window = getLifecycleActivity().getWindow();
                                // The current status bar color is saved before tinting; fade-out
                                // restores it only when a value has been saved.
                                mStatusBarColor = window.getStatusBarColor();
                                mStatusBarSaved = true;
                                window.setStatusBarColor(getColorById(R.color.theme_places_header));
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // Cancel resets the state so a cancelled transition does not block every
                        // later fade.
                        mAnimState = AnimState.ANIM_STATE_READY_TO_START;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
    }

    private void doFadeOutAnimation() {
        if (mAnimState == AnimState.ANIM_STATE_IN_PROGRESS) return;
        mSearchHeaderContainer
                .animate()
                .translationYBy(mAnimOffset)
                .setDuration(ANIM_TIME);

        mSearchListContainer
                .animate().alpha(ALPHA_MINIMUM).translationYBy(mAnimOffset)
                .setDuration(ANIM_TIME)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mAnimState = AnimState.ANIM_STATE_IN_PROGRESS;
                        // Close, clear and search buttons switch back, the keyboard is hidden and
                        // the field is made unfocusable at the start, before the panel finishes
                        // fading.
                        mCloseBtn.setVisibility(View.GONE);
                        mClearBtn.setVisibility(View.GONE);
                        mSearchBtn.setVisibility(View.VISIBLE);
                        mEditText.getText().clear();
                        KeyboardUtils.hide(mEditText);
                        enableEditText(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (mStatusBarSaved) {
                                // The flag is cleared before restoring, so the saved color is put
                                // back once per fade-in and a repeated fade-out leaves the bar
                                // alone.
                                mStatusBarSaved = false;
                                getLifecycleActivity().getWindow().setStatusBarColor(mStatusBarColor);
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mAnimState = AnimState.ANIM_STATE_READY_TO_START;
                        // The panel is set to GONE only after the fade ends, so it stops taking
                        // touches once invisible.
                        mSearchListContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mAnimState = AnimState.ANIM_STATE_READY_TO_START;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
    }

    /**
     * Both flags are toggled together; setting only one would still let touch or key focus reach
     * the field.
     */
    private void enableEditText(boolean enable) {
        mEditText.setFocusableInTouchMode(enable);
        mEditText.setFocusable(enable);
    }

    /**
     * Only two states exist: the fade methods return early while IN_PROGRESS, and READY_TO_START
     * lets the next one begin.
     */
    private enum AnimState {
        ANIM_STATE_IN_PROGRESS,
        ANIM_STATE_READY_TO_START,
    }
}
