package solnovio;

/**
 * The window that shows the call screens.
 */
interface MTCallsMainDelegate {
    void destroyWindow();

    void setNeedsStatusBarAppearanceUpdate();
}
