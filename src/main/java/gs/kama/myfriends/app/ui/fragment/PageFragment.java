/*
 * Base class for page fragments that wraps a subclass's content view in a shared container with a
 * toolbar and optional tabs, and makes that toolbar the activity's support action bar whenever the
 * page is shown, either in onActivityCreated while not hidden or in onHiddenChanged(false).
 * Subclasses shape the toolbar, title, colors, home button and tabs by overriding the hook
 * methods. Snackbar events from the listener methods go into one static queue shared by every
 * instance. A snackbar is built for the queue head, and its dismissal callback removes that head
 * and shows the next one. A dialog attached with setDialog is hidden and shown along with the
 * fragment.
 */
package gs.kama.myfriends.app.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.activity.DrawerMainActivity;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.view.pager.PagerSlidingTabStrip;
import gs.kama.myfriends.app.util.L;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class PageFragment extends BaseFragment
	implements
		SnackbarEventListener.PremiumAccountActivated,
		SnackbarEventListener.NoInternet,
		SnackbarEventListener.PostShared,
		SnackbarEventListener.ContestAcceptedForReview,
		SnackbarEventListener.GoldpackRecharged
{

	/**
	 * Static, so it holds the snackbar most recently built by any page fragment; showSnackbarEvent
	 * checks it, and onPause/onDestroy dismiss it whichever fragment created it.
	 */
	private static Snackbar mSnackbar;

	private BaseDialogFragment mDialog;
	private ActionBar mActionBar;
	private Toolbar mToolbar;
	private View mToolbarContainer;
	private View mToolbarContainerBg;
	private View mTabsLayout;
	private PagerSlidingTabStrip mTabs;
	private ActionBarDrawerToggle mActionBarDrawerToggle;
	/**
	 * Zero means no custom view; updateCustomView then clears the DISPLAY_SHOW_CUSTOM flag instead
	 * of inflating a layout.
	 */
	private int mActionBarCustomViewTitleResId = 0;
	/**
	 * FIFO of pending events; the head is the one shown or about to be shown. It is removed only
	 * in the dismissal callback or when its message key is empty, and a case-insensitive duplicate
	 * key is never enqueued.
	 */
	private static final Queue<SnackbarEvent.SnackbarShowEvent> mSnackbarShowEvents = new LinkedList<>();

	protected View mPageRootView;

	/**
	 * Only CLOSE and CLOSE_GREY carry a drawable; the other types hold 0, and setHomeAsUpIndicator
	 * never reads their icon.
	 */
	public enum ToolbarHomeButtonType {
		MENU (0),
		BACK (0),
		CLOSE (R.drawable.ic_close_white),
		CLOSE_GREY (R.drawable.ic_close_grey),
		NONE (0);

		private int mIconId;

		ToolbarHomeButtonType(int iconId) {
			mIconId = iconId;
		}

		public int getIconId() {
			return mIconId;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * the delayed snackbar runnable runs on that thread.
	 */
	private final Handler mHandler = new Handler();

	private final Runnable mShowSnackbarRunnable = new Runnable() {
		public void run() {
			showSnackbarMessage();
		}
	};

	/**
	 * A null return skips the screen-view report in onCreate.
	 */
	protected abstract String getGoogleAnalyticsScreenView();

	protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public String getPathFragment() {
		return getClass().getSimpleName();
	}

	/**
	 * A non-null id is passed to MFMainActivity.setSelectedPage each time the page takes over the
	 * action bar.
	 */
	protected NavigationItem.NavigationItemId getPage() {
		return null;
	}

	/**
	 * The key goes through getLocalizedText; null or empty yields an empty activity title.
	 */
	protected String getTitleKey() {
		return null;
	}

	protected int getStatusBarColorId() {
		return R.color.activity_main_primary_dark;
	}

	public int getToolbarBarColorId() {
		return R.color.activity_main_primary;
	}

	// When true, color ids are treated as raw color values instead of resource ids
	public boolean useColorIdAsRawColors() {
		return false;
	}

	public List<View> getFabButtons() {
		return null;
	}

	public ToolbarHomeButtonType getToolbarHomeButtonType() {
		return ToolbarHomeButtonType.MENU;
	}

	public boolean isShowToolbarShadow() {
		return true;
	}

	protected boolean isToolbarHidden() {
		return false;
	}

	protected boolean isTabScrollable() {
		return false;
	}

	protected boolean isTabsUsable() {
		return false;
	}

	protected boolean isTabsHasPaddingLeft() {
		return true;
	}

	protected boolean isTabsShouldExpand() {
		return false;
	}

	/**
	 * Defaults to the fragment root, which is null before onCreateView, and getSnackbar then
	 * returns null.
	 */
	protected View getSnackbarAnchor() {
		return getView();
	}

	/**
	 * Takes effect only on a later swapActionBar, and only when the toolbar had no children at
	 * that moment.
	 */
	protected void setActionBarCustomViewTitle(int resId) {
		mActionBarCustomViewTitleResId = resId;
	}

	public void switchToPage(int pageId) {
	}

	public void setDialog(BaseDialogFragment dialog) {
		mDialog = dialog;
	}

	public BaseDialogFragment getDialog() {
		return mDialog;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields across configuration changes, while the view fields
		// are reassigned in each onCreateView.
		setRetainInstance(true);
		// The flag is static, so this resets it for all instances, and any instance's
		// onHiddenChanged sets it again.
		wasHiddenChanged = false;

		if (getGoogleAnalyticsScreenView() != null) {
			getAnalyticsEventSender().sendScreenView(getGoogleAnalyticsScreenView());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if( getLifecycleActivity() instanceof DrawerMainActivity ) {
			mActionBarDrawerToggle = ((DrawerMainActivity)getLifecycleActivity()).getActionBarDrawerToggle();
		}

		// A hidden fragment leaves the action bar alone until onHiddenChanged(false).
		setupActionBar( isHidden() );
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Removes items added by earlier fragments so each page starts with an empty menu;
		// subclasses add their own after calling super.
		menu.clear();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		wasHiddenChanged = true;

		setupActionBar( hidden );

		if( mDialog != null ) {
			// The attached dialog follows the fragment's visibility.
			updateChildDialog( hidden );
		}
	}

	public boolean isWasHiddenChanged() {
		return wasHiddenChanged;
	}

	protected Snackbar getSnackbar(){
		return getSnackbar(getSnackbarAnchor());
	}

	/**
	 * Builds a snackbar for the queue head without removing it, after dropping heads that have no
	 * message key. Returns null when there is no
	 * anchor, the queue is empty or creation throws.
	 */
	protected Snackbar getSnackbar(View anchor){
		if(anchor == null)
			return null;

		if(mSnackbarShowEvents.isEmpty())
			return null;

		SnackbarEvent.SnackbarShowEvent event = mSnackbarShowEvents.peek();
		if(event == null || TextUtils.isEmpty(event.getMessageKey())) {
			mSnackbarShowEvents.poll();
			// Each head with a null event or empty key is dropped by recursion; with two such
			// heads before a valid one, two polls happen and the third event is built.
			return getSnackbar(anchor);
		}

		String messageKey = event.getMessageKey();
		// Keys beginning with "$" are resolved through Localization; any other key is shown as
		// literal text.
		if(messageKey.startsWith("$"))
			messageKey = Localization.getString(messageKey);
		try {
			mSnackbar = Snackbar.make(anchor, messageKey, Snackbar.LENGTH_SHORT);

			TextView tv = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
			if(tv != null)
				tv.setMaxLines(5);

			mSnackbar.setCallback(new Snackbar.Callback() {
				@Override
				public void onDismissed(Snackbar snackbar, int event) {
					// Runs on every dismissal, including the one from snackbarDismiss, so pausing
					// also removes the current event and then tries to show the next.
					mSnackbarShowEvents.poll();
					showSnackbarMessage();
				}
			});
		} catch (NullPointerException e){
			L.e("Can't create snackbar", e);
			return null;
		}

		return mSnackbar;
	}

	private void showSnackbarMessage(){
		Snackbar snackbar = getSnackbar();
		if(snackbar != null)
			snackbar.show();
	}

	protected void showSnackbarEvent(SnackbarEvent.SnackbarShowEvent event) {
		boolean isExist = false;
		// Keys are compared ignoring case, so a queued "Abc" blocks a new "ABC", but the show is
		// still scheduled below.
		for (SnackbarEvent.SnackbarShowEvent snackbarEvent : mSnackbarShowEvents) {
			if (snackbarEvent != null && snackbarEvent.getMessageKey().equalsIgnoreCase(event.getMessageKey()))
				isExist = true;
		}
		if (!isExist)
			mSnackbarShowEvents.add(event);

		// A hidden page only enqueues; the event is shown later by a visible fragment's post or by
		// the dismissal chain.
		if(isHidden())
			return;

		if(mSnackbar == null || !mSnackbar.isShown()) {
			// Removing the pending runnable before posting collapses events arriving within 100 ms
			// into one show attempt.
			mHandler.removeCallbacks(mShowSnackbarRunnable);
			mHandler.postDelayed(mShowSnackbarRunnable, 100);
		}
	}

	private void setupActionBar( boolean isHidden ) {
		if( !isHidden ) {
			swapActionBar();
		}
	}

	private void updateChildDialog( boolean isHidden ) {
		if( isHidden ) {
			mDialog.hideDialog();
		} else {
			mDialog.showDialog();
		}

	}

	private void swapActionBar() {
		AppCompatActivity activity = (AppCompatActivity)getLifecycleActivity();
		if( activity == null )
			return;

		Toolbar toolbar = getToolbar();

		if( toolbar == null ) return;

		// Counted before setSupportActionBar and setupPage run, so it reflects only what the
		// toolbar held from its layout or from earlier swaps.
		final int childCount = toolbar.getChildCount();

		activity.setSupportActionBar(toolbar);
		mActionBar = activity.getSupportActionBar();

		// Must follow the assignment above, because updateActionBar and updateCustomView
		// dereference getActionBar() without a null check.
		setupPage();

		// Set up the custom view only if the toolbar was empty.
		if(childCount == 0) {
			updateCustomView();
		}
	}

	protected void updateCollapseButton() {
		ImageButton button = getCollapseButton();

		if(button == null) {
			return;
		}

		button.setVisibility(View.GONE);
	}

	protected ImageButton getCollapseButton() {
		try {
			// getDeclaredField searches only the runtime class itself, so a Toolbar subclass makes
			// the lookup fail and return null.
			Field field = getToolbar().getClass().getDeclaredField("mCollapseButtonView");
			field.setAccessible(true);
			return(ImageButton) field.get(getToolbar());
		} catch(NoSuchFieldException | IllegalAccessException e) {
			return null;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPageRootView = inflater.inflate(R.layout.fragment_page_container, container, false);

		FrameLayout content = (FrameLayout) mPageRootView.findViewById(R.id.page_content);
		content.addView(onCreateContentView(inflater, content, savedInstanceState));

		mToolbarContainer = mPageRootView.findViewById(R.id.page_toolbar_container);
		mToolbarContainerBg = mPageRootView.findViewById(R.id.toolbar_container_bg);
		mToolbar = (Toolbar) mPageRootView.findViewById(R.id.toolBar);
		
		if(!isShowToolbarShadow()){
			View shadowView = mPageRootView.findViewById(R.id.shadow);
			if(shadowView != null) shadowView.setVisibility(View.GONE);
		}

		// Content placement is fixed before tabs are inflated into their container.
		changeContentToolbarRelation(mPageRootView);
		createTabs(inflater, (ViewGroup)mPageRootView.findViewById(R.id.page_tabs_container));

		return mPageRootView;
	}

	private void changeContentToolbarRelation(View rootView){
		View contentView = rootView.findViewById(R.id.page_content);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contentView.getLayoutParams();

		if(params != null){
			if(isTabScrollable()){
				// A BELOW rule with anchor 0 removes the rule, so the content starts at the top of
				// the container beneath the toolbar area.
				params.addRule(RelativeLayout.BELOW, 0);
			} else {
				int tabShadowHeight = getResources().getDimensionPixelSize(R.dimen.tabs_shadow_height);

				params.addRule(RelativeLayout.BELOW, R.id.page_toolbar_container);
				// The negative margin pulls the content up by the tab shadow height, overlapping
				// the bottom of the toolbar container.
				params.topMargin = -tabShadowHeight;
			}

			contentView.setLayoutParams(params);
		}

		rootView.requestLayout();
	}

	private void createTabs(LayoutInflater inflater, ViewGroup tabsContainer) {
		// Resolved once and reused for the container background, the tab strip and the strip's
		// parent.
		int color = getColorByState(getToolbarBarColorId());

		if(mToolbarContainerBg != null){
			mToolbarContainerBg.setBackgroundColor(color);
		}

		// The background color above is applied even when the page has no tabs.
		if(!isTabsUsable())
			return;

		int tabLayoutId = isTabsHasPaddingLeft() ? R.layout.layout_tabs_padding_left : R.layout.layout_tabs;
		mTabsLayout = inflater.inflate(tabLayoutId, tabsContainer, false);
		tabsContainer.addView(mTabsLayout);
		tabsContainer.requestLayout();
		mTabs = (PagerSlidingTabStrip) mTabsLayout.findViewById(R.id.tabs);

		mTabs.setBackgroundColor(color);
		mTabs.setIndicatorColor(getColorById(R.color.tab_indicator));
		mTabs.setShouldExpand(isTabsShouldExpand());

		View tabStrip = (View)mTabs.getParent();
		if(tabStrip != null)
			tabStrip.setBackgroundColor(color);
	}

	public View getToolbarContainer() {
		return mToolbarContainer;
	}
	
	public ActionBar getActionBar() {
		return mActionBar;
	}

	public Toolbar getToolbar() {
		return mToolbar;
	}

	protected ActionBarDrawerToggle getActionBarDrawerToggle() {
		return mActionBarDrawerToggle;
	}

	private boolean isDrawerActivity() {
		return getLifecycleActivity() instanceof DrawerMainActivity;
	}

	public View getTabsLayout(){
		return mTabsLayout;
	}

	public PagerSlidingTabStrip getTabs(){
		return mTabs;
	}

	private void setupPage() {
		updateActionBar();
		updateTitle();
		updateNavigation();
		if( isDrawerActivity() ) {
			updateDrawerHeaderColor();
		}
	}

	public void updateActionBar(){
		// Precondition: mActionBar was set by swapActionBar; this throws NullPointerException if
		// the method is called earlier.
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		updateToolbarVisibility();
		updateToolbarColor( getToolbarBarColorId() );
		setHomeAsUpIndicator( getToolbarHomeButtonType() );

		View container = getToolbarContainer();
		if(container != null)
			container.setTranslationY(0);
	}

	protected void updateToolbarVisibility() {
		Toolbar toolbar = getToolbar();
		if(toolbar == null)
			return;

		toolbar.setVisibility(isToolbarHidden() ? View.GONE : View.VISIBLE);
	}

	protected void updateToolbarColor(final int colorId) {
		Toolbar toolbar = getToolbar();
		if(toolbar == null)
			return;

		toolbar.setBackgroundColor(getColorByState(colorId));
	}

	/**
	 * The argument is used directly as a color value, not resolved through getColorByState like
	 * updateToolbarColor(int).
	 */
	protected void updateToolbarContainerColor(final int colorId) {
		if(mToolbarContainerBg != null){
			mToolbarContainerBg.setBackgroundColor(colorId);
		}
	}

	public int getColorByState(int colorId) {
		// With raw colors, 0xFF2196F3 is returned unchanged; otherwise the value is treated as a
		// resource id and resolved by getColorById.
		return useColorIdAsRawColors() ? colorId : getColorById(colorId);
	}

	protected void updateToolbarColor(String hexColor) {
		Toolbar toolbar = getToolbar();
		if(toolbar == null)
			return;

		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		toolbar.setBackgroundColor(Color.parseColor(hexColor));
	}

	public void setHomeAsUpIndicator(ToolbarHomeButtonType type) {
		ActionBar actionBar = getActionBar();
		ActionBarDrawerToggle actionBarDrawerToggle = getActionBarDrawerToggle();

		// Both objects are needed, so outside DrawerMainActivity, where no toggle is fetched, the
		// indicator is never changed.
		if( actionBar == null || actionBarDrawerToggle == null ) {
			L.w("Cannot change home up indicator for toolbar on page fragment.");
			return;
		}

		switch (type) {
			case MENU: {
				NavigationDrawerFragment fragment = getDrawerFragment();
				if(fragment != null){
					actionBarDrawerToggle.setHomeAsUpIndicator(fragment.getMainDrawerIcon());
					actionBar.setHomeAsUpIndicator(fragment.getMainDrawerIcon());
				}else{
					actionBarDrawerToggle.setHomeAsUpIndicator(null);
					actionBar.setHomeAsUpIndicator(null);
					// After the custom icon is cleared, syncState lets the toggle redraw its own
					// drawer indicator.
					actionBarDrawerToggle.syncState();
				}

				break;
			}
			case CLOSE:
			case CLOSE_GREY: {
				actionBarDrawerToggle.setHomeAsUpIndicator(type.getIconId());
				actionBar.setHomeAsUpIndicator(type.getIconId());

				break;
			}
			case NONE:
			{
				actionBarDrawerToggle.setHomeAsUpIndicator(null);
				actionBar.setHomeAsUpIndicator(null);
				// NONE hides the home button entirely, undoing setDisplayHomeAsUpEnabled(true)
				// from updateActionBar.
				actionBar.setDefaultDisplayHomeAsUpEnabled(false);
				actionBar.setDisplayHomeAsUpEnabled(false);
				break;
			}
			case BACK:
			{
				// A null indicator falls back to the theme's default up arrow.
				actionBarDrawerToggle.setHomeAsUpIndicator(null);
				actionBar.setHomeAsUpIndicator(null);
				break;
			}
		}
	}

	private NavigationDrawerFragment getDrawerFragment() {
		if( isDrawerActivity() ) {
			return ((DrawerMainActivity)getLifecycleActivity()).getDrawerFragment();
		}

		return null;
	}

	private void updateCustomView() {
		if(mActionBarCustomViewTitleResId != 0) {
			// The mask limits the change to DISPLAY_SHOW_CUSTOM; the else branch clears just that
			// bit and leaves the other display options alone.
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			getActionBar().setCustomView(mActionBarCustomViewTitleResId);
		} else {
			getActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}

	private void updateTitle() {
		String title = "";
		if (!TextUtils.isEmpty(getTitleKey())) {
			title = getLocalizedText(getTitleKey());
		}
		// The activity is non-null here because swapActionBar returned early when it was null.
		getLifecycleActivity().setTitle(title);
	}

	private void updateNavigation() {
		NavigationItem.NavigationItemId pageId = getPage();
		if (pageId == null)
			return;

		if (getLifecycleActivity() instanceof MFMainActivity) {
			((MFMainActivity)getLifecycleActivity()).setSelectedPage(pageId);
		}
	}


	private void updateDrawerHeaderColor() {
		if( isDrawerActivity() ) {
			((DrawerMainActivity)getLifecycleActivity()).setDrawerHeaderColor(getColorByState(getToolbarBarColorId()));
		}
	}

	@Override
	public void onEventMainThread(SnackbarEvent.PremiumAccountActivatedEvent event) {
		// Every listener overload funnels into showSnackbarEvent, so deduplication and queuing are
		// the same for all event types.
		showSnackbarEvent(event);
	}

	@Override
	public void onEventMainThread(SnackbarEvent.NoInternetEvent event) {
		showSnackbarEvent(event);
	}

	@Override
	public void onEventMainThread(SnackbarEvent.PostSharedEvent event) {
		showSnackbarEvent(event);
	}

	@Override
	public void onEventMainThread(SnackbarEvent.ContestAcceptedForReviewEvent event) {
		showSnackbarEvent(event);
	}

	@Override
	public void onEventMainThread(SnackbarEvent.GoldpackRechargedEvent event) {
		showSnackbarEvent(event);
	}

	private void snackbarDismiss() {
		// Dismissing triggers the callback in getSnackbar, which polls the queue head.
		if (mSnackbar != null) mSnackbar.dismiss();
	}

	@Override
	public void onPause() {
		snackbarDismiss();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		snackbarDismiss();
		super.onDestroy();
	}


	/**
	 * Static, so the value reflects hide changes on any page fragment, not just this one.
	 */
	private static boolean wasHiddenChanged;

	public interface ISnackbarAnchor{
		View getSnackbarAnchor();
	}
}
