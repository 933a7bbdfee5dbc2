package gs.kama.myfriends.app.scratch2;

import static gs.kama.myfriends.app.ChatShopTestSupport.*;

import android.view.View;
import android.widget.EditText;
import com.fasterxml.jackson.databind.ObjectMapper;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.view.ChatBaseFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Chatshop2ScratchTest {
    private static final ObjectMapper JSON = new ObjectMapper();
    static void tree(View v, String ind) {
        String id = "-"; try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-"; } catch (Exception e) { id = "#" + v.getId(); }
        System.out.println("TREE" + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " y=" + v.getTop() + " h=" + v.getHeight() + " shown=" + v.isShown() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) tree(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void t() throws Exception {
        TestUser ann = newUser("d.ann@example.org", "Ann");
        TestUser bob = newUser("d.bob@example.org", "Bob");
        MFMainActivity main = signInAndStart(ann);
        open(AbstractProfileFragment.newInstance(bob.id, AbstractProfileFragment.ProfileViewSource.chat));
        waitFor(() -> main.findViewById(R.id.new_message_button) != null && main.findViewById(R.id.new_message_button).isShown());
        main.findViewById(R.id.new_message_button).performClick();
        waitFor(() -> fragment(main, ChatBaseFragment.class) != null && fragment(main, ChatBaseFragment.class).getView() != null);
        View chat = fragment(main, ChatBaseFragment.class).getView();
                ShadowLog.stream = System.out;
        EditText input = chat.findViewById(R.id.message);
        input.setText("Hello");
        System.out.println("CLICK " + chat.findViewById(R.id.avatar).performClick() + " enabled=" + chat.findViewById(R.id.avatar).isEnabled());
        for (int i = 0; i < 60; i++) { idle(); Thread.sleep(30); }
        bob.call("POST", "/chats/" + ann.id + "/message", JSON.createObjectNode().put("message", "Fine thanks").put("correlationId", "b1"));
        for (int i = 0; i < 60; i++) { idle(); Thread.sleep(30); }
        System.out.println("SERVER " + bob.call("GET", "/chats/" + ann.id + "/recent?limit=50", null));
        System.out.println("TEXTS " + texts(chat));
        tree((View) chat.getParent().getParent().getParent().getParent(), "");
        System.out.println("ATTACHED " + chat.isAttachedToWindow() + " shown=" + chat.isShown() + " rootvis=" + main.getWindow().getDecorView().getVisibility());
        for (View v = chat; v != null && v.getParent() instanceof View; v = (View) v.getParent()) System.out.println("  UP " + v + " vis=" + v.getVisibility());
    }
}
