/*
 * Presenter contract for the pin code screen: validation, plus resume and pause hooks that keep
 * any input block in step.
 */
package gs.kama.myfriends.app.clean.presentation.pincode.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.pincode.view.IPinCodeView;
import gs.kama.myfriends.app.model.AccountWrapper;

public interface IPinCodePresenter extends BasePresenter<IPinCodeView> {
	void checkPinCode(String pinCode, AccountWrapper account);
	void resume();
	void pause();
}
