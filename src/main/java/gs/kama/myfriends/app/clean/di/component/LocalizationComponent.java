/*
 * Dagger subcomponent that fills ListenerService's injected fields from LocalizationModule.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.LocalizationModule;
import gs.kama.myfriends.app.fcm.ListenerService;

@Subcomponent(modules = {LocalizationModule.class})
public interface LocalizationComponent
{
    void inject(ListenerService pdfDownloadCompleteReceiver);
}
