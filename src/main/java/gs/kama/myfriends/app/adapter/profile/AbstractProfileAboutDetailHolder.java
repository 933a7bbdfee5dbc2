/*
 * Base view holder for one row of a profile detail list. It looks up the icon, title and
 * description views once, and bind copies the adapter's self-profile flag, fetches the row's item
 * and fills the icon and localized title. Subclasses fill the description and implement
 * onClickView. onClick reaches onClickView only when the profile is the current user's and a
 * listener was supplied.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

public abstract class AbstractProfileAboutDetailHolder<L> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected static final String EMPTY_STRING = "";
    protected L mItemClickListener;

    protected final ImageView mIconImageView;
    protected final TextView mTitleTextView;
    protected final TextView mDescriptionTextView;

    protected AbstractProfileDetailItemType mItem;
    private boolean isSelfProfile = false;

    public AbstractProfileAboutDetailHolder(View itemView, L itemClickListener) {
        super(itemView);
        mItemClickListener = itemClickListener;
        mIconImageView = (ImageView) itemView.findViewById(R.id.icon);
        mTitleTextView = (TextView) itemView.findViewById(R.id.title);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.description);
        itemView.setOnClickListener(this);
    }

    protected void bind(AbstractProfileAboutDetailsAdapter adapter, int position) {
        isSelfProfile = adapter.isSelfProfile();
        if (!isSelfProfile) {
            // Resource id 0 removes the row background, so rows of another user's profile lose
            // their clickable look.
            itemView.setBackgroundResource(0);
        }
        mItem = adapter.getItem(position);
        mIconImageView.setImageDrawable(itemView.getResources().getDrawable(mItem.getIconResId()));
        mTitleTextView.setText(getLocalizedText(mItem.getTitle()));
    }

    protected String getLocalizedText(String key) {
        return Localization.getString(key);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored on other users' profiles, which matches the background cleared in
        // bind.
        if (!isSelfProfile) {
            return;
        }
        if (mItemClickListener == null) {
            return;
        }
        onClickView(v);
    }

    protected abstract void onClickView(View v);

}
