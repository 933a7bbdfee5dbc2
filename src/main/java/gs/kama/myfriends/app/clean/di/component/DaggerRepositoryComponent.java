/*
 * Wires the app's objects with Dagger providers: the root holds one provider per data repository,
 * all built from one RepositoriesModule, and each plus method returns a new inner component that
 * feeds those providers, and modules of its own, into interactor and presenter factories. Thirteen
 * of sixteen repository providers are wrapped in DoubleCheck, so each such repository is made once
 * per root and shared by every inner component; the social, localization and quest-detail ones are
 * made per request. Inner components read root fields through the enclosing instance, so the
 * constructor's initialize call must come before any plus. Each inner component then injects
 * targets or hands out one object.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.analytics.grafana.events.NewEvent;
import gs.kama.myfriends.app.analytics.grafana.events.NewEvent_MembersInjector;
import gs.kama.myfriends.app.api.network.request.Session;
import gs.kama.myfriends.app.api.network.request.Session_MembersInjector;
import gs.kama.myfriends.app.calls.CallData;
import gs.kama.myfriends.app.calls.CallData_MembersInjector;
import gs.kama.myfriends.app.clean.data.action.IActionRepository;
import gs.kama.myfriends.app.clean.data.chat.folders.repository.IChatFoldersRepository;
import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.data.chat.message.repository.IChatMessageRepository;
import gs.kama.myfriends.app.clean.data.localization.repository.ILocalizationRepository;
import gs.kama.myfriends.app.clean.data.metadata.repository.IMetadataRepository;
import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;
import gs.kama.myfriends.app.clean.data.post.repository.IPostRepository;
import gs.kama.myfriends.app.clean.data.profile.repository.IProfileRepository;
import gs.kama.myfriends.app.clean.data.quest.card.repository.IQuestDetailRepository;
import gs.kama.myfriends.app.clean.data.quest.feed.repository.IQuestsRepository;
import gs.kama.myfriends.app.clean.data.social.repository.ISocialRepository;
import gs.kama.myfriends.app.clean.data.synchronize.repository.ISynchronizeRepository;
import gs.kama.myfriends.app.clean.data.prirovel.IPrirovelRepository;
import gs.kama.myfriends.app.clean.data.user.repository.IUserApiServiceRepository;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.IWishTypesRepository;
import gs.kama.myfriends.app.clean.di.module.AbstractProfileModule;
import gs.kama.myfriends.app.clean.di.module.AbstractProfileModule_ProvideProfilePresenterFactory;
import gs.kama.myfriends.app.clean.di.module.AuthModule;
import gs.kama.myfriends.app.clean.di.module.AuthModule_ProvideInitPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.ChatListModule;
import gs.kama.myfriends.app.clean.di.module.ChatListModule_ChatsListInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.ChatMessageModule;
import gs.kama.myfriends.app.clean.di.module.ChatMessageModule_ProvideChatMessageInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.ChatModule;
import gs.kama.myfriends.app.clean.di.module.ChatModule_ProvideChatPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.ChatOpponentModule;
import gs.kama.myfriends.app.clean.di.module.ChatOpponentModule_ProvideChatOpponentInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule;
import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule_ProvideChatFoldersInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.ChatsFragmentModule;
import gs.kama.myfriends.app.clean.di.module.ChatsFragmentModule_ProvideChatsFragmentPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.ChatsListFragmentModule;
import gs.kama.myfriends.app.clean.di.module.ChatsListFragmentModule_ProvideChatsListPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.FeedListFragmentModule;
import gs.kama.myfriends.app.clean.di.module.FeedListFragmentModule_ProvideFeedPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.ImageUploadModule;
import gs.kama.myfriends.app.clean.di.module.ImageUploadModule_ProvideImageUploadInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.InAppNotificationModule;
import gs.kama.myfriends.app.clean.di.module.InAppNotificationModule_ProvideInAppNotificationPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.LocalizationModule;
import gs.kama.myfriends.app.clean.di.module.LocalizationModule_ProvideLocalizationInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.MainModule;
import gs.kama.myfriends.app.clean.di.module.MainModule_ProvideMainInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.MainModule_ProvideMainPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.MetadataModule;
import gs.kama.myfriends.app.clean.di.module.MetadataModule_ProvideMetadataInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.NotificationsModule;
import gs.kama.myfriends.app.clean.di.module.NotificationsModule_ProvideNotificationsPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.PostModule;
import gs.kama.myfriends.app.clean.di.module.PostModule_ProvidePostInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.PostModule_ProvidePostPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.ProfileModule;
import gs.kama.myfriends.app.clean.di.module.ProfileModule_ProvideProfileInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.QuestPageModule;
import gs.kama.myfriends.app.clean.di.module.QuestPageModule_ProvideQuestDetailPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.QuestPageModule_ProvideQuestPageInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.QuestsModule;
import gs.kama.myfriends.app.clean.di.module.QuestsModule_ProvideQuestsFeedPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.QuestsModule_ProvideQuestsInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideActionRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideChatFoldersRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideChatMessageRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideChatsListRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideLocalizationRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideMetadataRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvidePaymentRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvidePostRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideProfileRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideQuestDetailRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideQuestsRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideSocialRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideSynchronizeRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvidePrirovelRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideUserApiServiceRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule_ProvideWishTypesRepositoryFactory;
import gs.kama.myfriends.app.clean.di.module.SocialFragmentModule;
import gs.kama.myfriends.app.clean.di.module.SocialFragmentModule_ProvideSocialAuthInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.SocialFragmentModule_ProvideSocialFragmentPresenterFactory;
import gs.kama.myfriends.app.clean.di.module.SynchronizeModule;
import gs.kama.myfriends.app.clean.di.module.SynchronizeModule_ProvideSynchronizeInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.PrirovelModule;
import gs.kama.myfriends.app.clean.di.module.PrirovelModule_ProvidePrirovelInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.WishesModule;
import gs.kama.myfriends.app.clean.di.module.WishesModule_ProvideWishTypesInteractorFactory;
import gs.kama.myfriends.app.clean.di.module.WishesModule_ProvideWishesTypesPresenterFactory;
import gs.kama.myfriends.app.clean.domain.activity.main.IMainInteractor;
import gs.kama.myfriends.app.clean.domain.auth.social.ISocialAuthInteractor;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.chat.list.IChatsListInteractor;
import gs.kama.myfriends.app.clean.domain.chat.message.IChatMessageInteractor;
import gs.kama.myfriends.app.clean.domain.chat.opponent.IChatOpponentInteractor;
import gs.kama.myfriends.app.clean.domain.image.upload.IImageUploadInteractor;
import gs.kama.myfriends.app.clean.domain.localization.ILocalizationInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.MetadataInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.MetadataInteractor_MembersInjector;
import gs.kama.myfriends.app.clean.domain.post.IPostInteractor;
import gs.kama.myfriends.app.clean.domain.post.PostInteractor;
import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;
import gs.kama.myfriends.app.clean.domain.quest.IQuestInteractor;
import gs.kama.myfriends.app.clean.domain.quest.feed.IQuestsInteractor;
import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;
import gs.kama.myfriends.app.clean.domain.prirovel.ITelesingInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.selection.IWishTypesInteractor;
import gs.kama.myfriends.app.clean.presentation.activity.main.presenter.IMainPresenter;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity_MembersInjector;
import gs.kama.myfriends.app.clean.presentation.auth.init.presenter.IInitPresenter;
import gs.kama.myfriends.app.clean.presentation.auth.init.presenter.InitPresenter;
import gs.kama.myfriends.app.clean.presentation.auth.init.view.InitFragment;
import gs.kama.myfriends.app.clean.presentation.auth.init.view.InitFragment_MembersInjector;
import gs.kama.myfriends.app.clean.presentation.auth.social.presenter.ISocialPresenter;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.SocialFragment;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.SocialFragment_MembersInjector;
import gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.presenter.IChatsFragmentPresenter;
import gs.kama.myfriends.app.clean.presentation.chat.chatslist.presenter.IChatsListPresenter;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.presenter.IChatBaseFragmentPresenter;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.view.ChatBaseFragment;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.view.ChatBaseFragment_MembersInjector;
import gs.kama.myfriends.app.clean.presentation.feed.interesting.presenter.IFeedPresenter;
import gs.kama.myfriends.app.clean.presentation.inappnotification.presenter.IInAppNotificationPresenter;
import gs.kama.myfriends.app.clean.presentation.inappnotification.view.InAppNotificationView;
import gs.kama.myfriends.app.clean.presentation.inappnotification.view.InAppNotificationView_MembersInjector;
import gs.kama.myfriends.app.clean.presentation.notifications.presenter.INotificationsPresenter;
import gs.kama.myfriends.app.clean.presentation.notifications.presenter.NotificationsPresenter;
import gs.kama.myfriends.app.clean.presentation.notifications.view.NotificationsFragment;
import gs.kama.myfriends.app.clean.presentation.notifications.view.NotificationsFragment_MembersInjector;
import gs.kama.myfriends.app.clean.presentation.post.presenter.IPostPresenter;
import gs.kama.myfriends.app.clean.presentation.post.presenter.PostPresenter;
import gs.kama.myfriends.app.clean.presentation.profile.presenter.IAbstractProfilePresenter;
import gs.kama.myfriends.app.clean.presentation.quest.detail.presenter.IQuestDetailPresenter;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment_MembersInjector;
import gs.kama.myfriends.app.clean.presentation.quest.feed.presenter.IQuestFeedPresenter;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.fragment.QuestFeedFragment;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.fragment.QuestFeedFragment_MembersInjector;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter.IWishesTypesPresenter;
import gs.kama.myfriends.app.fcm.ListenerService;
import gs.kama.myfriends.app.fcm.ListenerService_MembersInjector;
import gs.kama.myfriends.app.service.ImageUploadService;
import gs.kama.myfriends.app.service.ImageUploadService_MembersInjector;
import gs.kama.myfriends.app.service.handler.PingHandler;
import gs.kama.myfriends.app.service.handler.PingHandler_MembersInjector;
import gs.kama.myfriends.app.ui.activity.SplashActivity;
import gs.kama.myfriends.app.ui.activity.SplashActivity_MembersInjector;
import gs.kama.myfriends.app.ui.auth.AuthViewModel;
import gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel;
import gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel_MembersInjector;
import gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel;
import gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel_MembersInjector;
import gs.kama.myfriends.app.ui.fragment.auth.UpdateProfileFragment;
import gs.kama.myfriends.app.ui.fragment.auth.UpdateProfileFragment_MembersInjector;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFragment_MembersInjector;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsListFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsListFragment_MembersInjector;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment_MembersInjector;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment_MembersInjector;
import gs.kama.myfriends.app.ui.post.PostActivity;
import gs.kama.myfriends.app.ui.post.PostActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Each root instance is a separate graph with its own cached repositories, so objects reached
 * through inner components of two different roots never share a repository. Instances come only
 * through Builder, because the constructor is private.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerRepositoryComponent implements RepositoryComponent {
  // Cached through DoubleCheck. Every chat-folders interactor factory in this class reads it: the
  // abstract-profile, folders, chats, chat, chats-list, profile and in-app-notification
  // components. All of them therefore reach one repository object per root.
  private Provider<IChatFoldersRepository> provideChatFoldersRepositoryProvider;

  // Cached. Feeds three kinds of consumer: the profile interactor (abstract-profile, profile and
  // in-app-notification components), the chats-list interactor (chats and chats-list components)
  // and the main interactor together with the chat-message repository.
  private Provider<IChatsListRepository> provideChatsListRepositoryProvider;

  // Cached. Read only by the profile interactor factories, so every profile interactor made from
  // this root shares one profile repository with the others.
  private Provider<IProfileRepository> provideProfileRepositoryProvider;

  // Not cached: each get() runs the module's social-repository method again. Read by the social
  // auth interactor factories in the social-fragment and metadata components, so two auth
  // interactors hold two different repository objects.
  private Provider<ISocialRepository> provideSocialRepositoryProvider;

  // Cached. Read by the metadata interactor factories in the social-fragment and metadata
  // components, next to the wish-types and localization interactors.
  private Provider<IMetadataRepository> provideMetadataRepositoryProvider;

  // Cached. Read by the wish-types interactor factories, which in turn feed the metadata
  // interactor and the wish-types presenter.
  private Provider<IWishTypesRepository> provideWishTypesRepositoryProvider;

  // Not cached, so every localization interactor (social-fragment, metadata and localization
  // components) gets its own repository object on each request.
  private Provider<ILocalizationRepository> provideLocalizationRepositoryProvider;

  // Cached. Both prirovel interactor factories read it, the one behind SignUpViewModel and the one
  // behind UpdateProfileFragment, so they reach the same repository object.
  private Provider<IPrirovelRepository> providePrirovelRepositoryProvider;

  // Not cached. Read by the quest-page interactor factories in the quest-page and feed-list
  // components, so these never share a quest-detail repository.
  private Provider<IQuestDetailRepository> provideQuestDetailRepositoryProvider;

  // Cached. Read only by the synchronize interactor factory, whose interactors go to the four
  // field-injected targets of the synchronize component.
  private Provider<ISynchronizeRepository> provideSynchronizeRepositoryProvider;

  // Cached. Read only by the quests interactor factory behind the quest feed presenter.
  private Provider<IQuestsRepository> provideQuestsRepositoryProvider;

  // Cached. Read only by the post interactor factory, alongside the payment repository.
  private Provider<IPostRepository> providePostRepositoryProvider;

  // Cached. Read by both the post interactor and the image-upload interactor factories, so posting
  // and image upload reach the same payment repository object.
  private Provider<IPaymentRepository> providePaymentRepositoryProvider;

  // Cached. Read by every chat-opponent interactor factory: the opponent, chat and chats-list
  // components.
  private Provider<IUserApiServiceRepository> provideUserApiServiceRepositoryProvider;

  // Cached. Read by the chat-message interactor factories and by the main interactor factory, so
  // the chat screen and the main screen reach the same message repository.
  private Provider<IChatMessageRepository> provideChatMessageRepositoryProvider;

  // Cached. Read only by the image-upload interactor factory.
  private Provider<IActionRepository> provideActionRepositoryProvider;

  // Only Builder.build calls this, and build has already made sure repositoriesModule is non-null,
  // so every factory below receives a real module object.
  private DaggerRepositoryComponent(Builder builder) {
    // When the constructor returns, every root provider field is set, so plus may be called right
    // away.
    initialize(builder);
  }

  // Use this path to supply your own RepositoriesModule; if none is set, build falls back to a
  // default one.
  public static Builder builder() {
    return new Builder();
  }

  // Same as builder().build() with no module set, so all repositories come from a no-argument
  // RepositoriesModule.
  public static RepositoryComponent create() {
    return new Builder().build();
  }

  // Builds providers only; no repository is made here. A DoubleCheck provider calls its factory on
  // the first get() and returns that cached value afterwards, computing it at most once even if
  // threads race. The lines may appear in any order because none reads another field of this
  // class.
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Example: two ProfileComponentImpl built from this root both end up calling get() here
    // through their folders interactors, and both receive the same repository object.
    this.provideChatFoldersRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideChatFoldersRepositoryFactory.create(builder.repositoriesModule));
    this.provideChatsListRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideChatsListRepositoryFactory.create(builder.repositoriesModule));
    this.provideProfileRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideProfileRepositoryFactory.create(builder.repositoriesModule));
    // Left unwrapped, unlike its neighbours: the social repository is rebuilt on every request.
    this.provideSocialRepositoryProvider = RepositoriesModule_ProvideSocialRepositoryFactory.create(builder.repositoriesModule);
    this.provideMetadataRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideMetadataRepositoryFactory.create(builder.repositoriesModule));
    this.provideWishTypesRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideWishTypesRepositoryFactory.create(builder.repositoriesModule));
    // Left unwrapped: the social-fragment, metadata and localization components each get a fresh
    // localization repository for every localization interactor they build.
    this.provideLocalizationRepositoryProvider = RepositoriesModule_ProvideLocalizationRepositoryFactory.create(builder.repositoriesModule);
    this.providePrirovelRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvidePrirovelRepositoryFactory.create(builder.repositoriesModule));
    // Left unwrapped: each quest-page interactor, whether built for the quest page or for the feed
    // list, holds its own quest-detail repository.
    this.provideQuestDetailRepositoryProvider = RepositoriesModule_ProvideQuestDetailRepositoryFactory.create(builder.repositoriesModule);
    this.provideSynchronizeRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideSynchronizeRepositoryFactory.create(builder.repositoriesModule));
    this.provideQuestsRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideQuestsRepositoryFactory.create(builder.repositoriesModule));
    this.providePostRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvidePostRepositoryFactory.create(builder.repositoriesModule));
    // One cached payment repository is handed to both the post and the image-upload interactor
    // factories.
    this.providePaymentRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvidePaymentRepositoryFactory.create(builder.repositoriesModule));
    this.provideUserApiServiceRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideUserApiServiceRepositoryFactory.create(builder.repositoriesModule));
    this.provideChatMessageRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideChatMessageRepositoryFactory.create(builder.repositoriesModule));
    // Last of the root providers; the image-upload component pairs it with the payment provider.
    this.provideActionRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideActionRepositoryFactory.create(builder.repositoriesModule));
  }

  // Every plus call builds a new inner component and nothing caches it, so two calls give two
  // independent provider chains over the same root repositories. A null module is rejected by the
  // inner constructor's checkNotNull with NullPointerException.
  @Override
  public AbstractProfileComponent plus(AbstractProfileModule abstractProfileModule) {
    // The inner class reads root providers through this enclosing instance, which is why these
    // components cannot outlive or be made without a root.
    return new AbstractProfileComponentImpl(abstractProfileModule);
  }

  // Getter-only component; it injects nothing and hands out chat-folders interactors.
  @Override
  public ChatsFoldersComponent plus(ChatsFoldersModule chatsFoldersModule) {
    return new ChatsFoldersComponentImpl(chatsFoldersModule);
  }

  // Supplies the presenter for ChatsFragment through a folders and chats-list interactor chain.
  @Override
  public ChatsFragmentComponent plus(ChatsFragmentModule chatsFragmentModule) {
    return new ChatsFragmentComponentImpl(chatsFragmentModule);
  }

  // Supplies the SocialFragment presenter; MetadataComponentImpl can inject the same fragment type
  // with a graph of the same shape.
  @Override
  public SocialFragmentComponent plus(SocialFragmentModule socialFragmentModule) {
    return new SocialFragmentComponentImpl(socialFragmentModule);
  }

  // Broadest inner component: one getter plus seven inject methods, all driven by a single
  // metadata interactor provider.
  @Override
  public MetadataComponent plus(MetadataModule metadataModule) {
    return new MetadataComponentImpl(metadataModule);
  }

  // Quest detail screen; its interactor rests on the uncached quest-detail repository.
  @Override
  public QuestPageComponent plus(QuestPageModule questPageModule) {
    return new QuestPageComponentImpl(questPageModule);
  }

  // Field injection for four targets that all receive synchronize interactors.
  @Override
  public SynchronizeComponent plus(SynchronizeModule synchronizeModule) {
    return new SynchronizeComponentImpl(synchronizeModule);
  }

  // Quest feed screen, built on the cached quests repository.
  @Override
  public QuestComponent plus(QuestsModule questsModule) {
    return new QuestComponentImpl(questsModule);
  }

  // Only injects ListenerService with a localization interactor.
  @Override
  public LocalizationComponent plus(LocalizationModule localizationModule) {
    return new LocalizationComponentImpl(localizationModule);
  }

  // Feed list; reuses the quest-page interactor factory with a module of its own.
  @Override
  public FeedListFragmentComponent plus(FeedListFragmentModule feedListFragmentModule) {
    return new FeedListFragmentComponentImpl(feedListFragmentModule);
  }

  // Post screen; the interactor needs both post and payment repositories.
  @Override
  public PostComponent plus(PostModule postModule) {
    return new PostComponentImpl(postModule);
  }

  // Notifications; its presenter factory takes no repository at all.
  @Override
  public NotificationsComponent plus(NotificationsModule notificationsModule) {
    return new NotificationsComponentImpl(notificationsModule);
  }

  // Getter-only component over the cached user-api-service repository.
  @Override
  public ChatOpponentComponent plus(ChatOpponentModule chatOpponentModule) {
    return new ChatOpponentComponentImpl(chatOpponentModule);
  }

  // Direct chat screen; its presenter combines three interactors.
  @Override
  public ChatBaseFragmentComponent plus(ChatModule chatModule) {
    return new ChatBaseFragmentComponentImpl(chatModule);
  }

  // Chats list screen; its presenter takes folders, opponent and chats-list interactors.
  @Override
  public ChatsListFragmentComponent plus(ChatsListFragmentModule chatsListFragmentModule) {
    return new ChatsListFragmentComponentImpl(chatsListFragmentModule);
  }

  // Getter-only component for chat-message interactors.
  @Override
  public ChatMessageComponent plus(ChatMessageModule chatMessageModule) {
    return new ChatMessageComponentImpl(chatMessageModule);
  }

  // Getter-only component for profile interactors.
  @Override
  public ProfileComponent plus(ProfileModule profileModule) {
    return new ProfileComponentImpl(profileModule);
  }

  // In-app notification view; built on the same folders-to-profile chain as the abstract profile.
  @Override
  public InAppNotificationComponent plus(InAppNotificationModule inAppNotificationModule) {
    return new InAppNotificationComponentImpl(inAppNotificationModule);
  }

  // Main activity; its interactor reads the chats-list and chat-message repositories.
  @Override
  public MainComponent plus(MainModule mainModule) {
    return new MainComponentImpl(mainModule);
  }

  // Image upload service; its interactor reads the payment and action repositories.
  @Override
  public ImageUploadComponent plus(ImageUploadModule imageUploadModule) {
    return new ImageUploadComponentImpl(imageUploadModule);
  }

  // Injects UpdateProfileFragment; its AuthViewModel method sets nothing.
  @Override
  public PrirovelComponent plus(PrirovelModule prirovelModule) {
    return new PrirovelComponentImpl(prirovelModule);
  }

  // build may be called more than once: each call returns a new root with its own cached
  // repositories, but all of them use the same module object held here.
  public static final class Builder {
    /**
     * Null until the setter runs or build fills in a default.
     */
    private RepositoriesModule repositoriesModule;

    private Builder() {
    }

    /**
     * Null is rejected here with NullPointerException, so inside build a null field can only mean
     * the setter was never called.
     */
    public Builder repositoriesModule(RepositoriesModule repositoriesModule) {
      this.repositoriesModule = Preconditions.checkNotNull(repositoriesModule);
      return this;
    }

    public RepositoryComponent build() {
      // The default is stored back into the builder, so a second build call reuses it instead of
      // making another module.
      if (repositoriesModule == null) {
        this.repositoriesModule = new RepositoriesModule();
      }
      // The constructor reads the module out of this builder, so it must be passed after the
      // default is filled in.
      return new DaggerRepositoryComponent(this);
    }
  }

  // Injects AbstractProfileFragment with a presenter built along the chain folders interactor,
  // then profile interactor, then presenter. Only AbstractProfileModule comes from the caller; the
  // folders and profile modules are default-constructed per component instance.
  private final class AbstractProfileComponentImpl implements AbstractProfileComponent {
    private final AbstractProfileModule abstractProfileModule;

    /**
     * Unwrapped, so each get() builds a fresh presenter together with a fresh profile interactor
     * beneath it.
     */
    private Provider<IAbstractProfilePresenter> provideProfilePresenterProvider;

    private final ChatsFoldersModule chatsFoldersModule;

    private Provider<IChatFoldersInteractor> provideChatFoldersInteractorProvider;

    private final ProfileModule profileModule;

    private Provider<IProfileInteractor> provideProfileInteractorProvider;

    private MembersInjector<AbstractProfileFragment> abstractProfileFragmentMembersInjector;

    /**
     * The module fields must be set before initialize, because the factories there capture them;
     * checkNotNull runs first so a null module fails before any wiring.
     */
    private AbstractProfileComponentImpl(AbstractProfileModule abstractProfileModuleParam) {
      this.abstractProfileModule = Preconditions.checkNotNull(abstractProfileModuleParam);
      this.chatsFoldersModule = new ChatsFoldersModule();
      this.profileModule = new ProfileModule();
      initialize(abstractProfileModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AbstractProfileModule abstractProfileModuleParam) {
      // Reads the root's cached folders repository, so every interactor made here shares it with
      // the rest of the root.
      this.provideChatFoldersInteractorProvider = ChatsFoldersModule_ProvideChatFoldersInteractorFactory.create(chatsFoldersModule, DaggerRepositoryComponent.this.provideChatFoldersRepositoryProvider);
      // Must run after the previous line: it captures provideChatFoldersInteractorProvider, which
      // would still be null if the two lines were swapped.
      this.provideProfileInteractorProvider = ProfileModule_ProvideProfileInteractorFactory.create(profileModule, provideChatFoldersInteractorProvider, DaggerRepositoryComponent.this.provideChatsListRepositoryProvider, DaggerRepositoryComponent.this.provideProfileRepositoryProvider);
      this.provideProfilePresenterProvider = AbstractProfileModule_ProvideProfilePresenterFactory.create(abstractProfileModule, provideProfileInteractorProvider);
      // The injector holds the provider, not a presenter, so each injectMembers call fetches a new
      // presenter for that fragment.
      this.abstractProfileFragmentMembersInjector = AbstractProfileFragment_MembersInjector.create(provideProfilePresenterProvider);
    }

    @Override
    public void inject(AbstractProfileFragment abstractProfileFragment) {
      // Each call sets the fragment's injected members from a newly built presenter.
      abstractProfileFragmentMembersInjector.injectMembers(abstractProfileFragment);
    }
  }

  // Smallest folders component: one interactor provider over the cached folders repository,
  // nothing injected.
  private final class ChatsFoldersComponentImpl implements ChatsFoldersComponent {
    private final ChatsFoldersModule chatsFoldersModule;

    private Provider<IChatFoldersInteractor> provideChatFoldersInteractorProvider;

    private ChatsFoldersComponentImpl(ChatsFoldersModule chatsFoldersModuleParam) {
      this.chatsFoldersModule = Preconditions.checkNotNull(chatsFoldersModuleParam);
      initialize(chatsFoldersModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ChatsFoldersModule chatsFoldersModuleParam) {
      this.provideChatFoldersInteractorProvider = ChatsFoldersModule_ProvideChatFoldersInteractorFactory.create(chatsFoldersModule, DaggerRepositoryComponent.this.provideChatFoldersRepositoryProvider);
    }

    @Override
    public IChatFoldersInteractor getChatFoldersInteractor() {
      // Example: two calls return two interactor objects, both holding the one cached folders
      // repository of this root.
      return provideChatFoldersInteractorProvider.get();
    }
  }

  // Builds the ChatsFragment presenter from a chats-list interactor that itself needs a folders
  // interactor; both helper modules are default-constructed here.
  private final class ChatsFragmentComponentImpl implements ChatsFragmentComponent {
    private final ChatsFragmentModule chatsFragmentModule;

    private final ChatsFoldersModule chatsFoldersModule;

    private Provider<IChatFoldersInteractor> provideChatFoldersInteractorProvider;

    /**
     * Provider for the chats-list interactor; field name kept as used by initialize.
     */
    private Provider<IChatsListInteractor> ChatsListInteractorProvider;

    private final ChatListModule chatListModule;

    private Provider<IChatsFragmentPresenter> provideChatsFragmentPresenterProvider;

    private MembersInjector<ChatsFragment> chatsFragmentMembersInjector;

    private ChatsFragmentComponentImpl(ChatsFragmentModule chatsFragmentModuleParam) {
      this.chatsFragmentModule = Preconditions.checkNotNull(chatsFragmentModuleParam);
      this.chatsFoldersModule = new ChatsFoldersModule();
      this.chatListModule = new ChatListModule();
      initialize(chatsFragmentModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ChatsFragmentModule chatsFragmentModuleParam) {
      this.provideChatFoldersInteractorProvider = ChatsFoldersModule_ProvideChatFoldersInteractorFactory.create(chatsFoldersModule, DaggerRepositoryComponent.this.provideChatFoldersRepositoryProvider);
      // Depends on the folders interactor provider set on the line before, plus the root's cached
      // chats-list repository.
      this.ChatsListInteractorProvider = ChatListModule_ChatsListInteractorFactory.create(chatListModule, provideChatFoldersInteractorProvider, DaggerRepositoryComponent.this.provideChatsListRepositoryProvider);
      // The presenter depends only on the chats-list interactor; the folders interactor reaches it
      // indirectly.
      this.provideChatsFragmentPresenterProvider = ChatsFragmentModule_ProvideChatsFragmentPresenterFactory.create(chatsFragmentModule, ChatsListInteractorProvider);
      this.chatsFragmentMembersInjector = ChatsFragment_MembersInjector.create(provideChatsFragmentPresenterProvider);
    }

    @Override
    public void inject(ChatsFragment chatsFragment) {
      // Every injection asks the chain for a new presenter, interactors included.
      chatsFragmentMembersInjector.injectMembers(chatsFragment);
    }
  }

  // Builds the SocialFragment presenter from a social auth interactor and a metadata interactor;
  // the metadata interactor itself needs wish-types and localization interactors.
  private final class SocialFragmentComponentImpl implements SocialFragmentComponent {
    private final SocialFragmentModule socialFragmentModule;

    private Provider<ISocialAuthInteractor> provideSocialAuthInteractorProvider;

    private final WishesModule wishesModule;

    private Provider<IWishTypesInteractor> provideWishTypesInteractorProvider;

    private final LocalizationModule localizationModule;

    private Provider<ILocalizationInteractor> provideLocalizationInteractorProvider;

    private final MetadataModule metadataModule;

    private Provider<IMetadataInteractor> provideMetadataInteractorProvider;

    private Provider<ISocialPresenter> provideSocialFragmentPresenterProvider;

    private MembersInjector<SocialFragment> socialFragmentMembersInjector;

    private SocialFragmentComponentImpl(SocialFragmentModule socialFragmentModuleParam) {
      this.socialFragmentModule = Preconditions.checkNotNull(socialFragmentModuleParam);
      this.wishesModule = new WishesModule();
      this.localizationModule = new LocalizationModule();
      this.metadataModule = new MetadataModule();
      initialize(socialFragmentModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SocialFragmentModule socialFragmentModuleParam) {
      // The social repository is uncached at the root, so each auth interactor built here gets its
      // own repository.
      this.provideSocialAuthInteractorProvider = SocialFragmentModule_ProvideSocialAuthInteractorFactory.create(socialFragmentModule, DaggerRepositoryComponent.this.provideSocialRepositoryProvider);
      this.provideWishTypesInteractorProvider = WishesModule_ProvideWishTypesInteractorFactory.create(wishesModule, DaggerRepositoryComponent.this.provideWishTypesRepositoryProvider);
      this.provideLocalizationInteractorProvider = LocalizationModule_ProvideLocalizationInteractorFactory.create(localizationModule, DaggerRepositoryComponent.this.provideLocalizationRepositoryProvider);
      // Must follow the wish-types and localization lines, because it captures both of their
      // provider fields.
      this.provideMetadataInteractorProvider = MetadataModule_ProvideMetadataInteractorFactory.create(metadataModule, DaggerRepositoryComponent.this.provideMetadataRepositoryProvider, provideWishTypesInteractorProvider, provideLocalizationInteractorProvider);
      // Takes the auth and metadata providers; reordering it above either of them would hand the
      // factory a null provider.
      this.provideSocialFragmentPresenterProvider = SocialFragmentModule_ProvideSocialFragmentPresenterFactory.create(socialFragmentModule, provideSocialAuthInteractorProvider, provideMetadataInteractorProvider);
      this.socialFragmentMembersInjector = SocialFragment_MembersInjector.create(provideSocialFragmentPresenterProvider);
    }

    @Override
    public void inject(SocialFragment socialFragment) {
      socialFragmentMembersInjector.injectMembers(socialFragment);
    }
  }

  // Injects seven target types and exposes the wish-types presenter; most targets take the
  // metadata interactor, which is built from the cached metadata and wish-types repositories and
  // an uncached localization repository. Only MetadataModule comes from the caller.
  private final class MetadataComponentImpl implements MetadataComponent {
    private final MetadataModule metadataModule;

    private Provider<IMetadataInteractor> provideMetadataInteractorProvider;

    private final WishesModule wishesModule;

    private Provider<IWishTypesInteractor> provideWishTypesInteractorProvider;

    private Provider<IWishesTypesPresenter> provideWishesTypesPresenterProvider;

    private final LocalizationModule localizationModule;

    private Provider<ILocalizationInteractor> provideLocalizationInteractorProvider;

    private final AuthModule authModule;

    private Provider<IInitPresenter> provideInitPresenterProvider;

    private MembersInjector<InitFragment> initFragmentMembersInjector;

    private MembersInjector<Session> sessionMembersInjector;

    /**
     * Module for the interactor typed ITelesingInteractor below; used only by SignUpViewModel
     * here.
     */
    private final PrirovelModule prirovelModule;

    private Provider<ITelesingInteractor> providePrirovelInteractorProvider;

    private MembersInjector<SignInViewModel> signInViewModelMembersInjector;

    private MembersInjector<SignUpViewModel> signUpViewModelMembersInjector;

    private MembersInjector<SplashActivity> splashActivityMembersInjector;

    private final SocialFragmentModule socialFragmentModule;

    private Provider<ISocialAuthInteractor> provideSocialAuthInteractorProvider;

    private Provider<ISocialPresenter> provideSocialFragmentPresenterProvider;

    private MembersInjector<SocialFragment> socialFragmentMembersInjector;

    /**
     * Five helper modules are created with default constructors before initialize, since the
     * factories there capture them.
     */
    private MetadataComponentImpl(MetadataModule metadataModuleParam) {
      this.metadataModule = Preconditions.checkNotNull(metadataModuleParam);
      this.wishesModule = new WishesModule();
      this.localizationModule = new LocalizationModule();
      this.authModule = new AuthModule();
      this.prirovelModule = new PrirovelModule();
      this.socialFragmentModule = new SocialFragmentModule();
      initialize(metadataModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MetadataModule metadataModuleParam) {
      this.provideWishTypesInteractorProvider = WishesModule_ProvideWishTypesInteractorFactory.create(wishesModule, DaggerRepositoryComponent.this.provideWishTypesRepositoryProvider);
      // Shares the wish-types interactor provider with the metadata interactor, but not an object:
      // each get() on either side builds its own interactor.
      this.provideWishesTypesPresenterProvider = WishesModule_ProvideWishesTypesPresenterFactory.create(wishesModule, provideWishTypesInteractorProvider);
      this.provideLocalizationInteractorProvider = LocalizationModule_ProvideLocalizationInteractorFactory.create(localizationModule, DaggerRepositoryComponent.this.provideLocalizationRepositoryProvider);
      // Must come after the wish-types and localization providers, which it captures.
      this.provideMetadataInteractorProvider = MetadataModule_ProvideMetadataInteractorFactory.create(metadataModule, DaggerRepositoryComponent.this.provideMetadataRepositoryProvider, provideWishTypesInteractorProvider, provideLocalizationInteractorProvider);
      this.provideInitPresenterProvider = AuthModule_ProvideInitPresenterFactory.create(authModule, provideMetadataInteractorProvider);
      this.initFragmentMembersInjector = InitFragment_MembersInjector.create(provideInitPresenterProvider);
      // Session, SignInViewModel and SplashActivity each receive only a metadata interactor,
      // through the same provider.
      this.sessionMembersInjector = Session_MembersInjector.create(provideMetadataInteractorProvider);
      this.signInViewModelMembersInjector = SignInViewModel_MembersInjector.create(provideMetadataInteractorProvider);
      this.providePrirovelInteractorProvider = PrirovelModule_ProvidePrirovelInteractorFactory.create(prirovelModule, DaggerRepositoryComponent.this.providePrirovelRepositoryProvider);
      // SignUpViewModel is the one target here that needs two providers: prirovel then metadata.
      this.signUpViewModelMembersInjector = SignUpViewModel_MembersInjector.create(providePrirovelInteractorProvider, provideMetadataInteractorProvider);
      this.splashActivityMembersInjector = SplashActivity_MembersInjector.create(provideMetadataInteractorProvider);
      // These three lines repeat the SocialFragmentComponentImpl wiring, so a SocialFragment
      // receives the same kind of presenter whichever component injects it.
      this.provideSocialAuthInteractorProvider = SocialFragmentModule_ProvideSocialAuthInteractorFactory.create(socialFragmentModule, DaggerRepositoryComponent.this.provideSocialRepositoryProvider);
      this.provideSocialFragmentPresenterProvider = SocialFragmentModule_ProvideSocialFragmentPresenterFactory.create(socialFragmentModule, provideSocialAuthInteractorProvider, provideMetadataInteractorProvider);
      this.socialFragmentMembersInjector = SocialFragment_MembersInjector.create(provideSocialFragmentPresenterProvider);
    }

    @Override
    public IWishesTypesPresenter getWishTypesPresenter() {
      // Each call builds a new presenter with a new wish-types interactor over the cached
      // repository.
      return provideWishesTypesPresenterProvider.get();
    }

    @Override
    public void inject(InitFragment initFragment) {
      initFragmentMembersInjector.injectMembers(initFragment);
    }

    @Override
    public void inject(InitPresenter initPresenter) {
      // A no-op injector: the call sets no members of the presenter, since this component binds
      // nothing for it.
      MembersInjectors.<InitPresenter>noOp().injectMembers(initPresenter);
    }

    @Override
    public void inject(Session session) {
      // Fills the session's members with a newly built metadata interactor.
      sessionMembersInjector.injectMembers(session);
    }

    @Override
    public void inject(SignInViewModel signInViewModel) {
      signInViewModelMembersInjector.injectMembers(signInViewModel);
    }

    @Override
    public void inject(SignUpViewModel signUpViewModel) {
      // Supplies a prirovel interactor and a metadata interactor for each view model injected.
      signUpViewModelMembersInjector.injectMembers(signUpViewModel);
    }

    @Override
    public void inject(SplashActivity splashActivity) {
      splashActivityMembersInjector.injectMembers(splashActivity);
    }

    @Override
    public void inject(SocialFragment socialFragment) {
      socialFragmentMembersInjector.injectMembers(socialFragment);
    }
  }

  // Quest detail chain: quest-page interactor over the uncached quest-detail repository, then
  // presenter, then fragment injection.
  private final class QuestPageComponentImpl implements QuestPageComponent {
    private final QuestPageModule questPageModule;

    private Provider<IQuestInteractor> provideQuestPageInteractorProvider;

    private Provider<IQuestDetailPresenter> provideQuestDetailPresenterProvider;

    private MembersInjector<QuestFragment> questFragmentMembersInjector;

    private QuestPageComponentImpl(QuestPageModule questPageModuleParam) {
      this.questPageModule = Preconditions.checkNotNull(questPageModuleParam);
      initialize(questPageModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final QuestPageModule questPageModuleParam) {
      // The repository provider is unwrapped at the root, so each interactor made here holds its
      // own quest-detail repository.
      this.provideQuestPageInteractorProvider = QuestPageModule_ProvideQuestPageInteractorFactory.create(questPageModule, DaggerRepositoryComponent.this.provideQuestDetailRepositoryProvider);
      this.provideQuestDetailPresenterProvider = QuestPageModule_ProvideQuestDetailPresenterFactory.create(questPageModule, provideQuestPageInteractorProvider);
      this.questFragmentMembersInjector = QuestFragment_MembersInjector.create(provideQuestDetailPresenterProvider);
    }

    @Override
    public void inject(QuestFragment questFragment) {
      // Each injection builds a new presenter, interactor and repository for that fragment.
      questFragmentMembersInjector.injectMembers(questFragment);
    }
  }

  // Four unrelated targets share one interactor provider; each injection fetches a new synchronize
  // interactor, all over the single cached synchronize repository.
  private final class SynchronizeComponentImpl implements SynchronizeComponent {
    private final SynchronizeModule synchronizeModule;

    private Provider<ISynchronizeInteractor> provideSynchronizeInteractorProvider;

    private MembersInjector<PingHandler> pingHandlerMembersInjector;

    private MembersInjector<NewEvent> newEventMembersInjector;

    private MembersInjector<MetadataInteractor> metadataInteractorMembersInjector;

    private MembersInjector<CallData> callDataMembersInjector;

    private SynchronizeComponentImpl(SynchronizeModule synchronizeModuleParam) {
      this.synchronizeModule = Preconditions.checkNotNull(synchronizeModuleParam);
      initialize(synchronizeModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SynchronizeModule synchronizeModuleParam) {
      this.provideSynchronizeInteractorProvider = SynchronizeModule_ProvideSynchronizeInteractorFactory.create(synchronizeModule, DaggerRepositoryComponent.this.provideSynchronizeRepositoryProvider);
      this.pingHandlerMembersInjector = PingHandler_MembersInjector.create(provideSynchronizeInteractorProvider);
      this.newEventMembersInjector = NewEvent_MembersInjector.create(provideSynchronizeInteractorProvider);
      // Fills members of a MetadataInteractor the caller already holds; here it receives only a
      // synchronize interactor.
      this.metadataInteractorMembersInjector = MetadataInteractor_MembersInjector.create(provideSynchronizeInteractorProvider);
      this.callDataMembersInjector = CallData_MembersInjector.create(provideSynchronizeInteractorProvider);
    }

    @Override
    public void inject(PingHandler pingHandler) {
      // Fills the handler's members with a new synchronize interactor on every call.
      pingHandlerMembersInjector.injectMembers(pingHandler);
    }

    @Override
    public void inject(NewEvent newEvent) {
      newEventMembersInjector.injectMembers(newEvent);
    }

    @Override
    public void inject(MetadataInteractor metadataInteractor) {
      metadataInteractorMembersInjector.injectMembers(metadataInteractor);
    }

    @Override
    public void inject(CallData callData) {
      callDataMembersInjector.injectMembers(callData);
    }
  }

  // Quest feed chain over the cached quests repository: interactor, presenter, fragment injection.
  private final class QuestComponentImpl implements QuestComponent {
    private final QuestsModule questsModule;

    private Provider<IQuestsInteractor> provideQuestsInteractorProvider;

    private Provider<IQuestFeedPresenter> provideQuestsFeedPresenterProvider;

    private MembersInjector<QuestFeedFragment> questFeedFragmentMembersInjector;

    private QuestComponentImpl(QuestsModule questsModuleParam) {
      this.questsModule = Preconditions.checkNotNull(questsModuleParam);
      initialize(questsModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final QuestsModule questsModuleParam) {
      this.provideQuestsInteractorProvider = QuestsModule_ProvideQuestsInteractorFactory.create(questsModule, DaggerRepositoryComponent.this.provideQuestsRepositoryProvider);
      this.provideQuestsFeedPresenterProvider = QuestsModule_ProvideQuestsFeedPresenterFactory.create(questsModule, provideQuestsInteractorProvider);
      // Captures the presenter provider, so each fragment injection gets its own presenter.
      this.questFeedFragmentMembersInjector = QuestFeedFragment_MembersInjector.create(provideQuestsFeedPresenterProvider);
    }

    @Override
    public void inject(QuestFeedFragment questFeedFragment) {
      questFeedFragmentMembersInjector.injectMembers(questFeedFragment);
    }
  }

  // Only target is ListenerService, which takes a localization interactor.
  private final class LocalizationComponentImpl implements LocalizationComponent {
    private final LocalizationModule localizationModule;

    private Provider<ILocalizationInteractor> provideLocalizationInteractorProvider;

    private MembersInjector<ListenerService> listenerServiceMembersInjector;

    private LocalizationComponentImpl(LocalizationModule localizationModuleParam) {
      this.localizationModule = Preconditions.checkNotNull(localizationModuleParam);
      initialize(localizationModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final LocalizationModule localizationModuleParam) {
      this.provideLocalizationInteractorProvider = LocalizationModule_ProvideLocalizationInteractorFactory.create(localizationModule, DaggerRepositoryComponent.this.provideLocalizationRepositoryProvider);
      // Localization repository is uncached, so each service injection ends up with its own
      // repository object.
      this.listenerServiceMembersInjector = ListenerService_MembersInjector.create(provideLocalizationInteractorProvider);
    }

    @Override
    public void inject(ListenerService listenerService) {
      listenerServiceMembersInjector.injectMembers(listenerService);
    }
  }

  // Feed list presenter built on the quest-page interactor; the QuestPageModule used here is this
  // component's own.
  private final class FeedListFragmentComponentImpl implements FeedListFragmentComponent {
    private final FeedListFragmentModule feedListFragmentModule;

    private final QuestPageModule questPageModule;

    private Provider<IQuestInteractor> provideQuestPageInteractorProvider;

    private Provider<IFeedPresenter> provideFeedPresenterProvider;

    private MembersInjector<FeedListFragment> feedListFragmentMembersInjector;

    private FeedListFragmentComponentImpl(FeedListFragmentModule feedListFragmentModuleParam) {
      this.feedListFragmentModule = Preconditions.checkNotNull(feedListFragmentModuleParam);
      // Default-constructed and private to this component, independent of any module passed to
      // plus(QuestPageModule).
      this.questPageModule = new QuestPageModule();
      initialize(feedListFragmentModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final FeedListFragmentModule feedListFragmentModuleParam) {
      // Same factory as in QuestPageComponentImpl, so feed and quest page build interactors the
      // same way but never share one.
      this.provideQuestPageInteractorProvider = QuestPageModule_ProvideQuestPageInteractorFactory.create(questPageModule, DaggerRepositoryComponent.this.provideQuestDetailRepositoryProvider);
      this.provideFeedPresenterProvider = FeedListFragmentModule_ProvideFeedPresenterFactory.create(feedListFragmentModule, provideQuestPageInteractorProvider);
      this.feedListFragmentMembersInjector = FeedListFragment_MembersInjector.create(provideFeedPresenterProvider);
    }

    @Override
    public void inject(FeedListFragment feedListFragment) {
      feedListFragmentMembersInjector.injectMembers(feedListFragment);
    }
  }

  // Post chain: interactor over the cached post and payment repositories, then presenter, then
  // PostActivity injection.
  private final class PostComponentImpl implements PostComponent {
    private final PostModule postModule;

    private Provider<IPostInteractor> providePostInteractorProvider;

    private Provider<IPostPresenter> providePostPresenterProvider;

    private MembersInjector<PostActivity> postActivityMembersInjector;

    private PostComponentImpl(PostModule postModuleParam) {
      this.postModule = Preconditions.checkNotNull(postModuleParam);
      initialize(postModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final PostModule postModuleParam) {
      // The payment repository passed here is the same cached object the image-upload interactor
      // receives.
      this.providePostInteractorProvider = PostModule_ProvidePostInteractorFactory.create(postModule, DaggerRepositoryComponent.this.providePostRepositoryProvider, DaggerRepositoryComponent.this.providePaymentRepositoryProvider);
      this.providePostPresenterProvider = PostModule_ProvidePostPresenterFactory.create(postModule, providePostInteractorProvider);
      this.postActivityMembersInjector = PostActivity_MembersInjector.create(providePostPresenterProvider);
    }

    @Override
    public void inject(PostActivity postActivity) {
      postActivityMembersInjector.injectMembers(postActivity);
    }

    @Override
    public void inject(PostPresenter postPresenter) {
      // No-op: sets no members of the presenter; the same holds for the interactor method below.
      MembersInjectors.<PostPresenter>noOp().injectMembers(postPresenter);
    }

    @Override
    public void inject(PostInteractor postInteractor) {
      MembersInjectors.<PostInteractor>noOp().injectMembers(postInteractor);
    }
  }

  // Notifications presenter built from the module alone; no root repository takes part.
  private final class NotificationsComponentImpl implements NotificationsComponent {
    private final NotificationsModule notificationsModule;

    private Provider<INotificationsPresenter> provideNotificationsPresenterProvider;

    private MembersInjector<NotificationsFragment> notificationsFragmentMembersInjector;

    private NotificationsComponentImpl(NotificationsModule notificationsModuleParam) {
      this.notificationsModule = Preconditions.checkNotNull(notificationsModuleParam);
      initialize(notificationsModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final NotificationsModule notificationsModuleParam) {
      // Only the module is captured, so this presenter depends on nothing else in the graph.
      this.provideNotificationsPresenterProvider = NotificationsModule_ProvideNotificationsPresenterFactory.create(notificationsModule);
      this.notificationsFragmentMembersInjector = NotificationsFragment_MembersInjector.create(provideNotificationsPresenterProvider);
    }

    @Override
    public void inject(NotificationsFragment notificationsFragment) {
      notificationsFragmentMembersInjector.injectMembers(notificationsFragment);
    }

    @Override
    public void inject(NotificationsPresenter notificationsPresenter) {
      // No-op: the presenter has no members bound by this component.
      MembersInjectors.<NotificationsPresenter>noOp().injectMembers(notificationsPresenter);
    }
  }

  // Getter-only component over the cached user-api-service repository.
  private final class ChatOpponentComponentImpl implements ChatOpponentComponent {
    private final ChatOpponentModule chatOpponentModule;

    private Provider<IChatOpponentInteractor> provideChatOpponentInteractorProvider;

    private ChatOpponentComponentImpl(ChatOpponentModule chatOpponentModuleParam) {
      this.chatOpponentModule = Preconditions.checkNotNull(chatOpponentModuleParam);
      initialize(chatOpponentModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ChatOpponentModule chatOpponentModuleParam) {
      this.provideChatOpponentInteractorProvider = ChatOpponentModule_ProvideChatOpponentInteractorFactory.create(chatOpponentModule, DaggerRepositoryComponent.this.provideUserApiServiceRepositoryProvider);
    }

    @Override
    public IChatOpponentInteractor getChatOpponentInteractor() {
      // Each call builds a new opponent interactor over the shared repository.
      return provideChatOpponentInteractorProvider.get();
    }
  }

  // Direct chat presenter combining folders, opponent and message interactors; only ChatModule
  // comes from the caller.
  private final class ChatBaseFragmentComponentImpl implements ChatBaseFragmentComponent {
    private final ChatModule chatModule;

    private final ChatsFoldersModule chatsFoldersModule;

    private Provider<IChatFoldersInteractor> provideChatFoldersInteractorProvider;

    private final ChatOpponentModule chatOpponentModule;

    private Provider<IChatOpponentInteractor> provideChatOpponentInteractorProvider;

    private final ChatMessageModule chatMessageModule;

    private Provider<IChatMessageInteractor> provideChatMessageInteractorProvider;

    private Provider<IChatBaseFragmentPresenter> provideChatPresenterProvider;

    private MembersInjector<ChatBaseFragment> chatBaseFragmentMembersInjector;

    private ChatBaseFragmentComponentImpl(ChatModule chatModuleParam) {
      this.chatModule = Preconditions.checkNotNull(chatModuleParam);
      this.chatsFoldersModule = new ChatsFoldersModule();
      this.chatOpponentModule = new ChatOpponentModule();
      this.chatMessageModule = new ChatMessageModule();
      initialize(chatModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ChatModule chatModuleParam) {
      // The three interactor providers below are independent of each other and may be built in any
      // order, but all must precede the presenter line.
      this.provideChatFoldersInteractorProvider = ChatsFoldersModule_ProvideChatFoldersInteractorFactory.create(chatsFoldersModule, DaggerRepositoryComponent.this.provideChatFoldersRepositoryProvider);
      this.provideChatOpponentInteractorProvider = ChatOpponentModule_ProvideChatOpponentInteractorFactory.create(chatOpponentModule, DaggerRepositoryComponent.this.provideUserApiServiceRepositoryProvider);
      this.provideChatMessageInteractorProvider = ChatMessageModule_ProvideChatMessageInteractorFactory.create(chatMessageModule, DaggerRepositoryComponent.this.provideChatMessageRepositoryProvider);
      // Captures the three providers set just above; moving it earlier would pass null providers
      // to the factory.
      this.provideChatPresenterProvider = ChatModule_ProvideChatPresenterFactory.create(chatModule, provideChatFoldersInteractorProvider, provideChatOpponentInteractorProvider, provideChatMessageInteractorProvider);
      this.chatBaseFragmentMembersInjector = ChatBaseFragment_MembersInjector.create(provideChatPresenterProvider);
    }

    @Override
    public void inject(ChatBaseFragment chatBaseFragment) {
      // Each injection builds a presenter with three fresh interactors over three cached
      // repositories.
      chatBaseFragmentMembersInjector.injectMembers(chatBaseFragment);
    }
  }

  // Chats list presenter taking folders, opponent and chats-list interactors; the chats-list
  // interactor needs a folders interactor as well.
  private final class ChatsListFragmentComponentImpl implements ChatsListFragmentComponent {
    private final ChatsListFragmentModule chatsListFragmentModule;

    private final ChatsFoldersModule chatsFoldersModule;

    private Provider<IChatFoldersInteractor> provideChatFoldersInteractorProvider;

    private final ChatOpponentModule chatOpponentModule;

    private Provider<IChatOpponentInteractor> provideChatOpponentInteractorProvider;

    /**
     * Provider for the chats-list interactor; field name kept as used by initialize.
     */
    private Provider<IChatsListInteractor> ChatsListInteractorProvider;

    private final ChatListModule chatListModule;

    private Provider<IChatsListPresenter> provideChatsListPresenterProvider;

    private MembersInjector<ChatsListFragment> chatsListFragmentMembersInjector;

    private ChatsListFragmentComponentImpl(ChatsListFragmentModule chatsListFragmentModuleParam) {
      this.chatsListFragmentModule = Preconditions.checkNotNull(chatsListFragmentModuleParam);
      this.chatsFoldersModule = new ChatsFoldersModule();
      this.chatOpponentModule = new ChatOpponentModule();
      this.chatListModule = new ChatListModule();
      initialize(chatsListFragmentModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ChatsListFragmentModule chatsListFragmentModuleParam) {
      this.provideChatFoldersInteractorProvider = ChatsFoldersModule_ProvideChatFoldersInteractorFactory.create(chatsFoldersModule, DaggerRepositoryComponent.this.provideChatFoldersRepositoryProvider);
      this.provideChatOpponentInteractorProvider = ChatOpponentModule_ProvideChatOpponentInteractorFactory.create(chatOpponentModule, DaggerRepositoryComponent.this.provideUserApiServiceRepositoryProvider);
      // Needs the folders provider from two lines above and the root's cached chats-list
      // repository.
      this.ChatsListInteractorProvider = ChatListModule_ChatsListInteractorFactory.create(chatListModule, provideChatFoldersInteractorProvider, DaggerRepositoryComponent.this.provideChatsListRepositoryProvider);
      // The folders provider goes both to the presenter directly and into the chats-list
      // interactor; being unwrapped, each path gets its own folders interactor, both over the same
      // cached repository.
      this.provideChatsListPresenterProvider = ChatsListFragmentModule_ProvideChatsListPresenterFactory.create(chatsListFragmentModule, provideChatFoldersInteractorProvider, provideChatOpponentInteractorProvider, ChatsListInteractorProvider);
      this.chatsListFragmentMembersInjector = ChatsListFragment_MembersInjector.create(provideChatsListPresenterProvider);
    }

    @Override
    public void inject(ChatsListFragment chatsListFragment) {
      chatsListFragmentMembersInjector.injectMembers(chatsListFragment);
    }
  }

  // Getter-only component for chat-message interactors over the cached message repository.
  private final class ChatMessageComponentImpl implements ChatMessageComponent {
    private final ChatMessageModule chatMessageModule;

    private Provider<IChatMessageInteractor> provideChatMessageInteractorProvider;

    private ChatMessageComponentImpl(ChatMessageModule chatMessageModuleParam) {
      this.chatMessageModule = Preconditions.checkNotNull(chatMessageModuleParam);
      initialize(chatMessageModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ChatMessageModule chatMessageModuleParam) {
      this.provideChatMessageInteractorProvider = ChatMessageModule_ProvideChatMessageInteractorFactory.create(chatMessageModule, DaggerRepositoryComponent.this.provideChatMessageRepositoryProvider);
    }

    @Override
    public IChatMessageInteractor getChatMessageInteractor() {
      // Each call returns a new interactor; the repository beneath it is the root's single cached
      // one.
      return provideChatMessageInteractorProvider.get();
    }
  }

  // Getter-only component; the profile interactor needs a folders interactor plus the cached
  // chats-list and profile repositories.
  private final class ProfileComponentImpl implements ProfileComponent {
    private final ProfileModule profileModule;

    private final ChatsFoldersModule chatsFoldersModule;

    private Provider<IChatFoldersInteractor> provideChatFoldersInteractorProvider;

    private Provider<IProfileInteractor> provideProfileInteractorProvider;

    private ProfileComponentImpl(ProfileModule profileModuleParam) {
      this.profileModule = Preconditions.checkNotNull(profileModuleParam);
      this.chatsFoldersModule = new ChatsFoldersModule();
      initialize(profileModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ProfileModule profileModuleParam) {
      this.provideChatFoldersInteractorProvider = ChatsFoldersModule_ProvideChatFoldersInteractorFactory.create(chatsFoldersModule, DaggerRepositoryComponent.this.provideChatFoldersRepositoryProvider);
      // Must follow the folders line, whose provider it captures.
      this.provideProfileInteractorProvider = ProfileModule_ProvideProfileInteractorFactory.create(profileModule, provideChatFoldersInteractorProvider, DaggerRepositoryComponent.this.provideChatsListRepositoryProvider, DaggerRepositoryComponent.this.provideProfileRepositoryProvider);
    }

    @Override
    public IProfileInteractor getProfileInteractor() {
      return provideProfileInteractorProvider.get();
    }
  }

  // In-app notification view; presenter built from a profile interactor, which in turn needs a
  // folders interactor. Two helper modules are default-constructed here.
  private final class InAppNotificationComponentImpl implements InAppNotificationComponent {
    private final InAppNotificationModule inAppNotificationModule;

    private final ChatsFoldersModule chatsFoldersModule;

    private Provider<IChatFoldersInteractor> provideChatFoldersInteractorProvider;

    private final ProfileModule profileModule;

    private Provider<IProfileInteractor> provideProfileInteractorProvider;

    private Provider<IInAppNotificationPresenter> provideInAppNotificationPresenterProvider;

    private MembersInjector<InAppNotificationView> inAppNotificationViewMembersInjector;

    private InAppNotificationComponentImpl(
        InAppNotificationModule inAppNotificationModuleParam) {
      this.inAppNotificationModule = Preconditions.checkNotNull(inAppNotificationModuleParam);
      this.chatsFoldersModule = new ChatsFoldersModule();
      this.profileModule = new ProfileModule();
      initialize(inAppNotificationModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final InAppNotificationModule inAppNotificationModuleParam) {
      this.provideChatFoldersInteractorProvider = ChatsFoldersModule_ProvideChatFoldersInteractorFactory.create(chatsFoldersModule, DaggerRepositoryComponent.this.provideChatFoldersRepositoryProvider);
      // Same profile interactor wiring as the profile and abstract-profile components, over the
      // same cached repositories.
      this.provideProfileInteractorProvider = ProfileModule_ProvideProfileInteractorFactory.create(profileModule, provideChatFoldersInteractorProvider, DaggerRepositoryComponent.this.provideChatsListRepositoryProvider, DaggerRepositoryComponent.this.provideProfileRepositoryProvider);
      this.provideInAppNotificationPresenterProvider = InAppNotificationModule_ProvideInAppNotificationPresenterFactory.create(inAppNotificationModule, provideProfileInteractorProvider);
      this.inAppNotificationViewMembersInjector = InAppNotificationView_MembersInjector.create(provideInAppNotificationPresenterProvider);
    }

    @Override
    public void inject(InAppNotificationView inAppNotificationView) {
      // Each injection builds a new presenter, profile interactor and folders interactor for the
      // view.
      inAppNotificationViewMembersInjector.injectMembers(inAppNotificationView);
    }
  }

  // Main activity chain: interactor over the cached chats-list and chat-message repositories, then
  // presenter, then activity injection.
  private final class MainComponentImpl implements MainComponent {
    private final MainModule mainModule;

    private Provider<IMainInteractor> provideMainInteractorProvider;

    private Provider<IMainPresenter> provideMainPresenterProvider;

    private MembersInjector<MFMainActivity> mFMainActivityMembersInjector;

    private MainComponentImpl(MainModule mainModuleParam) {
      this.mainModule = Preconditions.checkNotNull(mainModuleParam);
      initialize(mainModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MainModule mainModuleParam) {
      // These repositories are the same cached objects used by the chats-list and chat components
      // of this root.
      this.provideMainInteractorProvider = MainModule_ProvideMainInteractorFactory.create(mainModule, DaggerRepositoryComponent.this.provideChatsListRepositoryProvider, DaggerRepositoryComponent.this.provideChatMessageRepositoryProvider);
      this.provideMainPresenterProvider = MainModule_ProvideMainPresenterFactory.create(mainModule, provideMainInteractorProvider);
      this.mFMainActivityMembersInjector = MFMainActivity_MembersInjector.create(provideMainPresenterProvider);
    }

    @Override
    public void inject(MFMainActivity mFMainActivity) {
      mFMainActivityMembersInjector.injectMembers(mFMainActivity);
    }
  }

  // Image upload service chain: interactor over the cached payment and action repositories,
  // injected into the service.
  private final class ImageUploadComponentImpl implements ImageUploadComponent {
    private final ImageUploadModule imageUploadModule;

    private Provider<IImageUploadInteractor> provideImageUploadInteractorProvider;

    private MembersInjector<ImageUploadService> imageUploadServiceMembersInjector;

    private ImageUploadComponentImpl(ImageUploadModule imageUploadModuleParam) {
      this.imageUploadModule = Preconditions.checkNotNull(imageUploadModuleParam);
      initialize(imageUploadModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ImageUploadModule imageUploadModuleParam) {
      // Payment repository here is the same object the post interactor receives from this root.
      this.provideImageUploadInteractorProvider = ImageUploadModule_ProvideImageUploadInteractorFactory.create(imageUploadModule, DaggerRepositoryComponent.this.providePaymentRepositoryProvider, DaggerRepositoryComponent.this.provideActionRepositoryProvider);
      this.imageUploadServiceMembersInjector = ImageUploadService_MembersInjector.create(provideImageUploadInteractorProvider);
    }

    @Override
    public void inject(ImageUploadService imageUploadService) {
      imageUploadServiceMembersInjector.injectMembers(imageUploadService);
    }
  }

  // Injects UpdateProfileFragment with a prirovel interactor. SignUpViewModel in
  // MetadataComponentImpl gets a separate interactor over the same scoped prirovel repository.
  private final class PrirovelComponentImpl implements PrirovelComponent {
    /**
     * Module supplied by the caller; checked non-null in the constructor.
     */
    private final PrirovelModule prirovelModule;

    /**
     * Unwrapped: each injection builds a fresh interactor over the cached repository.
     */
    private Provider<ITelesingInteractor> providePrirovelInteractorProvider;

    private MembersInjector<UpdateProfileFragment> updateProfileFragmentMembersInjector;

    private PrirovelComponentImpl(PrirovelModule prirovelModuleParam) {
      this.prirovelModule = Preconditions.checkNotNull(prirovelModuleParam);
      initialize(prirovelModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final PrirovelModule prirovelModuleParam) {
      // Reads the cached prirovel repository, the same object the sign-up path in
      // MetadataComponentImpl reaches.
      this.providePrirovelInteractorProvider = PrirovelModule_ProvidePrirovelInteractorFactory.create(prirovelModule, DaggerRepositoryComponent.this.providePrirovelRepositoryProvider);
      this.updateProfileFragmentMembersInjector = UpdateProfileFragment_MembersInjector.create(providePrirovelInteractorProvider);
    }

    @Override
    public void inject(AuthViewModel authViewModel) {
      // No-op: sets no members of the view model, since this component binds nothing for it.
      MembersInjectors.<AuthViewModel>noOp().injectMembers(authViewModel);
    }

    @Override
    public void inject(UpdateProfileFragment updateProfileFragment) {
      // Fills the fragment's members with a newly built prirovel interactor.
      updateProfileFragmentMembersInjector.injectMembers(updateProfileFragment);
    }
  }
}
