/*
 * Declares how each repository interface is satisfied, in every case by calling the no-argument
 * constructor of its matching concrete class. Methods marked @Singleton yield one shared instance
 * per component that uses this module. The unscoped methods provideLocalizationRepository,
 * provideSocialRepository, provideVenuesRepository and provideQuestDetailRepository build a new
 * object for every injection. No method takes parameters, so this module wires no repository to
 * another.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.action.ActionRepository;
import gs.kama.myfriends.app.clean.data.action.IActionRepository;
import gs.kama.myfriends.app.clean.data.chat.folders.repository.ChatFoldersRepository;
import gs.kama.myfriends.app.clean.data.chat.folders.repository.IChatFoldersRepository;
import gs.kama.myfriends.app.clean.data.chat.list.repository.ChatsListRepository;
import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.data.chat.message.repository.ChatMessageRepository;
import gs.kama.myfriends.app.clean.data.chat.message.repository.IChatMessageRepository;
import gs.kama.myfriends.app.clean.data.localization.repository.ILocalizationRepository;
import gs.kama.myfriends.app.clean.data.localization.repository.LocalizationRepository;
import gs.kama.myfriends.app.clean.data.metadata.repository.IMetadataRepository;
import gs.kama.myfriends.app.clean.data.metadata.repository.MetadataRepository;
import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;
import gs.kama.myfriends.app.clean.data.payment.repository.PaymentRepository;
import gs.kama.myfriends.app.clean.data.post.repository.IPostRepository;
import gs.kama.myfriends.app.clean.data.post.repository.PostRepository;
import gs.kama.myfriends.app.clean.data.profile.repository.IProfileRepository;
import gs.kama.myfriends.app.clean.data.profile.repository.ProfileRepository;
import gs.kama.myfriends.app.clean.data.quest.card.repository.IQuestDetailRepository;
import gs.kama.myfriends.app.clean.data.quest.card.repository.QuestDetailRepository;
import gs.kama.myfriends.app.clean.data.quest.feed.repository.IQuestsRepository;
import gs.kama.myfriends.app.clean.data.quest.feed.repository.QuestsRepository;
import gs.kama.myfriends.app.clean.data.social.repository.ISocialRepository;
import gs.kama.myfriends.app.clean.data.social.repository.SocialRepository;
import gs.kama.myfriends.app.clean.data.synchronize.repository.ISynchronizeRepository;
import gs.kama.myfriends.app.clean.data.synchronize.repository.SynchronizeRepository;
import gs.kama.myfriends.app.clean.data.prirovel.IPrirovelRepository;
import gs.kama.myfriends.app.clean.data.prirovel.PrirovelRepository;
import gs.kama.myfriends.app.clean.data.user.repository.IUserApiServiceRepository;
import gs.kama.myfriends.app.clean.data.user.repository.UserApiServiceRepository;
import gs.kama.myfriends.app.clean.data.venue.repository.IVenuesRepository;
import gs.kama.myfriends.app.clean.data.venue.repository.VenuesRepository;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.IWishTypesRepository;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.WishTypesRepository;

import javax.inject.Singleton;

/**
 * The methods are instance methods, not static, so a RepositoriesModule object must exist for the
 * per-repository factories to call into.
 */
@dagger.Module
public class RepositoriesModule {

    /**
     * Shared: every consumer of IChatsListRepository within one component sees the same
     * ChatsListRepository.
     */
    @Provides
    @Singleton
    public IChatsListRepository provideChatsListRepository() {
        return new ChatsListRepository();
    }

    /**
     * Scoped, so one ChatFoldersRepository lives as long as the component that created it.
     */
    @Provides
    @Singleton
    public IChatFoldersRepository provideChatFoldersRepository() {
        return new ChatFoldersRepository();
    }

    /**
     * Package-private and final, unlike the public methods above; callers outside this package
     * cannot reach it, but the factory classes in the same package can.
     */
    @Provides
    @Singleton
    final IMetadataRepository provideMetadataRepository() {
        return new MetadataRepository();
    }

    @Provides
    public ILocalizationRepository provideLocalizationRepository() {
        return new LocalizationRepository();
    }

    @Provides
    @Singleton
    public IWishTypesRepository provideWishTypesRepository() {
        return new WishTypesRepository();
    }

    /**
     * Also unscoped, like the Venues and QuestDetail providers that follow.
     */
    @Provides
    public ISocialRepository provideSocialRepository() {
        return new SocialRepository();
    }

    @Provides
    public IVenuesRepository provideVenuesRepository() {
        return new VenuesRepository();
    }

    /**
     * Unscoped, so each request for IQuestDetailRepository through this binding yields a new
     * QuestDetailRepository.
     */
    @Provides
    public IQuestDetailRepository provideQuestDetailRepository() {
        return new QuestDetailRepository();
    }

    @Provides
    @Singleton
    final ISynchronizeRepository provideSynchronizeRepository() {
        return new SynchronizeRepository();
    }

    /**
     * Scoped: if the unscoped interactors from QuestsModule draw on this binding, they all share
     * one QuestsRepository.
     */
    @Provides
    @Singleton
    final IQuestsRepository provideQuestsRepository() {
        return new QuestsRepository();
    }

    @Provides
    @Singleton
    final IPaymentRepository providePaymentRepository() {
        return new PaymentRepository();
    }

    @Provides
    @Singleton
    final IPostRepository providePostRepository() {
        return new PostRepository();
    }

    @Provides
    @Singleton
    final IUserApiServiceRepository provideUserApiServiceRepository() {
        return new UserApiServiceRepository();
    }

    @Provides
    @Singleton
    final IChatMessageRepository provideChatMessageRepository() {
        return new ChatMessageRepository();
    }

    @Provides
    @Singleton
    final IProfileRepository provideProfileRepository() {
        return new ProfileRepository();
    }

    @Provides
    @Singleton
    final IActionRepository provideActionRepository() {
        return new ActionRepository();
    }

    @Provides
    @Singleton
    final IPrirovelRepository providePrirovelRepository() {
        return new PrirovelRepository();
    }
}
