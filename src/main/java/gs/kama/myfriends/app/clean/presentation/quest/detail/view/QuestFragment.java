/*
 * Shows a quest detail page: a collapsing header with the contest's cover and colors, a countdown,
 * and either a three-column grid of participant photos or, for a quest that has not started, a
 * description with a notify button. The contest comes in through the fragment arguments, and the
 * injected presenter is initialised with it and bound to this view in onCreate. onViewCreated
 * wires the views and then asks the presenter to load. The presenter calls back into this view
 * (bindQuest, restoreState, setAdapter, updateTimer, toggleSubscribeResult) to fill the screen.
 * Grid scrolling is forwarded to the presenter for paging, and isAdapterReadyToLoadMore together
 * with mSavedLastPhotoId stops the same page end from being requested twice.
 */
package gs.kama.myfriends.app.clean.presentation.quest.detail.view;

import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.QuestContextEvent;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.quest.detail.presenter.IQuestDetailPresenter;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedFragment;
import gs.kama.myfriends.app.ui.fragment.quest.detail.QuestInfoDialogFragment;
import gs.kama.myfriends.app.ui.fragment.quest.rating.QuestRatingFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseFragment;
import gs.kama.myfriends.app.ui.photo_choose.analytics_strategy.PostAnalyticsStrategy;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.PostPhotoChosenStrategy;
import gs.kama.myfriends.app.ui.view.decorator.GridDividerDecoration;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.recycler.NpaStaggeredGridLayoutManager;
import gs.kama.myfriends.app.util.DateUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.SourceInfo;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalTime;
import org.joda.time.Period;

