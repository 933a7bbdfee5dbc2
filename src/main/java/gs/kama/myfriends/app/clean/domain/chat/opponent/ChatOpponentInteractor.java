/*
 * Passes online-status requests for a list of user ids to the user API repository and returns its
 * Observable unchanged; release() clears that repository reference.
 */
package gs.kama.myfriends.app.clean.domain.chat.opponent;

import gs.kama.myfriends.app.clean.data.user.repository.IUserApiServiceRepository;

import java.util.ArrayList;
import java.util.Observable;

public class ChatOpponentInteractor implements IChatOpponentInteractor {

    private IUserApiServiceRepository mUserApiServiceRepository;

    public ChatOpponentInteractor(final IUserApiServiceRepository userApiServiceRepository) {
        mUserApiServiceRepository = userApiServiceRepository;
    }

    @Override
    public Observable requestOnlineStatus(final ArrayList<String> userIds) {
        // Must only be called before release(), since the repository field is dereferenced here
        // without a null check.
        return mUserApiServiceRepository.requestOnlineStatus(userIds);
    }

    @Override
    public void release() {
        mUserApiServiceRepository = null;
    }
}
