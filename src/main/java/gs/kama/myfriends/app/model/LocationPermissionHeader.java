package gs.kama.myfriends.app.model;

/**
 * Header item of the wishes list that asks for the location permission.
 */
public class LocationPermissionHeader {
}