public class QuestFragment extends PageFragment
    implements IQuestDetailView,
    AppBarLayout.OnOffsetChangedListener,
    OnQuestActionListener {

  /**
   * Argument keys: the contest is stored as a Serializable and the picker flag as a boolean, both
   * read back in onCreate.
   */
  private static final String EXTRA_KEY_CONTEST = "EXTRA_KEY_CONTEST";
  private static final String EXTRA_SHOULD_OPEN_IMAGEPICKER = "EXTRA_SHOULD_OPEN_IMAGEPICKER";
  /**
   * Pattern for the hours, minutes and seconds left in a countdown, always zero-padded, e.g.
   * 03:04:05.
   */
  private static final String CONTEST_TIME_FORMAT = "HH:mm:ss";
  private static final String HASH_TAG_FORMAT = "#%s";
  /**
   * Placeholder in the localized subscribe and unsubscribe messages that is replaced by the
   * contest tag formatted with HASH_TAG_FORMAT.
   */
  private static final String REPLACE_PARAM_NAME = "{name}";
  private static final String REPLACE_PARAM_HASHTAG = "{hashtag}";
  /**
   * Prefixes the contest title with "$" so it becomes a key for Localization.getString, the same
   * form as the other "$..." strings here.
   */
  private static final String TOOLBAR_TITLE_FORMATTER = "$%s";
  private static final int COLUMN_COUNT = 3;
  /**
   * Zero means "no photo". It is the photo id given to SourceInfo for a new post, and the value
   * that isAdapterReadyToLoadMore refuses as a last photo id.
   */
  private static final int NO_PHOTO_ID = 0;
  private static final int NO_LAST_PHOTO_ID = 0;
  /**
   * Sign boundary for the vertical scroll delta in toggleCreatePostButtonVisibility.
   */
  private static final int ZERO_VERTICAL_SCROLL = 0;

  /**
   * Floating button handler that opens the photo picker for the presenter's current quest.
   */
  private final ProtectedClickListener
      mNewPostClickListener =
      new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View target) {
          openNewPostDialog(mPresenter.getQuest());
        }
      };

  private final ProtectedClickListener
      mFutureSubscribeListener =
      new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View target) {
          onQuestSubscribe();
        }
      };

  /**
   * Injected in onCreate, then released and set to null in onDestroyView. onViewCreated injects a
   * new one when it finds null, and LoadMore checks for null before forwarding scrolls.
   */
  @Inject
  IQuestDetailPresenter mPresenter;

  private TextView mTimerView;
  private TextView mTimerDescriptionView;
  private CollapsingToolbarLayout mToolbarLayout;
  private Toolbar mToolbarView;
  private View mInfoView;
  private View mInfoEndView;
  private ImageView mHeaderImage;
  private RecyclerView mPhotosGridRecyclerView;
  private FloatingActionButton mCreatePostButton;
  private TextView mFutureDescriptionView;
  private Button mFutureSubscribeButton;
  private View mFutureLayout;
  private QuestPhotoAdapter mQuestPhotoAdapter;
  /**
   * Last photo id for which a load-more was allowed. It is compared against the adapter's current
   * last id so one list end triggers only one page request.
   */
  private long mSavedLastPhotoId;
  private ContentVisibleController mVisibleController;
  /**
   * One-shot request to open the image picker after the first successful bind. bindQuest clears
   * it.
   */
  private boolean mShouldOpenImagePicker;
  private Contest mContest;

  /**
   * Uses a transparent placeholder so the contest color that loadHeaderImage sets as the header
   * background stays visible until the cover arrives.
   */
  private RequestOptions mQuestHeaderGlideOptions =
      new RequestOptions().placeholder(new ColorDrawable(getColorById(android.R.color.transparent)));

  public static QuestFragment newInstance(Contest questContest) {
    return newInstance(questContest, false);
  }

  /**
   * Keeping the contest and the flag in the arguments Bundle lets them be read again when the
   * fragment is recreated from its arguments.
   */
  public static QuestFragment newInstance(Contest questContest, boolean shouldOpenImagePicker) {
    Bundle args = new Bundle();
    args.putSerializable(EXTRA_KEY_CONTEST, questContest);
    args.putBoolean(EXTRA_SHOULD_OPEN_IMAGEPICKER, shouldOpenImagePicker);
 
    QuestFragment fragment = new QuestFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered on the default bus here and unregistered from it in onDestroyView.
    EventBus.getDefault().register(this);

    Bundle args = getArguments();
    if (args == null) {
      throw new IllegalArgumentException("Use " + QuestFragment.class.getSimpleName() + ".newInstance method.");
    }
    // A missing or null contest fails fast with IllegalArgumentException, because every color,
    // title and navigation call below depends on mContest.
    mContest = (Contest) args.getSerializable(EXTRA_KEY_CONTEST);
    if (mContest == null) {
      throw new IllegalArgumentException("Use must pass valid contest object to open quest info");
    }
    mShouldOpenImagePicker = args.getBoolean(EXTRA_SHOULD_OPEN_IMAGEPICKER);
    // Injection has to come before init, and init before bindView, since the presenter needs the
    // contest before it can talk to the view.
    DiManager.getQuestPageComponent().inject(this);
    mPresenter.init(mContest);
    mPresenter.bindView(this);
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_quest_details, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Tints the indeterminate spinner with the contest's main color. The null check covers a
    // progress bar that has no indeterminate drawable.
    Drawable progressDrawable = ((ProgressBar) view.findViewById(R.id.loading_progress)).getIndeterminateDrawable();
    if (progressDrawable != null) {
      progressDrawable.setColorFilter(mContest.getMainColorInt(), PorterDuff.Mode.SRC_IN);
    }
    mVisibleController = new ContentVisibleController(view, null);
    if (mVisibleController.getRetryButton() != null) {
      // Retry simply reruns the whole quest load through the presenter.
      mVisibleController.getRetryButton().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mPresenter.loadQuest();
        }
      });
    }
    // Starts in the loading-with-content state. bindQuest switches it to CONTENT, and the
    // presenter can set other states through setVisibleControllerState.
    mVisibleController.setVisibleState(ContentVisibleState.LOADING_WITH_CONTENT);

    mInfoView = view.findViewById(R.id.info);
    mInfoEndView = view.findViewById(R.id.info_end);
    mTimerView = (TextView) view.findViewById(R.id.timer);
    mTimerDescriptionView = (TextView) view.findViewById(R.id.timer_description);
    mCreatePostButton = (FloatingActionButton) view.findViewById(R.id.new_post);
    mCreatePostButton.setOnClickListener(mNewPostClickListener);

    mFutureDescriptionView = (TextView) view.findViewById(R.id.future_description);
    mFutureSubscribeButton = (Button) view.findViewById(R.id.future_subscribe_button);
    mFutureSubscribeButton.setOnClickListener(mFutureSubscribeListener);
    AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
    // This fragment receives header offset changes so onOffsetChanged can fade the info blocks.
    appBarLayout.addOnOffsetChangedListener(this);
    mToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.toolbar_layout);
    mToolbarView = (Toolbar) view.findViewById(R.id.toolbar);
    mToolbarView.inflateMenu(R.menu.menu_quest);
    bindMenu(mToolbarView.getMenu());
    mToolbarView.setNavigationOnClickListener(v -> getNavigationManager().popBackStack());
    mHeaderImage = (ImageView) view.findViewById(R.id.backdrop);
    mFutureLayout = view.findViewById(R.id.future_layout);

    NpaStaggeredGridLayoutManager
        layoutManager =
        new NpaStaggeredGridLayoutManager(getColumnsCount(), StaggeredGridLayoutManager.VERTICAL);
    layoutManager.setTag(getClass().getSimpleName());
    mPhotosGridRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    mPhotosGridRecyclerView.setLayoutManager(layoutManager);
    mPhotosGridRecyclerView.addItemDecoration(new GridDividerDecoration());
    mPhotosGridRecyclerView.addOnScrollListener(new LoadMore());

    // A null presenter here means the view was rebuilt after onDestroyView released it, so a new
    // one is injected and bound before the load starts.
    if (mPresenter == null) {
      DiManager.getQuestPageComponent().inject(this);
      mPresenter.init(mContest);
      mPresenter.bindView(this);
    }
    // The load runs last because presenter callbacks such as bindQuest use mFutureSubscribeButton,
    // mCreatePostButton and mVisibleController without null checks.
    mPresenter.loadQuest();
  }

  /**
   * When enabled, the toolbar layout scrolls away and stays collapsed. When disabled, its only
   * flag is SNAP, which isCollapsingEnabled treats as the "off" marker.
   */
  private void setCollapsingEnabled(boolean enabled) {
    AppBarLayout.LayoutParams params =
        (AppBarLayout.LayoutParams) mToolbarLayout.getLayoutParams();
    if (enabled) {
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
          AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    } else {
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
    }
    mToolbarLayout.setLayoutParams(params);
  }

  private boolean isCollapsingEnabled() {
    AppBarLayout.LayoutParams params =
        (AppBarLayout.LayoutParams) mToolbarLayout.getLayoutParams();
    // Any flag set other than exactly SNAP counts as enabled, so this stays in step with
    // setCollapsingEnabled only while that method is the sole writer of the flags.
    return params.getScrollFlags() != AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP;
  }

  @Override
  public void onDestroyView() {
    // Unregisters from the fragment's own bus and, below, from the default bus registered in
    // onCreate.
    getEventBus().unregister(this);

    if (null != mPresenter) {
      mPresenter.release();
    }

    // Nulling the presenter is what makes a later onViewCreated inject and bind a fresh one.
    mPresenter = null;

    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Override
  public void restoreState(Quest quest, List<Participant> uploadDataList) {
    // Does nothing until the grid exists and a quest is given. The adapter is created only if none
    // is attached yet, and the quest is rebound in every case.
    if (mPhotosGridRecyclerView == null || quest == null) {
      return;
    }

    if (mPhotosGridRecyclerView.getAdapter() == null) {
      mQuestPhotoAdapter =
          new QuestPhotoAdapter(getContext(), quest, mPresenter.isExpired(quest), uploadDataList, getPhotoSize(),
              this);
      mPhotosGridRecyclerView.setAdapter(mQuestPhotoAdapter);
      mQuestPhotoAdapter.start(this);
    }

    bindQuest(quest);
  }

  @Override
  public void photosRequestSuccess() {
    // The isAdded and adapter checks drop results that arrive when the fragment is detached or
    // before the grid adapter exists. On success the loading footer is hidden and the data is
    // refreshed. On failure (below) only the footer is hidden.
    if (isAdded() && mQuestPhotoAdapter != null) {
      mQuestPhotoAdapter.setShowLoading(false);
      mQuestPhotoAdapter.notifyAdapterDataUpdated();
    }
  }

  @Override
  public void photosRequestFailure() {
    if (isAdded() && mQuestPhotoAdapter != null) {
      mQuestPhotoAdapter.setShowLoading(false);
    }
  }

  @Override
  public void showPastQuestState() {
    // Ended quest: the end banner replaces the info block and posting is no longer offered.
    mInfoView.setVisibility(View.GONE);
    mInfoEndView.setVisibility(View.VISIBLE);
    mCreatePostButton.setVisibility(View.GONE);
  }

  @Override
  public void updateTimer(DateTime countdownEndTime) {
    // The label depends on whether the countdown is to the start of a future quest or to the end
    // of a running one.
    mTimerDescriptionView.setText(mPresenter.isFuture() ? "$quest.start.in.label" : "$quest.ends");
    mTimerView.setText(getTimeText(countdownEndTime));
  }

  /**
   * Silently skips binding when the menu or its info item is missing. The item opens the rules
   * dialog for the contest's rules key, and the listener returns false.
   */
  private void bindMenu(Menu menu) {
    if (menu == null) {
      return;
    }

    MenuItem info = menu.findItem(R.id.info);
    if (info == null) {
      return;
    }

    info.setTitle(Localization.getString("$quest.info"));
    info.setOnMenuItemClickListener(item -> {
      getNavigationManager().showDialog(QuestInfoDialogFragment.newInstance(mContest.getRulesKey()));
      return false;
    });
  }

  @Override
  public void bindQuest(Quest quest) {
    Contest contest = quest.getContest();
    if (mToolbarLayout != null) {
      // The toolbar and description views are checked for null, but the subscribe and post buttons
      // below are not, so this must run after onViewCreated.
      mToolbarLayout.setContentScrimColor(contest.getMainColorInt());
    }
    if (mToolbarView != null) {
      mToolbarView.setTitle(Localization.getString(String.format(TOOLBAR_TITLE_FORMATTER, contest.getTitle())));
    }
    if (mFutureDescriptionView != null) {
      mFutureDescriptionView.setText("$" + quest.getContest().getDescription());
    }
    if (quest.isSubscribed()) {
      mFutureSubscribeButton.setText("$quest.donotnotify.button");
    } else {
      mFutureSubscribeButton.setText("$quest.notify.button");
    }
    mCreatePostButton.setBackgroundTintList(ColorStateList.valueOf(contest.getBackgroundColorInt()));

    // Applies the future or past layout, then the header, then asks the presenter to start the
    // timer before showing content.
    showFutureQuestState();
    loadHeaderImage(contest);
    mPresenter.bindTimer();
    mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
    if (mShouldOpenImagePicker) {
      // Clears the flag and the stored argument so a recreated fragment does not open the picker a
      // second time.
      mShouldOpenImagePicker = false;
      if (getArguments() != null) {
        getArguments().putBoolean(EXTRA_SHOULD_OPEN_IMAGEPICKER, false);
      }
      onNewPostClick();
    }
  }

  @Override
  public void showFutureQuestState() {
    // A future quest hides the post button and the photo grid, shows the future layout and turns
    // off header collapsing. A started quest does the opposite.
    boolean isFuture = mPresenter.isFuture();
    mCreatePostButton.setVisibility(isFuture ? View.GONE : View.VISIBLE);
    setCollapsingEnabled(!isFuture);
    if (isFuture) {
      mPhotosGridRecyclerView.setVisibility(View.GONE);
      mFutureLayout.setVisibility(View.VISIBLE);
    } else {
      mFutureLayout.setVisibility(View.GONE);
      mPhotosGridRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Splits the time left into whole days and an under-a-day remainder. Example: 2 d 3 h 4 m 5 s
   * ahead gives 183845000 ms, days = 183845000 / 86400000 = 2, and the period to the end minus 2
   * days is 3:04:05. The result is the localized day count with "{plural}" replaced by "2",
   * followed by "03:04:05".
   */
  private String getTimeText(DateTime endQuestDateTime) {
    DateTime from = DateTime.now();
    long millis = new Duration(from, endQuestDateTime).getMillis();
    final long days = millis / 86400000L;
    Period period = new Period(from, endQuestDateTime.minusDays((int) days));
    LocalTime localTime = new LocalTime(period.getHours(), period.getMinutes(), period.getSeconds());

    if (days > 0) {
      return String.format("%s %s",
          DateUtils.getLocalizationDayCount(days).replace("{plural}", Long.toString(days)),
          localTime.toString(CONTEST_TIME_FORMAT));
    } else {
      // With less than a whole day left, only the time part is shown.
      return String.format("%s", localTime.toString(CONTEST_TIME_FORMAT));
    }
  }

  private void loadHeaderImage(Contest contest) {
    // The main color is set first, so a contest without a cover (id 0) still gets a colored
    // header.
    mHeaderImage.setBackgroundColor(contest.getMainColorInt());
    final long coverId = contest.getCoverStorageId();
    if (coverId == 0) {
      return;
    }
    // Waits for layout so the header's real width can size the requested image. The listener
    // removes itself so the load runs once.
    mHeaderImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        mHeaderImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Uri coverUri = MetadataUtils.getImageUrl(mHeaderImage.getWidth(), coverId);
        Glide.with(getContext())
            .load(coverUri)
            .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
            .apply(mQuestHeaderGlideOptions)
            .into(mHeaderImage);
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Starts the adapter again when one already exists at this point. start is also called
    // wherever the adapter is created, and onDestroy calls stop.
    if (mQuestPhotoAdapter != null) {
      mQuestPhotoAdapter.start(this);
    }
  }

  @Override
  public void onDestroy() {
    if (mQuestPhotoAdapter != null) {
      mQuestPhotoAdapter.stop(this);
    }

    super.onDestroy();
  }

  @Override
  protected String getGoogleAnalyticsScreenView() {
    return "Quest info Screen";
  }

  @Override
  protected boolean isToolbarHidden() {
    return true;
  }

  @Override
  protected int getStatusBarColorId() {
    // Returns a color value, not a resource id, which useColorIdAsRawColors returning true tells
    // the base class.
    return mContest.getMainColorInt();
  }

  @Override
  public int getToolbarBarColorId() {
    return mContest.getMainColorInt();
  }

  @Override
  public boolean useColorIdAsRawColors() {
    return true;
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    // Fading is skipped for future quests, whose header does not collapse.
    if (!isCollapsingEnabled()) {
      return;
    }
    float maxScrollSize = appBarLayout.getTotalScrollRange();
    // Alpha falls with scroll. Example: range 400 and offset -100 give 0.25 faded, so both info
    // views sit at alpha 0.75.
    float offsetAlpha = Math.abs(verticalOffset) / maxScrollSize;
    mInfoView.setAlpha(1.0f - offsetAlpha);
    mInfoEndView.setAlpha(1.0f - offsetAlpha);
  }

  @Override
  public int getColumnsCount() {
    return COLUMN_COUNT;
  }

  /**
   * Rows that fit on screen. Example: 1080 px wide gives 360 px cells, and 1920 px tall gives 1920
   * / 360 = 5 rows.
   */
  @Override
  public int getRowsCount() {
    Point screenSize = UIUtils.getScreenSize(getLifecycleActivity());
    int photoSize = getPhotoSize();
    return screenSize.y / photoSize;
  }

  @Override
  public void setAdapter(Quest quest, List<Participant> uploadDataList) {
    // Creates and starts the adapter only when the grid exists and has none, so repeated calls
    // keep the first adapter.
    if (mPhotosGridRecyclerView != null && mPhotosGridRecyclerView.getAdapter() == null) {
      mQuestPhotoAdapter =
          new QuestPhotoAdapter(getContext(), quest, mPresenter.isExpired(quest), uploadDataList, getPhotoSize(),
              this);
      mPhotosGridRecyclerView.setAdapter(mQuestPhotoAdapter);
      mQuestPhotoAdapter.start(this);
    }
  }

  @Override
  public void updateQuest(Quest quest, List<Participant> participantList) {
    // Expects the adapter to exist already, created by setAdapter or restoreState.
    mQuestPhotoAdapter.updateQuest(quest, mPresenter.isExpired(quest), participantList);
  }

  private int getPhotoSize() {
    // Square cell edge equals the screen width divided by the column count.
    return UIUtils.getScreenSize(getLifecycleActivity()).x / getColumnsCount();
  }

  /**
   * Allows a load-more only when the adapter has photos, is not already loading, has a non-zero
   * last id, and that id differs from the saved one. Example: last id 57 seen first returns true
   * and saves 57, and later scrolls still ending at 57 return false until a new page changes it.
   */
  @Override
  public boolean isAdapterReadyToLoadMore() {
    if (mQuestPhotoAdapter == null) {
      return false;
    }
    long lastPhotoId = mQuestPhotoAdapter.getLastPhotoId();
    if (!mQuestPhotoAdapter.isEmpty()
        && !mQuestPhotoAdapter.isShowLoading()
        && lastPhotoId != NO_PHOTO_ID
        && lastPhotoId != mSavedLastPhotoId) {
      mSavedLastPhotoId = lastPhotoId;
      return true;
    }
    return false;
  }

  @Override
  public void toggleCreatePostButtonVisibility(int dy) {
    // A positive delta hides the visible button, a negative one shows it again, and zero changes
    // nothing.
    if (dy > ZERO_VERTICAL_SCROLL
        && mCreatePostButton.isShown()) {
      mCreatePostButton.hide();
    } else if (dy < ZERO_VERTICAL_SCROLL
        && !mCreatePostButton.isShown()) {
      mCreatePostButton.show();
    }
  }

  @Override
  public void showPhotoLoading() {
    if (mQuestPhotoAdapter != null) {
      mQuestPhotoAdapter.setShowLoading(true);
    }
  }

  @Override
  public long getLastPhotoId() {
    // Returns the id saved by isAdapterReadyToLoadMore, not the adapter's current last id.
    return mSavedLastPhotoId;
  }


  @Override
  public void onQuestSubscribe() {
    mPresenter.toggleQuestSubscription();
  }

  @Override
  public void onQuestPhotoClick(long photoId) {
    getNavigationManager().addChild(FeedFragment.newInstance(mContest, photoId));
  }

  @Override
  public void onNewPostClick() {
    openNewPostDialog(mPresenter.getQuest());
  }

  @Override
  public void onRatingClick() {
    Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_RATING_CLICKED, mContest.getId()));
    getNavigationManager().addChild(QuestRatingFragment.newInstance(mContest));
  }

  private void openNewPostDialog(Quest quest) {
    // Logs the add-post click, then opens the photo picker with a SourceInfo that records the
    // quest feed type and the contest for the post that follows.
    QuestContextEvent event =
        new QuestContextEvent(EventType.QUEST_ADD_POST_CLICKED, quest.getContest().getId());
    Grafana.getInstance().addEvent(event);
    SourceInfo sourceInfo = new SourceInfo(NO_PHOTO_ID, QuestFragment.class);
    sourceInfo.putData("feed_type", Action.FeedType.QUEST);
    sourceInfo.putData("contest", quest.getContest());
    PhotoChooseFragment
        .newInstance(new PostPhotoChosenStrategy(getLifecycleActivity(), sourceInfo),
            new PostAnalyticsStrategy())
        .show(getFragmentManager(), PhotoChooseFragment.TAG);
  }

  @Override
  public void setVisibleControllerState(ContentVisibleState state) {
    mVisibleController.setVisibleState(state);
  }

  @Override
  public void toggleSubscribeResult(Boolean result) {
    // A null or false result shows the internal-error dialog and leaves the button as it is.
    if (result != null && result) {
      if (mQuestPhotoAdapter != null) {
        mQuestPhotoAdapter.notifyAdapterDataUpdated();
      }

      // Reads the subscription state from the presenter's quest after the toggle. The button label
      // and message follow it, with separate success texts for a quest that has not started and
      // one that is running.
      if (mPresenter.getQuest().isSubscribed()) {
        mFutureSubscribeButton.setText("$quest.donotnotify.button");
        String message;
        if (mPresenter.isFuture()) {
          message =
              Localization.getString("$quest.subscribe.start.success.msg").replace(REPLACE_PARAM_NAME,
                  String.format(HASH_TAG_FORMAT, mPresenter.getQuest().getContest().getTag()));
        } else {
          message =
              Localization.getString("$quest.follow.success.msg").replace(REPLACE_PARAM_NAME,
                  String.format(HASH_TAG_FORMAT, mPresenter.getQuest().getContest().getTag()));
        }
        showSnackbarEvent(new SnackbarEvent.FutureQuestSubscribed(message));
      } else {
        mFutureSubscribeButton.setText("$quest.notify.button");
        String message =
            Localization.getString("$quest.unsubscribe.start.success.msg").replace(REPLACE_PARAM_NAME,
                String.format(HASH_TAG_FORMAT, mPresenter.getQuest().getContest().getTag()));
        showSnackbarEvent(new SnackbarEvent.FutureQuestSubscribed(message));
      }
    } else {
      DialogUtils.showMessage(getLifecycleActivity(), "$error.internal");
    }
  }

  /**
   * Forwards every scroll to the presenter with the item total and pastVisibleItems, computed as
   * the child count plus the first visible position in the first span. Example: 9 children and a
   * first position of 12 give 21.
   */
  private class LoadMore extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
      int visibleItemCount = recyclerView.getChildCount();
      int totalItemCount = layoutManager.getItemCount();
      int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
      int firstVisibleItem = firstVisibleItemPositions[0];
      int pastVisibleItems = visibleItemCount + firstVisibleItem;
      // The presenter is null between onDestroyView and the next onViewCreated.
      if (mPresenter != null) {
        mPresenter.onScrolled(dy, totalItemCount, pastVisibleItems);
      }
    }
  }
}
