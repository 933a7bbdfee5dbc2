/*
 * Shows a paged slideshow of three background images with localized captions, and a circle
 * indicator that follows the pager. The image-to-caption pairs are built once in onCreate and
 * handed to SlideShowBgPageAdapter, which also serves as the pager's page transformer.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.SlideShowBgPageAdapter;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.pager.CirclePageIndicator;

public class SlideShowFragment extends Fragment {

    /**
     * Returns getActivity(), so the result is null while the fragment is not attached.
     */
    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
    /**
     * Keys are drawable resource ids and values are caption strings. SparseArrayCompat keeps its
     * keys in ascending order, so index order follows the id values rather than the order of the
     * put calls.
     */
    private final SparseArrayCompat<String> mItems = new SparseArrayCompat<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItems.put(R.drawable.slide01, Localization.getString("$welcome.startPageScreen1"));
        mItems.put(R.drawable.slide02, Localization.getString("$welcome.startPageScreen2"));
        mItems.put(R.drawable.slide03, Localization.getString("$welcome.startPageScreen3"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide_show, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        SlideShowBgPageAdapter adapter = new SlideShowBgPageAdapter(getLifecycleActivity(), mItems);

        ViewPager pager = (ViewPager) v.findViewById(R.id.sliding_pager_bg);
        pager.setAdapter(adapter);
        // The limit equals the page count, so with three slides every page stays created while
        // swiping.
        pager.setOffscreenPageLimit(adapter.getCount());
        // Passing true tells ViewPager to draw pages from last to first; the adapter itself
        // transforms each page as it scrolls.
        pager.setPageTransformer(true, adapter);

        ((CirclePageIndicator) v.findViewById(R.id.page_indicator)).setViewPager(pager);
    }
}
