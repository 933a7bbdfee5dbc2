/*
 * Holds one typed count from the server, optionally tied to an object id, as parsed from JSON. The
 * no-argument constructor lets Jackson fill the fields, while the two-argument one builds a
 * counter locally and leaves the object id null. getType can return null because
 * CounterType.create maps unknown names to null.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class Counter {

    @JsonProperty("type") private CounterType mType;
    @JsonProperty("objectId") private String mObjectId;
    @JsonProperty("value") private int mValue;

    public Counter() {}

    public Counter(CounterType type, int value) {
        mType = type;
        mValue = value;
    }

    public CounterType getType() {
        return mType;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public int getValue() {
        return mValue;
    }

    @Override public String toString() {
        return "Counter{" +
                "type=" + mType +
                ", objectId='" + mObjectId + '\'' +
                ", value=" + mValue +
                '}';
    }

    public static class List extends ArrayList<Counter> {
    }
}
