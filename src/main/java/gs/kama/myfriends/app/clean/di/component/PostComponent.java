/*
 * Dagger subcomponent that injects the post interactor, presenter and activity, all from
 * PostModule.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.PostModule;
import gs.kama.myfriends.app.clean.domain.post.PostInteractor;
import gs.kama.myfriends.app.clean.presentation.post.presenter.PostPresenter;
import gs.kama.myfriends.app.ui.post.PostActivity;

@Subcomponent(modules = {PostModule.class})
public interface PostComponent
{
    // Each object is created elsewhere and only has its fields filled here.
    void inject(PostInteractor postInteractor);
    void inject(PostPresenter postPresenter);
    void inject(PostActivity postActivity);
}
