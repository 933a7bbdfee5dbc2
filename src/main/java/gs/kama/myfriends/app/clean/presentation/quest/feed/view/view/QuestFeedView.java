/*
 * Builds a quest feed screen entirely in code, with two arrangements for its toolbar. One is a
 * collapsing header over a scrolling list, holding a cat image, a subtitle and the title. The
 * other is a plain bar pinned at the top above a centred loader or an empty/error panel. init
 * creates the whole view tree once. The visibility setters then move the same Toolbar and
 * AppBarLayout instances between the CoordinatorLayout and this RelativeLayout: passing true to
 * the loader, empty or error setter selects the plain bar, and setContentVisible(true) restores
 * the header. List data, item listeners and subscribe state go to the adapter; after detaching,
 * the null checks turn most public calls into no-ops.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.adapter.QuestsFeedAdapter;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.TextFormatUtils;
import gs.kama.myfriends.app.util.UIUtils;

@SuppressLint("ViewConstructor")
public class QuestFeedView extends RelativeLayout
{
	/**
	 * The cat moves at one third of the app bar's offset, so it lags behind the scroll; an offset
	 * of -90 px places the cat at y = -30.
	 */
	private static final int PARALLAX_MULTIPLIER = 3;
	private static final int SUBTITLE_MAX_LINES = 3;
	/**
	 * The header decorations start at this alpha when fully expanded and fade linearly to 0 as the
	 * bar collapses.
	 */
	private static final int FULL_ALPHA = 1;

	private static final String EMPTY_TEXT = "";
	private static final int ZERO = 0;

	/**
	 * Created in init and read by the offset listener, which fades it together with the cat.
	 */
	@Nullable
	private TextView                  mSubtitleTextView;
	private QuestsFeedAdapter         mAdapter;
	private RecyclerView              mRecyclerView;
	private CoordinatorLayout         mListRootView;
	private AppBarLayout              mAppBarLayout;
	private CollapsingToolbarLayout   mCollapsingToolbarLayout;
	private Toolbar                   mToolbar;
	private ImageView                 mCatView;
	private QuestFeedEmptyView        mEmptyView;
	private ProgressBar               mLoaderView;

	public QuestFeedView(Context context)
	{
		super(context);
		init();
	}

	/**
	 * Children are added to this RelativeLayout in drawing order: loader, then empty view, then
	 * the coordinator root, so each later view draws over the earlier ones.
	 */
	private void init()
	{
		// The screen background uses this colour, and so does the toolbar once the header is fully
		// collapsed, so the pinned bar blends into the backdrop.
		int toolbarColor = ContextCompat.getColor(getContext(), R.color.theme_quest_feed_primary);
		setBackgroundColor(toolbarColor);
		setFitsSystemWindows(true);

		mLoaderView = new ProgressBar(getContext());
		mLoaderView.setIndeterminate(true);
		// SRC_ATOP paints the spinner's own pixels white and keeps its shape.
		mLoaderView.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		final LayoutParams loaderParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loaderParams.addRule(CENTER_IN_PARENT);
		mLoaderView.setLayoutParams(loaderParams);
		addView(mLoaderView);

		mEmptyView = new QuestFeedEmptyView(getContext());
		final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mEmptyView.setLayoutParams(params);
		addView(mEmptyView);

		mListRootView = new CoordinatorLayout(getContext());
		final LayoutParams rootThemeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mListRootView.setLayoutParams(rootThemeLayoutParams);
		addView(mListRootView);

		// This RelativeLayout holds only the cat and has no behavior, so it stays at the top of
		// the coordinator. The app bar is added after it with a transparent background and draws
		// over it.
		RelativeLayout hackAppbarLayout = new RelativeLayout(getContext());
		CoordinatorLayout.LayoutParams hackAppbarLayoutParams = new CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hackAppbarLayout.setLayoutParams(hackAppbarLayoutParams);
		mListRootView.addView(hackAppbarLayout);

		mCatView = new ImageView(getContext());
		int catPadding = getResources().getDimensionPixelOffset(R.dimen.quest_feed_cat_padding);
		mCatView.setPadding(ZERO, catPadding, catPadding, ZERO);
		Drawable catDrawable = ContextCompat.getDrawable(getContext(), R.drawable.img_quest_page_cat);
		mCatView.setImageDrawable(catDrawable);
		LayoutParams catLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		catLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		mCatView.setLayoutParams(catLayoutParams);
		hackAppbarLayout.addView(mCatView);

		mAppBarLayout = new AppBarLayout(getContext());
		// A transparent app bar lets the cat behind it show while the header is expanded.
		ViewCompat.setBackground(mAppBarLayout, new ColorDrawable(Color.TRANSPARENT));
		// verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed). With a total of
		// 300 and an offset of -150, the percentage is 0.5 and the alpha 0.5. At -300 the alpha
		// reaches 0 and the toolbar takes the theme colour. At any alpha above zero, the app bar
		// and toolbar are set back to transparent so the cat and subtitle remain visible.
		mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) ->
		{
			final int total = mAppBarLayout.getTotalScrollRange();
			int offsetY = verticalOffset / PARALLAX_MULTIPLIER;
			mCatView.setY(offsetY);
			float percentage = ((float) Math.abs(verticalOffset)) / total;
			float alpha = FULL_ALPHA - percentage;
			mCatView.setAlpha(alpha);
			mSubtitleTextView.setAlpha(alpha);
			if (alpha == 0f)
				mToolbar.setBackgroundColor(toolbarColor);
			else
			{
				mAppBarLayout.setBackgroundColor(Color.TRANSPARENT);
				mToolbar.setBackgroundColor(Color.TRANSPARENT);
			}
		});

		// The app bar is the cat's height plus its top padding, minus one toolbar height; a 400 px
		// image, 24 px padding and a 56 px toolbar give 368 px. moveToolbarToAppBarLayout repeats
		// this formula, so both must change together.
		int height = catDrawable.getIntrinsicHeight() + catPadding - UIUtils.getToolbarHeight(getContext());
		CoordinatorLayout.LayoutParams appBarLayoutParams = new CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		mAppBarLayout.setLayoutParams(appBarLayoutParams);
		mListRootView.addView(mAppBarLayout);

		mCollapsingToolbarLayout = new CollapsingToolbarLayout(getContext());
		int toolbarHeight = UIUtils.getToolbarHeight(getContext());
		mCollapsingToolbarLayout.setMinimumHeight(toolbarHeight);
		mCollapsingToolbarLayout.setBackgroundColor(Color.TRANSPARENT);
		mCollapsingToolbarLayout.setTitle(Localization.getString("$menu.quest_feed"));

		// The scrim appears once the visible height of the collapsing layout drops to the toolbar
		// height.
		mCollapsingToolbarLayout.setScrimVisibleHeightTrigger(toolbarHeight);
		int collapsingToolbarExpandedTitleMargin = getResources().getDimensionPixelOffset(R.dimen.quest_feed_toolbar_expanded_title_margin);
		mCollapsingToolbarLayout.setExpandedTitleMarginStart(collapsingToolbarExpandedTitleMargin);
		int collapsingToolbarExpandedTitleMarginTop = getResources().getDimensionPixelOffset(R.dimen.quest_feed_toolbar_expanded_title_margin_top);
		mCollapsingToolbarLayout.setExpandedTitleMarginTop(collapsingToolbarExpandedTitleMarginTop);
		mCollapsingToolbarLayout.setExpandedTitleGravity(Gravity.TOP);
		mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
		mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
		AppBarLayout.LayoutParams collapsingToolbarLayoutParams = new AppBarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// SCROLL lets the header scroll away with the list. EXIT_UNTIL_COLLAPSED stops it at the
		// collapsing layout's minimum height, the toolbar height, so the pinned toolbar stays on
		// screen.
		collapsingToolbarLayoutParams.setScrollFlags(
				AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
						| AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
		);
		mCollapsingToolbarLayout.setLayoutParams(collapsingToolbarLayoutParams);
		mAppBarLayout.addView(mCollapsingToolbarLayout);

		RelativeLayout subtitleContainerView = new RelativeLayout(getContext());
		CollapsingToolbarLayout.LayoutParams subtitleContainerViewLayoutParams = new CollapsingToolbarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Parallax mode moves the subtitle block more slowly than the collapse, like the cat.
		subtitleContainerViewLayoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
		subtitleContainerView.setLayoutParams(subtitleContainerViewLayoutParams);
		mCollapsingToolbarLayout.addView(subtitleContainerView);

		mSubtitleTextView = new TextView(getContext());
		mSubtitleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.fragment_quest_feed_subtitle_text_color));
		mSubtitleTextView.setText("$quest.feed.subtitle");
		mSubtitleTextView.setMaxLines(SUBTITLE_MAX_LINES);

		int maxSize = getResources().getDimensionPixelSize(R.dimen.quest_feed_toolbar_expanded_subtitle_text_size);
		int minSize = getResources().getDimensionPixelSize(R.dimen.quest_feed_toolbar_expanded_subtitle_text_size_min);
		// Text shrinks in 1px steps from maxSize to minSize to fit three lines. The unit is pixels,
		// matching the pixel values read above.
		mSubtitleTextView.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_PX);

		int marginTop = getResources().getDimensionPixelOffset(R.dimen.quest_feed_toolbar_expanded_subtitle_margin_top);
		int marginEnd = getResources().getDimensionPixelOffset(R.dimen.quest_feed_toolbar_expanded_subtitle_margin_right);
		// The left padding reuses the expanded title's start margin, so the subtitle lines up
		// under the expanded title.
		mSubtitleTextView.setPadding(collapsingToolbarExpandedTitleMargin, marginTop, marginEnd, ZERO);

		LayoutParams subtitleTextViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSubtitleTextView.setLayoutParams(subtitleTextViewLayoutParams);
		subtitleContainerView.addView(mSubtitleTextView);

		mToolbar = new Toolbar(getContext());
		mToolbar.setTitle(Localization.getString("$menu.quest_feed"));
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setNavigationIcon(R.drawable.ic_menu_white);
		mToolbar.setMinimumHeight(toolbarHeight);
		CollapsingToolbarLayout.LayoutParams toolbarParams = new CollapsingToolbarLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolbarHeight);
		// PIN holds the toolbar at the top of the collapsing layout while the rest of the header
		// collapses away.
		toolbarParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
		mToolbar.setLayoutParams(toolbarParams);
		mCollapsingToolbarLayout.addView(mToolbar);

		mRecyclerView = new RecyclerView(getContext());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setFadingEdgeLength(ZERO);
		// Nested scrolling lets the list's scrolls drive the AppBarLayout collapse through the
		// CoordinatorLayout.
		ViewCompat.setNestedScrollingEnabled(mRecyclerView, true);
		mAdapter = new QuestsFeedAdapter();
		mRecyclerView.setAdapter(mAdapter);
		CoordinatorLayout.LayoutParams recyclerViewParams = new CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// ScrollingViewBehavior places the list below the app bar and moves it as the bar
		// collapses.
		recyclerViewParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
		mRecyclerView.setLayoutParams(recyclerViewParams);
		mListRootView.addView(mRecyclerView);
	}

	public final void showItems(Quest.List list)
	{
		if(mAdapter == null)
			return;
		mAdapter.setItems(list);
	}

	/**
	 * Showing the loader first moves the toolbar into the plain top bar, so the title and menu
	 * button stay visible above the spinner. Hiding it only hides the spinner and leaves the
	 * toolbar where it is.
	 */
	public final void setLoaderVisible(boolean visible)
	{
		if(mLoaderView == null)
			return;
		if(visible)
			moveToolbarToAppBar();
		mLoaderView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * The toolbar goes back into the collapsing header before the list is shown, because the
	 * header's offset listener and layout expect it there.
	 */
	public final void setContentVisible(boolean visible)
	{
		if(mListRootView == null)
			return;
		if(visible)
			moveToolbarToAppBarLayout();
		mListRootView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * The empty and error states share one QuestFeedEmptyView and differ only in title and icon,
	 * so the setter called last with true decides what the panel shows. Hiding it does not move
	 * the toolbar.
	 */
	public final void setEmptyViewVisible(boolean visible)
	{
		if(visible)
		{
			moveToolbarToAppBar();
			if(mEmptyView == null)
				return;
			SpannableStringBuilder text = TextFormatUtils
					.getEmptyText(R.color.theme_quest_feed_primary, "$searchResults.notFoundHeader", EMPTY_TEXT);
			mEmptyView.setTitle(text);
			mEmptyView.setIcon(R.drawable.img_empty_search);
			mEmptyView.setButtonVisible(false);
			mEmptyView.setVisibility(VISIBLE);
		} else
		{
			if(mEmptyView == null)
				return;
			mEmptyView.setVisibility(GONE);
		}
	}

	public final void setErrorViewVisible(boolean visible)
	{
		if(visible)
		{
			moveToolbarToAppBar();
			if(mEmptyView == null)
				return;
			mEmptyView.setTitle(TextFormatUtils.getErrorText(Localization.getString("$serviceError.noInternet")));
			mEmptyView.setIcon(R.drawable.img_empty_nosignal);
			mEmptyView.setButtonVisible(false);
			mEmptyView.setVisibility(VISIBLE);
		} else
		{
			if(mEmptyView == null)
				return;
			mEmptyView.setVisibility(GONE);
		}
	}

	/**
	 * Takes the toolbar out of the collapsing layout, takes the collapsing layout out of the app
	 * bar, and takes the app bar out of the coordinator. It then adds the app bar directly to this
	 * view with a solid theme background and wrap-content height, holding only the toolbar. Each
	 * view must leave its old parent before addView, or Android throws IllegalStateException. The
	 * early return makes repeated calls do nothing once the toolbar already sits in the app bar.
	 */
	private void moveToolbarToAppBar()
	{
		if(mAppBarLayout == null || mToolbar == null || mCollapsingToolbarLayout == null || mListRootView == null
				|| mAppBarLayout.equals(mToolbar.getParent()))
			return;
		mCollapsingToolbarLayout.removeView(mToolbar);
		mAppBarLayout.removeView(mCollapsingToolbarLayout);
		mListRootView.removeView(mAppBarLayout);
		RelativeLayout.LayoutParams appBarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mAppBarLayout.setLayoutParams(appBarLayoutParams);
		int bgColor = ContextCompat.getColor(getContext(), R.color.theme_quest_feed_primary);
		ViewCompat.setBackground(mAppBarLayout, new ColorDrawable(bgColor));
		// Added last, so it draws above the loader, the empty view and the coordinator.
		addView(mAppBarLayout);
		int toolbarHeight = UIUtils.getToolbarHeight(getContext());
		AppBarLayout.LayoutParams toolbarLayoutParams = new AppBarLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolbarHeight);
		mToolbar.setLayoutParams(toolbarLayoutParams);
		mAppBarLayout.addView(mToolbar);
	}

	/**
	 * Reverses moveToolbarToAppBar and returns early when the toolbar already sits in the
	 * collapsing layout. Otherwise it rebuilds the coordinator hierarchy with the sizes, scroll
	 * flags and pin mode that init used. New LayoutParams are created at each step because every
	 * parent type needs its own LayoutParams class.
	 */
	private void moveToolbarToAppBarLayout()
	{
		if(mToolbar != null && mToolbar.getParent() != null && mToolbar.getParent().equals(mCollapsingToolbarLayout))
			return;
		removeView(mAppBarLayout);
		mAppBarLayout.removeView(mToolbar);
		// Back to transparent so the cat shows through the expanded header again.
		ViewCompat.setBackground(mAppBarLayout, new ColorDrawable(Color.TRANSPARENT));

		Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.img_quest_page_cat);
		int catPadding = getResources().getDimensionPixelOffset(R.dimen.quest_feed_cat_padding);
		int height = drawable.getIntrinsicHeight() + catPadding - UIUtils.getToolbarHeight(getContext());
		CoordinatorLayout.LayoutParams appBarLayoutParams = new CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		mAppBarLayout.setLayoutParams(appBarLayoutParams);
		mListRootView.addView(mAppBarLayout);

		AppBarLayout.LayoutParams collapsingToolbarLayoutParams = new AppBarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		collapsingToolbarLayoutParams.setScrollFlags(
				AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
						| AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
		);
		mCollapsingToolbarLayout.setLayoutParams(collapsingToolbarLayoutParams);
		mAppBarLayout.addView(mCollapsingToolbarLayout);

		int toolbarHeight = UIUtils.getToolbarHeight(getContext());
		CollapsingToolbarLayout.LayoutParams toolbarParams = new CollapsingToolbarLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolbarHeight);
		toolbarParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
		mToolbar.setLayoutParams(toolbarParams);
		mCollapsingToolbarLayout.addView(mToolbar);
	}

	public final void setParticipateButtonClickListener(QuestFeedItemView.ParticipateClickListener listener)
	{
		if(mAdapter == null)
			return;
		mAdapter.setParticipateClickListener(listener);
	}

	public final void setNotifyButtonClickListener(QuestFeedItemView.NotifyOnStartClickListener listener)
	{
		if(mAdapter == null)
			return;
		mAdapter.setNotifyClickListener(listener);
	}

	public final void setRatingButtonClickListener(QuestFeedItemView.RatingClickListener listener)
	{
		if(mAdapter == null)
			return;
		mAdapter.setRatingClickListener(listener);
	}

	public final void setOnListItemClickListener(AdapterView.OnItemClickListener listener)
	{
		if(mAdapter == null)
			return;
		mAdapter.setOnItemClickListener(listener);
	}

	/**
	 * Returns null after detach or when position is at or past the item count; with 3 items,
	 * position 3 gives null.
	 */
	public final Quest getItem(int position)
	{
		if(mAdapter == null || mAdapter.getItemCount() <= position)
			return null;
		return mAdapter.getItem(position);
	}

	/**
	 * Rebinds every row so changed subscribe states are redrawn.
	 */
	public final void showQuestSubscribeResult()
	{
		if(mAdapter == null)
			return;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The quest's subscribe button is disabled while its progress shows and enabled again when the
	 * progress hides.
	 */
	public final void setQuestSubscribeProgressVisible(Quest quest, boolean progressVisible)
	{
		if(mAdapter == null)
			return;
		mAdapter.setItemSubscribeButtonEnabled(quest, !progressVisible);
	}

	public final void setHamburgerClickListener(OnClickListener listener)
	{
		if(mToolbar != null)
			mToolbar.setNavigationOnClickListener(listener);
	}

	/**
	 * The listener goes on the whole empty/error panel, so a tap anywhere on it triggers a retry.
	 */
	public final void setOnretryClickListener(OnClickListener listener)
	{
		if(mEmptyView != null)
			mEmptyView.setOnClickListener(listener);
	}

	/**
	 * Drops the view references and releases the adapter, so later public calls return early on
	 * their null checks.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		mRecyclerView = null;
		mCatView = null;
		mToolbar = null;
		mListRootView = null;
		mEmptyView = null;
		mAppBarLayout = null;
		mCollapsingToolbarLayout = null;
		mLoaderView = null;
		if(mAdapter != null)
			mAdapter.release();
		mAdapter = null;
	}
}
