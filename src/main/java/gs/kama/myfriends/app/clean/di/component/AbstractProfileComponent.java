/*
 * Dagger subcomponent that fills the injected fields of AbstractProfileFragment from the abstract
 * profile, profile and chat folders modules; bindings scoped with AbstractProfileFragmentUIScope
 * last as long as one component instance.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.AbstractProfileModule;
import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule;
import gs.kama.myfriends.app.clean.di.module.ProfileModule;
import gs.kama.myfriends.app.clean.di.scope.AbstractProfileFragmentUIScope;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;

/**
 * Interface for dagger2 subcomponent of AbstractProfileFragment
 */
@AbstractProfileFragmentUIScope
@Subcomponent(modules = {AbstractProfileModule.class,
        ProfileModule.class, ChatsFoldersModule.class
})
public interface AbstractProfileComponent
{

    // The fragment's injected fields stay null until this runs, so call it before they are used.
    void inject(AbstractProfileFragment view);
}
