/*
 * Persists analytics events in the ORMLite table grafana by storing each Event as a JSON string.
 * The event is serialized on construction and parsed back on demand.
 */
package gs.kama.myfriends.app.analytics.grafana;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.analytics.grafana.events.Event;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;

import java.io.IOException;

@DatabaseTable(tableName = "grafana")
public class EventWrapper {

    /**
     * ORMLite needs this no-arg constructor to build the rows it reads from the table.
     */
    public EventWrapper() {

    }

    public EventWrapper(final Event event) throws JsonProcessingException {
        mEventJson = NetworkService.createDefaultObjectMapper().writeValueAsString(event);
    }

    public long getId() {
        return mId;
    }

    /**
     * Builds a fresh ObjectMapper and parses the stored JSON on every call, so repeated calls
     * return separate Event objects.
     */
    public Event getEvent() throws IOException {
        return NetworkService.createDefaultObjectMapper().readValue(mEventJson, Event.class);
    }

    /**
     * Assigned by the database on insert, and stays 0 on objects not yet saved.
     */
    @DatabaseField(generatedId = true, canBeNull = false, columnName = "_id")
    private long mId;

    @DatabaseField(columnName = "event")
    private String mEventJson;

    @Override
    public String toString() {
        return mEventJson;
    }
}
