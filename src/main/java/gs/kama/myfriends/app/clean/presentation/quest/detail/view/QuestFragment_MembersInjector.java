/*
 * Fills the presenter field of a QuestFragment from a provider, as Dagger's MembersInjector for
 * that fragment. The instance path uses the provider given at construction, while the static
 * injectMPresenter takes a provider per call. The provider's get() runs at injection time, so the
 * fragment holds whatever the provider returns at that moment.
 */
package gs.kama.myfriends.app.clean.presentation.quest.detail.view;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.quest.detail.presenter.IQuestDetailPresenter;

import javax.inject.Provider;

/**
 * "link" presenter with view.
 * Inject all needed resource from {@link IQuestDetailPresenter} to {@link QuestFragment}
 */
@SuppressWarnings("ALL")
public final class QuestFragment_MembersInjector implements MembersInjector<QuestFragment> {
    private final Provider<IQuestDetailPresenter> mPresenterProvider;

    public QuestFragment_MembersInjector(Provider<IQuestDetailPresenter> mPresenterProvider) {
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<QuestFragment> create(Provider<IQuestDetailPresenter> presenterProvider) {
        return new QuestFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(QuestFragment instance) {
        // A null fragment fails at once with a message, instead of with an NPE on the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mPresenter = mPresenterProvider.get();
        }
    }

    /**
     * This has no null check, so a null instance throws on the assignment.
     */
    public static void injectMPresenter(QuestFragment instance, Provider<IQuestDetailPresenter> presenterProvider) {
        instance.mPresenter = presenterProvider.get();
    }
}
