/*
 * Keeps a profile screen's favorite button in step with the favorites folder on the server.
 * bindView reads the profile id from the view and at once asks the interactor whether that profile
 * is a favorite. controlFavoriteButtonPressed toggles membership for the same stored id and maps
 * the returned folder id to a button state. The button state is a three-way Boolean: true, false,
 * or null for an error. Every callback checks the view, so results that arrive after release are
 * dropped.
 */
package gs.kama.myfriends.app.clean.presentation.profile.presenter;

import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;
import gs.kama.myfriends.app.clean.presentation.profile.view.IAbstractProfileView;

import java.util.Observable;

import javax.inject.Inject;

public class AbstractProfileFragmentPresenter implements IAbstractProfilePresenter
{
    /**
     * Tri-state values handed to setFavoriteButtonState; the null one tells the view that the last
     * toggle failed.
     */
    private static final Boolean FAVORITES_STATE_EXISTS = true;
    private static final Boolean FAVORITES_STATE_DOES_NOT_EXIST = false;
    private static final Boolean FAVORITES_STATE_ERROR = null;

    private IProfileInteractor mProfileInteractor;
    private IAbstractProfileView mView;

    private String mUserId;

    @Inject
    public AbstractProfileFragmentPresenter(IProfileInteractor mProfileInteractor)
    {
        this.mProfileInteractor = mProfileInteractor;
    }

    @Override
    public void bindView(IAbstractProfileView view)
    {
        mView = view;
        // bindView needs a non-null view, because the profile id is read from it here and kept for
        // later toggles.
        mUserId = mView.provideProfileId();
        checkProfileInFavorites(mUserId);
    }

    private void checkProfileInFavorites(String userId)
    {
        if(mProfileInteractor != null)
            mProfileInteractor.checkProfileIsInFavorites(userId)
                    .addObserver(new SingleUpdateObserver<Boolean>()
                    {
                        @Override
                        public void mfUpdate(Observable observable, Boolean data)
                        {
                            if(mView != null)
                            {
                                // A null reply is shown as not-in-favorites rather than as an
                                // error, unlike the toggle path below.
                                if(data != null && data == true)
                                    mView.setFavoriteButtonState(FAVORITES_STATE_EXISTS);
                                else
                                    mView.setFavoriteButtonState(FAVORITES_STATE_DOES_NOT_EXIST);
                            }
                        }
                    });
    }

    @Override
    public void controlFavoriteButtonPressed()
    {
        if(mView != null)
        {
            // Progress is shown before the request and hidden in the callback on every outcome,
            // null included.
            mView.showProgress();
            if(mProfileInteractor != null)
            {
                mProfileInteractor.addOrRemoveFromFavorites(mUserId)
                        .addObserver(new SingleUpdateObserver<Long>()
                        {
                            @Override
                            public void mfUpdate(Observable observable, Long data)
                            {
                                if(mView != null)
                                {
                                    mView.hideProgress();
                                    if (data != null)
                                    {
                                        // The returned Long is the folder the profile ended up in:
                                        // the favorites folder id means it was added, and any
                                        // other non-null id means it is no longer in favorites.
                                        if (data == ChatsFolder.ChatFolderType.FAVORITES.getId())
                                        {
                                            mView.setFavoriteButtonState(FAVORITES_STATE_EXISTS);
                                            mView.showFavoritesMovementResult(true);
                                        }
                                        else
                                        {
                                            mView.setFavoriteButtonState(FAVORITES_STATE_DOES_NOT_EXIST);
                                            mView.showFavoritesMovementResult(false);
                                        }
                                    }
                                    else
                                        mView.setFavoriteButtonState(FAVORITES_STATE_ERROR);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void release()
    {
        // The interactor is kept, so pending requests still complete, but their callbacks see a
        // null view and skip all UI work.
        mView = null;
    }
}
