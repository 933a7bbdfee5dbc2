/*
 * Mediates between a post-creation view and IPostInteractor, and allows paid promotion only when
 * the user can afford it. bindView shows the promotion price at once. userCoinsRequest and
 * handlePayPrioritySwitch both ask the interactor isCanPayForPromote and turn the view's switch
 * off when it answers false. Uploads go straight to the interactor. The view may be null at any
 * time, so every view call is guarded.
 */
package gs.kama.myfriends.app.clean.presentation.post.presenter;

import android.net.Uri;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.post.IPostInteractor;
import gs.kama.myfriends.app.clean.presentation.post.view.IPostView;

import java.util.Observable;

import javax.inject.Inject;

public class PostPresenter implements IPostPresenter
{
    private IPostInteractor mPostInteractor;
    private IPostView mView;

    @Inject
    public PostPresenter(IPostInteractor postInteractor)
    {
        mPostInteractor = postInteractor;
    }

    @Override
    public void bindView(IPostView view)
    {
        mView = view;
        // A null view is accepted, so bindView(null) just clears the view without asking for the
        // price.
        if(mView != null)
            mView.updatePayPromoteHelpText(mPostInteractor.getPayPromotePostPrice());
    }

    @Override
    public void userCoinsRequest()
    {
        mPostInteractor.getBalance()
                .addObserver(new SingleUpdateObserver<Integer>()
                {
                    @Override
                    public void mfUpdate(Observable observable, Integer data)
                    {
                        // The balance value itself is ignored and the decision comes from the
                        // interactor. Checking mView first also keeps a late callback from
                        // reaching the interactor after release has nulled both.
                        if(mView != null && !mPostInteractor.isCanPayForPromote())
                            mView.updatePayPromoteSwitcher(false);
                    }
                });
    }

    @Override
    public void handlePayPrioritySwitch(boolean isPayForPriority)
    {
        // Switching off needs no check and does nothing here; switching on either reverts the
        // switch with a warning or opens the promotion window.
        if(isPayForPriority && mView != null)
        {
            if(!mPostInteractor.isCanPayForPromote())
            {
                mView.updatePayPromoteSwitcher(false);
                mView.showNoMoneyWarning();
            }
            else
                mView.showPromoPostWindow();
        }
    }

    @Override
    public void uploadPhoto(String imagePath,
                            Uri imageUri,
                            String comment,
                            boolean isPaidPhoto,
                            boolean isSendToPublic,
                            Contest contest,
                            Album album)
    {
        mPostInteractor.uploadPhoto(imagePath, imageUri, comment, isPaidPhoto, isSendToPublic, contest, album);
    }

    @Override
    public void release()
    {
        mView = null;
        mPostInteractor = null;
    }
}
