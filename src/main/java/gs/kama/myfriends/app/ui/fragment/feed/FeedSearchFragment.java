/*
 * Runs a search screen whose search bar is inflated into the toolbar, above a tabbed ViewPager of
 * result pages. Each text edit goes to the current page if that page implements
 * OnSearchQueryChangeListener. Switching tabs does the reverse: it copies that page's stored query
 * back into the edit text and changes the hint, so each tab keeps its own query. The drawer is
 * disabled while the screen is visible and re-enabled when it is hidden or its view is destroyed.
 * On Lollipop and later the bar opens with a circular reveal and then shows the keyboard.
 */
package gs.kama.myfriends.app.ui.fragment.feed;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.feed.FeedSearchPageAdapter;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.view.locale.EditText;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

/**
 * Search fragment.
 */
public class FeedSearchFragment extends PageFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

  private ViewPager mPager;
  private FeedSearchPageAdapter mAdapter;
  private EditText mSearchEditText;
  private ImageView searchClear;

  public static FeedSearchFragment newInstance() {
    return new FeedSearchFragment();
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_feed_search, container, false);
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Removes the toolbar's default content insets so the inflated search bar can use the full
    // toolbar width.
    getToolbar().setContentInsetsAbsolute(0, 0);
    // Because a root is passed, inflate attaches the layout and returns the toolbar itself. So
    // searchView, the lookups below and the reveal animation all act on the whole toolbar.
    final View searchView = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.include_feed_search_toolbar, getToolbar());

    searchView.findViewById(R.id.up_button).setOnClickListener(this);

    searchClear = (ImageView) searchView.findViewById(R.id.clear_button);
    searchClear.setOnClickListener(this);

    mSearchEditText = (EditText) searchView.findViewById(R.id.search_edit_text);
    mSearchEditText.requestFocus();
    // The watcher depends on mAdapter and mPager, which are assigned further down in this method.
    // No text change happens between these points.
    mSearchEditText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
          searchClear.setVisibility(View.VISIBLE);
        } else {
          // INVISIBLE rather than GONE keeps the clear button's space, so the edit text does not
          // change width as the user types.
          searchClear.setVisibility(View.INVISIBLE);
        }

        // Only the visible page receives the query. The other tabs keep whatever query they last
        // had.
        final Fragment fragment = mAdapter.getFragment(mPager.getCurrentItem());
        if (fragment instanceof OnSearchQueryChangeListener) {
          ((OnSearchQueryChangeListener) fragment).onQueryChanged(s.toString());
        }
      }
    });
    // Posted so it runs after the current frame. The reveal listener shows the keyboard again once
    // the animation ends.
    mSearchEditText.post(new Runnable() {
      @Override
      public void run() {
        KeyboardUtils.show(mSearchEditText);
      }
    });

    getNavigationManager().setDrawerEnabled(false);

    mAdapter = new FeedSearchPageAdapter(getChildFragmentManager());
    mPager = (ViewPager) view.findViewById(R.id.pager);
    mPager.setAdapter(mAdapter);
    // Keeps up to two pages on each side alive, so switching tabs does not destroy a page and the
    // query it holds.
    mPager.setOffscreenPageLimit(2);
    getTabs().setViewPager(mPager);
    getTabs().setOnPageChangeListener(this);

    // Paired with unregister in onDestroyView.
    getEventBus().register(this);

    expandSearchView(searchView);
  }

  private void expandSearchView(final View searchView) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        searchView.post(new Runnable() {
          @TargetApi(Build.VERSION_CODES.LOLLIPOP)
          @Override
          public void run() {
            // The runnable can run after the view has been detached, and a circular reveal cannot
            // be started on a detached view.
            if (!searchView.isAttachedToWindow()) {
              return;
            }

            // The centre is at 90% of the right edge and at mid-height. For example, with right =
            // 1080 and top/bottom = 0/168, the centre is x = 972, y = 84.
            int x = (int) (searchView.getRight() * 0.9);
            int y = (searchView.getTop() + searchView.getBottom()) / 2;

            // A radius equal to the width reaches past the far left edge from x. In the example
            // the corner distance is about sqrt(972² + 84²) ≈ 976, which is less than 1080.
            float finalRadius = searchView.getWidth();

            Animator anim = ViewAnimationUtils.createCircularReveal(searchView, x, y, 0, finalRadius);
            anim.setInterpolator(new Interpolator() {
              @Override
              public float getInterpolation(float input) {
                // Ends near 1 because atan(10) ≈ 1.4711, and 1.4711 / 1.47 ≈ 1.0007. The curve
                // rises early: an input of 0.1 gives atan(1) / 1.47 ≈ 0.53.
                return (float)(Math.atan(input * 10) / 1.47f);
              }
            });
            anim.setDuration(800L);
            anim.addListener(new SimpleAnimationListener() {
              @Override
              public void onAnimationEnd(Animator animation) {
                KeyboardUtils.show(mSearchEditText);
              }
            });
            anim.start();
          }
        });
    }
  }

  @Override
  protected int getStatusBarColorId() {
    return R.color.theme_feed_primary_dark;
  }

  @Override
  public int getToolbarBarColorId() {
    return R.color.theme_feed_primary;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // The drawer is enabled exactly while the screen is hidden.
    if (hidden) {
      KeyboardUtils.hide(mSearchEditText);
    }
    getNavigationManager().setDrawerEnabled(hidden);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    getNavigationManager().setDrawerEnabled(true);

    getEventBus().unregister(this);
  }

  @Override
  public ToolbarHomeButtonType getToolbarHomeButtonType() {
    return ToolbarHomeButtonType.NONE;
  }

  @Override
  protected boolean isTabScrollable() {
    return true;
  }

  @Override
  public boolean isTabsUsable() {
    return true;
  }

  @Override
  protected boolean isTabsShouldExpand() {
    return true;
  }

  @Override
  protected boolean isTabsHasPaddingLeft() {
    return false;
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

  @Override
  public void onPageSelected(int position) {
    String hintText;
    // Page 0 gets the tags hint and every other page gets the users hint.
    if (position == 0) {
      hintText = getLocalizedText("$feed.searchTagsPlaceholder");
    } else {
      hintText = getLocalizedText("$feed.searchUsersPlaceholder");
    }
    mSearchEditText.setHint(hintText);

    final Fragment fragment = mAdapter.getFragment(mPager.getCurrentItem());
    if (fragment instanceof OnSearchQueryChangeListener) {
      final OnSearchQueryChangeListener listener= (OnSearchQueryChangeListener) fragment;
      final String query = listener.getQuery();
      // setText fires the text watcher, so the page gets its own query back. Each page's
      // onQueryChanged skips a query it already holds ignoring case; the nickname page also trims
      // first.
      mSearchEditText.setText(query);
      if (!TextUtils.isEmpty(query)) {
        // Places the cursor after the restored text.
        mSearchEditText.setSelection(query.length());
      }
    }
  }

  @Override public void onPageScrollStateChanged(int state) { }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.up_button:
        // The keyboard is hidden before popping so it does not stay open over the previous screen.
        KeyboardUtils.hide(mSearchEditText);
        getNavigationManager().popBackStack();
        break;
      case R.id.clear_button:
        // Clearing goes through the text watcher, so the current page receives an empty query.
        mSearchEditText.getText().clear();
        break;
      default:
        L.w("Unhandled onClick event for view: " + getResources().getResourceName(v.getId()));
        break;
    }
  }

  /**
   * Implemented by the child result pages. getQuery is read on tab switch and onQueryChanged is
   * called on every edit.
   */
  interface OnSearchQueryChangeListener {

    String getQuery();

    void onQueryChanged(String query);
  }

  @Override
  protected String getGoogleAnalyticsScreenView() {
    return "Feed search Screen";
  }
}
