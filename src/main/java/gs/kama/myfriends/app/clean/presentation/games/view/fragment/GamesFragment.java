/*
 * Fragment page that shows eight game views, each wired to this fragment as its click listener.
 * The base page class supplies the frame and calls the overridden hooks for the title key, colors,
 * navigation item and toolbar visibility. onCreateContentView inflates fragment_games and hooks up
 * the views.
 */
package gs.kama.myfriends.app.clean.presentation.games.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.fragment.PageFragment;

public class GamesFragment extends PageFragment implements View.OnClickListener {

    public static final String CASINO_DEEPLINK_PIL_GID = "pil://?gid=";
    private static final int POKER_GAME_ID = 0;
    private static final int ROULETTE_GAME_ID = 1;
    private static final int BLACKJACK_GAME_ID = 2;
    private static final int BACCARAT_GAME_ID = 3;
    private static final int OMAHA_GAME_ID = 4;
    private static final int SETPOKER_GAME_ID = 8;
    private static final int SPLITBET_GAME_ID = 9;
    private static final int SLOTS_GAME_ID = 11;

    /**
     * Returns a fresh instance on every call, with no arguments bundle.
     */
    public static GamesFragment getInstance() {
        return new GamesFragment();
    }

    @Override
    protected NavigationItem.NavigationItemId getPage() {
        return NavigationItem.NavigationItemId.Feed;
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return null;
    }

    @Override
    protected int getStatusBarColorId() {
        // The status bar uses the dark variant of the same theme color that getToolbarBarColorId
        // gives the toolbar.
        return R.color.theme_quest_feed_primary_dark;
    }

    @Override
    protected String getTitleKey() {
        // A $-prefixed localization key, in the form passed to Localization.getString elsewhere,
        // not display text.
        return "$menu.games";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the returned
        // view is attached by the caller.
        View rootView = inflater.inflate(R.layout.fragment_games, container, false);

        // All eight views share this listener, so onClick can tell them apart only through the
        // view id.
        View poker = rootView.findViewById(R.id.games_poker);
        poker.setOnClickListener(this);
        View roulette = rootView.findViewById(R.id.games_roulette);
        roulette.setOnClickListener(this);
        View blackjack = rootView.findViewById(R.id.games_blackjack);
        blackjack.setOnClickListener(this);
        View baccarat = rootView.findViewById(R.id.games_baccarat);
        baccarat.setOnClickListener(this);
        View omaha = rootView.findViewById(R.id.games_omaha);
        omaha.setOnClickListener(this);
        View setPoker = rootView.findViewById(R.id.games_setpoker);
        setPoker.setOnClickListener(this);
        View splitBet = rootView.findViewById(R.id.games_splitbet);
        splitBet.setOnClickListener(this);
        View slots = rootView.findViewById(R.id.games_slots);
        slots.setOnClickListener(this);
        return rootView;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_quest_feed_primary;
    }

    @Override
    protected boolean isToolbarHidden() {
        return false;
    }

    @Override
    public void onClick(View v) {
        v.getId();
        App app = (App) AppContext.getApplication();
    }
}
