/*
 * Top-level Dagger component that depends on MetadataComponent rather than on modules, so it sees
 * only that component's provision methods, such as the wish-types presenter.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Component;

import gs.kama.myfriends.app.clean.di.scope.WishTypesUIScope;
import gs.kama.myfriends.app.clean.domain.wishes.selection.WishTypesInteractor;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter.WishesPresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.view.WishTypeSelectionFragment;

/**
 * Bindings scoped with WishTypesUIScope live per instance, which is created through
 * DaggerWishTypesComponent's builder.
 */
@WishTypesUIScope
@Component(dependencies = MetadataComponent.class)
public interface WishTypesComponent {
    void inject(WishTypeSelectionFragment view);

    void inject(WishesPresenter view);

    void inject(WishTypesInteractor view);
}
