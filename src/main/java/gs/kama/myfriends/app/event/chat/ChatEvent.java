/*
 * Messages about chats and their folders: a chat was opened, moved or deleted; a counter or Cal
 * status needs updating or approval; a user was banned; selection mode toggled; a message must be
 * force-deleted; or a call was tried. Each class stores its constructor arguments by plain
 * assignment and returns them through getters, with no copying or checks, so lists passed in stay
 * shared with the sender. Some events name chats by chat id and others by opponent user ids.
 */
package gs.kama.myfriends.app.event.chat;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;

import java.util.ArrayList;

public interface ChatEvent
{
    class ChatClick
    {
        private final Chat mChat;
        private final ChatsFolder.ChatFolderType mFolderType;

        /**
         * Takes the folder type from the chat itself, so chat must not be null or this throws
         * NullPointerException.
         */
        public ChatClick(Chat chat)
        {
            mChat = chat;
            mFolderType = chat.getChatFolderType();
        }

        /**
         * Uses the given folder type instead, which may differ from the chat's own.
         */
        public ChatClick(Chat chat, ChatsFolder.ChatFolderType folderType)
        {
            mChat = chat;
            mFolderType = folderType;
        }

        public Chat getChat()
        {
            return mChat;
        }

        public ChatsFolder.ChatFolderType getFolderType()
        {
            return mFolderType;
        }
    }

    class ChatMoved
    {
        private final long mFolderId;
        /**
         * This is the same list object the caller passed, so later changes by the caller show up
         * here.
         */
        private final ArrayList<String> mOpponentIds;

        public ChatMoved(long folderId, ArrayList<String> opponentIds)
        {
            mFolderId = folderId;
            mOpponentIds = opponentIds;
        }

        public long getFolderId()
        {
            return mFolderId;
        }

        public ArrayList<String> getOpponentIds()
        {
            return mOpponentIds;
        }
    }

    /**
     * Has no fields, so receivers learn only that some message was deleted, not which one.
     */
    class ChatMessageDeleted
    {
    }

    class ChatDeleted
    {
        private final ArrayList<String> mOpponentIds;

        public ChatDeleted(ArrayList<String> opponentIds)
        {
            mOpponentIds = opponentIds;
        }

        public ArrayList<String> getOpponentIds()
        {
            return mOpponentIds;
        }
    }

    class ChatsUserBanned
    {
        private final String mUserId;
        private final boolean mBanned;

        public ChatsUserBanned(String userId, boolean banned)
        {
            mUserId = userId;
            mBanned = banned;
        }

        public String getUserId()
        {
            return mUserId;
        }

        public boolean isBanned()
        {
            return mBanned;
        }
    }

    class ChatUpdateCounter
    {
        /**
         * The non-final fields here and below have no setters, so they keep their constructor
         * values.
         */
        private String mOpponentId;

        public ChatUpdateCounter(String opponentId)
        {
            mOpponentId = opponentId;
        }

        public String getOpponentId()
        {
            return mOpponentId;
        }
    }

    class ChatsFoldersUpdate
    {
        private ChatsFolder.List mChatsFolders;

        public ChatsFoldersUpdate(ChatsFolder.List chatsFolders)
        {
            mChatsFolders = chatsFolders;
        }

        public ChatsFolder.List getChatsFolders()
        {
            return mChatsFolders;
        }
    }

    /**
     * True means the mode started; the class holds nothing else.
     */
    class ActionMode
    {
        private boolean mStarted;

        public ActionMode(boolean started)
        {
            mStarted = started;
        }

        public boolean isStarted()
        {
            return mStarted;
        }
    }

    /**
     * Carries only the chat id; the new status itself is not included.
     */
    class ChatUpdateCalStatus
    {
        private long mChatId;

        public ChatUpdateCalStatus(long chatId)
        {
            mChatId = chatId;
        }

        public long getChatId()
        {
            return mChatId;
        }
    }

    class ChatCalStatusRequestApprove
    {
        private long mChatId;

        public ChatCalStatusRequestApprove(long chatId)
        {
            mChatId = chatId;
        }

        public long getChatId()
        {
            return mChatId;
        }
    }

    /**
     * Names the message by chat id plus message id, so both are needed to find it.
     */
    class ChatMessageForceDelete
    {
        private long mChatId;
        private long mChatMessageId;

        public ChatMessageForceDelete(long chatId, long chatMessageId)
        {
            mChatId = chatId;
            mChatMessageId = chatMessageId;
        }

        public long getChatId()
        {
            return mChatId;
        }

        public long getChatMessageId()
        {
            return mChatMessageId;
        }
    }

    class ChatTryCall
    {
        private long mChatId;

        public ChatTryCall(long chatId)
        {
            mChatId = chatId;
        }

        public long getChatId()
        {
            return mChatId;
        }
    }
}
