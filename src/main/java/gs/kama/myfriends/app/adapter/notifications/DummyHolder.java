/*
 * Wraps an item view with no fields, binding or click handling of its own.
 */
package gs.kama.myfriends.app.adapter.notifications;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DummyHolder extends RecyclerView.ViewHolder {
    public DummyHolder(View itemView) {
        super(itemView);
    }
}
