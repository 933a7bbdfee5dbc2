/*
 * Gives the empty chats view the dialogues illustration and the chat not-found text string; its
 * user id is null and it never loads a profile.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptyChatsPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptyChatsPersonalizationHelper() {
        super(null);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_dialogues;
    }

    @Override
    public String getEmptyText() {
        return "$pageChat.notFoundText";
    }

    @Override
    boolean needLoadProfile() {
        return false;
    }
}
