/*
 * A SearchView kept expanded, whose back view reports taps to the listener given through
 * setOnSearchClickListener, and whose query text gets a typeface from RobotoTypefaceManager.
 */
package gs.kama.myfriends.app.ui.view.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.RobotoTypefaceManager;

public class CardedSearchView extends SearchView {

    private OnClickListener mOnSearchClickListener;

    public CardedSearchView(Context context) {
        this(context, null);
    }

    public CardedSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.searchViewStyle);
    }

    public CardedSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setIconifiedByDefault(false);

        findViewById(R.id.search_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSearchClickListener != null) {
                    // The listener receives the search view itself, not the back view that was
                    // tapped.
                    mOnSearchClickListener.onClick(CardedSearchView.this);
                }
            }
        });

        TextView searchTextView = (TextView) findViewById(R.id.search_src_text);
        // Without the query text view, the typeface step is skipped.
        if (searchTextView == null) { return;}

        searchTextView.setTypeface(
                RobotoTypefaceManager.obtainTypeface(getContext(), 6),
                Typeface.NORMAL);
    }

    @Override
    public void setOnSearchClickListener(View.OnClickListener listener) {
        // The listener is kept here and not passed on to SearchView, so in this class it fires
        // only from the back view.
        mOnSearchClickListener = listener;
    }
}
