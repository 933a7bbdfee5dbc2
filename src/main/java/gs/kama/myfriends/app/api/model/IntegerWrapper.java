/*
 * ORMLite row that pairs a string key with an integer, stored in the table the contract names.
 */
package gs.kama.myfriends.app.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.provider.DefaultContract;

/**
 * A count kept in the request cache under the request's cache key.
 */
@DatabaseTable(tableName = DefaultContract.IntegerWrapper.TABLE)
public class IntegerWrapper {

    /**
     * The string key is the primary key, so a value stored again under the same key addresses the
     * same row.
     */
    @DatabaseField(columnName = DefaultContract.IntegerWrapper._ID, id = true) private String mId;
    @DatabaseField(columnName = DefaultContract.IntegerWrapper.VALUE) private int mValue;

    public IntegerWrapper() {
    }

    public IntegerWrapper(String id, int value) {
        mId = id;
        mValue = value;
    }

    public String getId() {
        return mId;
    }

    public int getValue() {
        return mValue;
    }
}
