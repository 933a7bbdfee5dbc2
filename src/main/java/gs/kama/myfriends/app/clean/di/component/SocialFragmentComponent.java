package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.LocalizationModule;
import gs.kama.myfriends.app.clean.di.module.MetadataModule;
import gs.kama.myfriends.app.clean.di.module.SocialFragmentModule;
import gs.kama.myfriends.app.clean.di.module.WishesModule;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.SocialFragment;

/**
 * SocialFragment can also be injected through MetadataComponent, which lists these modules as well
 * as the auth and prirovel ones.
 */
@Subcomponent(modules = {SocialFragmentModule.class, MetadataModule.class,
        WishesModule.class, LocalizationModule.class})
public interface SocialFragmentComponent
{
    void inject(SocialFragment socialFragment);
}
