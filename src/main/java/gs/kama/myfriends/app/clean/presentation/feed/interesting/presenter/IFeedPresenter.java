/*
 * Declares the feed presenter contract on top of BasePresenter, which supplies bindView and
 * release: choosing the feed type, forwarding options-menu creation, invalidation and selection
 * plus the header button click, and mapping a photo-upload success event to an Observable.
 */
package gs.kama.myfriends.app.clean.presentation.feed.interesting.presenter;

import android.view.Menu;
import android.view.MenuItem;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.event.upload.UploadEvent;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;

import java.util.Observable;

public interface IFeedPresenter extends BasePresenter<FeedListFragment> {

    void setFeedType(Action.FeedType type);
    void controlMenuCreation(Menu menu);
    void controlMenuInvalidation(Menu menu);
    boolean controlMenuSelection(MenuItem item);
    void controlGridToListButtonClick();
    Observable handlePostLoadEvent(UploadEvent.PhotoUploadSuccess event);
}
