/*
 * Root Dagger component for the app's repositories, kept at @Singleton scope so its bindings from
 * RepositoriesModule are shared. Each plus method takes one module instance and returns a child
 * subcomponent that sees every parent binding and adds its own modules; which method runs is
 * picked by the type of module passed. Child modules that are not passed in are built by Dagger,
 * so they must be creatable without arguments.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Component;

import gs.kama.myfriends.app.clean.di.module.AbstractProfileModule;
import gs.kama.myfriends.app.clean.di.module.ChatMessageModule;
import gs.kama.myfriends.app.clean.di.module.ChatModule;
import gs.kama.myfriends.app.clean.di.module.ChatOpponentModule;
import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule;
import gs.kama.myfriends.app.clean.di.module.ChatsFragmentModule;
import gs.kama.myfriends.app.clean.di.module.ChatsListFragmentModule;
import gs.kama.myfriends.app.clean.di.module.FeedListFragmentModule;
import gs.kama.myfriends.app.clean.di.module.ImageUploadModule;
import gs.kama.myfriends.app.clean.di.module.InAppNotificationModule;
import gs.kama.myfriends.app.clean.di.module.LocalizationModule;
import gs.kama.myfriends.app.clean.di.module.MainModule;
import gs.kama.myfriends.app.clean.di.module.MetadataModule;
import gs.kama.myfriends.app.clean.di.module.NotificationsModule;
import gs.kama.myfriends.app.clean.di.module.PostModule;
import gs.kama.myfriends.app.clean.di.module.ProfileModule;
import gs.kama.myfriends.app.clean.di.module.QuestPageModule;
import gs.kama.myfriends.app.clean.di.module.QuestsModule;
import gs.kama.myfriends.app.clean.di.module.RepositoriesModule;
import gs.kama.myfriends.app.clean.di.module.SocialFragmentModule;
import gs.kama.myfriends.app.clean.di.module.SynchronizeModule;
import gs.kama.myfriends.app.clean.di.module.PrirovelModule;

import javax.inject.Singleton;

/**
 * Singleton bindings are created once per RepositoryComponent instance, so a second instance would
 * hold its own separate copies.
 */
@Singleton
@Component(modules = RepositoriesModule.class)
public interface RepositoryComponent
{

    /**
     * Every factory method is named plus, so each needs a distinct module parameter type; two plus
     * methods taking the same module type would not compile.
     */
    MainComponent plus(MainModule mainModule);

    ChatsFragmentComponent plus(ChatsFragmentModule chatsFragmentModule);

    /**
     * ChatModule alone opens ChatBaseFragmentComponent; its opponent, folders and message modules
     * come from Dagger, not from the caller.
     */
    ChatBaseFragmentComponent plus(ChatModule chatModule);

    ChatsListFragmentComponent plus(
            ChatsListFragmentModule chatsListFragmentModule);

    AbstractProfileComponent plus(AbstractProfileModule abstractProfileModule);

    ProfileComponent plus(ProfileModule profileModule);

    ChatMessageComponent plus(ChatMessageModule chatMessageModule);

    ChatOpponentComponent plus(ChatOpponentModule chatOpponentModule);

    ChatsFoldersComponent plus(ChatsFoldersModule chatsFoldersModule);

    NotificationsComponent plus(NotificationsModule notificationsModule);

    /**
     * The MetadataComponent returned here is what DaggerWishTypesComponent.Builder needs before
     * build().
     */
    MetadataComponent plus(MetadataModule metadataModule);

    SocialFragmentComponent plus(SocialFragmentModule metadataModule);

    SynchronizeComponent plus(SynchronizeModule syncModule);

    LocalizationComponent plus(LocalizationModule localizationModule);

    PostComponent plus(PostModule postModule);

    ImageUploadComponent plus(ImageUploadModule imageUploadModule);

    FeedListFragmentComponent plus(FeedListFragmentModule feedListFragmentModule);

    QuestComponent plus(QuestsModule questsModule);

    QuestPageComponent plus(QuestPageModule questPageModule);

    InAppNotificationComponent plus(InAppNotificationModule inAppNotificationModule);

    PrirovelComponent plus(PrirovelModule prirovelModule);
}
