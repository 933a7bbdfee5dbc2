/*
 * Implements WishTypesComponent by borrowing the wish-types presenter from a MetadataComponent:
 * callers run builder(), pass the MetadataComponent, call build(), then inject. Fragment injection
 * goes through a members injector that reads a provider, and that provider asks the
 * MetadataComponent for the presenter.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.wishes.selection.WishTypesInteractor;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter.IWishesTypesPresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter.WishesPresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.view.WishTypeSelectionFragment;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.view.WishTypeSelectionFragment_MembersInjector;

import javax.inject.Provider;

public final class DaggerWishTypesComponent implements WishTypesComponent {
  /**
   * Asks the MetadataComponent on every get() and keeps no instance of its own.
   */
  private Provider<IWishesTypesPresenter> getWishTypesPresenterProvider;

  private MembersInjector<WishTypeSelectionFragment> wishTypeSelectionFragmentMembersInjector;

  private DaggerWishTypesComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.getWishTypesPresenterProvider =
        new Factory<IWishesTypesPresenter>() {
          // The MetadataComponent is copied from the builder here, so later builder changes do not
          // reach this provider.
          private final MetadataComponent metadataComponent = builder.metadataComponent;

          @Override
          public IWishesTypesPresenter get() {
            // A null presenter from MetadataComponent throws NullPointerException with this
            // message instead of being injected.
            return Preconditions.checkNotNull(
                metadataComponent.getWishTypesPresenter(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.wishTypeSelectionFragmentMembersInjector =
        WishTypeSelectionFragment_MembersInjector.create(getWishTypesPresenterProvider);
  }

  @Override
  public void inject(WishTypeSelectionFragment fragment) {
    wishTypeSelectionFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(WishesPresenter presenter) {
    // Dagger's no-op injector leaves the presenter unchanged; nothing is injected by this call.
    MembersInjectors.<WishesPresenter>noOp().injectMembers(presenter);
  }

  @Override
  public void inject(WishTypesInteractor interactor) {
    MembersInjectors.<WishTypesInteractor>noOp().injectMembers(interactor);
  }

  public static final class Builder {
    private MetadataComponent metadataComponent;

    private Builder() {}

    public WishTypesComponent build() {
      // Building without metadataComponent(...) fails here with an IllegalStateException naming
      // the missing type.
      if (metadataComponent == null) {
        throw new IllegalStateException(MetadataComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerWishTypesComponent(this);
    }

    public Builder metadataComponent(MetadataComponent metadataComponent) {
      // Passing null throws NullPointerException at once rather than at build().
      this.metadataComponent = Preconditions.checkNotNull(metadataComponent);
      return this;
    }
  }
}
