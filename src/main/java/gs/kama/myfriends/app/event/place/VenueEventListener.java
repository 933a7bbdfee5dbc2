/*
 * Handler interfaces that match the VenueEvent classes one to one; each declares the same method
 * name, told apart by its parameter type, so a component implements only those it needs.
 */
package gs.kama.myfriends.app.event.place;

public interface VenueEventListener {

    interface VenueSearch {
        void onEventMainThread(VenueEvent.VenueSearchEvent event);
    }

    interface VenueSearchListChange {
        void onEventMainThread(VenueEvent.VenueSearchListChangeEvent event);
    }

    interface VenueInfoClick {
        void onEventMainThread(VenueEvent.VenueInfoClickEvent event);
    }

    interface VenueItemClick {
        void onEventMainThread(VenueEvent.VenueItemClickEvent event);
    }

}
