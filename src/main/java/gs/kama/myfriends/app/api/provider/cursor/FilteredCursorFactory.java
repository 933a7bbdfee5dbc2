/*
 * Wraps a cursor in a view that exposes only the rows a selector accepts. createUsingSelector
 * walks the source once and records the positions of the accepted rows. FilteredCursor then maps
 * its own positions 0..n-1 onto those, keeps its own position and moves the wrapped cursor only to
 * stored positions. The selector runs once, up front, so the count stays fixed even if the
 * source's rows change later.
 */
package gs.kama.myfriends.app.api.provider.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursors that show only the rows of another cursor which a selector keeps, in their order.
 */
public class FilteredCursorFactory {

    public interface Selector {
        /**
         * Called with the cursor moved to the row in question.
         */
        boolean select(Cursor cursor);
    }

    private FilteredCursorFactory() {
    }

    public static Cursor createUsingSelector(Cursor cursor, Selector selector) {
        final List<Integer> positions = new ArrayList<>();
        // An empty source yields an empty list, so the filtered cursor reports a count of zero and
        // starts before first.
        if (cursor.moveToFirst()) {
            do {
                if (selector.select(cursor)) {
                    positions.add(cursor.getPosition());
                }
            } while (cursor.moveToNext());
        }
        return new FilteredCursor(cursor, positions);
    }

    private static class FilteredCursor extends CursorWrapper {
        private final List<Integer> mPositions;
        /**
         * -1 means before first and getCount() means after last, matching the positions a standard
         * Cursor uses.
         */
        private int mPosition = -1;

        FilteredCursor(Cursor cursor, List<Integer> positions) {
            super(cursor);
            mPositions = positions;
        }

        @Override
        public int getCount() {
            return mPositions.size();
        }

        @Override
        public int getPosition() {
            return mPosition;
        }

        @Override
        public boolean moveToPosition(int position) {
            // Targets out of range clamp to -1 or to count and return false without moving the
            // wrapped cursor. For example, with kept positions [1, 4], moveToPosition(1) moves the
            // source to its row 4.
            final int count = getCount();
            if (position >= count) {
                mPosition = count;
                return false;
            }
            if (position < 0) {
                mPosition = -1;
                return false;
            }
            mPosition = position;
            return super.moveToPosition(mPositions.get(position));
        }

        @Override
        public boolean move(int offset) {
            // Every relative move goes through moveToPosition, so each one shares its clamping.
            return moveToPosition(mPosition + offset);
        }

        @Override
        public boolean moveToFirst() {
            return moveToPosition(0);
        }

        @Override
        public boolean moveToLast() {
            return moveToPosition(getCount() - 1);
        }

        @Override
        public boolean moveToNext() {
            return moveToPosition(mPosition + 1);
        }

        @Override
        public boolean moveToPrevious() {
            return moveToPosition(mPosition - 1);
        }

        @Override
        public boolean isFirst() {
            return getCount() > 0 && mPosition == 0;
        }

        @Override
        public boolean isLast() {
            return getCount() > 0 && mPosition == getCount() - 1;
        }

        @Override
        public boolean isBeforeFirst() {
            // On an empty result the cursor counts as both before first and after last.
            return getCount() == 0 || mPosition == -1;
        }

        @Override
        public boolean isAfterLast() {
            return getCount() == 0 || mPosition == getCount();
        }
    }
}
