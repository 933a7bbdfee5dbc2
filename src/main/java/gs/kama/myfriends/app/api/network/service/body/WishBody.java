/*
 * Holds the JSON fields of a wish: a latitude/longitude pair, wish and expiration type codes and
 * an optional venue id. Jackson writes each one through its annotated getter.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public interface WishBody {

    class Values implements Serializable {
        private static final long serialVersionUID = -1003063003845625544L;

        private double mLat;
        private double mLon;
        private int mWishType;
        /**
         * Starts at -1 rather than 0, so it is serialized as -1 unless setWishExpirationType is
         * called; lat, lon and wish type start at 0.
         */
        private int mWishExpirationType = -1;
        private String mVenueId;

        @JsonProperty("lat")
        public double getLat() {
            return mLat;
        }

        public void setLat(double lat) {
            mLat = lat;
        }

        @JsonProperty("lon")
        public double getLon() {
            return mLon;
        }

        public void setLon(double lon) {
            mLon = lon;
        }

        @JsonProperty("wishType")
        public int getWishType() {
            return mWishType;
        }

        public void setWishType(int wishType) {
            mWishType = wishType;
        }

        @JsonProperty("wishExpirationType")
        public int getWishExpirationType() {
            return mWishExpirationType;
        }

        public void setWishExpirationType(int wishExpirationType) {
            mWishExpirationType = wishExpirationType;
        }

        @JsonProperty("venueId")
        public String getVenueId() {
            return mVenueId;
        }

        public void setVenueId(String venueId) {
            mVenueId = venueId;
        }
    }
}
