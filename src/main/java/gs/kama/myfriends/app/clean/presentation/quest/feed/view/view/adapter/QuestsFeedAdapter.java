/*
 * Binds a list of quests to RecyclerView rows. For each row it takes a state object from
 * QuestItemStateFactory to fill a QuestFeedItemView, and it shows a section header wherever the
 * contest type changes from the row above. An inner timer, started by setItems, calls
 * notifyDataSetChanged once a second. Every row is then re-bound and judged again against the
 * current time. Subscribe-button states set through setItemSubscribeButtonEnabled are kept in a
 * map and read at bind time. release stops the timer and drops items and state, after which the
 * adapter reports zero rows.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.api.model.quest.ContestType;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.QuestFeedItemView;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.item.QuestItemStateFactory;

import java.util.concurrent.ConcurrentHashMap;

public class QuestsFeedAdapter extends RecyclerView.Adapter {

    private static final int ZERO = 0;
    private static final int PREVIOUS_POSITION = 1;

    private Quest.List mItems;

    /**
     * Created along with the adapter, so the adapter must be built on a thread that has a Looper;
     * the timer stays idle until setItems starts it.
     */
    private InfiniteOneSecondTimer mTimer = new InfiniteOneSecondTimer();

    /**
     * Maps each quest to whether its subscribe button is enabled. A quest with no entry gets an
     * enabled button. ConcurrentHashMap rejects null keys and values.
     */
    private ConcurrentHashMap<Quest, Boolean> mItemsInProgress = new ConcurrentHashMap<>();
    private AdapterView.OnItemClickListener mClickListener;
    private QuestFeedItemView.ParticipateClickListener mParticipateClickListener;
    private QuestFeedItemView.RatingClickListener mRatingClickListener;
    private QuestFeedItemView.NotifyOnStartClickListener mNotifyClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        QuestFeedItemView view = new QuestFeedItemView(parent.getContext());
        return new QuestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final Quest quest = getItem(position);

        final boolean needShowHeader = needShowHeader(position);
        QuestItemStateFactory.getRowState(quest).setQuestData((QuestFeedItemView) holder.itemView, quest, needShowHeader);
        ((QuestFeedItemView) holder.itemView).setOnNotifyClickListener(mNotifyClickListener);
        ((QuestFeedItemView) holder.itemView).setOnParticipateClickListener(mParticipateClickListener);
        ((QuestFeedItemView) holder.itemView).setOnRatingClickListener(mRatingClickListener);
        // Only FUTURE quests take their button state from mItemsInProgress; every other type is
        // always enabled, whatever is stored for it.
        if (quest.getContestType().equals(ContestType.FUTURE)) {
            ((QuestFeedItemView) holder.itemView).setSubscribeButtonEnabled(isSubscribeButtonEnabled(quest));
        } else {
            ((QuestFeedItemView) holder.itemView).setSubscribeButtonEnabled(true);
        }
        holder.itemView.setTag(quest);
        // The lambda captures the position at bind time and reports it as both position and id,
        // with null for the parent and view arguments.
        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onItemClick(null, null, position, position);
            }
        });
    }

    @Nullable
    public Quest getItem(final int position) {
        // Returns null while no list is set, which is the case before setItems and after release.
        if (mItems != null) {
            return mItems.get(position);
        }
        return null;
    }

    /**
     * True for row 0 and for any row whose contest type differs from the row before it. For types
     * A, A, B, headers appear at rows 0 and 2.
     */
    private final boolean needShowHeader(final int position) {
        if (position == ZERO) {
            //always the first element should be showed heeder
            return true;
        }
        final Quest thisQuest = getItem(position);
        final Quest presiousQuest = getItem(position - PREVIOUS_POSITION);
        // show header for other case comparing types of qwests
        return !thisQuest.getContestType().equals(presiousQuest.getContestType());
    }

    private final boolean isSubscribeButtonEnabled(final Quest quest) {
        // After release the map is null, so every button is reported as enabled.
        if (mItemsInProgress != null && mItemsInProgress.containsKey(quest)) {
            return mItemsInProgress.get(quest);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        if (mItems != null) {
            return mItems.size();
        }
        return ZERO;
    }

    public final void setItems(@Nullable final Quest.List quests) {
        // The timer is stopped on every call. A null or empty list leaves the old items in place
        // and the per-second refresh stopped.
        if (mTimer != null) {
            mTimer.stop();
        }
        if (quests != null && !quests.isEmpty()) {
            mItems = quests;
            notifyDataSetChanged();
            if (mTimer != null) {
                mTimer.start();
            }
        }
    }

    public final void setParticipateClickListener(final QuestFeedItemView.ParticipateClickListener listener) {
        mParticipateClickListener = listener;
    }

    public void setRatingClickListener(QuestFeedItemView.RatingClickListener ratingClickListener) {
        mRatingClickListener = ratingClickListener;
    }

    public void setNotifyClickListener(QuestFeedItemView.NotifyOnStartClickListener listener) {
        mNotifyClickListener = listener;
    }

    /**
     * Re-binds all rows so the new state shows at once. Does nothing after release, and a null
     * quest makes put throw NullPointerException.
     */
    public final void setItemSubscribeButtonEnabled(final Quest quest, final boolean enabled) {
        if (mItemsInProgress != null) {
            mItemsInProgress.put(quest, enabled);
            notifyDataSetChanged();
        }
    }

    public final void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        mClickListener = onItemClickListener;
    }

    /**
     * Terminal: mTimer and mItemsInProgress become null, so setItems never restarts ticking and
     * setItemSubscribeButtonEnabled is ignored. The participate, rating and notify listeners stay
     * set.
     */
    public final void release() {
        if (mTimer != null) {
            mTimer.stop();
            mTimer.release();
        }
        mTimer = null;

        mItems = null;
        if (mItemsInProgress != null) {
            mItemsInProgress.clear();
        }
        mItemsInProgress = null;

        mClickListener = null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class QuestViewHolder extends RecyclerView.ViewHolder {
        public QuestViewHolder(@NonNull final View itemView) {
            super(itemView);
        }
    }

    private class InfiniteOneSecondTimer {

        private static final int DEALY_MS = 1000;
        private Handler mHandler;
        private Runnable mRunnable;
        private boolean mIsRunning;

        public InfiniteOneSecondTimer() {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reposting before notifying keeps the loop going. Once stop clears the flag,
                    // the next tick neither reposts nor notifies, which ends the loop.
                    if (mIsRunning) {
                        mHandler.postDelayed(mRunnable, DEALY_MS);
                        notifyDataSetChanged();
                    }
                }
            };
            // Handler() with no arguments binds to the current thread's Looper and throws if that
            // thread has none.
            mHandler = new Handler();
            // This first tick runs while mIsRunning is still false, so it does nothing and does
            // not repost.
            mHandler.postDelayed(mRunnable, DEALY_MS);
        }

        public final void start() {
            mIsRunning = true;
            // drop a pending tick so restarting never runs two loops at once
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, DEALY_MS);
        }

        public final void stop() {
            // Only clears the flag; a pending tick still fires once and then ends the loop.
            mIsRunning = false;
        }

        public final void release() {
            stop();
            mRunnable = null;
            mHandler = null;
        }
    }
}
