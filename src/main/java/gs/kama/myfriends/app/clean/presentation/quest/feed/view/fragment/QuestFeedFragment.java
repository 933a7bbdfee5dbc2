/*
 * Hosts the quest feed page: it builds a QuestFeedView, wires its button, list-item and menu
 * listeners to the injected presenter, and implements the view callbacks. Each callback either
 * forwards to that widget or opens a quest, rating or photo page through the navigation manager.
 * The presenter is injected and bound in onViewCreated, which starts the feed load. onDestroy
 * releases the presenter, clears the listeners and releases the dependency component. Page
 * settings such as the hidden toolbar, colours and title key are supplied through PageFragment
 * overrides.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;
import gs.kama.myfriends.app.clean.presentation.quest.feed.presenter.IQuestFeedPresenter;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.IQuestFeedView;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.QuestFeedItemView;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.QuestFeedView;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.quest.rating.QuestRatingFragment;
import gs.kama.myfriends.app.util.DialogUtils;

import javax.inject.Inject;

public class QuestFeedFragment extends PageFragment implements IQuestFeedView {
    /**
     * Placeholder in the localized subscribe and unsubscribe messages, replaced by the quest's
     * hashtag.
     */
    private final static String REPLACE_PARAM_NAME = "{name}";
    private final static String HASH_TAG_FORMAT = "#%s";

    /**
     * Package-visible so the members injector can assign it; null until onViewCreated injects it,
     * and null again after onDestroy.
     */
    @Inject
    IQuestFeedPresenter mPresenter;

    /**
     * Widget that shows the feed. Each view method checks it for null because onDestroy clears it,
     * so calls made after that do nothing.
     */
    private QuestFeedView mView;

    public static final QuestFeedFragment getInstance(){
        return new QuestFeedFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new QuestFeedView(inflater.getContext());
        // The listener fields are set by their initializers when the fragment is constructed, so
        // they are non-null when attached here.
        mView.setParticipateButtonClickListener(mParticipateClickListener);
        mView.setNotifyButtonClickListener(mNotifyClickListener);
        mView.setRatingButtonClickListener(mRatingClickListener);
        mView.setOnListItemClickListener(mItemClickListener);
        mView.setHamburgerClickListener(mHamburgerClickListener);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come before bindView, since only injection sets mPresenter. bindView then
        // loads data and pushes states back through this fragment's view methods.
        DiManager.getQuestsFeedComponent().inject(this);
        mPresenter.bindView(this);

        // Sent on each view creation, after binding has already started the load.
        Grafana.sendScreenStatistic("quests");
    }

    @Override
    protected NavigationItem.NavigationItemId getPage() {
        return NavigationItem.NavigationItemId.QuestFeed;
    }

    @Override
    public void showResult(Quest.List result) {
        if(mView != null){
            mView.showItems(result);
        }
    }

    @Override
    public void setErrorViewVisible(boolean visible) {
        if(mView != null){
            mView.setErrorViewVisible(visible);
        }
    }

    @Override
    public void setContentViewVisible(boolean visible) {
        if(mView != null){
            mView.setContentVisible(visible);
        }
    }

    @Override
    public void setLoadingViewVisible(boolean visible) {
        if(mView != null){
            mView.setLoaderVisible(visible);
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return null;
    }

    @Override
    protected boolean isToolbarHidden() {
        return true;
    }

    @Override
    public int getToolbarBarColorId(){
        return R.color.theme_quest_feed_primary;
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_quest_feed_primary_dark;
    }

    @Override
    protected String getTitleKey() {
        return "$menu.quest_feed";
    }

    @Override
    public void setEmptyViewVisible(boolean visible) {
        if(mView != null){
            mView.setEmptyViewVisible(visible);
        }
    }

    @Override
    public void routeToQuest(Quest quest) {
        // The detail page is built from the quest's contest, not from the Quest itself, and added
        // as a child through the navigation manager.
        QuestFragment fragment = QuestFragment.newInstance(quest.getContest());
        getNavigationManager().addChild(fragment);
    }

    @Override
    public void routeToQuestRatings(Quest quest) {
        QuestRatingFragment fragment = QuestRatingFragment.newInstance(quest.getContest());
        getNavigationManager().addChild(fragment);
    }

    @Override
    public void routeToCreatePhoto(Quest quest) {
       // Same destination as routeToQuest, but passes true as the extra argument to
       // QuestFragment.newInstance.
       QuestFragment fragment = QuestFragment.newInstance(quest.getContest(), true);
        getNavigationManager().addChild(fragment);
    }

    @Override
    public void showQuestSubscribeError(Quest item) {
        // The failed Quest is not used; a generic error dialog is shown with a null second
        // argument.
        DialogUtils.showError(getContext(), null);
    }

    @Override
    public void showQuestSubscribeSuccess(Quest item) {
        // item.isSubscribed(), read after the toggle succeeded, picks the start or unsubscribe
        // message. For a contest tag of summer, {name} becomes #summer. Both branches post the
        // same FutureQuestSubscribed snackbar event type.
        if(mView != null){
            mView.showQuestSubscribeResult();
        }
        if(item.isSubscribed()){
            String msg = Localization.getString("$quest.subscribe.start.success.msg");
            msg = msg.replace(REPLACE_PARAM_NAME,String.format(HASH_TAG_FORMAT, item.getContest().getTag())) ;
            showSnackbarEvent(new SnackbarEvent.FutureQuestSubscribed(msg));
        }else{
            String msg = Localization.getString("$quest.unsubscribe.start.success.msg");
            msg = msg.replace(REPLACE_PARAM_NAME,String.format(HASH_TAG_FORMAT, item.getContest().getTag())) ;
            showSnackbarEvent(new SnackbarEvent.FutureQuestSubscribed(msg));
        }

    }

    @Override
    public void setQuestSubscribeProgressVisible(Quest item, boolean start) {
        if(mView != null){
            mView.setQuestSubscribeProgressVisible(item, start);
        }
    }

    @Override
    public void onDestroy() {
        // The order is: release the presenter, which also releases its interactor and state
        // machine; null the listeners; then release the quests feed dependency component.
        super.onDestroy();

        mView = null;
        if(mPresenter != null){
            mPresenter.release();
        }
        mPresenter = null;

        mParticipateClickListener = null;
        mNotifyClickListener = null;
        mRatingClickListener = null;
        mItemClickListener= null;
        mHamburgerClickListener = null;

        DiManager.releaseQuestsFeedComponent();
    }

    /**
     * Each listener forwards the clicked Quest to the presenter and does nothing once onDestroy
     * has nulled mPresenter.
     */
    private QuestFeedItemView.ParticipateClickListener mParticipateClickListener = new QuestFeedItemView.ParticipateClickListener() {
        @Override
        public void onClick(Quest item) {
            if(mPresenter != null){
                mPresenter.handleParticipateButtonClick(item);
            }
        }
    };


    private QuestFeedItemView.NotifyOnStartClickListener mNotifyClickListener = new QuestFeedItemView.NotifyOnStartClickListener() {
        @Override
        public void onClick(Quest item) {
            if(mPresenter != null){
                mPresenter.handleNotifyButtonClick(item);
            }
        }
    };


    private QuestFeedItemView.RatingClickListener mRatingClickListener = new QuestFeedItemView.RatingClickListener() {
        @Override
        public void onClick(Quest item) {
            if(mPresenter != null){
                mPresenter.handleRatingButtonClick(item);
            }
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mPresenter != null){
                // mView is read without a check. This holds because onDestroy clears mPresenter
                // along with mView, so the guard above covers both.
                Quest quest = mView.getItem(position);
                mPresenter.handleQuestItemClick(quest);
            }

        }
    };


    /**
     * Requires the host activity to be an MFMainActivity. Opens its drawer from the left edge and
     * logs the main-menu-open statistic.
     */
    private View.OnClickListener mHamburgerClickListener = (v) -> {
        ((MFMainActivity)getLifecycleActivity()).openDrawer(Gravity.LEFT);
        Grafana.sendUIControlStatistic("open_mainmenu_quests", "tap");
    };
}
