/*
 * Fetches a list of chats and writes them to the local database, optionally narrowed by a name
 * prefix and an online flag that subclasses read through the getters. Saving first calls the
 * subclass's delete hooks to clear stale rows, then stores each usable chat. For each chat it
 * writes the opponent's profile, any messages not yet stored and finally the chat row. After
 * saving, observers of the full chats URI are notified.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.BaseQueryDbRequest;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

import java.sql.SQLException;

public abstract class BaseChatQueryRequest extends BaseQueryDbRequest<Chat.List, ChatsApiService> {

    /**
     * Null or empty means an unfiltered listing; a non-empty value marks every chat saved by this
     * request as filtered.
     */
    private String mPrefix;
    /**
     * Boxed so the no-argument and prefix-only constructors can leave it null.
     */
    private Boolean mOnline;

    public BaseChatQueryRequest() {
        this(null, null);
    }

    public BaseChatQueryRequest(String prefix) {
        this(prefix, null);
    }

    public BaseChatQueryRequest(boolean online) {
        this(null, online);
    }

    public BaseChatQueryRequest(String prefix, Boolean online) {
        super(Chat.List.class, ChatsApiService.class);
        mPrefix = prefix;
        mOnline = online;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    public Boolean getOnline() {
        return mOnline;
    }

    public void setOnline(Boolean online) {
        mOnline = online;
    }

    @Override
    protected Class<?> getSavedClass() {
        return Chat.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, Chat.List data) throws Exception {
        super.save(helper, data);
        // This reduces to "no prefix, or a prefix on the first page (getFrom() null)". A prefix
        // search on a later page keeps the existing filtered rows so that pages add up.
        if (TextUtils.isEmpty(mPrefix) || (!TextUtils.isEmpty(mPrefix) && getFrom() == null)) {
            deleteFiltered(helper);
        }
        // Legacy rows are dropped only for the unfiltered first page, so paging or a prefix search
        // never clears the main list.
        if (TextUtils.isEmpty(mPrefix) && getFrom() == null) {
            deleteLegacy(helper);
        }
        // Chats that are null, have no opponent, or whose opponent is blocked or deleted (or being
        // deleted) are skipped and never written.
        for (Chat chat : data) {
            if (chat == null || chat.getOpponent() == null ||
                    chat.getOpponent().isDeletedOrDeleting() || chat.getOpponent().isBlocked()) {
                continue;
            }
            saveItem(helper, chat);
        }
    }

    @Override
    protected void saved(ContentResolver cr, Chat.List data) {
        DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
    }

    private void saveItem(DefaultDatabaseHelper helper, Chat chat) throws SQLException {
        // The opponent profile is written before the chat row that refers to it.
        helper.getDao(Profile.class).createOrUpdate(chat.getOpponent());
        QueryBuilder<ChatMessage, Long> qb = helper.<Dao<ChatMessage, Long>, ChatMessage>getDao(ChatMessage.class).queryBuilder();
        for (ChatMessage chatMessage : chat.getMessages()) {
            if (chatMessage == null) {
                continue;
            }
            // The chat id is set before the lookup so that a newly saved message is linked to this
            // chat.
            chatMessage.setChatId(chat.getChatId());
            // Only messages whose message_id is not stored yet are saved; existing rows are left
            // as they are, including any local changes.
            qb.where().eq("message_id", chatMessage.getMessageId());
            if (qb.queryForFirst() == null) {
                ChatMessage.save(helper, chatMessage);
            }
        }
        // A prefix of "an" gives true, while null or "" gives false; this is recorded before the
        // chat row is created or updated.
        chat.setFiltered(!TextUtils.isEmpty(mPrefix));
        helper.getDao(Chat.class).createOrUpdate(chat);
    }

    /**
     * Called only for an unfiltered first page, before any chats are written.
     */
    protected abstract void deleteLegacy(DefaultDatabaseHelper helper) throws Exception;

    /**
     * Called before any chats are written whenever there is no prefix, or there is a prefix and
     * this is the first page.
     */
    public abstract void deleteFiltered(DefaultDatabaseHelper helper) throws Exception;
}
