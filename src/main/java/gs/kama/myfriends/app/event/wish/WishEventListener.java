/*
 * Declares one callback interface for each WishEvent class, so a receiver implements only the ones
 * it handles; every method is named onEventMainThread and takes the matching event.
 */
package gs.kama.myfriends.app.event.wish;

public interface WishEventListener {

    public interface WishCloseHeader {
        void onEventMainThread(WishEvent.WishCloseHeaderEvent event);
    }

    public interface WishClick {
        void onEventMainThread(WishEvent.WishClickEvent event);
    }

    public interface WishWannaChange {
        void onEventMainThread(WishEvent.WishWannaChangeEvent event);
    }

    public interface WishChangeRedo {
        void onEventMainThread(WishEvent.WishChangeRedoEvent event);
    }

    public interface WishChangeApply {
        void onEventMainThread(WishEvent.WishChangeApplyEvent event);
    }
}
