/*
 * Dagger subcomponent for the splash, sign-in, sign-up, init and social screens, built from the
 * auth, metadata, wishes, localization, social and Prirovel modules. Besides filling fields
 * through the inject methods, it exposes the wish-types presenter to WishTypesComponent, which
 * depends on it.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.api.network.request.Session;
import gs.kama.myfriends.app.clean.di.module.AuthModule;
import gs.kama.myfriends.app.clean.di.module.LocalizationModule;
import gs.kama.myfriends.app.clean.di.module.MetadataModule;
import gs.kama.myfriends.app.clean.di.module.SocialFragmentModule;
import gs.kama.myfriends.app.clean.di.module.PrirovelModule;
import gs.kama.myfriends.app.clean.di.module.WishesModule;
import gs.kama.myfriends.app.clean.presentation.auth.init.presenter.InitPresenter;
import gs.kama.myfriends.app.clean.presentation.auth.init.view.InitFragment;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.SocialFragment;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter.IWishesTypesPresenter;
import gs.kama.myfriends.app.ui.activity.SplashActivity;
import gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel;
import gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel;

@Subcomponent(modules = {AuthModule.class, MetadataModule.class,
        WishesModule.class, LocalizationModule.class, SocialFragmentModule.class,
        PrirovelModule.class})
public interface MetadataComponent
{
    void inject(SplashActivity splashActivity);

    // View models are injected here as well as views, so their fields are set by this call rather
    // than by a constructor.
    void inject(SignInViewModel signInViewModel);

    void inject(SignUpViewModel signUpViewModel);

    void inject(InitFragment initFragment);

    void inject(InitPresenter initPresenter);

    void inject(Session session);

    void inject(SocialFragment socialFragment);

    // DaggerWishTypesComponent reads this provision method each time it needs the presenter; a
    // null return makes that component throw.
    IWishesTypesPresenter getWishTypesPresenter();
}
