package solnovio;

/**
 * Turns the screen off near the face during a call.
 */
public interface MTProximitySensorDelegate {
    void callViewControllerUpdateProximitySettings();

    boolean isScreenOff();
}
