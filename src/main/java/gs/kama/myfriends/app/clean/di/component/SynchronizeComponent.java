/*
 * Dagger subcomponent that fills the metadata interactor, analytics event, call data and ping
 * handler from SynchronizeModule.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.analytics.grafana.events.NewEvent;
import gs.kama.myfriends.app.calls.CallData;
import gs.kama.myfriends.app.clean.di.module.SynchronizeModule;
import gs.kama.myfriends.app.clean.domain.metadata.MetadataInteractor;
import gs.kama.myfriends.app.service.handler.PingHandler;

@Subcomponent(modules = {SynchronizeModule.class})
public interface SynchronizeComponent
{

    // Each argument must already exist; this call only sets its injected fields.
    void inject(MetadataInteractor chatsInteractor);
    void inject(NewEvent newEvent);
    void inject(CallData callData);
    void inject(PingHandler pingHandler);
}
