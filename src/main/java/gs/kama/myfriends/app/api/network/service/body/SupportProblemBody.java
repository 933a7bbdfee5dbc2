/*
 * Collects a support request to be sent as JSON. It holds the user-entered email, problem id, text
 * and optional location, plus device details captured once when the object is created. The
 * constructor reads screen size, client build, Android release and manufacturer, and the setters
 * fill in the user's part afterwards.
 */
package gs.kama.myfriends.app.api.network.service.body;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.UserLocation;
import gs.kama.myfriends.app.util.UIUtils;

import java.io.Serializable;

public interface SupportProblemBody {

    class Values implements Serializable {
        /**
         * Sentinel held in mProblemId until setProblemId is called.
         */
        public static final int DEFAULT_PROBLEM_ID = -1;
        private static final long serialVersionUID = -2692311276410829921L;

        @JsonProperty("email")
        private String mEmail;

        @JsonProperty("problemId")
        private int mProblemId = DEFAULT_PROBLEM_ID;

        @JsonProperty("problemText")
        private String mProblemText;

        /**
         * Written only through setCurrentLocation and has no getter, so Jackson reads it through
         * the field annotation. It stays null until set.
         */
        @JsonProperty("currentLocation")
        private UserLocation mCurrentLocation;

        @JsonProperty("screen")
        private String mScreen;

        @JsonProperty("currentClientBuild")
        private String mCurrentClientBuild;

        @JsonProperty("userOs")
        private String mUserOs;

        @JsonProperty("currentDevice")
        private String mCurrentDevice;

        /**
         * Needs a Context only to measure the real screen; the other device fields come from Build
         * constants and a fixed build literal.
         */
        public Values(Context context) {
            Point screen = UIUtils.getRealScreenSize(context);
            // Formats the size as width x height; for example, a Point of 1080,1920 becomes
            // "1080x1920".
            mScreen = String.format("%dx%d", screen.x, screen.y);
            mCurrentClientBuild = String.format("%s", "1.8.4.813");
            mUserOs = "Android " + Build.VERSION.RELEASE;
            mCurrentDevice = Build.MANUFACTURER;
        }

        public String getEmail() {
            return mEmail;
        }

        public void setEmail(String email) {
            mEmail = email;
        }

        public int getProblemId() {
            return mProblemId;
        }

        public void setProblemId(int problemId) {
            mProblemId = problemId;
        }

        public String getProblemText() {
            return mProblemText;
        }

        public void setProblemText(String problemText) {
            mProblemText = problemText;
        }

        public void setCurrentLocation(UserLocation currentLocation) {
            mCurrentLocation = currentLocation;
        }

        @Override
        public String toString() {
            return "Values{" +
                    "mEmail='" + mEmail + '\'' +
                    ", mProblemId=" + mProblemId +
                    ", mProblemText='" + mProblemText + '\'' +
                    ", mCurrentLocation=" + mCurrentLocation +
                    ", mUserOs='" + mUserOs + '\'' +
                    ", mCurrentClientBuild='" + mCurrentClientBuild + '\'' +
                    ", mScreen='" + mScreen + '\'' +
                    ", mCurrentDevice='" + mCurrentDevice + '\'' +
                    '}';
        }
    }
}
