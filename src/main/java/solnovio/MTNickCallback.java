/*
 * Callback that takes a new nick and the previous one as two strings.
 */
package solnovio;

public interface MTNickCallback {
    void callback(String nick, String oldNick);
}
