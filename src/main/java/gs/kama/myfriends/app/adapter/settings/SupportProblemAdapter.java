/*
 * Reuses AbstractReasonsAdapter for support problem entries, changing only the localization key
 * for the hint text, which asks the user to specify the reason.
 */
package gs.kama.myfriends.app.adapter.settings;

import android.content.Context;

import gs.kama.myfriends.app.adapter.AbstractReasonsAdapter;
import gs.kama.myfriends.app.api.model.settings.SupportProblem;

public class SupportProblemAdapter extends AbstractReasonsAdapter<SupportProblem> {

    public SupportProblemAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    @Override
    protected String getHintTextKey() {
        return "$complain.specifyTheReason";
    }
}
