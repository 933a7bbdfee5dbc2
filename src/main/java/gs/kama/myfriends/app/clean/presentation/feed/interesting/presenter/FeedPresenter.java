/*
 * Mediates between the feed list fragment and a behaviour object chosen by feed type, and turns a
 * successful photo upload into an Observable. bindView stores the fragment, and setFeedType must
 * come after it, because it builds a new behaviour and initialises it against the stored view at
 * once. Each menu and button callback is forwarded to the current behaviour with the view passed
 * in, so behaviours keep no view of their own. release drops the view, behaviour and interactor;
 * after that the forwarding calls do nothing and uploads take the local branch.
 */
package gs.kama.myfriends.app.clean.presentation.feed.interesting.presenter;

import android.view.Menu;
import android.view.MenuItem;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.domain.quest.IQuestInteractor;
import gs.kama.myfriends.app.clean.presentation.feed.interesting.view.feedstate.IFeedBehavior;
import gs.kama.myfriends.app.clean.presentation.feed.interesting.view.feedstate.OtherFeedBehavior;
import gs.kama.myfriends.app.clean.presentation.feed.interesting.view.feedstate.RecomendedFeedBehavior;
import gs.kama.myfriends.app.event.upload.UploadEvent;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;

import java.util.Observable;

public class FeedPresenter implements IFeedPresenter {

    private IFeedBehavior mFeedBehavior;
    private FeedListFragment mView;
    private IQuestInteractor mQuestInteractor;

    public FeedPresenter(IQuestInteractor interactor) {
        mQuestInteractor = interactor;
    }

    @Override
    public void bindView(FeedListFragment view) {
        this.mView = view;
    }

    @Override
    public void setFeedType(Action.FeedType type) {
        // Calling this again, even with the same type, replaces the behaviour, so a recommended
        // feed's grid or list choice starts over at one column.
        mFeedBehavior = getFeedBehavior(type);
        mFeedBehavior.initState(mView);
    }

    private IFeedBehavior getFeedBehavior(Action.FeedType type){
        return type == Action.FeedType.RECOMMENDED? new RecomendedFeedBehavior(): new OtherFeedBehavior();
    }

    @Override
    public void controlMenuCreation(Menu menu) {
        if(mFeedBehavior != null)
            mFeedBehavior.controlMenuCreation(menu);
    }

    @Override
    public void controlMenuInvalidation(Menu menu) {
        if(mFeedBehavior != null)
            mFeedBehavior.controlMenuInvalidation(mView, menu);
    }

    @Override
    public boolean controlMenuSelection(MenuItem item) {
        // With no behaviour set, the item is reported as not handled.
        return mFeedBehavior != null? mFeedBehavior.controlMenuSelection(mView, item): false;
    }

    @Override
    public void controlGridToListButtonClick() {
        if(mFeedBehavior != null)
            mFeedBehavior.controlGridToListButtonClick(mView);
    }

    @Override
    public Observable handlePostLoadEvent(UploadEvent.PhotoUploadSuccess event) {
        // A contest id of -1 marks an upload with no contest, so no quest is loaded for it.
        if (mQuestInteractor != null && event.getContestId() != -1L) {
            return mQuestInteractor.loadQuest(event.getContestId());
        }
        // No contest attached: report completion right away
        MfObservable observable = new MfObservable();
        observable.notifyObservers(100, null);
        return observable;
    }

    @Override
    public void release() {
        mFeedBehavior = null;
        mView = null;
        mQuestInteractor = null;
    }
}
