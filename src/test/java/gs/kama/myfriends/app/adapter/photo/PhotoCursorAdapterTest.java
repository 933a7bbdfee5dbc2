/*
 * Checks that PhotoCursorAdapter copes with loading being switched off before any cursor arrives.
 * Three photo rows are swapped in, and the list is laid out before and after the main looper runs
 * posted work. The grid must then hold the three photos plus a footer that stays gone.
 */
package gs.kama.myfriends.app.adapter.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gs.kama.myfriends.app.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoCursorAdapterTest {

    @Test
    public void serverAnswerBeforeTheCursorLeavesTheFooterHiddenWithoutCrashing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "album").commitNow();
        PhotoCursorAdapter adapter = new PhotoCursorAdapter(fragment, "u", 5, R.layout.list_item_photo, (v, id) -> { });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)); // as AlbumFragment's
        list.setAdapter(adapter);

        adapter.setShowLoading(false); // AlbumFragment.onRequestSuccess, before the loader has delivered
        MatrixCursor photos = new MatrixCursor(new String[] { "_id", "photo_id", "storage_id" });
        // Three rows, each carrying the same value i (1 to 3) in every column.
        for (int i = 1; i <= 3; i++) {
            photos.addRow(new Object[] { i, i, i });
        }
        adapter.swapCursor(photos);
        layout(list); // the cursor's photos are laid out before the posted notice runs
        shadowOf(Looper.getMainLooper()).idle();
        // The second layout picks up what the posted work changed.
        layout(list);

        // Four children are the three photo rows plus the footer, which is last at index 3.
        assertEquals(4, list.getChildCount());
        assertEquals(View.GONE, list.getChildAt(3).getVisibility()); // the footer, loading off
    }

    private static void layout(View list) {
        // A fixed 960 by 1920 size lets the three-column grid lay out every item without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 960, 1920);
    }
}
