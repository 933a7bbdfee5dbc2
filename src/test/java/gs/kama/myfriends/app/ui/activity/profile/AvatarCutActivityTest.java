/*
 * The first test walks a signed-in user through changing their own avatar. The avatar tap opens
 * the action dialog, and the gallery action leads past a notice dialog to the photo chooser sheet.
 * On that sheet the test exercises the storage grant and camera buttons, then taps a gallery tile,
 * which starts AvatarCutActivity. Confirming there returns a cropped picture, which is handed back
 * to main as an activity result. The test then polls the server until the profile's avatar storage
 * id matches locally and remotely. The gallery is served by MediaImages, a content provider
 * registered under the MediaStore authority and pointed at a JPEG in the cache directory. The
 * second test decodes a very wide JPEG through BitmapLoadUtils and checks that its width stays
 * within the limit.
 */
package gs.kama.myfriends.app.ui.activity.profile;

import static gs.kama.myfriends.app.ChatShopTestSupport.newUser;
import static gs.kama.myfriends.app.ChatShopTestSupport.open;
import static gs.kama.myfriends.app.ChatShopTestSupport.signInAndStart;
import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static gs.kama.myfriends.app.FeedProfileTestSupport.find;
import static gs.kama.myfriends.app.FeedProfileTestSupport.jpegFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.ui.dialog.profile.AvatarActionDialogFragment;
import gs.kama.myfriends.app.ui.dialog.profile.AvatarNoticeDialogFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileAvatarFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFlowTest.MediaImages;
import gs.kama.myfriends.app.util.BitmapLoadUtils;
import gs.kama.myfriends.app.util.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h760dp") // a phone's height, on which the chooser's sheet peeks at the bottom
public class AvatarCutActivityTest {

