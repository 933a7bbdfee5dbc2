/*
 * Dagger subcomponent that exposes the profile interactor, built from the profile and chat folders
 * modules.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule;
import gs.kama.myfriends.app.clean.di.module.ProfileModule;
import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;

/**
 * ProfileComponent
 */
@Subcomponent(modules = {ProfileModule.class, ChatsFoldersModule.class})
public interface ProfileComponent
{
    // Gives back the interactor directly rather than injecting it into a view.
    IProfileInteractor getProfileInteractor();
}
