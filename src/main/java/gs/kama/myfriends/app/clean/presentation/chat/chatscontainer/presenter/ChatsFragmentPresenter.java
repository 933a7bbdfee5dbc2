/*
 * Loads the user's chat folders through the chats-list interactor, shows them in the bound view,
 * and then chains a request for the total chat count shown for the "All" folder. The view-created
 * event loads with the interactor's cache policy enabled, while counter refreshes pass false. Each
 * result arrives in an observer callback that checks the view for null, because release may
 * already have cleared it; after release every load returns at once.
 */
package gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.presenter;

import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.chat.list.IChatsListInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.view.IChatsView;

import java.util.Observable;

import javax.inject.Inject;

/**
 * Презентр {@link ChatsFragment}.
 */
public class ChatsFragmentPresenter implements
        IChatsFragmentPresenter {

    /**
     * Assigned by bindView and nulled by release; loads still run without it, and only the display
     * calls are skipped.
     */
    private IChatsView mView;

    IChatsListInteractor mInteractor;

    @Inject
    public ChatsFragmentPresenter(IChatsListInteractor interactor) {
        mInteractor = interactor;
    }

    @Override
    public void bindView(IChatsView view) {
        mView = view;
    }

    @Override
    public void controlViewCreated() {
        loadAndShowUserFolders(true);
    }

    @Override
    public void controlUpdateChatsCounters() {
        loadAndShowUserFolders(false);
    }

    /**
     * Загружает папки с сообщениями и отображает их.
     * @param usePolicy - нужно ли при загрузке использовать кэш интерактора.
     */
    private void loadAndShowUserFolders(boolean usePolicy) {
        if (mInteractor == null) {
            return;
        }
        mInteractor.loadFoldersUsingCachePolicy(usePolicy).addObserver(new SingleUpdateObserver<ChatsFolder.List>() {
            @Override
            public void mfUpdate(Observable observable, ChatsFolder.List arg) {
                if (arg != null) {
                    if (mView != null) {
                        mView.showUserFolders(arg);
                    }
                }

                // Runs even when arg is null, so a failed folder load still requests the total
                // count.
                updateTotalChatsNumber();
            }
        });
    }

    /**
     * Обновляет информацию о количестве сообщений в папке "Все".
     */
    private void updateTotalChatsNumber() {
        if (mInteractor == null) {
            return;
        }

        mInteractor.loadTotalChatsCount().addObserver(new SingleUpdateObserver<Integer>() {
            @Override
            public void mfUpdate(Observable observable, Integer arg) {
                if (mView != null) {
                    mView.updateTotalFoldersCount(arg);
                }
            }
        });
    }

    @Override
    public void release() {
        mView = null;
        if (mInteractor != null) {
            mInteractor.release();
        }
        mInteractor = null;
    }
}
