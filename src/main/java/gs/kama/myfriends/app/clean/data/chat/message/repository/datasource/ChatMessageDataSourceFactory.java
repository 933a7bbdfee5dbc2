/*
 * Creates the two chat message sources; each call returns a new cloud or local instance, and the
 * repository pairs them.
 */
package gs.kama.myfriends.app.clean.data.chat.message.repository.datasource;

/**
 * Factory for chat message data sources
 */
public class ChatMessageDataSourceFactory {

    public final IChatMessageDataSource createCloudDataSource() {
        return new ChatMessageCloudDataSource();
    }

    public final IChatMessageDataSource createLocalDataSource() {
        return new ChatMessageLocalDataSource();
    }
}
