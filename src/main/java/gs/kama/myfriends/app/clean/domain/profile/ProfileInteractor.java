/*
 * Tracks whether a profile's chat sits in the favorites folder and toggles it through the chat
 * folders interactor. checkProfileIsInFavorites sets the shared mIsInFavorites flag from the chat
 * repository, and addOrRemoveFromFavorites reads that flag to pick the folder to send, so the
 * check should complete before a toggle. Profile loading is passed straight to the profile
 * repository, and release drops the chat dependencies.
 */
package gs.kama.myfriends.app.clean.domain.profile;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.data.profile.repository.IProfileRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;

import java.util.Observable;

public class ProfileInteractor implements IProfileInteractor {

    private IChatFoldersInteractor mChatFoldersInteractor;
    private IChatsListRepository mChatsListRepository;
    private IProfileRepository mProfileRepository;
    /**
     * Starts false and is written by both the check callback and the toggle callbacks; it is held
     * per instance, not per profile id.
     */
    private boolean mIsInFavorites;

    public ProfileInteractor(
            IChatFoldersInteractor chatFoldersInteractor,
            IChatsListRepository chatsListRepository,
            IProfileRepository profileRepository

    ) {
        mChatFoldersInteractor = chatFoldersInteractor;
        mChatsListRepository = chatsListRepository;
        mProfileRepository = profileRepository;
    }

    @Override
    public Observable checkProfileIsInFavorites(String id) {
        MfObservable resultObservable = new MfObservable();

        Observable chatObservable = mChatsListRepository.getChatWithOpponent(id);
        chatObservable.addObserver(new SingleUpdateObserver<Chat>() {
            @Override
            public void mfUpdate(Observable observable, Chat chat) {
                // A missing chat counts as not in favorites, as does a chat in any other folder.
                if (chat != null && chat.getFolderId() == ChatsFolder.ChatFolderType.FAVORITES.getId()) {
                    mIsInFavorites = true;
                }
                else {
                    mIsInFavorites = false;
                }

                resultObservable.setChanged();
                // The result goes out through a new observable, and the flag is set before
                // notifying, so an observer that starts a toggle from this callback sees the
                // updated value.
                resultObservable.notifyObservers(mIsInFavorites);
            }
        });

        return resultObservable;
    }

    @Override
    public Observable addOrRemoveFromFavorites(String profileId) {
        // After release this is null, so the toggle falls through to the branch that emits null.
        if (mChatFoldersInteractor != null) {

            // Only the opponent's id and a folder id are filled in; the chat passed on is built
            // here, not loaded.
            Profile profile = new Profile();
            profile.setId(profileId);

            Chat chat = new Chat();
            chat.setOpponent(profile);

            // The current folder is sent, FAVORITES when flagged and ALL otherwise; both branches
            // flip the flag only when the callback result is non-null, so a null result leaves it
            // unchanged.
            if (mIsInFavorites) {
                chat.setFolderId(ChatsFolder.ChatFolderType.FAVORITES.getId());
                Observable resultObservable = mChatFoldersInteractor.moveOrRemoveFromFavorites(chat);
                resultObservable.addObserver(new SingleUpdateObserver<Long>() {
                    @Override
                    public void mfUpdate(Observable observable, Long result) {
                        if (result != null) {
                            mIsInFavorites = !mIsInFavorites;
                        }
                    }
                });
                return resultObservable;
            }
            else {
                chat.setFolderId(ChatsFolder.ChatFolderType.ALL.getId());
                Observable resultObservable = mChatFoldersInteractor.moveOrRemoveFromFavorites(chat);
                resultObservable.addObserver(new SingleUpdateObserver<Long>() {
                    @Override
                    public void mfUpdate(Observable observable, Long result) {
                        if (result != null) {
                            mIsInFavorites = !mIsInFavorites;
                        }
                    }
                });
                return resultObservable;
            }
        }
        else {
            MfObservable resultObservable = new MfObservable();
            resultObservable.setChanged();
            resultObservable.notifyObservers(null);

            return resultObservable;
        }
    }

    @Override
    public Observable getProfileById(String id) {
        return mProfileRepository.getProfileById(id);
    }

    @Override
    public void release() {
        if (mChatFoldersInteractor != null) {
            mChatFoldersInteractor.release();
        }

        mChatFoldersInteractor = null;
        mChatsListRepository = null;
    }
}
