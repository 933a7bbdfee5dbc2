/*
 * Runs the app's notifications, push, gift and gold-purchase screens under Robolectric, with users
 * created on the test server through ChatShopTestSupport, and checks both what the screens show
 * and what the server then reports through TestUser.call. Each test signs a user in with
 * signInAndStart, reaches a screen by posting an EventBus event, opening a fragment or tapping,
 * and polls with waitFor, because screens and server answers arrive asynchronously.
 * BillingStore.install is static and outlives a test, so the @After method resets it after every
 * test. The helpers settle and tap pace the app between actions, and counter reads one server
 * counter by its type.
 */
package gs.kama.myfriends.app.ui.fragment.notifications;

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

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.BillingStore;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.api.model.gift.GiftCategory;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.notifications.view.NotificationsFragment;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.fcm.MessageType;
import gs.kama.myfriends.app.fcm.notifications.NotificationHandler;
import gs.kama.myfriends.app.fcm.notifications.NotificationHandlerFactory;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.dialog.gift.GiftPresentDialog;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFragment;
import gs.kama.myfriends.app.ui.fragment.gifts.BaseGiftPresentFragment;
import gs.kama.myfriends.app.ui.fragment.gifts.GiftCategoriesFragment;
import gs.kama.myfriends.app.ui.fragment.gifts.GiftPresentFragment;
import gs.kama.myfriends.app.ui.fragment.gifts.GiftsListFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.BasePurchaseFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.GoldPackListFragment;
import gs.kama.myfriends.app.util.NavigationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * The notifications, push, gift and purchase flows, each from the app's start with a signed-in user,
 * against the server replacement. Play services are reported present; the billing store stays the
 * unpaid stand-in unless a test installs its paying store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopFlowTest.PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
public class ShopFlowTest {

    /**
     * One mapper builds both the PaidStore receipts and the body of the late completion request in
     * the purchase test; it only creates JSON trees here.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** A store that pays without signing: every purchase flow completes, and bought packs can be consumed. */
    static class PaidStore extends BillingStore {
        /**
         * Developer payload from the latest buy call; it stays null until the app starts a
         * purchase, which the purchase test polls for before it parses the transaction id out of
         * it.
         */
        String payload;

        @Override
        public String buy(String sku, String itemType, String developerPayload) {
            payload = developerPayload;
            // The receipt's order and token are built from the sku, so sku "pack_a" gives orderId
            // "order-pack_a" and purchaseToken "token-pack_a", and the payload the app passed in
            // is echoed back.
            return JSON.createObjectNode().put("orderId", "order-" + sku).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("developerPayload", developerPayload)
                    .put("purchaseToken", "token-" + sku).toString();
        }

        @Override
        public boolean consume(String purchaseToken) {
            // Consuming always succeeds, so a consumed pack can be bought again in the same test.
            return true;
        }
    }

    @After
    public void unpaid() {
        // Clears any store a test installed, so the next test starts with whatever store the app
        // uses when none is installed.
        BillingStore.install(null);
    }

