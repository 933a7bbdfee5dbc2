/*
 * Keeps one lazily built Dagger component per screen or feature in static fields and hands it out
 * on demand. Every component except the repository and wish types ones is a subcomponent made by
 * plus() on the single repository component. The wish types component is built separately and
 * takes the metadata component as a dependency. A getter builds its component on the first call,
 * or on the first call after the matching release method nulled it, and otherwise returns the
 * cached one. Getters call each other for parents, so the first call pulls in the whole chain up
 * to the repository component.
 */
package gs.kama.myfriends.app.clean.di;

import gs.kama.myfriends.app.clean.di.component.AbstractProfileComponent;
import gs.kama.myfriends.app.clean.di.component.ChatBaseFragmentComponent;
import gs.kama.myfriends.app.clean.di.component.ChatsFoldersComponent;
import gs.kama.myfriends.app.clean.di.component.ChatsFragmentComponent;
import gs.kama.myfriends.app.clean.di.component.ChatsListFragmentComponent;
import gs.kama.myfriends.app.clean.di.component.DaggerRepositoryComponent;
import gs.kama.myfriends.app.clean.di.component.DaggerWishTypesComponent;
import gs.kama.myfriends.app.clean.di.component.FeedListFragmentComponent;
import gs.kama.myfriends.app.clean.di.component.ImageUploadComponent;
import gs.kama.myfriends.app.clean.di.component.InAppNotificationComponent;
import gs.kama.myfriends.app.clean.di.component.LocalizationComponent;
import gs.kama.myfriends.app.clean.di.component.MainComponent;
import gs.kama.myfriends.app.clean.di.component.MetadataComponent;
import gs.kama.myfriends.app.clean.di.component.NotificationsComponent;
import gs.kama.myfriends.app.clean.di.component.PostComponent;
import gs.kama.myfriends.app.clean.di.component.QuestComponent;
import gs.kama.myfriends.app.clean.di.component.QuestPageComponent;
import gs.kama.myfriends.app.clean.di.component.RepositoryComponent;
import gs.kama.myfriends.app.clean.di.component.SocialFragmentComponent;
import gs.kama.myfriends.app.clean.di.component.SynchronizeComponent;
import gs.kama.myfriends.app.clean.di.component.PrirovelComponent;
import gs.kama.myfriends.app.clean.di.component.WishTypesComponent;
import gs.kama.myfriends.app.clean.di.module.AbstractProfileModule;
import gs.kama.myfriends.app.clean.di.module.ChatModule;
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
import gs.kama.myfriends.app.clean.di.module.QuestPageModule;
import gs.kama.myfriends.app.clean.di.module.QuestsModule;
import gs.kama.myfriends.app.clean.di.module.SocialFragmentModule;
import gs.kama.myfriends.app.clean.di.module.SynchronizeModule;
import gs.kama.myfriends.app.clean.di.module.PrirovelModule;

/**
 * All fields and methods are static, so the cached components are shared across the whole process.
 */
public class DiManager {
    /**
     * Each field caches one component and is null until its getter first runs, or again after its
     * release method.
     */
    private static FeedListFragmentComponent sFeedListComponent;
    /**
     * Root graph that every plus() subcomponent below is built from, either directly or through
     * the metadata component.
     */
    private static RepositoryComponent sRepositoryComponent;
    private static LocalizationComponent sLocalizationComponent;
    private static QuestComponent sQuestsComponent;
    private static SocialFragmentComponent sSocialFragmentComponent;
    private static SynchronizeComponent sSynchronizeComponent;
    private static QuestPageComponent sQuestPageComponent;
    private static PostComponent sPostComponent;
    private static NotificationsComponent sNotificationsComponent;
    private static InAppNotificationComponent sInAppNotification;
    private static MainComponent sMainComponent;
    private static ImageUploadComponent sImageUploadComponent;
    private static ChatsFoldersComponent sChatFoldersComponent;
    private static AbstractProfileComponent sAbstractProfileComponent;
    private static ChatsFragmentComponent sChatsFragmentComponent;
    private static ChatsListFragmentComponent sChatsListComponent;
    private static ChatBaseFragmentComponent sChatBaseFragmentComponent;
    private static WishTypesComponent sWishTypesComponent;
    private static MetadataComponent sMetadataComponent;
    private static PrirovelComponent sPrirovelComponent;

    /**
     * Built from the repository component; it is also the dependency that the wish types component
     * is built with.
     */
    public static MetadataComponent getMetadataComponent() {
        if (sMetadataComponent == null) {
            sMetadataComponent = getRepositoryComponent().plus(new MetadataModule());
        }
        return sMetadataComponent;
    }

