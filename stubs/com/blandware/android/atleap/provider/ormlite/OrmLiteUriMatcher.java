// Stand-in for com.blandware.android.atleap.provider.ormlite.OrmLiteUriMatcher (atleap library, not served by any registry).
package com.blandware.android.atleap.provider.ormlite;

import android.content.UriMatcher;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps content URI paths of one authority to ORMLite entity classes (a table, or one row of it
 * when the last path segment is "#" or "*") or to read-only SQL table expressions (joins).
 * Subclasses register their paths in {@link #instantiate()}; one instance is kept per subclass.
 */
public abstract class OrmLiteUriMatcher {

    /** What a path stands for. */
    public static class Entry {
        public final String path;
        /** The entity class for a table path, null for an SQL path. */
        public final Class<?> clazz;
        /** The FROM expression for an SQL path, null for a table path. */
        public final String tablesSql;
        /** True when the last segment of the path is the row's id. */
        public final boolean item;

        Entry(String path, Class<?> clazz, String tablesSql) {
            this.path = path;
            this.clazz = clazz;
            this.tablesSql = tablesSql;
            this.item = path.endsWith("/#") || path.endsWith("/*");
        }
    }

    private static final Map<Class<?>, OrmLiteUriMatcher> sInstances = new HashMap<>();

    private final String mAuthority;
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final List<Entry> mEntries = new ArrayList<>();
    private final List<Class> mClasses = new ArrayList<>();

    public OrmLiteUriMatcher(String authority) {
        mAuthority = authority;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends OrmLiteUriMatcher> T getInstance(Class<T> clazz, String authority) {
        OrmLiteUriMatcher matcher = sInstances.get(clazz);
        if (matcher == null) {
            try {
                matcher = clazz.getConstructor(String.class).newInstance(authority);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create uri matcher " + clazz, e);
            }
            matcher.instantiate();
            sInstances.put(clazz, matcher);
        }
        return (T) matcher;
    }

    /** Registers the paths with {@link #addClass} and {@link #addTablesSQL}. */
    public abstract void instantiate();

    /** Registers a table path (or an item path ending in "/#" or "/*") for an entity class. */
    public void addClass(String path, Class<?> clazz) {
        add(new Entry(path, clazz, null));
        if (!mClasses.contains(clazz)) {
            mClasses.add(clazz);
        }
    }

    /** Registers a read-only path whose rows come from the given FROM expression, e.g. a join. */
    public void addTablesSQL(String path, String tablesSql) {
        add(new Entry(path, null, tablesSql));
    }

    private void add(Entry entry) {
        mUriMatcher.addURI(mAuthority, entry.path, mEntries.size());
        mEntries.add(entry);
    }

    /** The entity classes of all table paths, each once, in the order they were added. */
    public List<Class> getClasses() {
        return mClasses;
    }

    /**
     * Each entity class with the URI of its first path (without an item segment); changes to the
     * class notify that URI.
     */
    public Map<Class<?>, Uri> getClassToNotificationUriMap() {
        Map<Class<?>, Uri> map = new HashMap<>();
        for (Entry entry : mEntries) {
            if (entry.clazz != null && !map.containsKey(entry.clazz)) {
                String path = entry.item ? entry.path.substring(0, entry.path.lastIndexOf('/')) : entry.path;
                map.put(entry.clazz, new Uri.Builder().scheme("content").authority(mAuthority).path(path).build());
            }
        }
        return map;
    }

    /** The entry for the URI, or null when no path matches. */
    public Entry match(Uri uri) {
        int code = mUriMatcher.match(uri);
        return code == UriMatcher.NO_MATCH ? null : mEntries.get(code);
    }
}
