/*
 * Builds the quest teaser strip: a header above a horizontal list of current quests, fading as the
 * list scrolls sideways, plus a more button that opens the quest feed. The adapter loads data only
 * while the view is attached to a window, started in onAttachedToWindow and stopped in
 * onDetachedFromWindow. Both casts need the view's context to be a FragmentActivity. Tapping a
 * teaser cover comes back through onContestClick, which logs an analytics event and opens that
 * contest.
 */
package gs.kama.myfriends.app.ui.fragment.quest.teaser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.QuestContextEvent;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.fragment.QuestFeedFragment;
import gs.kama.myfriends.app.ui.view.recycler.NpaLinearLayoutManager;
import gs.kama.myfriends.app.util.NavigationManager;

/**
 * A header with quests teasers and "more" button.
 */
public class QuestTeaserHeaderView extends RelativeLayout implements OnContestClickListener {

    /**
     * Opacity of the header when the list sits at its start.
     */
    private static final int ALPHA_START = 1;

    /** Scrollable list. */
    private RecyclerView mRecyclerView;

    /** Header to hide. */
    private View mHeader;

    /** Maximum scroll for hiding header with quests. */
    private int mMaxScroll;

    /** Adapter for list. */
    private QuestTeaserAdapter mQuestAdapter;

    /** Listener for more click. */
    private OnClickListener mMoreClickListener = v -> {
        NavigationManager.getInstance().addChild(QuestFeedFragment.getInstance());
    };

    /** Scroll listener for hiding and showing header with quests. */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fade is linear over mMaxScroll pixels, e.g. 200 max and 50 scrolled give alpha 0.75,
            // and 200 or more leaves the header fully transparent.
            int scroll = Math.abs(recyclerView.computeHorizontalScrollOffset());
            float alpha = Math.min((float) scroll / mMaxScroll, 1);
            mHeader.setAlpha(ALPHA_START - alpha);
        }
    };

    public QuestTeaserHeaderView(Context context) {
        super(context);
        // This view is the contest click listener, so teaser taps land in onContestClick.
        mQuestAdapter = new QuestTeaserAdapter(getContext(), this);

        mMaxScroll = getResources().getDimensionPixelSize(R.dimen.list_item_quest_header_scroll);
        LayoutInflater.from(context).inflate(R.layout.fragment_quest_list, this, true);
        mHeader = findViewById(R.id.header);
        findViewById(R.id.quest_teaser_header_btn_more).setOnClickListener(mMoreClickListener);
        mRecyclerView = (RecyclerView) findViewById(R.id.quests);
        mRecyclerView.setLayoutManager(new NpaLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mQuestAdapter.setContext((Activity) context);
        mRecyclerView.setAdapter(mQuestAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FragmentActivity activity = (FragmentActivity) getContext();
        // The context is set again before start so the adapter and its binder use the attached
        // activity.
        mQuestAdapter.setContext(activity);
        mQuestAdapter.start(activity);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FragmentActivity activity = (FragmentActivity) getContext();
        mQuestAdapter.stop(activity);
    }

    @Override
    public void onContestClick(Contest contest) {
        // The analytics event is logged with the contest id before the quest screen is pushed.
        Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_TEASER_CLICKED, contest.getId()));
        QuestFragment fragment = QuestFragment.newInstance(contest);
        NavigationManager.getInstance().addChild(fragment);
    }
}
