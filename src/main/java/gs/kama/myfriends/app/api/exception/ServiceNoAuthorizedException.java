package gs.kama.myfriends.app.api.exception;

/**
 * The server refused a request and the session could not be reopened with the stored account.
 */
public class ServiceNoAuthorizedException extends Exception {
}
