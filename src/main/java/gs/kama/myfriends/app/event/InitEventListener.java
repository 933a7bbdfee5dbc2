/*
 * A screen implements only the initialisation stages it waits for: completion, loaded metadata, or
 * both.
 */
package gs.kama.myfriends.app.event;

/**
 * One single-method interface per InitEvent type.
 */
public interface InitEventListener
{
    interface Complete
    {
        void onEventMainThread(InitEvent.Complete event);
    }

    interface MetadataLoaded
    {
        void onEventMainThread(InitEvent.MetadataLoaded event);
    }
}
