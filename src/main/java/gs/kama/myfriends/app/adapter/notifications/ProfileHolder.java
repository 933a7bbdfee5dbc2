package gs.kama.myfriends.app.adapter.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gs.kama.myfriends.app.R;

/**
 * Base for rows with an avatar and a name. The row and the avatar both report to onClick, which
 * can tell them apart by view id.
 */
abstract class ProfileHolder extends AbstractNotificationHolder {

    ImageView avatarImage;
    TextView nameText;

    public ProfileHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        avatarImage = (ImageView) itemView.findViewById(R.id.avatar);
        avatarImage.setOnClickListener(this);
        nameText = (TextView) itemView.findViewById(R.id.name);
    }

}
