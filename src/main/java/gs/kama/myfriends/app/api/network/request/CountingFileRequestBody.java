/*
 * Streams a file as an OkHttp request body in reads of up to 2048 bytes. It flushes the sink after
 * each read and passes the running byte count to an optional listener. The total given to the
 * listener is the file length captured at construction, while contentLength reads the length again
 * on each call.
 */
package gs.kama.myfriends.app.api.network.request;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/*
    Counting File Request Body
 */


public class CountingFileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;

    private final File mFile;
    private final ProgressListener mProgressListener;
    private final MediaType mContentType;
    private final long mTotalSize;

    public CountingFileRequestBody(final MediaType contentType, final File file, final ProgressListener listener) {
        mContentType = contentType;
        mFile = file;
        mProgressListener = listener;
        mTotalSize = file.length();
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(mFile);

            long total = 0;
            long read;

            // read appends up to SEGMENT_SIZE bytes straight into the sink's own buffer and
            // returns -1 at end of file. For example, a 5000-byte file read in full segments
            // reports totals of 2048, 4096 and 5000.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Flushing after each segment pushes the bytes on before the listener is told, so
                // the reported total follows bytes handed to the sink rather than bytes piling up
                // in its buffer.
                sink.flush();

                if (mProgressListener != null) {
                    mProgressListener.transferred(mTotalSize, total, null);
                }

            }
        } finally {
            // Runs even when a read or flush throws. source is still null here if Okio.source
            // itself failed.
            Util.closeQuietly(source);
        }
    }
}
