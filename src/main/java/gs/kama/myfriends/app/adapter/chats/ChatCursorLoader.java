/*
 * Loads chat rows in the background with two content queries on the same URI, one using the unseen
 * selection and sort order and one using the seen ones. It returns them merged into one cursor
 * with the unseen rows first. Each load creates a cancellation signal and shares it with
 * cancelLoadInBackground under the loader's lock, so a running query can be aborted. The loader
 * keeps the last delivered cursor and redelivers it on start. It closes cursors that are replaced
 * or canceled, and it reloads when the observer on the merged cursor reports a change.
 */
package gs.kama.myfriends.app.adapter.chats;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;

import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.core.os.OperationCanceledException;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

public class ChatCursorLoader extends AsyncTaskLoader<Cursor> {

    /**
     * Registered on each merged cursor; a change notification either starts a new load while the
     * loader is started or marks its content as changed for the next start.
     */
    private final Loader<Cursor>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    private Uri mUri;
    private String[] mProjection;
    private String mSelectUnseen;
    private String mSelectSeen;
    private String[] mSelectionArgs;
    private String mSortOrderUnseen;
    private String mSortOrderSeen;

    private Cursor mCursor;
    /**
     * Non-null only while loadInBackground runs; always read and written under this object's lock.
     */
    private CancellationSignal mCancellationSignal;

    @Override
    public Cursor loadInBackground() {
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                // Checked under the same lock as cancelLoadInBackground, so a cancel that arrives
                // before the signal exists is not lost.
                throw new OperationCanceledException();
            }
            mCancellationSignal = new CancellationSignal();
        }
        try {
            Cursor unseen = ContentResolverCompat.query(getContext().getContentResolver(),
                    mUri, mProjection, mSelectUnseen, mSelectionArgs, mSortOrderUnseen,
                    mCancellationSignal);

            Cursor seen;
            try {
                seen = ContentResolverCompat.query(getContext().getContentResolver(),
                        mUri, mProjection, mSelectSeen, mSelectionArgs, mSortOrderSeen,
                        mCancellationSignal);
            } catch (RuntimeException ex) {
                if (unseen != null) {
                    unseen.close();
                }
                throw ex;
            }

            if(unseen != null && seen != null){
                try {
                    // Ensure the cursor window is filled
                    unseen.getCount();
                    seen.getCount();

                    Cursor[] cursors = {unseen, seen};
                    MergeCursor cursor = new MergeCursor(cursors);
                    // MergeCursor passes the observer on to both underlying cursors, so a change
                    // behind either query triggers a reload.
                    cursor.registerContentObserver(mObserver);
                    return cursor;
                } catch (RuntimeException ex) {
                    unseen.close();
                    seen.close();
                    throw ex;
                }
            }

        } finally {
            synchronized (this) {
                // Cleared whether the load returned, threw or was canceled, so a later cancel does
                // not act on a finished query.
                mCancellationSignal = null;
            }
        }
        // Reached when either query returned null; the loader then delivers null.
        return null;
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();

        synchronized (this) {
            if (mCancellationSignal != null) {
                // Cancelling the signal makes the running ContentResolver query throw
                // OperationCanceledException.
                mCancellationSignal.cancel();
            }
        }
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // After a reset no one takes the result, so it is closed and dropped.
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = mCursor;
        mCursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        // The old cursor is closed only after the new one has been handed on, and never when the
        // same cursor is delivered again, as onStartLoading does.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    /**
     * Package-private. The same selection arguments, URI and projection serve both the unseen and
     * the seen query.
     */
    ChatCursorLoader(Context context, Uri uri, String[] projection, String selectUnseen, String selectSeen,
                            String[] selectionArgs, String sortOrderUnseen, String sortOrderSeen){
        super(context);

        mUri = uri;
        mProjection = projection;
        mSelectUnseen = selectUnseen;
        mSelectSeen = selectSeen;
        mSelectionArgs = selectionArgs;
        mSortOrderUnseen = sortOrderUnseen;
        mSortOrderSeen = sortOrderSeen;
    }

    @Override
    protected void onStartLoading() {
        // Hands back the cached cursor at once, then reloads only if content changed while stopped
        // or nothing is cached yet.
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels any load in progress but keeps the cached cursor for the next start.
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        // A canceled load's result is never delivered, so its cursor is closed here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public String[] getProjection() {
        return mProjection;
    }

    /**
     * Only the unseen selection is exposed; setSelection likewise replaces only the unseen one,
     * and the seen selection has no accessor.
     */
    public String getSelection() {
        return mSelectUnseen;
    }

    public void setSelection(String selection) {
        mSelectUnseen = selection;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        writer.print(prefix); writer.print("mUri="); writer.println(mUri);
        writer.print(prefix); writer.print("mProjection=");
        writer.println(Arrays.toString(mProjection));
        writer.print(prefix); writer.print("mSelectUnseen="); writer.println(mSelectUnseen);
        writer.print(prefix); writer.print("mSelectionArgs=");
        writer.println(Arrays.toString(mSelectionArgs));
        writer.print(prefix); writer.print("mSortOrderUnseen="); writer.println(mSortOrderUnseen);
        writer.print(prefix); writer.print("mCursor="); writer.println(mCursor);
    }
}
