package gs.kama.myfriends.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.service.ApplicationEventService;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.ui.activity.SplashActivity;
import gs.kama.myfriends.app.ui.auth.BaseAuthActivity;
import gs.kama.myfriends.app.util.NavigationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support for the chats and shop flows: users made on the in-process server replacement, one of
 * them signed in on the device, the app started from its splash screen, and waiting for the app.
 */
public final class ChatShopTestSupport {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String PASSWORD = "secret1";

    private ChatShopTestSupport() {
    }

    /** A user on the server, with the session its own calls use. */
    public static final class TestUser {
        public final String id;
        public final String login;
        public final String session;

        TestUser(String id, String login, String session) {
            this.id = id;
            this.login = login;
            this.session = session;
        }

        public JsonNode call(String method, String path, Object body) throws Exception {
            return (JsonNode) ChatShopTestSupport.call(method, path, body, session)[0];
        }

        /** Whether the other user shows online on this user's view of their profile (their comet socket is open). */
        public boolean seesOnline(TestUser other) throws Exception {
            return "ONLINE".equals(call("GET", "/profiles/" + other.id, null).path("baseProfileInfo").path("onlineState").asText());
        }

        /** Buys the first gold pack on the server, as a completed store purchase. */
        public void buyGold() throws Exception {
            long transaction = call("POST", "/android/users/self/balance", JSON.createObjectNode().put("packId", 1)).path("transactionId").asLong();
            call("POST", "/payments/transactions/" + transaction + "/complete",
                    JSON.createObjectNode().put("success", true).set("transactionData", JSON.createObjectNode().put("receipt", "paid")));
        }
    }

    /** Registers a user with a complete profile. */
    public static TestUser newUser(String login, String name) throws Exception {
        TestApiServer.ensureStarted();
        ObjectNode credentials = JSON.createObjectNode().put("login", login).put("password", PASSWORD);
        Object[] answer = call("POST", "/auth/register", credentials, null);
        TestUser user = new TestUser(((JsonNode) answer[0]).path("userId").asText(), login, (String) answer[1]);
        ObjectNode profile = JSON.createObjectNode().put("name", name).put("sex", "MALE")
                .put("birthDate", 631152000000L).put("validated", true).put("termsAccepted", true);
        user.call("PUT", "/v2/profiles", profile);
        return user;
    }

    /** Runs the comet service that the started app asks for (Robolectric runs no service by itself). */
    public static ServiceController<ApplicationEventService> startEventService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (ApplicationEventService.class.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildService(ApplicationEventService.class, intent).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("the app started no event service");
    }

    /** Stores the user as the device's account, starts the app at its splash screen and returns the main screen. */
    public static MFMainActivity signInAndStart(TestUser user) throws Exception {
        AppFlow.start();
        // The account keeps the user as the sign-in answer gives it, as the app's own sign-in does.
        ObjectNode credentials = JSON.createObjectNode().put("login", user.login).put("password", PASSWORD);
        User model = NetworkService.createDefaultObjectMapper().treeToValue((JsonNode) call("POST", "/auth/login", credentials, null)[0], User.class);
        android.os.Bundle options = BaseAuthActivity.prepareOptions(model);
        // Robolectric's account store cannot hold null values (an e-mail user has no social network).
        for (String key : new ArrayList<>(options.keySet())) {
            if (options.get(key) == null) {
                options.remove(key);
            }
        }
        BaseAuthActivity.updateOrCreateAccount(null, user.login, PASSWORD, null, options);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(splash).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && MFMainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        MFMainActivity main = Robolectric.buildActivity(MFMainActivity.class, next[0]).setup().get();
        nextScreen();
        return main;
    }

    /** The first added fragment of the type, searched through the activity's fragments and their children. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The first added fragment of the type among the manager's fragments and their children. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** Lets the app's navigation throttle (one screen change a second, NavigationManager) pass before the next step. */
    public static void nextScreen() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NavigationManager.TRANSACTION_MINIMUM_DELAY_MS + 100));
    }

    /** Opens the fragment over the current page once the app's navigation throttle has passed. */
    public static void open(Fragment fragment) {
        nextScreen();
        NavigationManager.getInstance().addChild(fragment);
        idle();
    }

    /** Runs the main looper, letting the app's clock move on by 50 ms so delayed work comes due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A condition on the app's state. */
    public interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds, for at most 60 s (of wall time: a busy machine loads the framework slowly). */
    public static void waitFor(Check condition) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            Thread.sleep(25);
        }
    }

    public static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(view, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** The texts shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView t : findAll(view, TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /** One HTTP call on the server: the result and the session cookie it set, if any. */
    static Object[] call(String method, String path, Object body, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestApiServer.ensureStarted().getUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (session != null) {
            c.setRequestProperty("Cookie", "JSESSIONID=" + session);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(JSON.writeValueAsBytes(body));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(bytes);
        }
        String cookie = null;
        String setCookie = c.getHeaderField("Set-Cookie");
        if (setCookie != null && setCookie.startsWith("JSESSIONID=")) {
            cookie = setCookie.substring("JSESSIONID=".length(), setCookie.indexOf(';'));
        }
        JsonNode answer = JSON.readTree(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        return new Object[]{answer.has("result") ? answer.get("result") : answer, cookie};
    }
}
