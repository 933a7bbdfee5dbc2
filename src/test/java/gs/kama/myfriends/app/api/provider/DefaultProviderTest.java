/*
 * Writes rows straight into the provider's SQLite tables and reads them back through the content
 * resolver with two joined URIs. The first is the chat list, which joins each chat to its
 * opponent's profile and its latest message. The second is a post followed by its comments. Both
 * queries run in one test against the same singleton database, and the second reuses rows inserted
 * for the first.
 */
package gs.kama.myfriends.app.api.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The joined lists the provider serves, over tables the database helper creates from the URI
 * matcher. One test, since the database helper is a process-wide singleton.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultProviderTest {

    @Test
    public void joinedListsOfChatsAndOfAPostWithComments() {
        Context context = RuntimeEnvironment.getApplication();
        // The helper's database is written directly, past the provider, so only the provider's
        // read side is tested.
        SQLiteDatabase db = DefaultDatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL("INSERT INTO profile (_id, name) VALUES ('u2', 'Bob')");
        db.execSQL("INSERT INTO chat (_id, chat_id, opponent, folder_id, filtered, unseen, updated_at) VALUES ('7', 7, 'u2', 0, 0, 1, 5)");
        db.execSQL("INSERT INTO chat_message (message_id, chat_id, from_user_id, message, creation_date) VALUES (100, 7, 'u2', 'older', 10)");
        // Message 101 is newer than message 100 (creation date 20 against 10), so it is the one
        // the chat row should carry.
        db.execSQL("INSERT INTO chat_message (message_id, chat_id, from_user_id, message, creation_date) VALUES (101, 7, 'u1', 'latest', 20)");
        // A copy loaded for the photo list of the chat, not a message of its own.
        db.execSQL("INSERT INTO chat_message (message_id, chat_id, from_user_id, message, creation_date, filter) VALUES (102, 7, 'u1', 'copy', 30, 'PHOTO')");

        // The selection keeps unfiltered chats with unseen messages; chat 7 has filtered 0 and
        // unseen 1.
        try (Cursor cursor = context.getContentResolver().query(DefaultContract.Chat.CHATS_FULL_URI,
                new String[]{"chat.chat_id", "name", "message", "message_id"},
                "chat.filtered = ? AND chat.unseen > ?", new String[]{"0", "0"},
                "profile.role DESC, chat.updated_at DESC")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Bob", cursor.getString(cursor.getColumnIndex("name")));
            // The row shows "latest", not "copy", although the copy is newer (30): a row with a
            // filter value is not taken as the chat's last message.
            assertEquals("latest", cursor.getString(cursor.getColumnIndex("message")));
        }

        // A post comes first, then its visible comments, oldest first.
        db.execSQL("INSERT INTO profile (_id, name, avatarStorageId) VALUES ('u1', 'Ann', 11)");
        db.execSQL("INSERT INTO feed (_id, profile_id, like_count, liked, date) VALUES (1, 'u1', 0, 0, 5)");
        db.execSQL("INSERT INTO comments (_id, action_id, profile_id, comment_text, creation_date, hidden, like_count, liked, updates) VALUES (21, 1, 'u1', 'second', 200, 0, 0, 0, 0)");
        // Comment 20 is inserted after comment 21, so the order the cursor shows comes from
        // creation date, not from insertion order.
        db.execSQL("INSERT INTO comments (_id, action_id, profile_id, comment_text, creation_date, hidden, like_count, liked, updates) VALUES (20, 1, 'u1', 'first', 100, 0, 0, 0, 0)");
        db.execSQL("INSERT INTO comments (_id, action_id, profile_id, comment_text, creation_date, hidden, like_count, liked, updates) VALUES (22, 1, 'u1', 'hidden', 150, 1, 0, 0, 0)");
        db.execSQL("INSERT INTO comments (_id, action_id, profile_id, comment_text, creation_date, hidden, like_count, liked, updates) VALUES (30, 2, 'u1', 'other post', 120, 0, 0, 0, 0)");

        try (Cursor cursor = context.getContentResolver().query(DefaultContract.Comment.FEED_WITH_COMMENTS_URI,
                new String[]{"_id", "description", "storage_id"}, null, new String[]{"1", "1"}, null)) {
            // Three rows: post 1, then comments 20 and 21. Comment 22 is hidden and comment 30
            // belongs to post 2.
            assertEquals(3, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(1, cursor.getLong(0));
            cursor.moveToNext();
            assertEquals("first", cursor.getString(1));
            // A comment row shows its author's avatar.
            assertEquals(11, cursor.getLong(2));
            cursor.moveToNext();
            assertEquals("second", cursor.getString(1));
        }
    }
}
