/*
 * Value describing one social-network event: which network, what happened (login done or
 * cancelled, logout, error) and an optional access token. There are no setters, so the values are
 * fixed by the constructor.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource.entity;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;

public class SocialData {

    public enum EventType {
        STATE_UNSET,
        STATE_LOGIN_DONE,
        STATE_LOGIN_CANCEL,
        STATE_LOGOUT_DONE,
        STATE_ERROR
    }

    private EventType mEventType;
    private SocialNetworkType mNetworkType;
    private String mAccessToken;

    public SocialData(SocialNetworkType networkType, EventType eventType) {
        // The token is null for events built with this constructor.
        this(networkType, eventType, null);
    }

    public SocialData(SocialNetworkType networkType, EventType eventType, String token) {
        // These defaults are overwritten just below, so a null argument is stored as null rather
        // than falling back to them.
        mEventType = EventType.STATE_UNSET;
        mNetworkType = SocialNetworkType.UNKNOWN;

        mNetworkType = networkType;
        mEventType = eventType;
        mAccessToken = token;
    }

    public final SocialNetworkType getNetworkType() {
        return mNetworkType;
    }

    public final EventType getEventType() {
        return mEventType;
    }

    public final String getAccessToken() {
        return mAccessToken;
    }

}
