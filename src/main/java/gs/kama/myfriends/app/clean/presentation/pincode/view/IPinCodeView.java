/*
 * Screen callbacks the pin code presenter uses to update the label, input fields and lock state.
 */
package gs.kama.myfriends.app.clean.presentation.pincode.view;

public interface IPinCodeView {
	void setText(String text);
	void setTime(long ms);
	void setLabelTextDelayed(String label, long delayMs);

	void clearInputFields();

	void vibrate();

	void pinCodeAccepted();

	void blockInput();
	void unblockInput();
}
