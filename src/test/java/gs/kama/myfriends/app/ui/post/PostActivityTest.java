/*
 * Robolectric end-to-end tests of posting a photo against the test API server. The first test
 * shares a picture, comments it, publishes it, runs the ImageUploadService start it causes by
 * hand, then waits until the post is in the user's own feed on the server, in the friends feed and
 * on the profile's feed tab. The second test takes a camera photo from the photo chooser and
 * recreates the main activity while the camera is out. It checks that the restored chooser still
 * forwards the result to PostActivity. The helpers are null-safe so they can be polled by waitFor.
 */
package gs.kama.myfriends.app.ui.post;

import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.texts;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.jpegFile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.feed.FeedPageAdapter;
import gs.kama.myfriends.app.adapter.profile.ProfilePageAdapter;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.service.ImageUploadService;
import gs.kama.myfriends.app.ui.fragment.feed.FeedFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseFragment;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.PostPhotoChosenStrategy;
import gs.kama.myfriends.app.util.NavigationManager;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.SourceInfo;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one can sign in and make requests; the spice service is
        // bound after the server is up.
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    @Test
    public void sharedPhotoWithTextIsPostedAndShownInTheFeedAndOnTheProfile() throws Exception {
        TestUser me = newUser("post.me@example.org", "Mira");
        MFMainActivity main = signInAndStart(me);

        // A shared picture reaches the post screen the way the main screen passes it on.
        File picture = jpegFile(main.getCacheDir(), 300);
        PostActivity.startActivityForShare(main, Uri.fromFile(picture));
        // Robolectric only records started activities, so PostActivity is built from the intent
        // that startActivityForShare started on main; setup drives it to the resumed state.
        PostActivity post = Robolectric.buildActivity(PostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) post.findViewById(R.id.comment)).setText("evening walk");
        post.findViewById(R.id.publish_button).performClick();

        // The spice service was started before; the upload is the next start of ImageUploadService.
        Intent[] upload = new Intent[1];
        // Started services are only recorded too: the loop polls and consumes started intents
        // until one targets ImageUploadService, skipping others such as the spice service start;
        // the array holds the match across polls.
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && ImageUploadService.class.getName().equals(started.getComponent().getClassName())) {
                upload[0] = started;
            }
            return upload[0] != null;
        });
        // Runs the upload by hand with flags 0 and start id 1.
        Robolectric.buildService(ImageUploadService.class, upload[0]).create().startCommand(0, 1);
        // Server-side check first: the newest own-feed item must carry the comment before the
        // screens are opened.
        waitFor(() -> ownPostText(me).equals("evening walk"));

        // The cast picks the newInstance overload taking a String for the second argument.
        open(FeedFragment.newInstance(FeedPageAdapter.POSITION_TAB_FRIENDS, (String) null));
        waitFor(() -> shows(friendsFeed(), "evening walk"));

        open(ProfileFragment.newInstance(me.id, AbstractProfileFragment.ProfileViewSource.menu, 0));
        waitFor(() -> find(ProfileFragment.class).getView() != null);
        ((ViewPager) find(ProfileFragment.class).getView().findViewById(R.id.pager)).setCurrentItem(ProfilePageAdapter.POSITION_TAB_FEED);
        waitFor(() -> shows(find(FeedListFragment.class), "evening walk"));
    }

    @Test
    public void cameraPhotoTakenWhileTheScreenIsRecreatedGoesToThePostScreen() throws Exception {
        MFMainActivity main = signInAndStart(newUser("post.camera@example.org", "Kira"));
        // Storage is granted and a camera activity is registered for ACTION_IMAGE_CAPTURE, so the
        // take-photo button can start the capture intent.
        shadowOf(main.getApplication()).grantPermissions(Permission.STORAGE);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("Camera", "camera.app", "camera.app.Capture"));
        PhotoChooseFragment.newInstance(new PostPhotoChosenStrategy(main, new SourceInfo(0, ProfileFragment.class)))
                .show(main.getSupportFragmentManager(), PhotoChooseFragment.TAG);
        waitFor(() -> chooser(main) != null && chooser(main).getView() != null);
        chooser(main).requireView().findViewById(R.id.take_photo_top).performClick();
        // The capture request is kept for its request code and its EXTRA_OUTPUT uri, where the
        // photo is expected to land.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // The screen is recreated while the camera app is in front (a turn, or the process let go); the restored
        // chooser still hands the photo taken to the post screen.
        main.recreate();
        // recreate replaces main, so the test waits until the content fragment belongs to a
        // different activity and continues with that one.
        waitFor(() -> NavigationManager.getInstance().getContentFragment() != null
                && NavigationManager.getInstance().getContentFragment().getActivity() != main);
        FragmentActivity again = NavigationManager.getInstance().getContentFragment().requireActivity();
        waitFor(() -> chooser(again) != null);
        // The result carries no data intent, so the chooser can only use the output uri it had
        // before recreation; the last path segments are compared below.
        shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Intent post = shadowOf(again).getNextStartedActivity();
        assertEquals(new ComponentName(again, PostActivity.class), post.getComponent());
        assertEquals(output.getLastPathSegment(), ((PhotoSource) post.getSerializableExtra("EXTRA_KEY_PHOTO_SOURCE")).getUri().getLastPathSegment());
    }

    private static Fragment chooser(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(PhotoChooseFragment.TAG);
    }

    /**
     * Null until FeedFragment is added; then the child list whose feed-type argument is identical
     * to FeedType.SELF, or null if none is there yet.
     */
    private static FeedListFragment friendsFeed() {
        FeedFragment page = find(FeedFragment.class);
        if (page == null || !page.isAdded()) {
            return null;
        }
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof FeedListFragment && child.getArguments() != null
                    && child.getArguments().getSerializable(FeedListFragment.EXTRA_KEY_FEED_TYPE)
                    == gs.kama.myfriends.app.api.model.feed.Action.FeedType.SELF) {
                return (FeedListFragment) child;
            }
        }
        return null;
    }

    /**
     * False while the fragment or its view is missing, so it can be polled from the start.
     */
    private static boolean shows(Fragment fragment, String text) {
        return fragment != null && fragment.getView() != null && texts(fragment.getView()).toString().contains(text);
    }

    /**
     * Gives "" when the own feed is empty, and Jackson's path gives "" for missing fields too, so
     * a poll just continues; request failures become an AssertionError that fails the test.
     */
    private static String ownPostText(TestUser user) {
        try {
            com.fasterxml.jackson.databind.JsonNode posts = user.call("GET", "/v2/users/self/ownFeed", null);
            return posts.size() == 0 ? "" : posts.get(0).path("activity").path("payload").path("userComment").asText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
