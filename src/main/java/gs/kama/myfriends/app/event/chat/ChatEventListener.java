/*
 * One single-method callback interface per chat event, so a class implements only the ones it
 * wants to receive. Each method takes the matching ChatEvent class and is named onEventMainThread.
 * The interfaces only fix that signature and hold no state.
 */
package gs.kama.myfriends.app.event.chat;

public interface ChatEventListener
{
    /**
     * A class implementing several of these interfaces gets one overloaded onEventMainThread per
     * event type.
     */
    public interface ChatClick
    {
        public void onEventMainThread(ChatEvent.ChatClick event);
    }

    public interface ChatMoved
    {
        public void onEventMainThread(ChatEvent.ChatMoved event);
    }

    public interface ChatMessageDeleted
    {
        public void onEventMainThread(ChatEvent.ChatMessageDeleted event);
    }

    public interface ChatDeleted
    {
        public void onEventMainThread(ChatEvent.ChatDeleted event);
    }

    public interface ChatsUserBanned
    {
        public void onEventMainThread(ChatEvent.ChatsUserBanned event);
    }

    public interface ChatUpdateCounter
    {
        public void onEventMainThread(ChatEvent.ChatUpdateCounter event);
    }

    public interface ChatsFoldersUpdate
    {
        public void onEventMainThread(ChatEvent.ChatsFoldersUpdate event);
    }

    /**
     * Named ChatsActionMode but takes ChatEvent.ActionMode, the one case where the interface name
     * and the event name differ.
     */
    public interface ChatsActionMode
    {
        public void onEventMainThread(ChatEvent.ActionMode event);
    }

    public interface ChatUpdateCalStatus
    {
        public void onEventMainThread(ChatEvent.ChatUpdateCalStatus event);
    }

    public interface ChatCalStatusRequestApprove
    {
        public void onEventMainThread(ChatEvent.ChatCalStatusRequestApprove event);
    }

    public interface ChatMessageForceDelete
    {
        public void onEventMainThread(ChatEvent.ChatMessageForceDelete event);
    }

    public interface ChatTryCall
    {
        public void onEventMainThread(ChatEvent.ChatTryCall event);
    }

}