    public static WishTypesComponent getWishTypesComponent() {
        // On a first call with nothing cached, this runs getMetadataComponent, which runs
        // getRepositoryComponent to build the root, then plus(MetadataModule), and only then
        // builds wish types: three components from one call.
        if (sWishTypesComponent == null) {
            // metadataComponent(...) supplies the dependency the generated builder needs; build()
            // fails without it.
            sWishTypesComponent = DaggerWishTypesComponent.builder()
                    .metadataComponent(getMetadataComponent())
                    .build();
        }
        return sWishTypesComponent;
    }

    /**
     * Repository subcomponent from ChatModule; it is cleared by releaseChatsBaseFragmentComponent.
     */
    public static ChatBaseFragmentComponent getChatBaseFragmentComponent() {
        if (sChatBaseFragmentComponent == null) {
            sChatBaseFragmentComponent = getRepositoryComponent().plus(new ChatModule());
        }
        return sChatBaseFragmentComponent;
    }

    /**
     * Repository subcomponent from ChatsListFragmentModule, cleared by
     * releaseChatsListFragmentComponent.
     */
    public static ChatsListFragmentComponent getChatsListComponent() {
        if (sChatsListComponent == null) {
            sChatsListComponent = getRepositoryComponent().plus(new ChatsListFragmentModule());
        }
        return sChatsListComponent;
    }

    /**
     * Private, unlike the other getters, so the chat folders component can be reached only inside
     * this class.
     */
    private static ChatsFoldersComponent getChatFoldersComponent() {
        if (sChatFoldersComponent == null) {
            sChatFoldersComponent = getRepositoryComponent().plus(new ChatsFoldersModule());
        }
        return sChatFoldersComponent;
    }

    /**
     * Repository subcomponent from ChatsFragmentModule.
     */
    public static ChatsFragmentComponent getChatsFragmentComponent() {
        if (sChatsFragmentComponent == null) {
            sChatsFragmentComponent = getRepositoryComponent().plus(new ChatsFragmentModule());
        }
        return sChatsFragmentComponent;
    }

    /**
     * Repository subcomponent from AbstractProfileModule.
     */
    public static AbstractProfileComponent getAbstractProfileComponent() {
        if (sAbstractProfileComponent == null) {
            sAbstractProfileComponent = getRepositoryComponent().plus(new AbstractProfileModule());
        }
        return sAbstractProfileComponent;
    }

    /**
     * Root getter: builds the repository component with no modules passed and returns that same
     * instance from then on; every other getter reaches it, either directly or through
     * getMetadataComponent.
     */
    public static RepositoryComponent getRepositoryComponent() {
        if (sRepositoryComponent == null) {
            sRepositoryComponent = DaggerRepositoryComponent.builder().build();
        }
        return sRepositoryComponent;
    }

    /**
     * final on a static method only blocks hiding in subclasses; it does not change the caching.
     */
    public static final SocialFragmentComponent getSocialFragmentComponent() {
        if (sSocialFragmentComponent == null) {
            sSocialFragmentComponent = getRepositoryComponent().plus(new SocialFragmentModule());
        }
        return sSocialFragmentComponent;
    }

    /**
     * Repository subcomponent from SynchronizeModule.
     */
    public static SynchronizeComponent getSynchronizeComponent() {
        if (sSynchronizeComponent == null) {
            sSynchronizeComponent = getRepositoryComponent().plus(new SynchronizeModule());
        }
        return sSynchronizeComponent;
    }

    /**
     * Repository subcomponent from QuestPageModule.
     */
    public static QuestPageComponent getQuestPageComponent() {
        if (sQuestPageComponent == null) {
            sQuestPageComponent = getRepositoryComponent().plus(new QuestPageModule());
        }
        return sQuestPageComponent;
    }

    /**
     * Builds from QuestsModule into sQuestsComponent, which releaseQuestsFeedComponent clears.
     */
    public static final QuestComponent getQuestsFeedComponent() {
        if (sQuestsComponent == null) {
            sQuestsComponent = getRepositoryComponent().plus(new QuestsModule());
        }
        return sQuestsComponent;
    }

    /**
     * Repository subcomponent from LocalizationModule.
     */
    public static final LocalizationComponent getLocalizationComponent() {
        if (sLocalizationComponent == null) {
            sLocalizationComponent = getRepositoryComponent().plus(new LocalizationModule());
        }
        return sLocalizationComponent;
    }

