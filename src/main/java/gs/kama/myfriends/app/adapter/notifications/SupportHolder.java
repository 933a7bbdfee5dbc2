package gs.kama.myfriends.app.adapter.notifications;

import android.view.View;

/**
 * Base for rows where only the whole row reports clicks.
 */
public abstract class SupportHolder extends AbstractNotificationHolder {

    public SupportHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }
}
