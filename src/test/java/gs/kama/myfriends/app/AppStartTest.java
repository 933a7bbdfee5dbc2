package gs.kama.myfriends.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts: App is the application, and the splash screen asks the API server for the
 * metadata and the localization before it shows its sign-in / sign-up form.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestApiServer.ensureStarted();
        bindSpiceService();
    }

    /** Robolectric binds no service by itself: the app's spice service is handed to bindService. */
    public static void bindSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkService service = Robolectric.setupService(NetworkService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkService.class),
                service.onBind(new Intent(app, NetworkService.class)));
    }

    @Test
    public void splashLoadsMetadataAndLocalizationThenShowsTheChooseForm() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertFalse(Localization.isAvailable());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View chooseForm = splash.findViewById(R.id.choose_form);
        ChatShopTestSupport.waitFor(() -> chooseForm.getVisibility() == View.VISIBLE);

        // the server's metadata replaced the start-up default
        assertFalse(App.getMetadata().isOffline());
        assertEquals(TestApiServer.ensureStarted().getUrl() + "/upload/photo", App.getMetadata().getUploadUrl());
        // the server's localization is applied to the form
        assertTrue(Localization.isAvailable());
        TextView signIn = splash.findViewById(R.id.sign_in_button);
        assertEquals(Localization.getString("$layoutAuth.buttonToEnter"), signIn.getText().toString());
    }
}
