/*
 * Dagger factory that builds a new ChatsFragmentPresenter on each get, taking the interactor from
 * the provider at that moment rather than when the factory is built; create is a static shorthand
 * for the constructor.
 */
package gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.presenter;

import dagger.internal.Factory;

import gs.kama.myfriends.app.clean.domain.chat.list.IChatsListInteractor;

import javax.inject.Provider;

public final class ChatsFragmentPresenter_Factory implements Factory<ChatsFragmentPresenter> {
  private final Provider<IChatsListInteractor> interactorProvider;

  public ChatsFragmentPresenter_Factory(Provider<IChatsListInteractor> interactorProvider) {  
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ChatsFragmentPresenter get() {    
    return new ChatsFragmentPresenter(interactorProvider.get());
  }

  public static Factory<ChatsFragmentPresenter> create(Provider<IChatsListInteractor> interactorProvider) {    
    return new ChatsFragmentPresenter_Factory(interactorProvider);
  }
}
