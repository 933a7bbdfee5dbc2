/*
 * Robolectric tests of link routing, run against the test API server. The first test creates a
 * user with a post and picks one of their photos. It checks that https app links, with or without
 * www, open the profile and the photo, and that other hosts are refused and open in the browser.
 * The second test starts fresh main activities from myfriends links for a profile, a post and an
 * unknown user.
 */
package gs.kama.myfriends.app.util;

import static gs.kama.myfriends.app.ChatShopTestSupport.nextScreen;
import static gs.kama.myfriends.app.ChatShopTestSupport.fragment;
import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.texts;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;


import com.fasterxml.jackson.databind.JsonNode;

import gs.kama.myfriends.app.FeedProfileTestSupport;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.albums.ActionDetailsListFragment;
import gs.kama.myfriends.app.ui.fragment.albums.PhotoDetailsListFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own links open the screen they name; any other link goes to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    @Test
    public void appLinksOpenProfileAndPhotoAndOtherLinksTheBrowser() throws Exception {
        TestUser ann = newUser("link.ann@example.org", "Ann");
        TestUser bob = newUser("link.bob@example.org", "Bob");
        String bobId = bob.id;
        FeedProfileTestSupport.post(bob, "morning");
        JsonNode album = null;
        // The last album listing at least one photo is kept; its first photo is used for the link.
        for (JsonNode a : bob.call("GET", "/users/" + bobId + "/albums", null)) {
            if (a.path("totalPhotosCount").asInt() > 0) {
                album = a;
            }
        }
        JsonNode photo = bob.call("GET", "/users/" + bobId + "/albums/" + album.path("id").asLong() + "/photos", null).get(0);
        MFMainActivity main = signInAndStart(ann);

        nextScreen();
        // The www host is accepted here, the bare host below.
        assertTrue(DeepLinkHandler.handleUrl("https://www.social.example/users/" + bobId));
        waitFor(() -> fragment(main, ProfileFragment.class) != null && fragment(main, ProfileFragment.class).getView() != null);
        assertEquals(bobId, fragment(main, ProfileFragment.class).getArguments().getString("EXTRA_KEY_USER_ID"));

        nextScreen();
        // The photo id follows the prefix 1-2- in the last segment and must come back as
        // EXTRA_KEY_PHOTO_ID.
        assertTrue(DeepLinkHandler.handleUrl("https://social.example/users/" + bobId + "/albums/" + album.path("id").asLong()
                + "/photos/1-2-" + photo.path("id").asLong()));
        waitFor(() -> photo(main) != null);
        assertEquals(photo.path("id").asLong(), photo(main).getArguments().getLong("EXTRA_KEY_PHOTO_ID"));

        // Another host is refused, and opening it as an external link starts an ACTION_VIEW
        // activity.
        assertFalse(DeepLinkHandler.handleUrl("https://www.example.org/users/" + bobId));
        ExternalLinkHandler.openExternalLink(main, null, "https://www.example.org/news");
        Intent browser = shadowOf(main).getNextStartedActivity();
        // Earlier recorded starts are skipped until the first ACTION_VIEW intent.
        while (browser != null && !Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("https://www.example.org/news", browser.getDataString());
    }

    @Test
    public void myfriendsLinksOpenProfileAndPostOverTheFeed() throws Exception {
        TestUser ann = newUser("scheme.ann@example.org", "Ann");
        TestUser bob = newUser("scheme.bob@example.org", "Bob");
        long postId = FeedProfileTestSupport.post(bob, "evening");
        signInAndStart(ann);

        // Each link starts a new main activity, as the system delivers a VIEW intent for the
        // scheme.
        MFMainActivity toProfile = open("myfriends://users/" + bob.id);
        waitFor(() -> fragment(toProfile, ProfileFragment.class) != null
                && bob.id.equals(fragment(toProfile, ProfileFragment.class).getArguments().getString("EXTRA_KEY_USER_ID")));
        MFMainActivity toPost = open("myfriends://feed/" + postId);
        waitFor(() -> fragment(toPost, ActionDetailsListFragment.class) != null
                && postId == fragment(toPost, ActionDetailsListFragment.class).getArguments().getLong("EXTRA_KEY_ACTION_ID"));
        // An id with no user behind it shows the localized deleted-user name.
        MFMainActivity toNobody = open("myfriends://users/999999");
        waitFor(() -> texts(toNobody.getWindow().getDecorView()).contains(Localization.getString("$userName.deleted")));
    }

    private static MFMainActivity open(String link) {
        return Robolectric.buildActivity(MFMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /**
     * Gives the first PhotoDetailsListFragment in the activity's fragment manager, or null until
     * one is added.
     */
    private static PhotoDetailsListFragment photo(MFMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoDetailsListFragment) {
                return (PhotoDetailsListFragment) f;
            }
        }
        return null;
    }
}
