/*
 * Builds fixtures for feed and profile tests: JPEG bytes drawn from a one-colour bitmap, files
 * holding those bytes, posts created on the test server, taps on views, and lookups of fragments
 * under the navigation manager's current page. A post is made in two steps: a multipart picture
 * upload sent with the user's session cookie, then an activity created through
 * ChatShopTestSupport's session call using the returned storage id. Taps and fragment lookups use
 * ChatShopTestSupport's throttle wait and its recursive fragment search.
 */
package gs.kama.myfriends.app;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.util.NavigationManager;

/**
 * Test support for the feed and profile flows, on top of ChatShopTestSupport: pictures, posts made
 * on the server replacement, and lookups of the fragments the app shows.
 */
public final class FeedProfileTestSupport {

    private static final ObjectMapper JSON = new ObjectMapper();

    private FeedProfileTestSupport() {
    }

    /**
     * Returns a new empty object node for request bodies, as post builds its activity body with
     * storageId and userComment.
     */
    public static ObjectNode json() {
        return JSON.createObjectNode();
    }

    /** A small solid JPEG picture. */
    public static byte[] jpeg(int size) {
        // Creates a square bitmap of size by size pixels, so size must be positive or createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 on the 0–100 JPEG scale, written straight into memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static File jpegFile(File dir, int size) throws Exception {
        // The nanoTime suffix gives each call its own file name, so repeated pictures in one
        // directory do not overwrite each other.
        File file = new File(dir, "picture" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(size));
        }
        return file;
    }

    /** Uploads a picture as the user and posts it with the text; returns the post's id. */
    public static long post(ChatShopTestSupport.TestUser user, String text) throws Exception {
        String boundary = "b" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(TestApiServer.ensureStarted().getUrl() + "/upload/photo").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The upload is made as this user by sending their session in the same JSESSIONID cookie
        // that ChatShopTestSupport.call uses.
        c.setRequestProperty("Cookie", "JSESSIONID=" + user.session);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            // Each part is a delimiter line, the part headers, a blank line and then the data; the
            // closing delimiter ends with two dashes.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(jpeg(8));
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // getInputStream throws on a 4xx or 5xx status, unlike ChatShopTestSupport.call, which
        // reads the error stream, so a failed upload fails the test here.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        JsonNode answer = JSON.readTree(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        // The answer may be wrapped in "result" or come bare; a missing id reads as 0.
        long storageId = (answer.has("result") ? answer.get("result") : answer).path("id").asLong();
        JsonNode wrapper = user.call("POST", "/activities", json().put("storageId", storageId).put("userComment", text));
        // Takes activity.id when the answer nests the activity, otherwise the top-level id; asLong
        // with a default returns that default for a missing node.
        return wrapper.path("activity").path("id").asLong(wrapper.path("id").asLong());
    }

    /** A finger tap on the view, for views that take taps from a gesture detector. */
    public static void tap(android.view.View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // Taps the view's centre; a view that has not been laid out has zero size, so the tap
        // lands at 0,0.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Waits out the navigation throttle in case the tap opens a screen.
        ChatShopTestSupport.nextScreen();
    }

    /** The first fragment of the type under the content page, searched through child fragments. */
    public static <T extends Fragment> T find(Class<T> type) {
        Fragment content = NavigationManager.getInstance().getContentFragment();
        // A null content page gives null, since casting null returns null, and a page of the asked
        // type is returned itself.
        if (content == null || type.isInstance(content)) {
            return type.cast(content);
        }
        // Child fragments are searched only while the page is added; otherwise the result is null.
        return content.isAdded() ? ChatShopTestSupport.find(content.getChildFragmentManager(), type) : null;
    }
}
