/*
 * Callbacks the call screen fires, one per control plus a change of fullscreen mode; none takes
 * arguments, so the receiver reads any state it needs itself.
 */
package solnovio;

/**
 * The actions of the call screen's controls.
 */
interface MTCallViewDelegate {
    void callViewDidFullscreenModeChanged();

    void callViewDidGreenButtonPressed();

    void callViewDidRedButtonPressed();

    void callViewDidInfoButtonPressed();

    void callViewDidMuteButtonPressed();

    void callViewDidInviteButtonPressed();

    void callViewDidCameraButtonPressed();

    void callViewDidSpeakerButtonPressed();

    void callViewDidChangeCameraPressed();
}
