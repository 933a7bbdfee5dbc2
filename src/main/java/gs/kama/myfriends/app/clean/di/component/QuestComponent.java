/*
 * Dagger subcomponent that fills QuestFeedFragment's injected fields from QuestsModule.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.QuestsModule;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.fragment.QuestFeedFragment;

@Subcomponent(modules = QuestsModule.class)
public interface QuestComponent
{
    void inject(QuestFeedFragment feedFragment);
}
