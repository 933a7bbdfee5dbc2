/*
 * Email variant of the confirmation form, which only swaps the title and header for email keys;
 * super.onViewCreated must run first because it looks up the views that getTitle and getHeader
 * return.
 */
package gs.kama.myfriends.app.ui.dialog.auth;

import android.os.Bundle;
import android.view.View;

public class EmailConfirmationFormDialogFragment extends ConfirmationFormDialogFragment {

    public static EmailConfirmationFormDialogFragment newInstance() {
        return new EmailConfirmationFormDialogFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitle().setText("$registrationForm.emailConfirmation.title");
        getHeader().setText("$registrationForm.emailConfirmation.enterCode");
    }
}