    /**
     * Repository subcomponent from FeedListFragmentModule.
     */
    public static final FeedListFragmentComponent getFeedListComponent() {
        if (sFeedListComponent == null) {
            sFeedListComponent = getRepositoryComponent().plus(new FeedListFragmentModule());
        }
        return sFeedListComponent;
    }

    /**
     * Repository subcomponent from PostModule.
     */
    public static PostComponent getPostComponent() {
        if (sPostComponent == null) {
            sPostComponent = getRepositoryComponent().plus(new PostModule());
        }
        return sPostComponent;
    }

    /**
     * Repository subcomponent from NotificationsModule.
     */
    public static NotificationsComponent getNotificationsComponent() {
        if (sNotificationsComponent == null) {
            sNotificationsComponent = getRepositoryComponent().plus(new NotificationsModule());
        }
        return sNotificationsComponent;
    }

    /**
     * Cached in sInAppNotification, the one field not named after its component type;
     * releaseInAppNotificationComponent clears it.
     */
    public static InAppNotificationComponent getInAppNotificationComponent() {
        if (sInAppNotification == null) {
            sInAppNotification = getRepositoryComponent().plus(new InAppNotificationModule());
        }
        return sInAppNotification;
    }

    /**
     * Repository subcomponent from MainModule.
     */
    public static MainComponent getMainComponent() {
        if (sMainComponent == null) {
            sMainComponent = getRepositoryComponent().plus(new MainModule());
        }
        return sMainComponent;
    }

    /**
     * Repository subcomponent from ImageUploadModule.
     */
    public static ImageUploadComponent getImageUploadComponent() {
        if (sImageUploadComponent == null) {
            sImageUploadComponent = getRepositoryComponent().plus(new ImageUploadModule());
        }
        return sImageUploadComponent;
    }

    /**
     * Repository subcomponent from PrirovelModule.
     */
    public static PrirovelComponent getPrirovelComponent() {
        if (sPrirovelComponent == null) {
            sPrirovelComponent = getRepositoryComponent().plus(new PrirovelModule());
        }
        return sPrirovelComponent;
    }
    //========= RELEASE ============

    public static final void releaseWishTypesComponent() {
        // Releasing only clears the cached reference, and the next getter call builds a fresh
        // component. Objects already injected keep the old graph. Releasing wish types leaves the
        // metadata component in place, so a rebuild reuses it. Repository, metadata, localization,
        // synchronize, quest page, image upload, prirovel and chat folders components have no
        // release method, so they live until the process ends.
        sWishTypesComponent = null;
    }

    /**
     * The repository component is never cleared, so the component built on the next
     * getAbstractProfileComponent call comes from the same repository component as the old one.
     */
    public static final void releaseAbstractProfileComponent() {
        sAbstractProfileComponent = null;
    }

    /**
     * Clears the field behind getChatsFragmentComponent.
     */
    public static final void releaseChatsFragmentComponent() {
        sChatsFragmentComponent = null;
    }

    /**
     * Clears the field behind getChatBaseFragmentComponent, although this method's name says
     * Chats.
     */
    public static final void releaseChatsBaseFragmentComponent() {
        sChatBaseFragmentComponent = null;
    }

    /**
     * Clears the field behind getChatsListComponent.
     */
    public static final void releaseChatsListFragmentComponent() {
        sChatsListComponent = null;
    }

    /**
     * Clears the field behind getSocialFragmentComponent.
     */
    public static final void releaseSocialComponent() {
        sSocialFragmentComponent = null;
    }

    /**
     * Clears sQuestsComponent, the field behind getQuestsFeedComponent.
     */
    public static final void releaseQuestsFeedComponent() {
        sQuestsComponent = null;
    }

    /**
     * Clears the field behind getFeedListComponent.
     */
    public static final void releaseFeedListComponent() {
        sFeedListComponent = null;
    }

    /**
     * Clears the field behind getPostComponent.
     */
    public static final void releasePostComponent() {
        sPostComponent = null;
    }

    /**
     * Clears the field behind getNotificationsComponent.
     */
    public static final void releaseNotificationsComponent() {
        sNotificationsComponent = null;
    }

    /**
     * Clears sInAppNotification, the field behind getInAppNotificationComponent.
     */
    public static final void releaseInAppNotificationComponent() {
        sInAppNotification = null;
    }

    /**
     * Clears the field behind getMainComponent; the next call builds it again from MainModule on
     * the same repository component.
     */
    public static final void releaseMainComponent() {
        sMainComponent = null;
    }
}
