/*
 * Lists every DeleteProfile.Reason value in declaration order for a spinner, with a settings label
 * key as the hint shown before a reason is chosen.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;

import gs.kama.myfriends.app.api.model.profile.DeleteProfile;

public class AccountDeleteReasonsAdapter
        extends AbstractReasonsAdapter<DeleteProfile.Reason> {

    public AccountDeleteReasonsAdapter(Context context, int resource, int dropDownResource) {
        super(context, resource, dropDownResource);

        addAll(DeleteProfile.Reason.values());
    }

    @Override
    protected String getHintTextKey() {
        return "$pageSettingsGeneral.labelRemoveReason";
    }

}
