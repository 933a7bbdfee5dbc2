/*
 * Presenter for the wish-type picker. Binding a view starts a load through the interactor, which
 * calls back onLoadFinished, and only enabled types are shown. A chosen type goes to the outside
 * listener before the view is closed. release drops both view and listener, so later callbacks do
 * nothing.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter;

import gs.kama.myfriends.app.adapter.wish.WishTypeAdapter;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.clean.domain.wishes.selection.IWishTypesInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.selection.WishTypesLoadingListenerListener;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.view.IWishesTypesView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WishesPresenter implements IWishesTypesPresenter, WishTypesLoadingListenerListener {

    IWishTypesInteractor mInteractor;

    private WishTypeAdapter.OnWishTypeChooseListener mItemSelectionListener;

    private IWishesTypesView mView;

    @Inject
    public WishesPresenter(IWishTypesInteractor interactor) {
        mInteractor = interactor;
    }

    @Override
    public void bindView(IWishesTypesView view) {
        mView = view;
        loadData();
    }

    /**
     * The null check lets a presenter built without an interactor still bind. Each bind starts a
     * fresh load.
     */
    private void loadData() {
        if (mInteractor != null) {
            mInteractor.loadWishTypes(this);
        }
    }

    @Override
    public void handleWishSelection(WishType wish) {
        // The listener runs first, so the receiver hears of the type before the dialog is
        // dismissed.
        if (mItemSelectionListener != null) {
            mItemSelectionListener.onWishTypeChosen(wish);
        }
        if (mView != null) {
            mView.close();
        }
    }

    @Override
    public void provideWishSelectionListener(WishTypeAdapter.OnWishTypeChooseListener listener) {
        mItemSelectionListener = listener;
    }

    @Override
    public void handleCloseBtnClick() {
        if (mView != null) {
            mView.close();
        }
    }

    @Override
    public void release() {
        mView = null;
        mItemSelectionListener = null;
    }

    @Override
    public void onLoadFinished(List<WishType> wishes) {
        // After release mView is null, so a load that finishes late is dropped.
        if (mView != null) {
            mView.displayWishes(filterEnabledWishes(wishes));
        }
    }


    /**
     * Keeps the original order: types [A enabled, B disabled, C enabled] give [A, C], and an empty
     * list gives an empty list.
     */
    private List<WishType> filterEnabledWishes(List<WishType> wishes) {
        List<WishType> enabledWishes = new ArrayList<>();
        for (WishType wish : wishes) {
            if (wish.isEnabled()) {
                enabledWishes.add(wish);
            }
        }
        return enabledWishes;
    }

}
