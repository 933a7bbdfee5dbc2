/*
 * Runs chat features of the main activity end to end against a local server. Each test creates its
 * users, seeds messages through their HTTP calls and signs one of them in. Assertions read both
 * sides: the screen through texts and view lookups, and the server through the users' GET calls,
 * with waitFor polling until each check holds. Helpers fake the media store, build a
 * notification's reply intent, pick images from the gallery and reach private fields by
 * reflection. The event service runs only in the tests that start it, and teardown destroys it.
 */
package gs.kama.myfriends.app.ui.fragment.chats;

import static gs.kama.myfriends.app.ChatShopTestSupport.startEventService;
import static gs.kama.myfriends.app.ChatShopTestSupport.nextScreen;
import static gs.kama.myfriends.app.ChatShopTestSupport.findAll;
import static gs.kama.myfriends.app.ChatShopTestSupport.fragment;
import static gs.kama.myfriends.app.ChatShopTestSupport.idle;
import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.texts;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.RemoteInput;
import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.FeedProfileTestSupport;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.mat.MobileAppTracking;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.view.ChatBaseFragment;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.fcm.MessageType;
import gs.kama.myfriends.app.fcm.notifications.NotificationHandler;
import gs.kama.myfriends.app.fcm.notifications.NotificationHandlerFactory;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.receiver.ReplyReceiver;
import gs.kama.myfriends.app.service.ApplicationEventService;
import gs.kama.myfriends.app.ui.activity.chat.ChatImagePickActivity;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileAboutFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileAboutFragment;
import gs.kama.myfriends.app.ui.view.image.SquareImageView;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The chat flows, each from the app's start with a signed-in user, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsFlowTest {

    /**
     * One Jackson mapper, used to build every request body and GIF payload below.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Assigned only by the tests that need live updates; it stays null otherwise, and
     * stopEventService then does nothing.
     */
    private ServiceController<ApplicationEventService> mEventService;

    @After
    public void stopEventService() {
        if (mEventService != null) {
            mEventService.destroy();
        }
    }

    @Test
    public void chatListShowsServerChatsWithUnreadCountsThenMovesAndDeletes() throws Exception {
        TestUser ann = newUser("list.ann@example.org", "Ann");
        TestUser bob = newUser("list.bob@example.org", "Bob");
        // Two messages from the other user give the chat list an unread count of 2, which the wait
        // below looks for.
        say(bob, ann, "Hi Ann");
        say(bob, ann, "Are you there");
        MFMainActivity main = signInAndStart(ann);

        // Posting the navigation event opens the chats screen, as a tap in the menu would.
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Dialogs));
        // list(main) is null until the chats screen exists, so it is checked before its view, and
        // the view before its texts.
        waitFor(() -> list(main) != null && list(main).getView() != null
                && texts(list(main).getView()).contains("Bob") && texts(list(main).getView()).contains("2"));
        // the pages are titled with their folders' names
        androidx.viewpager.widget.PagerAdapter pages = ((androidx.viewpager.widget.ViewPager) fragment(main, ChatsFragment.class)
                .requireView().findViewById(R.id.pager)).getAdapter();
        assertEquals("All", pages.getPageTitle(0).toString());

        // the server has no user folders, so the edit mode moves a chat by its favorites item
        editAction(main, R.id.menu_item_chats_add_to_fav);
        // The favorites folder is read by its type's id; a single chat in it shows that the move
        // reached the server.
        waitFor(() -> size(ann.call("GET", "/chats/folders/" + ChatsFolder.ChatFolderType.FAVORITES.getId(), null)) == 1);

        editAction(main, R.id.menu_item_chats_delete);
        // Deleting asks for confirmation first; the dialog's positive button gives it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The chat must be gone both from the server's list and from the list on screen.
        waitFor(() -> size(ann.call("GET", "/chats", null)) == 0 && !texts(list(main).getView()).contains("Bob"));
    }

    @Test
    public void directChatFromProfileSendsInOrderSkipsEmptyAndShowsCometReply() throws Exception {
        TestUser ann = newUser("direct.ann@example.org", "Ann");
        TestUser bob = newUser("direct.bob@example.org", "Bob");
        MFMainActivity main = signInAndStart(ann);
        // Replies from the other user reach this chat only through the event service, so this test
        // starts it; teardown destroys it.
        mEventService = startEventService();
        View chat = openChatFromProfile(main, bob);
        EditText input = chat.findViewById(R.id.message);

        input.setText("Hello");
        // Tapping the view with id avatar sends the typed text, as the server's count rising to 1
        // shows.
        tap(chat.findViewById(R.id.avatar));
        // Each send is awaited on the server before the next one, so the stored order must match
        // the typing order.
        waitFor(() -> messages(bob, ann).size() == 1);
        input.setText("How are you");
        tap(chat.findViewById(R.id.avatar));
        waitFor(() -> messages(bob, ann).size() == 2);
        assertEquals(List.of("Hello", "How are you"), messages(bob, ann));

        // Whitespace alone must not be sent; with nothing to wait for, the test idles and sleeps
        // 300 ms, then checks that the count is still 2.
        input.setText("   ");
        tap(chat.findViewById(R.id.avatar));
        idle();
        Thread.sleep(300);
        assertEquals(2, messages(bob, ann).size());

        // a two-message reply: its two counter events come within the app's 500 ms skip window
        say(bob, ann, "Fine thanks");
        say(bob, ann, "And you");
        waitFor(() -> texts(chat).contains("Fine thanks") && texts(chat).contains("And you"));
        List<String> shown = texts(chat);
        // The indexes in the shown texts prove the display order: both sent messages first, then
        // both replies, each pair in sending order.
        assertTrue(shown.indexOf("Hello") < shown.indexOf("How are you"));
        assertTrue(shown.indexOf("How are you") < shown.indexOf("Fine thanks"));
        assertTrue(shown.indexOf("Fine thanks") < shown.indexOf("And you"));
        // Sleeping 600 ms, past the 500 ms window, and then idling lets any delayed work run; the
        // web socket must still be open afterwards.
        Thread.sleep(600);
        idle();
        assertTrue(ShadowLog.getLogsForTag("WebSocketHandler").stream().noneMatch(l -> l.msg.startsWith("Web socket server closed")));

        // a gift given from the chat's menu shows in the chat
        ann.buyGold();
        nextScreen();
        // The gift action sits on whichever toolbar's menu holds it, and it is run through that
        // menu directly.
        findAll(main.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class).stream()
                .filter(t -> t.getMenu().findItem(R.id.menu_item_chat_gift_give) != null).findFirst().get()
                .getMenu().performIdentifierAction(R.id.menu_item_chat_gift_give, 0);
        waitFor(() -> main.findViewById(R.id.giftImageView) != null);
        // The tap goes to the image's parent, the view that handles the click.
        tap((View) main.findViewById(R.id.giftImageView).getParent());
        waitFor(() -> main.findViewById(R.id.descriptionEditText) != null && main.findViewById(R.id.gift_present_button_menu) != null);
        ((EditText) main.findViewById(R.id.descriptionEditText)).setText("For you");
        tap((View) main.findViewById(R.id.gift_present_button_menu).getParent());
        waitFor(() -> texts(chat).contains("For you"));
    }

    /** A spinner's selection reaches its listener at layout, as on a device, not within setSelection. */
    @Implements(AbsSpinner.class)
    public static class LayoutSelectedSpinner extends ShadowAdapterView {
    }

    @Test
    @Config(shadows = LayoutSelectedSpinner.class)
    public void pickedPhotoAndSearchedGifAreSentAndPhotosGridOpens() throws Exception {
        TestUser ann = newUser("media.ann@example.org", "Ann");
        TestUser bob = newUser("media.bob@example.org", "Bob");
        // A GIF payload with a 10 x 10 downsized image, posted by the other user. The chat
        // therefore already holds one GIF message, and the count of 2 awaited later includes it.
        ObjectNode gif = JSON.createObjectNode().put("id", "cat1").put("url", "https://gifs.example.org/cat1");
        gif.putObject("images").putObject("downsized").put("url", "https://gifs.example.org/cat1.gif").put("width", 10).put("height", 10);
        bob.call("POST", "/chats/" + ann.id + "/giphy", JSON.createObjectNode().put("correlationId", "g1").set("payload", gif));
        // An 8 x 8 PNG on disk, which the fake media store returns as image 7.
        File photo = File.createTempFile("chat", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The field is static and is set before the provider is registered, so every query the
        // provider serves sees it.
        MediaImages.path = photo.getPath();
        // Registering under the media store's authority sends the app's image queries and file
        // opens to MediaImages.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        MFMainActivity main = signInAndStart(ann);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(gs.kama.myfriends.app.util.Permission.STORAGE);
        View chat = openChatFromProfile(main, bob);

        Intent pick = pickFromGallery(main, chat);
        assertEquals(ChatImagePickActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the intent the chat started; tapping its first toolbar button
        // must finish it.
        ChatImagePickActivity picker = Robolectric.buildActivity(ChatImagePickActivity.class, pick).setup().get();
        findAll(picker.getToolbar(), ImageButton.class).get(0).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is delivered by hand, with image id 7, which MediaImages resolves to
        // the PNG.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(ChatImagePickActivity.EXTRA_KEY_IMAGES_LIST, new long[]{7}));
        waitFor(() -> types(bob, ann).contains("PHOTO"));

        tap(chat.findViewById(R.id.attach_button));
        idle();
        tap(chat.findViewById(R.id.attachGif));
        // The GIF search counts as done once its list holds at least one GIF view; the first one
        // is then chosen and sent with the avatar tap.
        waitFor(() -> !findAll(chat.findViewById(R.id.recycler_view_gifs), gs.kama.myfriends.app.ui.view.image.GiphyView.class).isEmpty());
        findAll(chat.findViewById(R.id.recycler_view_gifs), gs.kama.myfriends.app.ui.view.image.GiphyView.class).get(0).performClick();
        tap(chat.findViewById(R.id.avatar));
        waitFor(() -> types(bob, ann).stream().filter("GIPHY"::equals).count() == 2);

        waitFor(() -> photoRow(chat) != null);
        // the sent photo's picture fills its view (the placeholder is smaller)
        ImageView picture = photoRow(chat).findViewById(R.id.image_view);
        // Waits until the drawable is as wide as its view, which the smaller placeholder is not.
        waitFor(() -> picture.getHeight() > 0 && picture.getDrawable().getIntrinsicWidth() == picture.getWidth());
        // The picture opens the chat's photo list, and that list's grid button opens the grid,
        // which is ready once a selection indicator exists.
        tap(picture);
        waitFor(() -> fragment(main, ChatPhotosListFragment.class) != null && fragment(main, ChatPhotosListFragment.class).getView() != null);
        tap(fragment(main, ChatPhotosListFragment.class).getView().findViewById(R.id.grid_view_button));
        waitFor(() -> fragment(main, ChatPhotosGridFragment.class) != null && fragment(main, ChatPhotosGridFragment.class).getView() != null
                && fragment(main, ChatPhotosGridFragment.class).getView().findViewById(R.id.selected_indicator) != null);
    }

    @Test
    @Config(shadows = LayoutSelectedSpinner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoPhotosPickedTogetherShowTheirOwnPicturesInTheSendersChat() throws Exception {
        TestUser ann = newUser("pair.ann@example.org", "Ann");
        TestUser bob = newUser("pair.bob@example.org", "Bob");
        // Red becomes image 7 and blue image 8, so each row's picture tells which image it shows.
        MediaImages.path = picture(Color.RED);
        MediaImages.secondPath = picture(Color.BLUE);
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        MFMainActivity main = signInAndStart(ann);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(gs.kama.myfriends.app.util.Permission.STORAGE);
        mEventService = startEventService();
        View chat = openChatFromProfile(main, bob);

        Intent pick = pickFromGallery(main, chat);
        ChatImagePickActivity picker = Robolectric.buildActivity(ChatImagePickActivity.class, pick).setup().get();
        // the grid's cells take finger taps
        for (View cell : findAll(picker.findViewById(R.id.recycler), SquareImageView.class)) {
            FeedProfileTestSupport.tap(cell);
        }
        // Sends the selection; the picker's result intent is delivered to the main activity below.
        tap(picker.findViewById(R.id.send_button));
        // a device makes both messages within one millisecond
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis());
        try {
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        } finally {
            // Releasing the fixed clock in finally gives later code the system clock again, even
            // if the delivery throws.
            DateTimeUtils.setCurrentMillisSystem();
        }
        // Two distinct ids on the server show that two photo messages were stored.
        waitFor(() -> photoIds(bob, ann).size() == 2);

        // each sent row has its own message (the one its picture opens) and shows its own picture
        waitFor(() -> photoRows(chat).size() == 2 && photoRows(chat).stream().allMatch(row ->
                row.itemView.findViewById(R.id.upload_progress).getVisibility() == View.GONE
                        && ((ImageView) row.itemView.findViewById(R.id.image_view)).getDrawable() instanceof BitmapDrawable));
        // Each row's adapter item id is collected together with the colour at its picture's
        // centre.
        List<Long> ids = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (androidx.recyclerview.widget.RecyclerView.ViewHolder row : photoRows(chat)) {
            ids.add(row.getItemId());
            Bitmap shown = ((BitmapDrawable) ((ImageView) row.itemView.findViewById(R.id.image_view)).getDrawable()).getBitmap();
            // The centre pixel of the shown bitmap; for an 8 x 8 bitmap that is (4, 4).
            colors.add(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        // Set comparisons ignore order, so the rows may appear in either order. They must still
        // map to both server ids and both colours, with no two rows sharing one.
        assertEquals(photoIds(bob, ann), new TreeSet<>(ids));
        assertEquals(Set.of(Color.RED, Color.BLUE), Set.copyOf(colors));
    }

    @Test
    public void replyTypedInTheChatNotificationIsSentToTheChat() throws Exception {
        TestUser ann = newUser("reply.ann@example.org", "Ann");
        TestUser bob = newUser("reply.bob@example.org", "Bob");
        // Gives the chat a message for the notification to show and be replied to.
        say(bob, ann, "Ping");
        signInAndStart(ann);
        Context context = RuntimeEnvironment.getApplication();

        // Calls the receiver directly with the reply intent, as the system would on the
        // notification's reply action.
        new ReplyReceiver().onReceive(context, notificationReply(context, bob, "Pong"));
        waitFor(() -> messages(bob, ann).contains("Pong"));
    }

    @Test
    public void firstAndFifthSentMessageRaiseTheirEventsOnceWhenTheFirstIsANotificationReply() throws Exception {
        TestUser ann = newUser("count.ann@example.org", "Ann");
        TestUser bob = newUser("count.bob@example.org", "Bob");
        say(bob, ann, "Ping");
        signInAndStart(ann);
        Context context = RuntimeEnvironment.getApplication();

        // Ann has sent nothing before, and a reply from the notification keeps no local copy
        for (int i = 1; i <= 5; i++) {
            new ReplyReceiver().onReceive(context, notificationReply(context, bob, "Pong " + i));
            // A copy of i, because the lambda needs an effectively final value.
            int sent = i;
            waitFor(() -> logged("User messages count in SP") == sent);
        }
        // Across the five replies, the first-message and fifth-message events must each be logged
        // exactly once.
        assertEquals(1, logged("MAT event " + MobileAppTracking.Event.USER_WROTE_FIRST_MESSAGE));
        assertEquals(1, logged("MAT event " + MobileAppTracking.Event.USER_WROTE_FIRST_FIVE_MESSAGE));
    }

    // ---- helpers ----

    /** Fakes the media store so a picked image id resolves to a file. */
    public static class MediaImages extends ContentProvider {
        /**
         * File of image 7. The provider is created by Robolectric, so tests pass it data through
         * these static fields.
         */
        public static String path;
        /** A second image, id 8, when set. */
        public static String secondPath;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns the media queries read: id, file path, bucket id and name, and the
            // thumbnail's image id.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Thumbnails.IMAGE_ID});
            // Rows are chosen by the URI's last segment. A URI ending in 8 gets only image 8 and
            // one ending in 7 only image 7. Any other URI gets image 7, plus image 8 when
            // secondPath is set.
            if (!"8".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{7L, path, null, null, 7L});
            }
            if (secondPath != null && !"7".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{8L, secondPath, null, null, 8L});
            }
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A URI ending in 8 opens secondPath and any other URI opens path, both read-only.
            return ParcelFileDescriptor.open(new File("8".equals(uri.getLastPathSegment()) ? secondPath : path), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are ignored: insert returns null, and delete and update report no rows changed.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** The intent of the reply action of the chat notification for "Ping" from Bob, the sender, with the text typed in. */
    private static Intent notificationReply(Context context, TestUser from, String text) {
        // Push data in the form the unread-chats handler parses it, with the sender's id as the
        // opponent the reply goes to.
        Bundle push = new Bundle();
        push.putString("messageType", MessageType.UNREAD_CHATS.name());
        push.putString("title", "Bob");
        push.putString("message", "Ping");
        push.putString("opponentId", from.id);
        push.putBoolean("force", true);
        // Parsing posts the notification, and idle runs whatever the handler queued before the
        // manager is read.
        NotificationHandlerFactory.create(context, MessageType.UNREAD_CHATS).parse(push);
        idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the fixed id for its type.
        Notification shown = shadowOf(manager).getNotification(NotificationHandler.getNotificationIdByType(MessageType.UNREAD_CHATS));
        // The reply action is taken to be the notification's first action.
        Notification.Action reply = shown.actions[0];
        // The intent saved in the pending intent is the one the receiver is given.
        Intent replyIntent = shadowOf(reply.actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence(NotificationHandler.REPLY_KEY, text);
        // Attaches the typed text under REPLY_KEY the way the system's remote input does, so the
        // receiver reads it as the user's reply.
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(NotificationHandler.REPLY_KEY).build()}, replyIntent, typed);
        return replyIntent;
    }

    /** How many of the app's log lines so far contain the text. */
    private static long logged(String text) {
        // Counts every line logged so far under the app's tag that contains the text.
        return ShadowLog.getLogsForTag("MyFriends").stream().filter(l -> l.msg.contains(text)).count();
    }

    private static void say(TestUser from, TestUser to, String text) throws Exception {
        // The sender's id joined to the nanosecond clock gives each message its own correlation
        // id.
        from.call("POST", "/chats/" + to.id + "/message",
                JSON.createObjectNode().put("message", text).put("correlationId", from.id + "." + System.nanoTime()));
    }

    /** Texts of the messages between the two, oldest first, as the reader fetches them. */
    private static List<String> messages(TestUser reader, TestUser other) throws Exception {
        List<String> out = new ArrayList<>();
        // Reads up to 50 recent messages; ones without a text, such as photos, are left out.
        for (JsonNode m : reader.call("GET", "/chats/" + other.id + "/recent?limit=50", null)) {
            if (m.hasNonNull("message")) {
                out.add(m.get("message").asText());
            }
        }
        return out;
    }

    private static List<String> types(TestUser reader, TestUser other) throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonNode m : reader.call("GET", "/chats/" + other.id + "/recent?limit=50", null)) {
            // path yields an empty string when messageType is missing, so every message still adds
            // one entry.
            out.add(m.path("messageType").asText());
        }
        return out;
    }

    /** The server's ids of the photo messages between the two. */
    private static Set<Long> photoIds(TestUser reader, TestUser other) throws Exception {
        Set<Long> out = new TreeSet<>();
        for (JsonNode m : reader.call("GET", "/chats/" + other.id + "/recent?limit=50", null)) {
            if ("PHOTO".equals(m.path("messageType").asText())) {
                // path and asLong turn a missing id into 0.
                out.add(m.path("id").asLong());
            }
        }
        return out;
    }

    /** A new 8 x 8 PNG file of one colour. */
    private static String picture(int color) throws Exception {
        File file = File.createTempFile("chat", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Fills every pixel with the colour before a lossless PNG compression.
            bitmap.eraseColor(color);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The rows of the chat's photo messages, each scrolled to in turn. */
    private static List<androidx.recyclerview.widget.RecyclerView.ViewHolder> photoRows(View chat) {
        List<androidx.recyclerview.widget.RecyclerView.ViewHolder> rows = new ArrayList<>();
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.recycler_view);
        // A RecyclerView binds only rows near the screen, so each position is scrolled to and the
        // looper idled before its row is looked up.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            idle();
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
            // A photo row is one that has an upload progress view; other rows, and positions still
            // unbound, are skipped.
            if (row != null && row.itemView.findViewById(R.id.upload_progress) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The row of the chat's photo message (the row with an upload progress bar), scrolled to. */
    private static View photoRow(View chat) {
        // Same scan as photoRows, but returns the first matching row's view, or null if none is
        // bound.
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.recycler_view);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            idle();
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
            if (row != null && row.itemView.findViewById(R.id.upload_progress) != null) {
                return row.itemView;
            }
        }
        return null;
    }

    /** Chooses the chat's photo attachment from the gallery: the picker's start that the chat asks for. */
    private static Intent pickFromGallery(MFMainActivity main, View chat) throws Exception {
        tap(chat.findViewById(R.id.attach_button));
        idle();
        tap(chat.findViewById(R.id.attachPhoto));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.attach_photo_from_gallery) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.attach_photo_from_gallery).performClick();
        // The start-for-result the chat made; tests deliver the picker's result against this same
        // intent.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Taps a control of the chat once its listener takes taps again (one a second). */
    private static void tap(View control) {
        // nextScreen runs before the click, so the previous tap's throttle has passed.
        nextScreen();
        control.performClick();
    }

    private static int size(JsonNode array) {
        // A null answer counts as zero, so size checks inside waits don't throw.
        return array == null ? 0 : array.size();
    }

    private static ChatsListFragment list(MFMainActivity main) {
        ChatsFragment chats = fragment(main, ChatsFragment.class);
        // Null until the chats screen exists; otherwise the list of the page currently shown.
        return chats == null ? null : chats.getCurrentChatsListFragment();
    }

    /** Long-presses the first chat and picks an item of the edit mode that opens. */
    private static void editAction(MFMainActivity main, int itemId) throws Exception {
        ChatsListFragment list = list(main);
        // findViewById returns the first root_view, so the long press lands on the first row and
        // opens the edit mode.
        list.getView().findViewById(R.id.root_view).performLongClick();
        idle();
        // The edit-mode callback and its action mode are private; they are read by reflection, and
        // the item is clicked through the callback with a menu item made for the purpose.
        androidx.appcompat.view.ActionMode.Callback callback = (androidx.appcompat.view.ActionMode.Callback) field(list, "mEditMode");
        callback.onActionItemClicked((androidx.appcompat.view.ActionMode) field(list, "mActionMode"), new RoboMenuItem(itemId));
        idle();
    }

    private static Object loadedProfile(AbstractProfileAboutFragment about) throws Exception {
        // mProfileWrapper is declared on the abstract class, so it is looked up there and not on
        // the fragment's own class.
        Field f = AbstractProfileAboutFragment.class.getDeclaredField("mProfileWrapper");
        f.setAccessible(true);
        return f.get(about);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so an inherited field is not
        // found here.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Opens the other user's profile and taps its message button; returns the chat's view. */
    public static View openChatFromProfile(MFMainActivity main, TestUser other) throws Exception {
        // Opens the other user's profile, marked as viewed from a chat.
        open(AbstractProfileFragment.newInstance(other.id, AbstractProfileFragment.ProfileViewSource.chat));
        // the message button acts once the profile has loaded
        waitFor(() -> main.findViewById(R.id.new_message_button) != null && main.findViewById(R.id.new_message_button).isShown()
                && fragment(main, ProfileAboutFragment.class) != null && loadedProfile(fragment(main, ProfileAboutFragment.class)) != null);
        tap(main.findViewById(R.id.new_message_button));
        // The chat counts as open once its fragment has a view, which is then returned.
        waitFor(() -> fragment(main, ChatBaseFragment.class) != null && fragment(main, ChatBaseFragment.class).getView() != null);
        return fragment(main, ChatBaseFragment.class).getView();
    }

    @Test
    @Config(shadows = LayoutSelectedSpinner.class)
    public void deletingAChatPickedInASearchDeletesThatChat() throws Exception {
        TestUser ann = newUser("search.ann@example.org", "Ann");
        TestUser cara = newUser("search.cara@example.org", "Cara");
        TestUser bob = newUser("search.bob@example.org", "Bob");
        say(cara, ann, "Hello from Cara");
        say(bob, ann, "Hello from Bob");
        MFMainActivity main = signInAndStart(ann);

        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Dialogs));
        waitFor(() -> list(main) != null && list(main).getView() != null
                && texts(list(main).getView()).contains("Bob") && texts(list(main).getView()).contains("Cara"));

        // typed letter by letter, the search shows Cara alone, on the first row, where the whole
        // list has Bob
        androidx.appcompat.widget.SearchView.OnQueryTextListener search =
                (androidx.appcompat.widget.SearchView.OnQueryTextListener) field(fragment(main, ChatsFragment.class), "mOnSearchListener");
        // The listener is called directly, first with a prefix; 60 rounds of idle and a 25 ms
        // sleep, about 1.5 s, let any delayed search run before the full name is typed.
        search.onQueryTextChange("Car");
        for (int i = 0; i < 60; i++) {
            idle();
            Thread.sleep(25);
        }
        search.onQueryTextChange("Cara");
        waitFor(() -> texts(list(main).getView()).contains("Cara") && !texts(list(main).getView()).contains("Bob"));
        // The search has made the other user's chat the first row, so the delete acts on it.
        editAction(main, R.id.menu_item_chats_delete);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Exactly one chat is left on the server, and it must belong to the user who was not
        // searched for.
        waitFor(() -> size(ann.call("GET", "/chats", null)) == 1);
        assertEquals(bob.id, ann.call("GET", "/chats", null).get(0).path("opponent").path("id").asText());
    }
}
