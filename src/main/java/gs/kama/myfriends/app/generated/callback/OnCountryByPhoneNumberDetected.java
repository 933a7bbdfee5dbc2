/*
 * Adapts the ui.auth OnCountryByPhoneNumberDetected callback to a shared Listener. Each detected
 * country code is passed on together with the source id fixed at construction, so one listener can
 * serve several sources and still tell them apart.
 */
package gs.kama.myfriends.app.generated.callback;

public final class OnCountryByPhoneNumberDetected implements gs.kama.myfriends.app.ui.auth.OnCountryByPhoneNumberDetected {
    final Listener mListener;

    final int mSourceId;

    public interface Listener {
        void _internalCallbackOnCountryByPhoneNumberDetected(int sourceId , java.lang.String countryCode);
    }

    public OnCountryByPhoneNumberDetected(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public void onCountryByPhoneNumberDetected(java.lang.String countryCode) {
        this.mListener._internalCallbackOnCountryByPhoneNumberDetected(this.mSourceId , countryCode);
    }
}