    /**
     * Bob and Cid follow Ann and Bob views her profile; the test expects Bob on the guests page,
     * the two tab titles plus a count of 2 on the other tab, Cid listed before Bob, and the
     * FOLLOWINGS counter cleared once that page is opened.
     */
    @Test
    public void notificationsNewestFirstReadAllClearsCounterAndGuestsShowVisitors() throws Exception {
        TestUser ann = newUser("notes.ann@example.org", "Ann");
        TestUser bob = newUser("notes.bob@example.org", "Bob");
        TestUser cid = newUser("notes.cid@example.org", "Cid");
        bob.call("PUT", "/users/" + ann.id + "/follow", null);
        cid.call("PUT", "/users/" + ann.id + "/follow", null);
        bob.call("GET", "/profiles/" + ann.id, null);
        // Two follows give the FOLLOWINGS counter 2 before the app starts; counter returns 0 when
        // no entry matches, so this also shows that the entry exists.
        assertEquals(2, counter(ann, "FOLLOWINGS"));
        MFMainActivity main = signInAndStart(ann);

        // The notifications screen is created asynchronously after this event, so both the
        // fragment and its view are awaited before the pager is read.
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Notifications));
        waitFor(() -> fragment(main, NotificationsFragment.class) != null && fragment(main, NotificationsFragment.class).getView() != null);
        ViewPager pager = fragment(main, NotificationsFragment.class).getView().findViewById(R.id.pager);
        // The guests page shows first; Bob's earlier GET of Ann's profile is what makes him a
        // guest.
        waitFor(() -> fragment(main, GuestListFragment.class) != null && fragment(main, GuestListFragment.class).getView() != null
                && texts(fragment(main, GuestListFragment.class).getView()).contains("Bob"));
        // each tab reads its title; the tab not on screen keeps its counter
        waitFor(() -> texts(fragment(main, NotificationsFragment.class).getTabs()).equals(List.of(
                Localization.getString("$notifications.tab.guests"), Localization.getString("$notifications.tab.other"), "2")));

        // Moving to the second page makes the other notifications list load.
        pager.setCurrentItem(1);
        waitFor(() -> fragment(main, NotificationListFragment.class) != null && fragment(main, NotificationListFragment.class).getView() != null
                && texts(fragment(main, NotificationListFragment.class).getView()).containsAll(List.of("Bob", "Cid")));
        List<String> shown = texts(fragment(main, NotificationListFragment.class).getView());
        // Cid followed after Bob, so with newest-first ordering Cid's text comes first; indexOf
        // returns the first occurrence of each name.
        assertTrue(shown.indexOf("Cid") < shown.indexOf("Bob"));
        // The counter is cleared on the server after the page is viewed, so it is polled rather
        // than asserted.
        waitFor(() -> counter(ann, "FOLLOWINGS") == 0);
    }

    /**
     * Checks, in window coordinates, that the top of the first guest row equals the bottom of the
     * tabs plus the notification_list_padding_top dimension.
     */
    @Test
    public void notificationsFirstRowSitsRightUnderTheTabs() throws Exception {
        TestUser ann = newUser("tabs.ann@example.org", "Ann");
        TestUser bob = newUser("tabs.bob@example.org", "Bob");
        bob.call("GET", "/profiles/" + ann.id, null);
        MFMainActivity main = signInAndStart(ann);

        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Notifications));
        waitFor(() -> fragment(main, GuestListFragment.class) != null && fragment(main, GuestListFragment.class).getView() != null
                && texts(fragment(main, GuestListFragment.class).getView()).contains("Bob"));
        // The lists are padded by the toolbar and tabs, which overlay them; nothing pushes them down further.
        androidx.recyclerview.widget.RecyclerView list = fragment(main, GuestListFragment.class).getView().findViewById(R.id.recycler_view);
        View tabs = fragment(main, NotificationsFragment.class).getTabs();
        // getLocationInWindow fills {x, y}, so index 1 of each array is the top edge.
        int[] row = new int[2];
        int[] tab = new int[2];
        list.getChildAt(0).getLocationInWindow(row);
        tabs.getLocationInWindow(tab);
        // For example, tabs at y = 200 that are 48 px tall with 16 px padding require the first
        // row at y = 264.
        assertEquals(tab[1] + tabs.getHeight() + main.getResources().getDimensionPixelSize(R.dimen.notification_list_padding_top), row[1]);
    }

    /**
     * For each of ten push types, a Bundle goes through the handler from
     * NotificationHandlerFactory, and the posted notification's title, text and content intent are
     * checked; two of those intents are then used to open the main screen.
     */
    @Test
    public void eachPushTypeBecomesItsNotificationAndOpensItsScreen() throws Exception {
        TestUser ann = newUser("push.ann@example.org", "Ann");
        TestUser bob = newUser("push.bob@example.org", "Bob");
        signInAndStart(ann);
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        MessageType[] types = {MessageType.UNREAD_CHATS, MessageType.NEW_EVENTS, MessageType.NEW_GUESTS, MessageType.NEW_FOLLOWS,
                MessageType.NEW_GIFT, MessageType.NEW_WISH, MessageType.AVATAR_DECLINED, MessageType.MARKETING,
                MessageType.CONTEST_START, MessageType.CONTEST_LIKES};
        for (MessageType type : types) {
            // The keys are the ones the handler parses: type name, title, message, opponent id
            // (Bob) and the force flag.
            Bundle push = new Bundle();
            push.putString("messageType", type.name());
            push.putString("title", "Title " + type);
            push.putString("message", "Text " + type);
            push.putString("opponentId", bob.id);
            push.putBoolean("force", true);
            NotificationHandler handler = NotificationHandlerFactory.create(context, type);
            handler.parse(push);
            // Lets the handler's queued work run before the NotificationManager shadow is read.
            idle();
            // Each handler reports the id it posts under, so the notification is looked up by that
            // id rather than by position.
            Notification shown = shadowOf(manager).getNotification(handler.getNotificationId());
            assertEquals("Title " + type, shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("Text " + type, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Intent target = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(MFMainActivity.class.getName(), target.getComponent().getClassName());
            // The content intent carries the type as its ordinal, not its name; the default of -1
            // makes a missing extra fail the assertion.
            assertEquals(type.ordinal(), target.getIntExtra("messageType", -1));
        }

        // the main screen clears the system notifications when a push opens it
        Intent chats = shadowOf(shadowOf(manager).getNotification(NotificationHandler.getNotificationIdByType(MessageType.UNREAD_CHATS)).contentIntent).getSavedIntent();
        // Both notifications are still present here because the loop posted every type and nothing
        // has cleared them yet.
        Intent guests = shadowOf(shadowOf(manager).getNotification(NotificationHandler.getNotificationIdByType(MessageType.NEW_GUESTS)).contentIntent).getSavedIntent();
        // setup() takes the new activity through create, start and resume, as a launch from the
        // notification would.
        ActivityController<MFMainActivity> chatPush = Robolectric.buildActivity(MFMainActivity.class, chats).setup();
        MFMainActivity fromChatPush = chatPush.get();
        waitFor(() -> fragment(fromChatPush, ChatsFragment.class) != null);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        ActivityController<MFMainActivity> guestPush = Robolectric.buildActivity(MFMainActivity.class, guests).setup();
        MFMainActivity fromGuestPush = guestPush.get();
        waitFor(() -> fragment(fromGuestPush, NotificationsFragment.class) != null && fragment(fromGuestPush, NotificationsFragment.class).getView() != null);
        // A guests push opens the notifications screen on page 0, the guests tab.
        assertEquals(0, ((ViewPager) fragment(fromGuestPush, NotificationsFragment.class).getView().findViewById(R.id.pager)).getCurrentItem());
        // closed, so that no answer to their requests reaches the next test
        guestPush.pause().stop().destroy();
        chatPush.pause().stop().destroy();
    }

    /**
     * Ann starts with no coins, so sending the flowers leads to the gold packs; after buyGold the
     * same send succeeds and leaves her balance at 90 once the 10-coin gift is paid.
     */
    @Test
    public void giftIsSentForItsPriceAndTooFewCoinsLeadToGoldPacks() throws Exception {
        TestUser ann = newUser("gift.ann@example.org", "Ann");
        TestUser bob = newUser("gift.bob@example.org", "Bob");
        MFMainActivity main = signInAndStart(ann);
        open(ProfileFragment.newInstance(bob.id, AbstractProfileFragment.ProfileViewSource.search));
        // isShown is true only when the button and all its ancestors are visible, so the profile
        // must be fully laid out before the tap.
        waitFor(() -> main.findViewById(R.id.present_gift_button) != null && main.findViewById(R.id.present_gift_button).isShown());
        tap(main.findViewById(R.id.present_gift_button));
        // the pager's first page (the flowers, 10 coins); the other pages may load and lay out first
        waitFor(() -> fragment(main, GiftsListFragment.class) != null && fragment(main, GiftsListFragment.class).getView() != null
                && fragment(main, GiftsListFragment.class).getView().findViewById(R.id.giftImageView) != null);
        // the categories arrive after the tabs are bound, and each becomes a tab
        assertEquals(List.of("Flowers", "Sweets"), texts(fragment(main, GiftCategoriesFragment.class).getTabs()));
        // Taps the row that holds the first gift image rather than the image itself.
        tap((View) fragment(main, GiftsListFragment.class).getView().findViewById(R.id.giftImageView).getParent());
        waitFor(() -> fragment(main, GiftPresentFragment.class) != null && main.findViewById(R.id.gift_present_button_menu) != null);

        tap((View) main.findViewById(R.id.gift_present_button_menu).getParent());
        waitFor(() -> fragment(main, GoldPackListFragment.class) != null);
        // A balance still at 0 shows that nothing was charged when the coins were short.
        assertEquals(0, ann.call("GET", "/users/self/balance", null).asInt());

        ann.buyGold();
        // Back leaves the gold packs and returns to the gift form, which is awaited before the
        // second send.
        main.onBackPressed();
        waitFor(() -> fragment(main, GoldPackListFragment.class) == null && main.findViewById(R.id.gift_present_button_menu) != null);
        tap((View) main.findViewById(R.id.gift_present_button_menu).getParent());

        // The send is asynchronous, so the balance is polled; 90 is the balance after the 10-coin
        // gift.
        waitFor(() -> ann.call("GET", "/users/self/balance", null).asInt() == 90);
        JsonNode received = bob.call("GET", "/users/" + bob.id + "/gifts", null);
        assertEquals(1, received.size());
        // Bob has received exactly one gift, and it is the gift with id 10.
        assertEquals(10, received.get(0).path("gift").path("id").asInt());
        // the profile the gift was sent from shows the app's message
        waitFor(() -> fragment(main, ProfileFragment.class) != null
                && texts(main.getWindow().getDecorView()).contains(Localization.getString("$sendGiftPopup.yourGiftHasBeenSent")));
    }

    /**
     * Opens GiftPresentDialog directly with server data, recreates the activity and expects
     * exactly one form, then pauses it and saves its state before a GiftPresentedEvent, and
     * expects the dialog to be gone all the same.
     */
    @Test
    public void giftDialogKeepsOneFormOverATurnAndClosesOnASendWhileInTheBackground() throws Exception {
        TestUser ann = newUser("giftdialog.ann@example.org", "Ann");
        TestUser bob = newUser("giftdialog.bob@example.org", "Bob");
        MFMainActivity main = signInAndStart(ann);
        // Uses the mapper the network layer creates, so server JSON maps to the app's model
        // classes the same way it does in the app.
        ObjectMapper mapper = NetworkService.createDefaultObjectMapper();
        // The first category and its first gift are the ones given to the dialog.
        GiftCategory flowers = mapper.treeToValue(ann.call("GET", "/gifts/categories", null).get(0), GiftCategory.class);
        Gift gift = mapper.treeToValue(ann.call("GET", "/gifts/categories/" + flowers.getId(), null).get(0), Gift.class);
        ProfileWrapper profile = mapper.treeToValue(ann.call("GET", "/profiles/" + bob.id, null), ProfileWrapper.class);
        GiftPresentDialog.newInstance(gift, flowers, profile.getProfile()).show(main.getSupportFragmentManager(), GiftPresentDialog.TAG);
        waitFor(() -> giftForms(main) == 1);

        // The device is turned: the restored dialog holds the one form it had.
        main.recreate();
        // recreate() builds a new activity; the wait ends once NavigationManager's content
        // fragment belongs to an activity other than main.
        waitFor(() -> NavigationManager.getInstance().getContentFragment() != null
                && NavigationManager.getInstance().getContentFragment().getActivity() != main);
        FragmentActivity again = NavigationManager.getInstance().getContentFragment().requireActivity();
        waitFor(() -> giftForms(again) >= 1);
        // The wait above ends at one or more forms; asserting exactly one then fails if restoring
        // the dialog added a second form.
        assertEquals(1, giftForms(again));

        // The app goes to the background, and then the gift's send completes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(again);
        // Once state is saved, a plain fragment commit throws an IllegalStateException, so the
        // dialog must be removed in a way that works after this point.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(again, new Bundle());
        EventBus.getDefault().post(new GiftEvent.GiftPresentedEvent());
        idle();
        assertTrue(again.getSupportFragmentManager().findFragmentByTag(GiftPresentDialog.TAG) == null);
    }

    /** The gift forms shown in the activity's gift dialog. */
    private static int giftForms(FragmentActivity activity) {
        // Returns 0 when the dialog is absent or no longer added, so waitFor can keep polling.
        GiftPresentDialog dialog = (GiftPresentDialog) activity.getSupportFragmentManager().findFragmentByTag(GiftPresentDialog.TAG);
        if (dialog == null || !dialog.isAdded()) {
            return 0;
        }
        int forms = 0;
        for (Fragment child : dialog.getChildFragmentManager().getFragments()) {
            // Counts only form fragments whose view exists, so a form still being created is not
            // counted yet.
            if (child instanceof BaseGiftPresentFragment && child.getView() != null) {
                forms++;
            }
        }
        return forms;
    }

    /**
     * Two packs are listed; a click with no store installed leaves the balance at 0, a PaidStore
     * purchase still leaves it at 0 with the list on screen, and completing that transaction
     * directly afterwards is answered with paymentError.
     */
    @Test
    public void packsAreListedAndAnUnsignedPurchaseIsRefused() throws Exception {
        TestUser ann = newUser("gold.ann@example.org", "Ann");
        MFMainActivity main = signInAndStart(ann);
        open(GoldPackListFragment.newInstance());
        // Counts the LinearLayouts with the amount_panel id in the whole window; two of them means
        // both packs are bound.
        waitFor(() -> findAll(main.getWindow().getDecorView(), android.widget.LinearLayout.class).stream()
                .filter(v -> v.getId() == R.id.amount_panel).count() == 2);
        // findViewById returns the first match, so this is the first pack, and its parent is the
        // row that takes the click.
        View firstPack = (View) main.findViewById(R.id.amount_panel).getParent();

        firstPack.performClick();
        // Nothing should change here, so there is nothing to poll for; settle gives the app a
        // fixed time instead.
        settle();
        assertEquals(0, ann.call("GET", "/users/self/balance", null).asInt());

        // the store pays, but its receipt carries no signature that the app's (empty) key verifies
        PaidStore store = new PaidStore();
        BillingStore.install(store);
        firstPack.performClick();
        // A payload shows that the app reached the store's buy call.
        waitFor(() -> store.payload != null);
        settle();
        assertEquals(0, ann.call("GET", "/users/self/balance", null).asInt());
        assertTrue(fragment(main, GoldPackListFragment.class) != null);
        // the app has already closed the pack's transaction as failed, so it can no longer be paid
        long transaction = BasePurchaseFragment.getGoldPackTransactionId(store.payload);
        JsonNode late = ann.call("POST", "/payments/transactions/" + transaction + "/complete",
                JSON.createObjectNode().put("success", true).set("transactionData", JSON.createObjectNode().put("receipt", "paid")));
        // path() yields missing nodes instead of null, so an answer without errors reads as an
        // empty string and fails this equality.
        assertEquals("paymentError", late.path("errors").path(0).path("errorMessage").asText());
        assertEquals(0, ann.call("GET", "/users/self/balance", null).asInt());
    }

    /** Gives the app two seconds to run its answer to a tap through the server. */
    private static void settle() throws InterruptedException {
        // 80 rounds of 25 ms give about 2000 ms, with the main looper run in each round.
        for (int i = 0; i < 80; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    /** Taps a control once the app takes a screen change again (one a second). */
    private static void tap(View control) {
        // A click made before nextScreen returns would fall inside the app's one-per-second limit.
        nextScreen();
        control.performClick();
    }

    private static int counter(TestUser user, String type) throws Exception {
        // Returns the value of the first entry whose type matches and 0 when none does, so a
        // missing counter and a zero counter read the same.
        for (JsonNode c : user.call("GET", "/counters", null)) {
            if (type.equals(c.path("type").asText())) {
                return c.path("value").asInt();
            }
        }
        return 0;
    }
}
