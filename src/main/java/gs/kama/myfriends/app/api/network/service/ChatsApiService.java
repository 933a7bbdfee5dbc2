/*
 * Declares the Retrofit 1 endpoints for one-to-one chats: loading a chat and its history, listing
 * chats and folders, fetching anything newer than a given time, sending text, photo and GIF
 * messages, moving chats between folders, and reporting seen, delivered, writing and deleted
 * state. Blocking methods return Result on the calling thread, while void methods with a trailing
 * Callback run asynchronously. A chat is addressed by the opponent's id as a string in the path,
 * while a single message is addressed by a numeric messageId.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatDeleteBody;
import gs.kama.myfriends.app.api.model.chats.ChatDeleteResult;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatMessagesDeleteBody;
import gs.kama.myfriends.app.api.model.chats.ChatMessagesStatusBody;
import gs.kama.myfriends.app.api.model.chats.ChatOutgoingGiphyMessagePayload;
import gs.kama.myfriends.app.api.model.chats.ChatOutgoingMessagePayload;
import gs.kama.myfriends.app.api.model.chats.ChatOutgoingPhotoMessagePayload;
import gs.kama.myfriends.app.api.model.chats.ChatSeenBody;
import gs.kama.myfriends.app.api.model.chats.ChatSeenResult;
import gs.kama.myfriends.app.api.model.chats.ChatWritingBody;
import gs.kama.myfriends.app.api.model.chats.ChatsDeliveredBody;
import gs.kama.myfriends.app.api.model.chats.ChatsDeliveredResult;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.chats.ChatsMoveBody;
import gs.kama.myfriends.app.api.model.chats.ChatsMoveResult;
import gs.kama.myfriends.app.api.network.model.Result;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ChatsApiService {
    @GET("/chats/{opponentId}")
    Result<Chat> getChat(@Path("opponentId") String opponentId);

    /**
     * Blocking form kept beside the callback overload below; both send the same queries, where
     * types is passed through as a single string and a null from omits the cursor.
     */
    @Deprecated
    @GET("/chats/{opponentId}/recent")
    Result<ChatMessage.List> getChatRecent(
            @Path("opponentId") String opponentId,
            @Query("types") String types,
            @Query("from") Long from,
            @Query("limit") int limit
    );

    @GET("/chats/{opponentId}/recent")
    void getChatRecent(
            @Path("opponentId") String opponentId,
            @Query("types") String types,
            @Query("from") Long from,
            @Query("limit") int limit,
            Callback<Result<ChatMessage.List>> cb
    );

    /**
     * getChatNew, getChatsNewerThenAupdatedAt and getChatsNewMessages take from as a primitive
     * long, so a time value is always sent, unlike the nullable cursors of the paged lists.
     */
    @GET("/chats/{opponentId}/new")
    void getChatNew(@Path("opponentId") String opponentId, @Query("from") long time, Callback<Result<ChatMessage.List>> cb);

    /**
     * prefix and online are optional filters that are dropped when null, while limit is always
     * sent.
     */
    @GET("/chats")
    Result<Chat.List> getChats(@Query("from") Long from, @Query("limit") int limit, @Query("prefix") String prefix, @Query("online") Boolean online);

    @GET("/chats/new")
    void getChatsNewerThenAupdatedAt(@Query("from") long time, Callback<Result<Chat.List>> cb);

    @GET("/chats/new-messages")
    void getChatsNewMessages(@Query("from") long time, Callback<Result<ChatMessage.List>> cb);

    @GET("/chats/unseen")
    Result<Chat.List> getUnseenChats(@Query("from") Long from, @Query("limit") int limit, @Query("prefix") String prefix);

    @GET("/chats/folders")
    void getChatsFolders(Callback<Result<ChatsFolder.List>> cb);

    /**
     * The path ends in a trailing slash, which Retrofit keeps as written; chatsMove below uses the
     * same folder path with PUT and a ChatsMoveBody.
     */
    @GET("/chats/folders/{folderId}/")
    Result<Chat.List> getChatsFolder(@Path("folderId") long folderId, @Query("from") Long from, @Query("limit") int limit, @Query("prefix") String prefix, @Query("online") Boolean online);

    @PUT("/chats/folders/{folderId}/")
    void chatsMove(@Path("folderId") long folderId, @Body ChatsMoveBody body, Callback<Result<ChatsMoveResult.List>> cb);

    /**
     * Removal from folders is a POST to its own path with the same ChatsMoveBody as chatsMove, and
     * it answers with a folder list rather than move results.
     */
    @POST("/chats/folders/delete")
    void chatsDeleteFromFolder(@Body ChatsMoveBody body, Callback<Result<ChatsFolder.List>> cb);

    /**
     * chatsSeen and chatsDelete block and return a list of per-item results rather than a single
     * flag.
     */
    @POST("/chats/seen")
    Result<ChatSeenResult.List> chatsSeen(@Body ChatSeenBody body);

    @POST("/chats/history/delete")
    Result<ChatDeleteResult.List> chatsDelete(@Body ChatDeleteBody body);

    @POST("/chats/writing")
    void chatsWriting(@Body ChatWritingBody body, Callback<Result<Boolean>> cb);

    /**
     * Shares the /chats/{...} path shape with getChat, but here the segment is a numeric message
     * id; the DELETE verb is what sets the two apart.
     */
    @DELETE("/chats/{messageId}")
    Result<Boolean> chatsDeleteMessage(@Path("messageId") long messageId);

    /**
     * The three send calls differ only in path suffix and payload type, and each returns a Long.
     */
    @POST("/chats/{opponentId}/photo")
    Result<Long> sendPhotoMessage(@Path("opponentId") String opponentId, @Body ChatOutgoingPhotoMessagePayload body);

    @POST("/chats/{opponentId}/message")
    Result<Long> sendNewMessage(@Path("opponentId") String opponentId, @Body ChatOutgoingMessagePayload body);

    @POST("/chats/{opponentId}/giphy")
    Result<Long> sendGiphyMessage(@Path("opponentId") String opponentId, @Body ChatOutgoingGiphyMessagePayload body);

    @POST("/chats/{opponentId}/messages/delete")
    Result<Boolean> chatsDeleteMessages(@Path("opponentId") String opponentId, @Body ChatMessagesDeleteBody body);

    /**
     * The status answer is a map from string keys to MessageState, not a list.
     */
    @POST("/chats/message-statuses")
    void postChatsMessageStatuses(@Body ChatMessagesStatusBody body, Callback<Result<HashMap<String, MessageState>>> cb);

    @POST("/chats/delivered")
    void postChatsDelivered(@Body ChatsDeliveredBody body, Callback<Result<ChatsDeliveredResult.List>> cb);
}
