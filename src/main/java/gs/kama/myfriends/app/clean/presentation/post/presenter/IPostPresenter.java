/*
 * Contract for the post-creation presenter: it binds an IPostView, refreshes the user's coin
 * balance, reacts to the paid-promotion switch and passes a photo upload on with its comment,
 * visibility, contest and album choices.
 */
package gs.kama.myfriends.app.clean.presentation.post.presenter;

import android.net.Uri;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.post.view.IPostView;

public interface IPostPresenter extends BasePresenter<IPostView>
{
    void userCoinsRequest();
    void handlePayPrioritySwitch(boolean isChecked);
    void uploadPhoto(String imagePath, Uri imageUri, String comment, boolean isPaidPhoto, boolean isSendToPublic, Contest contest, Album album);
}
