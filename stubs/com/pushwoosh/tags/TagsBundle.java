// Stand-in for com.pushwoosh.tags.TagsBundle (Pushwoosh SDK, not served by any registry).
package com.pushwoosh.tags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Device tags: values by name, plus increments to add to stored integer tags when sent. */
public class TagsBundle {
    private final Map<String, Object> mValues;
    private final Map<String, Integer> mIncrements;

    TagsBundle(Map<String, Object> values, Map<String, Integer> increments) {
        mValues = values;
        mIncrements = increments;
    }

    public int getInt(String key, int defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public List<String> getList(String key) {
        Object value = mValues.get(key);
        return value instanceof List ? new ArrayList<>((List<String>) value) : null;
    }

    /** These tags merged with the given ones: their values replace, their increments add up. */
    public TagsBundle merge(TagsBundle other) {
        Map<String, Object> values = new HashMap<>(mValues);
        values.putAll(other.mValues);
        for (Map.Entry<String, Integer> e : other.mIncrements.entrySet()) {
            Object old = values.get(e.getKey());
            int base = old instanceof Number ? ((Number) old).intValue() : 0;
            values.put(e.getKey(), base + e.getValue());
        }
        return new TagsBundle(values, Collections.<String, Integer>emptyMap());
    }

    public static class Builder {
        private final Map<String, Object> mValues = new HashMap<>();
        private final Map<String, Integer> mIncrements = new HashMap<>();

        public Builder putInt(String key, int value) {
            mValues.put(key, value);
            return this;
        }

        public Builder putLong(String key, long value) {
            mValues.put(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            mValues.put(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            mValues.put(key, value);
            return this;
        }

        public Builder putList(String key, List<String> value) {
            mValues.put(key, new ArrayList<>(value));
            return this;
        }

        public Builder incrementInt(String key, int value) {
            Integer old = mIncrements.get(key);
            mIncrements.put(key, (old == null ? 0 : old) + value);
            return this;
        }

        public TagsBundle build() {
            return new TagsBundle(new HashMap<>(mValues), new HashMap<>(mIncrements));
        }
    }
}
