package gs.kama.myfriends.app.scratch2;

import static gs.kama.myfriends.app.ChatShopTestSupport.*;

import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import gs.kama.myfriends.app.ChatShopTestSupport.TestUser;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Chatshop2ScratchTest {
    @Test
    public void t() throws Exception {
        TestUser ann = newUser("s.ann@example.org", "Ann");
        TestUser bob = newUser("s.bob@example.org", "Bob");
        MFMainActivity main = signInAndStart(ann);
        try { open(AbstractProfileFragment.newInstance(bob.id, AbstractProfileFragment.ProfileViewSource.chat));
        } catch (Throwable e) { System.out.println("FAIL " + e); e.printStackTrace(System.out); tree(main.getWindow().getDecorView(), ""); return; }
        for (int i = 0; i < 100; i++) { idle(); Thread.sleep(30); }
        dump(main.getSupportFragmentManager(), "");
        View b = main.findViewById(R.id.new_message_button);
        System.out.println("BUTTON " + b);
        for (View v = b; v != null && v.getParent() instanceof View; v = (View) v.getParent())
            System.out.println("  " + v + " vis=" + v.getVisibility() + " h=" + v.getHeight());
    }
    static void tree(View v, String ind) {
        if (v == null) { System.out.println("TREE" + ind + "NULL"); return; }
        String id = "-"; try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-"; } catch (Exception e) { id = "#" + v.getId(); }
        if (v instanceof ViewGroup) System.out.println("TREE" + ind + v.getClass().getSimpleName() + " " + id + " n=" + ((ViewGroup) v).getChildCount() + " lr=" + v.isLayoutRequested());
        else System.out.println("TREE" + ind + v.getClass().getSimpleName() + " " + id);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static void dump(FragmentManager m, String ind) {
        for (Fragment f : m.getFragments()) {
            System.out.println(ind + f + " added=" + f.isAdded() + " view=" + (f.getView() != null) + " vis=" + f.isVisible());
            if (f.isAdded()) dump(f.getChildFragmentManager(), ind + "  ");
        }
    }
}
