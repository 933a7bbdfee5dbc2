/*
 * Dagger subcomponent that fills QuestFragment's injected fields from QuestPageModule.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.QuestPageModule;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;

@Subcomponent(modules = QuestPageModule.class)
public interface QuestPageComponent
{
    void inject(QuestFragment questFragment);
}
