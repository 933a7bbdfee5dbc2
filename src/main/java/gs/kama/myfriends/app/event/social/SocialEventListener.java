/*
 * Declares the callback that receives the social cancel marker event.
 */
package gs.kama.myfriends.app.event.social;

public interface SocialEventListener {
    public interface SocialCancel {
        @SuppressWarnings("UnusedParameters")
        public void onEventMainThread(SocialEvent.SocialCancel socialCancel);
    }
}
