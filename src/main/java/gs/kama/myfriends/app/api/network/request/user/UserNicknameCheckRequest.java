/*
 * Asks the user service to check one nickname and returns its NicknameStatus; the nickname is sent
 * exactly as passed to the constructor, with no trimming or checks here.
 */
package gs.kama.myfriends.app.api.network.request.user;

import gs.kama.myfriends.app.api.model.NicknameStatus;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.UserApiService;

public class UserNicknameCheckRequest extends BaseRequest<NicknameStatus, UserApiService> {

    private final String mNickname;

    public UserNicknameCheckRequest(String nickname) {
        super(NicknameStatus.class, UserApiService.class);
        mNickname = nickname;
    }

    @Override
    public NicknameStatus loadData() throws Exception {
        return getService().checkNickname(mNickname).get();
    }
}
