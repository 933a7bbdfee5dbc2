/*
 * Email variant of the confirmation screen: it sets the header texts, adds the email bottom layout
 * and treats the resend button as a countdown view. It restores that countdown from the
 * TIMER.EMAIL preferences when the view is created and restarts it on every resend.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import android.os.Bundle;
import android.view.View;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.TimerTextView;

public class EmailConfirmationFormFragment extends ConfirmationFormFragment {

    private TimerTextView mTimerEmail;

    private static final String TIMER_EMAIL = "TIMER.EMAIL";

    public EmailConfirmationFormFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same view the base class gave the resend click listener; the layout must make it a
        // TimerTextView.
        mTimerEmail = (TimerTextView) view.findViewById(R.id.resendButton);

        getHeaderView().setText("$registrationForm.emailConfirmation.title");
        getHeaderDescriptionView().setText("$registrationForm.emailConfirmation.enterCode");

        // Runs after super so the timer view already exists when updateTimers is called.
        loadTimer(TIMER_EMAIL);

    }

    @Override
    protected void resendLogin() {
        super.resendLogin();
        // Each resend restarts the countdown at 30.
        mTimerEmail.setTime(30);
    }

    @Override
    protected void updateTimers(String timerName, int secondsPassed, int secondsLeft, long currentTime) {
        // Remaining time, for example 30 left minus 12 passed shows 18.
        mTimerEmail.setTime(secondsLeft - secondsPassed);
    }

    @Override
    protected int getBottomLayout() {
        return R.layout.layout_bottom_confirm_email;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment EmailConfirmationFormFragment.
     */
    public static EmailConfirmationFormFragment newInstance() {
        return new EmailConfirmationFormFragment();
    }

}
