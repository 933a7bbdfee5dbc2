/*
 * Loads quest details, ratings and photo pages from a detail repository and relays each result by
 * calling notifyObservers with MfObservable.DELAY_100. Quest and rating loads read local data
 * first, then the cloud. Both publish into long-lived observables created once in the constructor,
 * so every caller of loadQuest or updateQuest shares one quest stream, and every loadQuestRating
 * caller shares one rating stream. Subscribe, unsubscribe and photo loads instead create a new
 * observable per call. When the repository is null, each method notifies null in place of a
 * result.
 */
package gs.kama.myfriends.app.clean.domain.quest;

import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.data.quest.card.repository.IQuestDetailRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class QuestInteractor implements IQuestInteractor {

    /**
     * Page size for loadQuestPhotos; it stays 0 until setLimit is called, so it should be set
     * before loading photos.
     */
    private int mLimit;
    private IQuestDetailRepository mRepository;
    /**
     * Shared by loadQuest and updateQuest for the life of this instance; observers added to it
     * receive the results of every later quest load, not only their own.
     */
    private MfObservable mQuestLoadResultObservable;
    /**
     * Follows the same sharing rule as the quest observable, for rating lists from loadQuestRating
     * and updateQuestRating.
     */
    private MfObservable mRatingLoadResultObservable;

    public QuestInteractor(IQuestDetailRepository questCardRepository) {
        mRepository = questCardRepository;
        mQuestLoadResultObservable = new MfObservable();
        mRatingLoadResultObservable = new MfObservable();
    }

    @Override
    public void setLimit(int limit) {
        mLimit = limit;
    }

    @Override
    public int getLimit() {
        return mLimit;
    }

    @Override
    public Observable subscribeQuest(long contestId) {

        final MfObservable subscribeQuestObserbavle = new MfObservable();

        if (mRepository != null) {
            Observable subscribeQuestResultObservable = mRepository.subscribeQuest(contestId);
            subscribeQuestResultObservable.addObserver(new SingleUpdateObserver<Boolean>() {
                @Override
                public void mfUpdate(Observable observable, Boolean result) {
                    subscribeQuestObserbavle.setChanged();
                    // The repository's Boolean result is forwarded as is, including null.
                    subscribeQuestObserbavle.notifyObservers(MfObservable.DELAY_100, result);
                }
            });
        }
        else {
            subscribeQuestObserbavle.setChanged();
            subscribeQuestObserbavle.notifyObservers(MfObservable.DELAY_100, null);
        }

        return subscribeQuestObserbavle;
    }

    @Override
    public Observable unSubscribeQuest(long contestId) {
        // Mirrors subscribeQuest but calls unSubscribeQuest on the repository.
        final MfObservable subscribeQuestObserbavle = new MfObservable();

        if (mRepository != null) {
            Observable subscribeQuestResultObservable = mRepository.unSubscribeQuest(contestId);
            subscribeQuestResultObservable.addObserver(new SingleUpdateObserver<Boolean>() {
                @Override
                public void mfUpdate(Observable observable, Boolean result) {
                    subscribeQuestObserbavle.setChanged();
                    subscribeQuestObserbavle.notifyObservers(MfObservable.DELAY_100, result);
                }
            });
        }
        else {
            subscribeQuestObserbavle.setChanged();
            subscribeQuestObserbavle.notifyObservers(MfObservable.DELAY_100, null);
        }

        return subscribeQuestObserbavle;
    }

    @Override
    public Observable loadQuest(long contestId) {

        if (mRepository != null) {

            Observable resultObservable = mRepository.loadQuestFromLocal(contestId);
            resultObservable.addObserver(new SingleUpdateObserver<Quest>() {
                @Override
                public void mfUpdate(Observable observable, Quest quest) {
                    // A null local quest is not published, so in that case observers only hear
                    // from the cloud step.
                    if (quest != null) {
                        mQuestLoadResultObservable.setChanged();
                        mQuestLoadResultObservable.notifyObservers(MfObservable.DELAY_100, quest);
                    }

                    // The cloud refresh runs after every local result, so one call can notify
                    // twice: the cached quest first and the fresh quest second.
                    updateQuest(contestId);
                }
            });
        }
        else {
            updateQuest(contestId);
        }

        return mQuestLoadResultObservable;
    }

    @Override
    public Observable updateQuest(long contestId) {

        if (mRepository != null) {
            Observable resultObservable = mRepository.loadQuestFromCloud(contestId);
            resultObservable.addObserver(new SingleUpdateObserver<Quest>() {
                @Override
                public void mfUpdate(Observable observable, Quest quest) {
                    mQuestLoadResultObservable.setChanged();
                    // Unlike the local step, the cloud result is published even when null.
                    mQuestLoadResultObservable.notifyObservers(MfObservable.DELAY_100, quest);
                }
            });
        }
        else {
            mQuestLoadResultObservable.setChanged();
            mQuestLoadResultObservable.notifyObservers(MfObservable.DELAY_100, null);
        }

        return mQuestLoadResultObservable;
    }

    @Override
    public Observable loadQuestRating(long contestId) {

        if (mRepository != null) {

            Observable ratingObservable = mRepository.loadRatingFromLocal(contestId);
            ratingObservable.addObserver(new SingleUpdateObserver<List<Participant>>() {
                @Override
                public void mfUpdate(Observable observable, List<Participant> participants) {
                    mRatingLoadResultObservable.setChanged();
                    // Unlike loadQuest, the local rating is published even when null or empty,
                    // then refreshed from the cloud.
                    mRatingLoadResultObservable.notifyObservers(MfObservable.DELAY_100, filterBlocked(participants));

                    updateQuestRating(contestId);
                }
            });
        }
        else {
            updateQuestRating(contestId);
        }

        return mRatingLoadResultObservable;
    }

    /**
     * Cloud half of loadQuestRating; it notifies the shared rating observable with the filtered
     * list, or with null when there is no repository.
     */
    private void updateQuestRating(long contestId) {
        if (mRepository != null) {
            Observable resultObservable = mRepository.loadRatingFromCloud(contestId);
            resultObservable.addObserver(new SingleUpdateObserver<List<Participant>>() {
                @Override
                public void mfUpdate(Observable observable, List<Participant> participants) {
                    mRatingLoadResultObservable.setChanged();
                    mRatingLoadResultObservable.notifyObservers(MfObservable.DELAY_100, filterBlocked(participants));
                }
            });
        }
        else {
            mRatingLoadResultObservable.setChanged();
            mRatingLoadResultObservable.notifyObservers(MfObservable.DELAY_100, null);
        }
    }

    // Removes participants whose profiles are blocked or deleted
    private List<Participant> filterBlocked(List<Participant> list) {
        // Changes the given list in place and returns the same list; null or empty input comes
        // back untouched.
        if (list != null && !list.isEmpty()) {
            // Matches are gathered first and removed after the loop, since removing inside the
            // for-each may throw ConcurrentModificationException.
            List<Participant> deletedProfiles = new ArrayList<>();

            for (Participant participant : list) {
                // Participants without a profile are kept. For example, three participants where
                // one profile is blocked leave a list of two.
                if (participant.getProfile() != null) {
                    Profile profile = participant.getProfile();
                    if (profile.isBlocked() || profile.isDeletedOrDeleting()) {
                        deletedProfiles.add(participant);
                    }
                }
            }

            list.removeAll(deletedProfiles);
        }

        return list;
    }

    @Override
    public Observable loadQuestPhotos(long contestId, long offset) {
        final MfObservable loadPhotosObservable = new MfObservable();
        if (mRepository != null) {
            // The offset is passed through unchanged, and the page size comes from getLimit.
            Observable resultObservable = mRepository.loadPhotos(contestId, offset, getLimit());
            resultObservable.addObserver(new SingleUpdateObserver<ActionWrapper.List>() {
                @Override
                public void mfUpdate(Observable observable, ActionWrapper.List photos) {
                    loadPhotosObservable.setChanged();
                    loadPhotosObservable.notifyObservers(MfObservable.DELAY_100, photos);
                }
            });
        }
        else {
            loadPhotosObservable.setChanged();
            loadPhotosObservable.notifyObservers(MfObservable.DELAY_100, null);
        }

        return loadPhotosObservable;
    }

}
