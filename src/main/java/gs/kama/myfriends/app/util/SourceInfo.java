/*
 * Serializable holder for a tab index, a class and a map of extra values under string keys, such
 * as the constants below.
 */
package gs.kama.myfriends.app.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SourceInfo implements Serializable {

	public static final String FEED_TYPE = "feed_type";
	public static final String CONTEST = "contest";
	public static final String USER_ID = "user_id";

	private int mTabIndex;
    private Class<?> mSourceClass;
    /**
     * Values must themselves be serializable, or serializing the whole object fails with
     * NotSerializableException.
     */
    private final Map<String, Object> mData = new HashMap<>();

    public SourceInfo(int tabIndex, Class<?> sourceClass) {
        mTabIndex = tabIndex;
        mSourceClass = sourceClass;
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    public Class<?> getSourceClass() {
        return mSourceClass;
    }

    public void putData(String key, Object value) {
        mData.put(key, value);
    }

    public Object getData(String key) {
        return mData.get(key);
    }
}