    /**
     * Both tests need the test API server running and the spice service bound before any app code
     * runs.
     */
    @Before
    public void setUp() {
        TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        TestUser me = newUser("avatar.me@example.org", "Mira");
        MFMainActivity main = signInAndStart(me);
        // MediaImages reads its picture path from a static field, so the path is set before the
        // provider is registered.
        MediaImages.path = jpegFile(main.getCacheDir(), 400).getPath();
        // Registering under MediaStore.AUTHORITY routes the chooser's gallery queries to
        // MediaImages.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        // Opens the user's own profile from the menu source; the avatar fragment inside it must
        // have a view before anything can be clicked.
        open(ProfileFragment.newInstance(me.id, AbstractProfileFragment.ProfileViewSource.menu, 0));
        waitFor(() -> find(ProfileAvatarFragment.class) != null && find(ProfileAvatarFragment.class).getView() != null);

        // The avatar's gallery action opens the photo chooser (after the notice), whose gallery page hands the
        // chosen picture to the avatar strategy.
        ProfileAvatarFragment avatar = find(ProfileAvatarFragment.class);
        avatar.requireView().findViewById(R.id.author_avatar).performClick();
        // dialog() returns non-null only once the dialog is shown, so this waits for display, not
        // merely for the fragment to be added.
        waitFor(() -> dialog(avatar.getChildFragmentManager(), AvatarActionDialogFragment.TAG) != null);
        dialog(avatar.getChildFragmentManager(), AvatarActionDialogFragment.TAG).requireDialog()
                .findViewById(R.id.change_avatar_from_gallery).performClick();
        waitFor(() -> dialog(avatar.getChildFragmentManager(), AvatarNoticeDialogFragment.TAG) != null);
        // The chooser is awaited only after the notice is dismissed.
        dialog(avatar.getChildFragmentManager(), AvatarNoticeDialogFragment.TAG).dismiss();
        // The chooser sits in the avatar fragment's own fragment manager, not the child manager
        // that held the two dialogs before it.
        waitFor(() -> dialog(avatar.getFragmentManager(), PhotoChooseFragment.TAG) != null);
        View chooser = dialog(avatar.getFragmentManager(), PhotoChooseFragment.TAG).requireView();

        // Without storage access the gallery page shows its grant button within the sheet's peek, which asks
        // for access; the host hands the granted result on.
        View grant = chooser.findViewById(R.id.grant_permission);
        assertTrue(grant.isShown());
        int[] grantAt = new int[2];
        grant.getLocationInWindow(grantAt);
        // Reachability check: the button's top in window coordinates plus its height must not pass
        // the root view's height. For example, a top of 700 and a height of 48 give 748, which
        // passes against a root of 760.
        assertTrue(grantAt[1] + grant.getHeight() <= chooser.getRootView().getHeight());
        grant.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The activity must ask for exactly the Permission.STORAGE set.
        assertArrayEquals(Permission.STORAGE, asked.requestedPermissions);
        // Robolectric records permission requests without answering them. So the shadow grant is
        // made first, then the activity's callback is called by hand with granted results.
        shadowOf(main.getApplication()).grantPermissions(Permission.STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Camera starts the camera with a file address of the manifest's provider.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("Camera", "camera.app", "camera.app.Capture"));
        chooser.findViewById(R.id.take_photo_top).performClick();
        // The camera is given an output Uri, which must belong to the app's provider authority.
        Uri output = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.myfriends.myfriendsandroid.provider", output.getAuthority());

        // The gallery's picture shows in the window, and the one tapped goes to the cut screen.
        waitFor(() -> chooser.findViewById(R.id.clickable_view_with_ripple) != null);
        View tile = chooser.findViewById(R.id.clickable_view_with_ripple);
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        // The same reachability check as for the grant button: the tile must fit within the root
        // view's height.
        assertTrue(at[1] + tile.getHeight() <= chooser.getRootView().getHeight());
        tile.performClick();
        // Robolectric doesn't launch the started activity, so the cut screen is built separately
        // from the intent main started for a result.
        Intent cut = shadowOf(main).getNextStartedActivityForResult().intent;
        AvatarCutActivity activity = Robolectric.buildActivity(AvatarCutActivity.class, cut).setup().get();
        // Confirming is only possible once the crop view holds a drawable, meaning the picture has
        // been decoded.
        waitFor(() -> activity.findViewById(R.id.change_avatar) != null
                && ((gs.kama.myfriends.app.ui.view.crop.ImageCropView) activity.findViewById(R.id.image)).getDrawable() != null);

        activity.findViewById(R.id.change_avatar).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // On success the cut screen finishes with RESULT_OK and the cropped picture's Uri as its
        // data.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri cropped = shadowOf(activity).getResultIntent().getData();

        // Passing the same cut intent lets the shadow find the request code main used when it
        // started the cut screen.
        shadowOf(main).receiveResult(cut, Activity.RESULT_OK, new Intent().setData(cropped));
        // Waits until the server reports a non-zero avatar id and the local profile holds that
        // same id.
        waitFor(() -> avatar(me) != 0 && ProfileWrapper.current().getProfile().getAvatarStorageId() == avatar(me));
    }

    @Test
    public void aPictureFarOverTheSizeLimitIsDecodedWithinIt() throws Exception {
        // 9000 px against the 4000 px limit: the rounded ratio 2 alone would still give 4500 px
        Bitmap wide = Bitmap.createBitmap(9000, 60, Bitmap.Config.ARGB_8888);
        // nanoTime in the name keeps each run from reusing an earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the width is checked; the 60 px height is far from any limit.
        assertTrue(BitmapLoadUtils.decodeAndRotateIfNeed(file.getPath()).getWidth() <= 4000);
    }

    /** The dialog fragment of the tag once its dialog shows. */
    private static DialogFragment dialog(FragmentManager manager, String tag) {
        // A fragment that is found but not showing yet, or already dismissed, counts as absent.
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    private static long avatar(TestUser user) {
        // Jackson's asLong() gives 0 for a missing field, which the caller treats as no avatar
        // yet.
        try {
            return user.call("GET", "/profiles/self", null).path("baseProfileInfo").path("avatarStorageId").asLong();
        } catch (Exception e) {
            // The checked exception is wrapped so this method can be called inside the waitFor
            // lambda.
            throw new AssertionError(e);
        }
    }
}
