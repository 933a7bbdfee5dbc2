/*
 * Adapter with exactly one row: an empty full-width FrameLayout of wrap-content height. When its
 * holder is created, it posts that frame on the default EventBus as a header-created event so a
 * subscriber can fill it. Binding does nothing.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.event.feed.ActionEvent;

public class ProfileAboutBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;

    public ProfileAboutBaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ProfileAboutBaseAdapter.ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout convertView = new FrameLayout(mContext);
        convertView.setLayoutParams(layoutParams);
        return new ProfileViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // do nothing
    }

    @Override
    public int getItemCount() {
        // The count never changes, so the frame is posted only when RecyclerView creates a holder
        // for position 0.
        return 1;
    }


    private static class ProfileViewHolder extends RecyclerView.ViewHolder {
        ProfileViewHolder(View itemView) {
            super(itemView);
            EventBus.getDefault().post(new ActionEvent.ActionHeaderCreated(itemView));
        }
    }
}
