/*
 * Holds a ping message for the socket channel, which Jackson serializes as a single "header"
 * object. The header's id and creation stamp both come from one timestamp. That timestamp is the
 * server time in the app metadata when it is known, and otherwise the current UTC time minus
 * HISTORY_PERIOD_MINUTES.
 */
package gs.kama.myfriends.app.service.event;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.comet.EventMessageType;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class PingSocketEvent {

    private static final int HISTORY_PERIOD_MINUTES = 1;

    @JsonProperty("header")
    private HeaderEvent mHeaderEvent = new HeaderEvent();

    private DateTime getDateTime() {
        if (App.getMetadata().getTimeZoneInfo() != null &&
            App.getMetadata().getTimeZoneInfo().getServerTime() != null) {
            return App.getMetadata().getTimeZoneInfo().getServerTime();
        } else {
            // The fallback is set back by HISTORY_PERIOD_MINUTES. With the value 1, a device clock
            // reading 10:05 UTC gives a stamp of 10:04 UTC.
            return DateTime.now(DateTimeZone.UTC).minusMinutes(HISTORY_PERIOD_MINUTES);
        }
    }

    /**
     * Not static, because its constructor calls the enclosing getDateTime(). It can therefore only
     * be created through a PingSocketEvent instance, as the field initializer does.
     */
    private class HeaderEvent {

        @JsonProperty("messageId")
        private String mMessageId;

        @JsonProperty("messageType")
        private EventMessageType mMessageType;

        @JsonProperty("created")
        private String mCreated;

        public HeaderEvent() {
            // Joda's DateTime.toString() gives the ISO 8601 form, so the message id is a timestamp
            // string.
            mMessageId = getDateTime().toString();
            mMessageType = EventMessageType.PING;
            // Reuses the id string, so messageId and created always hold the same value.
            mCreated = mMessageId;
        }

        @Override
        public String toString() {
            return "HeaderEvent{" +
                "mMessageId='" + mMessageId + '\'' +
                ", mMessageType=" + mMessageType +
                ", mCreated='" + mCreated + '\'' +
                '}';
        }
    }
}
