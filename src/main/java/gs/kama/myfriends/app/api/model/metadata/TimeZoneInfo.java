/*
 * Server clock and the user's time-zone offset, read from JSON and stored serialized inside
 * Metadata. The server time comes in through the Jackson creator constructor, and the offset is
 * set directly on its field.
 */
package gs.kama.myfriends.app.api.model.metadata;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.joda.time.DateTime;

public class TimeZoneInfo implements Serializable
{
    /**
     * Final, so it can only be set through the creator constructor; this is why the constructor
     * takes the "serverTime" property instead of the field being annotated.
     */
    private final DateTime mServerTime;

    @JsonProperty("userTimeZoneOffset")
    private int mUserTimeZoneOffset;

    /**
     * The "unused" warning is suppressed because only Jackson calls this constructor; the offset
     * is filled after construction.
     */
    @JsonCreator
    @SuppressWarnings("unused")
    public TimeZoneInfo(@JsonProperty("serverTime") DateTime serverTime)
    {
        mServerTime = serverTime;
    }

    public DateTime getServerTime()
    {
        return mServerTime;
    }

    public int getUserTimeZoneOffset()
    {
        return mUserTimeZoneOffset;
    }

    @Override
    public String toString()
    {
        return "TimeZoneInfo{" +
               "serverTime=" + mServerTime +
               ", userTimeZoneOffset=" + mUserTimeZoneOffset +
               '}';
    }
}
