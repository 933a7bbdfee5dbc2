/*
 * Venue messages: an empty search signal, a list change keyed by an int id, an info click carrying
 * a name and a URL, and an item click carrying the chosen Venue.
 */
package gs.kama.myfriends.app.event.place;

import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;

public interface VenueEvent {

    class VenueSearchEvent {
    }

    class VenueSearchListChangeEvent {

        private int mId;

        public VenueSearchListChangeEvent(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }

    class VenueInfoClickEvent {

        /**
         * Name and URL are stored unchecked, so either one may be null or empty when a receiver
         * reads it.
         */
        private String mName;
        private String mUrl;

        public VenueInfoClickEvent(String name, String url) {
            mName = name;
            mUrl = url;
        }

        public String getName() {
            return mName;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    class VenueItemClickEvent {

        private Venue mVenue;

        public VenueItemClickEvent(Venue venue) {
            mVenue = venue;
        }

        public Venue getVenue() {
            return mVenue;
        }
    }

}
