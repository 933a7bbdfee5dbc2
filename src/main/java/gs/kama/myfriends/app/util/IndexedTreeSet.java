package gs.kama.myfriends.app.util;

import java.util.TreeSet;

public class IndexedTreeSet<E> extends TreeSet<E> {

	/**
	 * Walks the set in sorted order, so each call is O(n). An index past the end returns null.
	 */
	public E get(int index) {
        for(E e: this) {
            // A non-positive index yields the first element
            if (index-- <= 0) return e;
        }
        return null;
    }
}
