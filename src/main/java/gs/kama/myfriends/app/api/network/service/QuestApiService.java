/*
 * Declares the Retrofit 1 client for quest calls on the server's /contest paths. Methods that
 * return a Result block the caller until the response is parsed. The void overloads with a
 * trailing Callback return at once and hand the Result over later. Every call except getQuests
 * exists in both forms against the same template, with questId filling {contestId}.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.network.model.Result;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface QuestApiService {

    /**
     * A null typesOrder is dropped from the query string, because Retrofit 1 leaves out null query
     * values.
     */
    @GET(UrlRequestHolder.Quest.QUESTS)
    Result<Quest.List> getQuests(
            @Query("typesOrder") String typesOrder
    );

    @GET(UrlRequestHolder.Quest.QUEST)
    void getQuest(
            @Path("contestId") long questId,
            Callback<Result<Quest>> questCallback
    );

    @GET(UrlRequestHolder.Quest.QUEST)
    Result<Quest> getQuest(
            @Path("contestId") long questId
    );

    @PUT(UrlRequestHolder.Quest.SUBSCRIBE)
    void subscribe(
            @Path("contestId") long questId,
            Callback<Result<Boolean>> subscribeCallback
    );

    @PUT(UrlRequestHolder.Quest.SUBSCRIBE)
    Result<Boolean> subscribe(
            @Path("contestId") long questId
    );

    @DELETE(UrlRequestHolder.Quest.UNSUBSCRIBE)
    void unsubscribe(
            @Path("contestId") long questId,
            Callback<Result<Boolean>> unsubscribeCallback
    );

    @DELETE(UrlRequestHolder.Quest.UNSUBSCRIBE)
    Result<Boolean> unsubscribe(
            @Path("contestId") long questId
    );

    /**
     * from is a boxed Long, so it can be null and left out of the query, while the primitive limit
     * is sent on every call.
     */
    @GET(UrlRequestHolder.Quest.PARTICIPANTS)
    void getParticipants(
            @Path("contestId") long questId,
            @Query("from") Long from,
            @Query("limit") int limit,
            Callback<Result<Participant.List>> usersCallback
    );

    @GET(UrlRequestHolder.Quest.PARTICIPANTS)
    Result<Participant.List> getParticipants(
            @Path("contestId") long questId,
            @Query("from") Long from,
            @Query("limit") int limit
    );
}
