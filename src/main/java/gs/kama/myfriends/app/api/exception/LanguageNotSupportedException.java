package gs.kama.myfriends.app.api.exception;

/**
 * The server answered a localization request with "localeLanguageNotSupportedError".
 */
public class LanguageNotSupportedException extends Exception {
}
