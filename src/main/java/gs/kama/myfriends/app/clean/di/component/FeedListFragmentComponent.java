/*
 * Dagger subcomponent that injects FeedListFragment from the feed list fragment and quest page
 * modules.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.FeedListFragmentModule;
import gs.kama.myfriends.app.clean.di.module.QuestPageModule;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;

@Subcomponent(modules = {FeedListFragmentModule.class, QuestPageModule.class})
public interface FeedListFragmentComponent
{
    // It has no scope annotation, so it keeps no scoped instances of its own.
    void inject(FeedListFragment feedListFragment);
}
