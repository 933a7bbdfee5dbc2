/*
 * Adapts the country chooser's OnCountrySelectedListener to a shared Listener. Every selected
 * PhoneCode is passed on together with the source id fixed at construction, so one listener can
 * tell its sources apart.
 */
package gs.kama.myfriends.app.generated.callback;

public final class OnCountrySelectedListener implements gs.kama.myfriends.app.ui.view.countrychooser.OnCountrySelectedListener {
    final Listener mListener;

    final int mSourceId;

    public interface Listener {
        void _internalCallbackOnCountrySelected(int sourceId , gs.kama.myfriends.app.model.PhoneCode phoneCode);
    }

    public OnCountrySelectedListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public void onCountrySelected(gs.kama.myfriends.app.model.PhoneCode phoneCode) {
        this.mListener._internalCallbackOnCountrySelected(this.mSourceId , phoneCode);
    }
}
