/*
 * Dagger subcomponent that injects AuthViewModel and UpdateProfileFragment from PrirovelModule.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.PrirovelModule;
import gs.kama.myfriends.app.ui.auth.AuthViewModel;
import gs.kama.myfriends.app.ui.fragment.auth.UpdateProfileFragment;

@Subcomponent(modules = PrirovelModule.class)
public interface PrirovelComponent
{
    /**
     * The view model gets its fields from this call, not from its constructor.
     */
    void inject(AuthViewModel authViewModel);

    void inject(UpdateProfileFragment updateProfileFragment);
}
