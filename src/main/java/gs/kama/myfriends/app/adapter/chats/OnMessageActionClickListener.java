/*
 * Callbacks for a chat message's photo tap, long tap and retry, each keyed by the message's inner
 * id.
 */
package gs.kama.myfriends.app.adapter.chats;

import android.view.View;

import gs.kama.myfriends.app.api.model.chats.MessageType;

public interface OnMessageActionClickListener {

    void onPhotoClick(View view, long messageInnerId);

    void onLongClick(View view, long messageInnerId);

    void onRetryClick(long messageInnerId, MessageType type);
}
