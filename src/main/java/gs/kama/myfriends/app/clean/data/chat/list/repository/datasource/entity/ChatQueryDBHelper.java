/*
 * Stores a downloaded chat list. After the inherited save runs, it may clear stored chats through
 * the subclass's deleteFiltered and deleteLegacy, then writes each eligible chat together with its
 * opponent profile and any messages not yet stored. The prefix field decides both which deletions
 * run and the filtered flag given to each saved chat, so it must be set before saving. saved
 * notifies observers of the full chats URI.
 */
package gs.kama.myfriends.app.clean.data.chat.list.repository.datasource.entity;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.utils.db.MFQueryDBHelper;
import gs.kama.myfriends.app.util.DbUtils;

import java.sql.SQLException;

/**
 * Saves chat lists to the database
 */
public abstract class ChatQueryDBHelper extends MFQueryDBHelper<Chat.List> {

    private String mPrefix;
    private Boolean mOnline;

    public ChatQueryDBHelper() {
        super();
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
    protected void save(DefaultDatabaseHelper databaseHelper, Chat.List entity) throws Exception {
        super.save(databaseHelper, entity);

        // Runs when the prefix is empty or getFrom() returns null. For example, prefix "ab" with a
        // from value skips it, while prefix "ab" with a null from clears previously filtered
        // chats.
        if (TextUtils.isEmpty(mPrefix) || (!TextUtils.isEmpty(mPrefix) && getFrom() == null)) {
            deleteFiltered(databaseHelper);
        }

        // Only a save with an empty prefix and a null from value also removes unfiltered chats,
        // and only if the subclass allows it.
        if (TextUtils.isEmpty(mPrefix) && getFrom() == null) {
            deleteLegacy(databaseHelper);
        }

        // Chats that are null, have no opponent, or whose opponent is blocked or deleted/deleting
        // are skipped rather than stored.
        for (Chat c : entity) {
            if (c != null && c.getOpponent() != null && !c.getOpponent().isDeletedOrDeleting() && !c.getOpponent().isBlocked()) {
                saveItem(databaseHelper, c);
            }
        }
    }

    @Override
    protected void saved(ContentResolver contentResolver, Chat.List entity) {
        DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
    }

    private void saveItem(DefaultDatabaseHelper databaseHelper, Chat chat) throws SQLException {
        Dao<Profile, Long> profileDao = databaseHelper.getDao(Profile.class);
        profileDao.createOrUpdate(chat.getOpponent());

        Dao<ChatMessage, Long> messagesDao = databaseHelper.getDao(ChatMessage.class);
        QueryBuilder<ChatMessage, Long> messageQueryBuilder = messagesDao.queryBuilder();

        for (ChatMessage message : chat.getMessages()) {
            if (message != null) {
                message.setChatId(chat.getChatId());
                // Messages are looked up by message_id and inserted only when absent, so messages
                // already in the table are not overwritten here.
                messageQueryBuilder.where().eq("message_id", message.getMessageId());
                ChatMessage queryMessage = messageQueryBuilder.queryForFirst();

                if (queryMessage == null) {
                    ChatMessage.save(databaseHelper, message);
                }
            }
        }

        // A non-empty prefix marks the chat as filtered, which is the column that deleteFiltered
        // and deleteLegacy select on.
        chat.setFiltered(!TextUtils.isEmpty(mPrefix));

        Dao<Chat, Long> chatDao = databaseHelper.getDao(Chat.class);
        chatDao.createOrUpdate(chat);
    }

    protected abstract void deleteLegacy(DefaultDatabaseHelper databaseHelper) throws Exception;
    public abstract void deleteFiltered(final DefaultDatabaseHelper databaseHelper) throws Exception;
}
