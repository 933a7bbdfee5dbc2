/*
 * Drives the phone confirmation step on top of ConfirmationFormFragment: it sets the header texts,
 * wires two countdown views, one for SMS resend and one for a voice call, and supplies the
 * statistics hooks the base class calls. A voice resend starts its own 30-second countdown and
 * sends AuthResendValidationCodeRequest with true as its third argument, reporting the outcome
 * through one shared listener. Timer values come back through updateTimers keyed by TIMER_SMS or
 * TIMER_VOICE. Both views are reset before the view is torn down.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import android.os.Bundle;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.network.request.auth.AuthResendValidationCodeRequest;
import gs.kama.myfriends.app.ui.view.locale.TimerTextView;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;

public class PhoneConfirmationFormFragment extends ConfirmationFormFragment implements View.OnClickListener {
    public static PhoneConfirmationFormFragment newInstance() {
        return new PhoneConfirmationFormFragment();
    }

    @Override
    protected int getBottomLayout() {
        return R.layout.layout_bottom_confirm_phone;
    }

    /**
     * Names passed to loadTimer and compared in updateTimers to tell which countdown a callback is
     * for.
     */
    private static final String TIMER_SMS = "TIMER.SMS";
    private static final String TIMER_VOICE = "TIMER.VOICE";

    private TimerTextView mTimerSms;
    private TimerTextView mTimerVoice;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        getHeaderView().setText("$registrationForm.phoneConfirmation.title");
        getHeaderDescriptionView().setText("$registrationForm.phoneConfirmation.enterCode");

        mTimerSms = (TimerTextView) v.findViewById(R.id.resendButton);
        mTimerVoice = (TimerTextView) v.findViewById(R.id.resendVoiceButton);
        // The voice view is made visible here and given this fragment as its click listener; this
        // class sets no listener on the SMS view.
        mTimerVoice.setVisibility(View.VISIBLE);
        mTimerVoice.setOnClickListener(this);

        loadTimer(TIMER_SMS);
        loadTimer(TIMER_VOICE);

        Grafana.sendScreenStatistic("registration_confirmation");
    }

    @Override
    protected void resendLogin() {
        super.resendLogin();
        // After the inherited resend runs, the SMS countdown restarts at 30.
        mTimerSms.setTime(30);
    }

    @Override
    public void onDestroyView() {
        // Both countdowns are reset while their views still exist, before super tears the view
        // down.
        mTimerSms.reset();
        mTimerVoice.reset();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.resendVoiceButton) {
            statisticClickResendVoiceClick();
            resendLoginByVoice();
        }
    }

    /**
     * Shared by every voice resend: success shows the voice-call message, and failure shows the
     * SpiceException as an error on the hosting activity.
     */
    private final RequestListener<Boolean> mResendVoiceRequestListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean aBoolean) {
            DialogUtils.showMessage(getLifecycleActivity(), "$popup.send.voice");
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            DialogUtils.showError(getLifecycleActivity(), e);
        }
    };

    protected void resendLoginByVoice() {
        // The countdown is set before the request is sent, so it runs whether or not the call
        // succeeds.
        mTimerVoice.setTime(30);

        String id = getUserId();
        String phone = getUserLogin();
        L.i("Resend validation code to user by voice: " + id + ", with login: " + phone);

        getSpiceHelper().executeRequest(new AuthResendValidationCodeRequest(id, phone, true), mResendVoiceRequestListener, true);
    }

    protected void statisticClickResendVoiceClick() {
        Grafana.sendUIControlStatistic("do_request_call", "tap");
    }

    @Override
    protected void statisticConfirmButtonClick() {
        Grafana.sendUIControlStatistic("do_confirm_pincode", "tap");
    }

    @Override
    protected void statisticResendClick() {
        Grafana.sendUIControlStatistic("do_request_new_sms", "tap");
    }

    @Override
    protected void statisticEditorActionDone() {
        Grafana.sendUIControlStatistic("input_pincode", "text");
    }

    @Override
    protected void statisticConfirmResultSuccess() {
        Grafana.sendResultStatistic("pincode_confirmation_success");
    }

    @Override
    protected void statisticConfirmResultError() {
        Grafana.sendResultStatistic("pincode_confirmation_incorrect");
    }

    @Override
    protected void updateTimers(String timerName, int delay, int total, long delta) {
        // Any name other than TIMER_SMS goes to the voice view. The shown time is what remains:
        // with total 30 and delay 12, the view is set to 18.
        if (TIMER_SMS.equals(timerName)) {
            mTimerSms.setTime(total - delay);
        } else {
            mTimerVoice.setTime(total - delay);
        }
    }

    @Override
    public boolean onBackPressed() {
        Grafana.sendUIControlStatistic("close_registration_confirmation", "tap");
        // Always returns false, after sending the close statistic.
        return false;
    }

}
