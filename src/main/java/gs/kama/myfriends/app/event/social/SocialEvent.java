/*
 * Defines an empty marker event for a social cancel; it carries no data.
 */
package gs.kama.myfriends.app.event.social;

public interface SocialEvent {
    public class SocialCancel {

    }
}
