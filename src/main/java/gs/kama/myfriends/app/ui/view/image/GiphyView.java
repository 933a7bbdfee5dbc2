/*
 * Shows an animated GIF for a GiphyPayload, using its "downsized" rendition. setGiphy records the
 * payload and URL, then updateImage looks for a cached file under the payload's key; on a miss it
 * starts an OkHttp request tagged with that key, with this view as the callback. onResponse runs
 * on OkHttp's worker thread, drops responses whose tag no longer matches the current payload,
 * writes the body into PhotoCache and posts updateImage back to the UI thread, which now finds the
 * file and shows it as a GifDrawable. Detaching from the window cancels requests for the current
 * key, and start, stop and isPaying control the drawable being played.
 */
package gs.kama.myfriends.app.ui.view.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import gs.kama.myfriends.app.api.model.GiphyPayload;
import gs.kama.myfriends.app.api.network.http.DefaultHttpClient;
import gs.kama.myfriends.app.cache.PhotoCache;
import gs.kama.myfriends.app.util.L;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * GIF image.
 */
public class GiphyView extends GifImageView implements Callback {

    private GiphyPayload mGiphy;
    private String       mUrl;

    /**
     * URL of the response last accepted by onResponse. While it equals mUrl a new download is
     * refused, and setGiphy clears it.
     */
    private String                         mDownloadedUrl;
    private OnGifLoadedListener            mGifLoadedListener;

    public GiphyView(Context context) {
        super(context);
    }

    public GiphyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiphyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiphyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.i("GiphyPayload: " + (mGiphy == null ? null : mGiphy.getId()));
        cancel();
    }


    public void setGiphy(GiphyPayload giphy) {
        // The payload must not be null. A payload with no "downsized" image is ignored, and the
        // previous gif and URL stay in place.
        L.i("GiphyPayload: " + giphy.getId());
        GiphyPayload.GiphyImage image = giphy.getImages().get("downsized");
        if (image == null) {
            L.w("Giphy image is null");
            return;
        }
        mGiphy = giphy;
        mUrl = image.getUrl();
        mDownloadedUrl = null;
        updateImage();
    }

    public GiphyPayload getGiphy() {
        return mGiphy;
    }

    private void updateImage() {
        // mGiphy must already be set. A cache hit shows the file directly, and only a miss reaches
        // the network.
        File file = PhotoCache.get(mGiphy.getKey());
        if (file == null) {
            downloadImage();
            return;
        }
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        try {
            setImageDrawable(new GifDrawable(file));
        } catch (IOException e) {
            L.e("Can't load gif image " + file, e);
        }
        // Fired even when decoding failed above, since the IOException is only logged.
        fireGifLoadedListener();
    }

    private void downloadImage() {
        if (TextUtils.isEmpty(mUrl)) {
            L.e("Empty url to download.");
            return;
        }
        if (TextUtils.equals(mUrl, mDownloadedUrl)) {
            L.e("This photo already downloaded.");
            return;
        }
        // Tagging with the payload key lets cancel() target this request and lets onResponse tell
        // whether the reply still belongs to the shown gif.
        Request request = new Request.Builder().url(mUrl)
                .tag(mGiphy.getKey())
                .build();
        DefaultHttpClient.newInstance().newCall(request).enqueue(this);
        L.i("Loading gif: " + mUrl);
    }

    public void cancel() {
        if (mGiphy == null) {
            return;
        }
        // Cancellation runs on its own thread; the key is read here, so it targets the gif set
        // when cancel() is called.
        final Object key = mGiphy.getKey();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker thread; if the view has no payload by then, nothing
                // is cancelled.
                if (mGiphy == null) {
                    return;
                }
                try {
                    DefaultHttpClient.newInstance().cancel(key);
                } catch (Exception e) {
                    L.e("GiphyView cancel.", e);
                }
            }
        }).start();
    }

    @Override
    public void onFailure(Request request, IOException e) {

    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.body().close();
            return;
        }
        final GiphyPayload giphy = mGiphy;
        // Drops a late response for an earlier payload: if setGiphy switched gifs in the meantime,
        // the tag holds the old key and the body is discarded. The key is boxed as a Long so it
        // can be compared with the stored tag.
        if (!Long.valueOf(giphy.getKey()).equals(response.request().tag())) {
            response.body().close();
            return;
        }
        // Set before the cache write, so a failed write still blocks another download of the same
        // URL until setGiphy runs again.
        mDownloadedUrl = mUrl;

        try {
            boolean success = PhotoCache.put(giphy.getKey(), response.body().source());
            if (success) {
                // Views must be changed on the UI thread, so the refresh is posted instead of run
                // here on the network thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateImage();
                    }
                });
            }
        } catch (Exception e) {
            L.e("Cannot save image cache.", e);
        }
    }
    private void fireGifLoadedListener() {
        // Posted, so the listener runs on the UI thread after the current drawable has been set.
        post(new Runnable() {
            @Override
            public void run() {
                if (mGifLoadedListener != null) {
                    mGifLoadedListener.onGifLoaded();
                }
            }
        });
    }

    /**
     * Does nothing while no GifDrawable is shown, for example before the download completes.
     */
    public void start() {
        GifDrawable drawable = getGifDrawable();
        if (drawable != null) {
            drawable.start();
        }
    }

    public void stop() {
        GifDrawable drawable = getGifDrawable();
        if (drawable != null) {
            drawable.stop();
        }
    }

    /**
     * True only when the current drawable is a GifDrawable that is animating.
     */
    public boolean isPaying() {
        GifDrawable drawable = getGifDrawable();
        return drawable != null && drawable.isPlaying();
    }

    private GifDrawable getGifDrawable() {
        Drawable drawable = getDrawable();
        if (drawable instanceof GifDrawable) {
            return (GifDrawable) drawable;
        }
        return null;
    }

    public interface OnGifLoadedListener {
        void onGifLoaded();
    }

    public void setGifLoadedListener(OnGifLoadedListener gifLoadedListener) {
        mGifLoadedListener = gifLoadedListener;
    }
}
