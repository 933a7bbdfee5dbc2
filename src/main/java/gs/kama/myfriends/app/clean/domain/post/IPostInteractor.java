/*
 * Contract for publishing a photo post with optional paid promotion, plus the balance and
 * promotion price used to decide whether promotion can be paid.
 */
package gs.kama.myfriends.app.clean.domain.post;

import android.net.Uri;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.quest.Contest;

import java.util.Observable;

public interface IPostInteractor {

    Observable getBalance();
    void uploadPhoto(String caption, Uri uri, String lang, boolean sendToTimeline, boolean setPromote, Contest contest, Album album);
    boolean isCanPayForPromote();
    int getPayPromotePostPrice();
}
