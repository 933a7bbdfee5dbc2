/*
 * Displays the ranked list of a quest contest's participants, fetched from the server and
 * filtered, in a RatingAdapter with sticky group headers. The Contest arrives serialized in the
 * arguments and onCreate requires it. onViewCreated wires the loading/error/content switcher, the
 * close button and the list, then requests data unless the adapter already holds rows. requestData
 * and participantsListener move the switcher from LOADING to CONTENT or ERROR, and the retry
 * button repeats the request. Avatar taps in the rows come back through onAvatarClick and open
 * that participant's profile.
 */
package gs.kama.myfriends.app.ui.fragment.quest.rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.QuestContextEvent;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.network.request.quest.QuestParticipantsRequest;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.fragment.quest.rating.adapter.RatingAdapter;
import gs.kama.myfriends.app.ui.fragment.quest.rating.decorator.HeaderDecoration;
import gs.kama.myfriends.app.ui.fragment.quest.rating.entity.RatingEntity;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.List;

public class QuestRatingFragment extends PageFragment implements OnRatingActionListener {
    private static final String EXTRA_KEY_CONTEST = "EXTRA_KEY_CONTEST";

    /**
     * Limit sent with the participants request, so the ranking covers at most this many entries
     * before blocked or deleted users are filtered out.
     */
    private static final int MAX_USERS_COUNT = 100;

    private Contest contest;
    /**
     * Kept across view destruction so that a recreated view reuses the loaded rows instead of
     * reloading them; onDestroyView only detaches it.
     */
    private RatingAdapter adapter;
    private ContentVisibleController visibleController;

    public static QuestRatingFragment newInstance(@NonNull Contest contest) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEY_CONTEST, contest);

        QuestRatingFragment fragment = new QuestRatingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            // Arguments are required, so a fragment built without newInstance fails here rather
            // than later with a null contest.
            throw new IllegalArgumentException("Use " + QuestFragment.class.getSimpleName() + ".newInstance method.");
        }

        contest = (Contest) args.getSerializable(EXTRA_KEY_CONTEST);
        if (contest == null) {
            throw new IllegalArgumentException("Use must pass valid contest object to open quest info");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quest_rating, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        visibleController = new ContentVisibleController(view, null);
        // The layout may lack a retry button; when it has one, the button triggers a fresh
        // request.
        if (visibleController.getRetryButton() != null) {
            visibleController.getRetryButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestData();
                }
            });
        }

        // Starts in the loading state; the adapter check below may switch straight to content.
        visibleController.setVisibleState(ContentVisibleState.LOADING);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationManager().popBackStack();
            }
        });

        TextView title = view.findViewById(R.id.title);
        title.setText(String.format("#%s", contest.getTag()));

        RecyclerView recyclerView = view.findViewById(R.id.content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created only once per fragment instance and is reused by every later
        // view.
        if (adapter == null) {
            adapter = new RatingAdapter(this);
        }

        // Each new view gets a new RecyclerView, so a new decoration is attached to it every time.
        HeaderDecoration headerDecor = new HeaderDecoration(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(headerDecor);

        // An empty adapter means either the first display or an earlier request that returned
        // nothing; both cases start a request.
        if (adapter.getItemCount() == 0) {
            requestData();
        } else {
            visibleController.setVisibleState(ContentVisibleState.CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            RecyclerView recyclerView = view.findViewById(R.id.content);
            if (recyclerView != null) {
                // Detaching lets the destroyed RecyclerView be released while the fragment keeps
                // the adapter for the next view.
                recyclerView.setAdapter(null);
            }
        }
        super.onDestroyView();
    }

    @Override
    protected boolean isToolbarHidden() {
        return true;
    }

    private void requestData() {
        // Logs the start of the load with the contest id, then shows loading until the listener
        // reports back.
        Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_RATING_LOAD_STARTED, contest.getId()));
        visibleController.setVisibleState(ContentVisibleState.LOADING);

        QuestParticipantsRequest request = new QuestParticipantsRequest(contest.getId());
        request.setLimit(MAX_USERS_COUNT);

        getSpiceHelper().executeRequest(request, participantsListener);
    }

    private final RequestListener<Participant.List> participantsListener = new RequestListener<Participant.List>() {
        @Override
        public void onRequestSuccess(Participant.List participants) {
            // A missing or empty result shows content without touching the adapter, so any rows
            // loaded earlier stay visible.
            if (participants == null || participants.isEmpty()) {
                visibleController.setVisibleState(ContentVisibleState.CONTENT);
                return;
            }

            // Results that arrive after the fragment is detached are dropped, and the switcher is
            // left in its current state.
            if (adapter == null || !isAdded()) {
                return;
            }

            List<RatingEntity> rating = new ArrayList<>(participants.size());
            // The rank counts only the participants that are shown, so hidden users leave no gaps.
            // For A, B (blocked), C, A gets rank 1 and C gets rank 2. Participants without a
            // profile are kept.
            int position = 1;
            for (Participant participant : participants) {
                // Hide all blocked or deleted users.
                if (participant.getProfile() != null && (participant.getProfile().isBlocked() || participant.getProfile().isDeletedOrDeleting())) {
                    continue;
                }
                rating.add(new RatingEntity(position, participant));
                position++;
            }

            adapter.setRating(rating);
            visibleController.setVisibleState(ContentVisibleState.CONTENT);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            L.w("Cannot get participants.", e);
            // The error state exposes the retry button wired in onViewCreated.
            visibleController.setVisibleState(ContentVisibleState.ERROR);
        }
    };

    @Override
    protected int getStatusBarColorId() {
        return R.color.quest_ration_status_bar;
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Quest rating Screen";
    }

    @Override
    public void onAvatarClick(String userId) {
        // Taps are ignored once the fragment is no longer attached to an activity, because
        // navigation needs one.
        if (getLifecycleActivity() == null || !isAdded()) {
            return;
        }

        Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_RATING_PROFILE_CLICKED, contest.getId()));
        getNavigationManager().addChild(ProfileFragment.newInstance(userId, AbstractProfileFragment.ProfileViewSource.quest));
    }

}
