/*
 * Empty marker type with no fields or methods of its own.
 */
package gs.kama.myfriends.app.model;

public class NotificationsUnblockHeader {
}
