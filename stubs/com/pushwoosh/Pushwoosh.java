// Stand-in for com.pushwoosh.Pushwoosh (Pushwoosh SDK, not served by any registry).
package com.pushwoosh;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.tags.TagsBundle;

import java.util.UUID;

/**
 * Push service with no server: the device's tags are kept in memory, where sendTags stores them
 * and getTags reads them.
 */
public class Pushwoosh {
    private static Pushwoosh sInstance;
    private final String mHwid = UUID.randomUUID().toString();
    private TagsBundle mTags = new TagsBundle.Builder().build();

    private Pushwoosh() {
    }

    public static synchronized Pushwoosh getInstance() {
        if (sInstance == null) {
            sInstance = new Pushwoosh();
        }
        return sInstance;
    }

    /** This device's id for the push service. */
    public String getHwid() {
        return mHwid;
    }

    public void getTags(Callback<TagsBundle, Exception> callback) {
        TagsBundle tags;
        synchronized (this) {
            tags = mTags;
        }
        callback.process(new Result<TagsBundle, Exception>(tags));
    }

    public synchronized void sendTags(TagsBundle tags) {
        mTags = mTags.merge(tags);
    }
}
