/*
 * Drives a quest detail screen through a chain of asynchronous loads. loadQuest fetches the quest,
 * its observer then requests the participant rating, and the first rating result requests the
 * first page of photos; later pages come on scroll. The quest, participants and paging flag stay
 * in the presenter, so a newly bound view can be restored without reloading. init must supply the
 * contest before any load, since every request uses its id. A self-rescheduling timer moves the
 * contest type from future to active to past, and action-success events from EventBus trigger a
 * throttled quest refresh.
 */
package gs.kama.myfriends.app.clean.presentation.quest.detail.presenter;

import android.os.SystemClock;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.QuestContextEvent;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.model.quest.ContestType;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.data.utils.observer.MultipleUpdateObserver;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.quest.IQuestInteractor;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.IQuestDetailView;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.event.feed.ActionEventListener;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.util.L;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class QuestDetailPresenter implements IQuestDetailPresenter, ActionEventListener.ActionSendSuccessEvent
{
    private static final int ZERO_DURATION = 0;
    /**
     * Minimum gap between event-driven quest refreshes, 10000 ms.
     */
    private static final long MINIMAL_UPDATE_TIME = TimeUnit.SECONDS.toMillis(10);
    private static final long TIMER_TICK_DURATION_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Static, so the refresh throttle is shared by every presenter instance; it starts at class
     * load, so events in the first 10 seconds after that are ignored too.
     */
    private static long sLastUpdateExecutionTime = SystemClock.elapsedRealtime();

    private IQuestInteractor mInteractor;
    private IQuestDetailView mView;

    /**
     * Kept only so release can remove observers from them.
     */
    private Observable mRatingObservable;
    private Observable mQuestObservable;

    private List<Participant> mParticipants;
    private Quest mQuest;
    private Contest mContest;
    private ContestType mContestType;

    /**
     * Becomes false once a photo page comes back null or empty, which stops loading on scroll.
     */
    private boolean mHasMorePhotos;

    private SingleUpdateObserver<Quest> mQuestObserver = new SingleUpdateObserver<Quest>()
    {
        @Override
        public void mfUpdate(Observable observable, Quest quest)
        {
            // True when a quest was already loaded, as on an event-driven refresh; then the
            // adapter is not rebuilt.
            boolean restoreViewState = mQuest != null;
            mQuestObservable = observable;
            if(quest != null)
            {
                // A quest for a different contest is ignored without any view change.
                if (mContest == null || quest.getPrimaryId() == mContest.getId())
                {
                    // Without contest data the quest is treated as an error and is not stored.
                    if(quest.getContest() == null)
                    {
                        if (mView != null)
                            mView.setVisibleControllerState(ContentVisibleState.ERROR);
                        return;
                    }

                    mQuest = quest;
                    mContestType = mQuest.getContestType();

                    if(mView != null)
                    {
                        mView.bindQuest(mQuest);
                        if(!restoreViewState)
                            mView.setAdapter(mQuest, mParticipants);
                    }

                    // Each accepted quest result, refreshes included, requests the rating again.
                    if(mInteractor != null)
                        mInteractor.loadQuestRating(mContest.getId()).addObserver(mRatingObserver);
                }
            }
            else if (mView != null)
                mView.setVisibleControllerState(ContentVisibleState.ERROR);
        }
    };

    private MultipleUpdateObserver<List<Participant>> mRatingObserver = new MultipleUpdateObserver<List<Participant>>()
    {
        @Override
        public void mfUpdate(Observable observable, List<Participant> participants)
        {
            // Rating results can arrive more than once; photos load only when no participant list
            // was stored before, so only on the first update.
            boolean restoreViewState = mParticipants != null;

            mRatingObservable = observable;
            mParticipants = participants;

            if(mView != null)
                mView.updateQuest(mQuest, mParticipants);

            // The first page is requested with 0 as the last photo id.
            if(mInteractor != null && !restoreViewState)
                mInteractor.loadQuestPhotos(mContest.getId(), 0L)
                        .addObserver(mActionsObserver);
        }
    };

    private SingleUpdateObserver<ActionWrapper.List> mActionsObserver = new SingleUpdateObserver<ActionWrapper.List>()
    {
        @Override
        public void mfUpdate(Observable observable, ActionWrapper.List actions)
        {
            // hasMorePhotos stays true until a page comes back empty, so reaching the end takes
            // one extra request.
            if(actions != null && !actions.isEmpty())
            {
                if(mView != null)
                    mView.photosRequestSuccess();

                L.i("Photos received: " + actions);
                mHasMorePhotos = true;
            }
            else
            {
                if(mView != null)
                    mView.photosRequestFailure();

                mHasMorePhotos = false;
            }

        }
    };

    public QuestDetailPresenter(IQuestInteractor iQuestInteractor)
    {
        this.mInteractor = iQuestInteractor;
    }

    @Override
    public void init(Contest contest)
    {
        this.mContest = contest;
    }

    @Override
    public void bindView(IQuestDetailView mView)
    {
        this.mView = mView;

        // Two screens' worth of photos per page; for example 3 columns by 4 rows gives a limit of
        // 24.
        int loadPhotosCount = mView.getColumnsCount() * mView.getRowsCount() * 2;
        if(mInteractor != null)
            mInteractor.setLimit(loadPhotosCount);

        // Paired with the unregister in release, so bind and release calls must alternate.
        EventBus.getDefault().register(this);
    }

    @Override
    public void release()
    {
        mView = null;
        mInteractor = null;

        // deleteObservers removes every observer of these observables, not only this presenter's.
        if(mRatingObservable != null)
            mRatingObservable.deleteObservers();

        if(mQuestObservable != null)
            mQuestObservable.deleteObservers();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadQuest()
    {
        // A cached quest means the view was bound again, so it is restored from memory instead of
        // fetched again.
        if(mQuest == null)
        {
            if(mView != null)
                mView.setVisibleControllerState(ContentVisibleState.LOADING);

            if(mInteractor != null)
                mInteractor.loadQuest(mContest.getId()).addObserver(mQuestObserver);
        }
        else if(mView != null)
            mView.restoreState(mQuest, mParticipants);
    }

    @Override
    public void loadNextPhotos(long lastPhotoId)
    {
        if(mInteractor != null)
            mInteractor.loadQuestPhotos(mContest.getId(), lastPhotoId)
                    .addObserver(mActionsObserver);
    }

    @Override
    public Quest getQuest()
    {
        return mQuest;
    }

    @Override
    public void bindTimer()
    {
        // The tick loop ends once the view is gone or detached, because no further tick is posted.
        if(mView == null || !mView.isAdded() || mQuest == null)
            return;

        // A future contest counts down to its start, any other contest to its finish.
        DateTime dateTime = isFuture() ? mQuest.getContest().getStartTime() : mQuest.getContest().getFinishTime();

        boolean isExpired = isExpired(mQuest);
        // Example: a future contest whose start passed 5 s ago and which finishes in an hour
        // becomes active, and the second check against the finish gives not expired, so the
        // countdown moves to the finish time.
        if(isFuture() && isExpired)
        {
            setContestType(ContestType.ACTIVE);
            mView.showFutureQuestState();
            dateTime = mQuest.getContest().getFinishTime();
            isExpired = isExpired(mQuest);
        }

        // Past contests show their final state and end the tick loop by returning before
        // postDelayed.
        if(!isFuture() && isExpired)
        {
            setContestType(ContestType.PAST);
            mView.showPastQuestState();
            return;
        }

        mView.updateTimer(dateTime);
        // Posting itself again every second on the view's handler makes this a one-second tick
        // loop.
        if(mView != null && mView.isAdded())
            mView.getView().postDelayed(this::bindTimer, TIMER_TICK_DURATION_MS);
    }

    @Override
    public boolean isExpired(Quest quest)
    {
        if(quest == null)
            return false;

        // Expiry depends on the presenter's current contest type, not on the passed quest's own
        // type.
        DateTime dateTime = isFuture() ? quest.getContest().getStartTime() : quest.getContest().getFinishTime();
        DateTime now = DateTime.now();
        Duration duration = new Duration(now, dateTime);
        // Zero or negative remaining time counts as expired, so the exact target instant already
        // counts.
        return duration.getMillis() <= ZERO_DURATION;
    }

    @Override
    public boolean isFuture()
    {
        return mContestType != null && mContestType == ContestType.FUTURE;
    }

    @Override
    public void setContestType(ContestType contestType)
    {
        mContestType = contestType;
    }

    @Override
    public boolean hasMorePhotos()
    {
        return mHasMorePhotos;
    }

    @Override
    public void toggleQuestSubscription()
    {
        if(mInteractor != null)
        {
            // mQuest must already be loaded when this is called.
            if(mQuest.isSubscribed())
            {
                Grafana.getInstance().addEvent(
                        new QuestContextEvent(EventType.QUEST_UNSUBSCRIBE_CLICKED, mQuest.getContest().getId())
                );

                mInteractor.unSubscribeQuest(mQuest.getPrimaryId())
                        .addObserver(new SingleUpdateObserver<Boolean>()
                        {
                            @Override
                            public void mfUpdate(Observable observable, Boolean success)
                            {
                                // The local subscribed flag flips only when the server reports
                                // success; the view still gets the raw result, which may be null.
                                if(success != null && success && mQuest != null)
                                    mQuest.setSubscribed(!mQuest.isSubscribed());

                                if(mView != null)
                                    mView.toggleSubscribeResult(success);
                            }
                        });
            }
            else
            {
                Grafana.getInstance().addEvent(
                        new QuestContextEvent(EventType.QUEST_SUBSCRIBE_CLICKED, mQuest.getContest().getId())
                );

                mInteractor.subscribeQuest(mQuest.getPrimaryId())
                        .addObserver(new SingleUpdateObserver<Boolean>()
                        {
                            @Override
                            public void mfUpdate(Observable observable, Boolean success)
                            {
                                if(success != null && success && mQuest != null)
                                    mQuest.setSubscribed(!mQuest.isSubscribed());

                                if(mView != null)
                                    mView.toggleSubscribeResult(success);
                            }
                        });
            }
        }
    }

    @Override
    public void onEventMainThread(ActionEvent.ActionSendSuccessEvent event)
    {
        if(event == null)
            return;

        // Events for other contests are dropped before the throttle, so they don't use up its
        // window.
        if(event.getContestId() != mContest.getId())
            return;

        // Example: with the last refresh at 100000 ms of elapsed time, an event at 105000 ms is
        // dropped and one at 110000 ms triggers a refresh.
        if(SystemClock.elapsedRealtime() - sLastUpdateExecutionTime < MINIMAL_UPDATE_TIME)
            return;

        sLastUpdateExecutionTime = SystemClock.elapsedRealtime();

        // The refresh reuses mQuestObserver, whose restore flag keeps the existing adapter.
        if(mInteractor != null)
            mInteractor.updateQuest(mContest.getId()).addObserver(mQuestObserver);
    }

    @Override
    public void onScrolled(int dy, int loadMoreThreshold, int lastVisibleItem)
    {
        // Loading more needs more pages, the last visible item at or past the threshold, and an
        // adapter that reports it can take more.
        if(hasMorePhotos() && lastVisibleItem >= loadMoreThreshold && mView != null && mView.isAdapterReadyToLoadMore())
        {
            mView.showPhotoLoading();
            loadNextPhotos(mView.getLastPhotoId());
        }

        // The create-post button reacts to scrolling only while the contest is not expired.
        if(!isExpired(getQuest()) && mView != null)
            mView.toggleCreatePostButtonVisibility(dy);
    }
}
