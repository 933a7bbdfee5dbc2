package gs.kama.myfriends.app.scratch2;

import static gs.kama.myfriends.app.ChatShopTestSupport.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import de.greenrobot.event.EventBus;
import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.fragment.chats.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Chatshop2ScratchTest {
    private static final ObjectMapper JSON = new ObjectMapper();
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
    @Test
    public void t() throws Exception {
        TestUser ann = newUser("list.ann@example.org", "Ann");
        TestUser bob = newUser("list.bob@example.org", "Bob");
        bob.call("POST", "/chats/" + ann.id + "/message", JSON.createObjectNode().put("message", "Hi").put("correlationId", "x1"));
        MFMainActivity main = signInAndStart(ann);
        EventBus.getDefault().post(new NavigationEvent.ItemSelected(NavigationItem.NavigationItemId.Dialogs));
        for (int i = 0; i < 60; i++) { idle(); Thread.sleep(30); }
        ChatsListFragment list = fragment(main, ChatsFragment.class).getCurrentChatsListFragment();
        System.out.println("TEXTS " + texts(list.getView()));
        ShadowLog.stream = System.out;
        System.out.println("LONG " + list.getView().findViewById(R.id.root_view).performLongClick());
        idle();
        Object ms = field(list, "mMultiSelector");
        System.out.println("SEL " + ms.getClass().getMethod("getSelectedPositions").invoke(ms));
        System.out.println("MODE " + field(list, "mActionMode"));
        androidx.appcompat.view.ActionMode.Callback callback = (androidx.appcompat.view.ActionMode.Callback) field(list, "mEditMode");
        System.out.println("CLICKED " + callback.onActionItemClicked((androidx.appcompat.view.ActionMode) field(list, "mActionMode"), new RoboMenuItem(R.id.menu_item_chats_add_to_fav)));
        for (int i = 0; i < 60; i++) { idle(); Thread.sleep(30); }
        System.out.println("FAV " + ann.call("GET", "/chats/folders/2", null));
    }
}
