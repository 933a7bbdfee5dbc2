/*
 * Guest list adapter. It drops guests with blocked or deleted profiles on arrival, keeps one entry
 * per profile id when a single guest is pushed, and marks entries read. Binding runs in two steps.
 * First GuestHolder binds its own views and reports whether the guest is hidden; then the base
 * updateProfile fills the name and avatar using that flag. Item ids come from each guest's access
 * time in milliseconds.
 */
package gs.kama.myfriends.app.adapter.notifications;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.Guest;
import gs.kama.myfriends.app.api.model.profile.Profile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GuestListAdapter extends BaseNotificationAdapter<Guest, OnGuestClickListener> {


    public GuestListAdapter(Context context, OnGuestClickListener listener) {
        super(context, listener);
    }

    @Override
    public Profile getProfile(int position) {
        Guest item = getItem(position);
        return item == null ? null : item.getProfile();
    }

    @Override
    public long getItemId(int position) {
        Guest item = getItem(position);
        // -1 is returned when getItem yields no guest for the position.
        return item == null ? -1 : item.getAccessTime().getMillis();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View itemView = layoutInflater.inflate(R.layout.list_item_guest, parent, false);
        return new GuestHolder(itemView, getListener());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders other than GuestHolder default to not hidden, so their profile is shown in full.
        boolean hidden = false;
        if (holder instanceof GuestHolder) {
            GuestHolder guestHolder = (GuestHolder) holder;
            guestHolder.bind(this, position);
            hidden = guestHolder.isHidden();
        }
        if (holder instanceof ProfileHolder) {
            ProfileHolder profileHolder = (ProfileHolder) holder;
            updateProfile(profileHolder.nameText, profileHolder.avatarImage, position, hidden);
        }
    }

    @Override
    public void markReadItem(Guest guest) {
        // Finds the guest in mItems by equals. Nothing happens if it is absent or already seen, so
        // repeated calls notify at most once.
        int position = mItems.indexOf(guest);
        if (position >= 0) {
            Guest item = getItem(position);
            if (item != null && !item.isSeen()) {
                item.setSeen(true);
                notifyItemChanged(position);
            }
        }
    }

    public void insertSingleItem(Guest newGuest) {
        // Guests with blocked or deleted profiles are discarded before the list is touched.
        if (newGuest == null || isGuestBlockedOrDeleted(newGuest)) {
            return;
        }

        String newGuestId = newGuest.getProfile() != null ? newGuest.getProfile().getId() : null;
        // A guest without a profile id cannot be matched against existing entries, so it is
        // ignored.
        if (TextUtils.isEmpty(newGuestId)) {
            return;
        }

        //удаляем все записи в этой адаптеры с таким же текущему пользователю идентификатором
        boolean deleted = false;
        // The iterator's remove drops every entry with the same profile id during the scan. For
        // example, with entries A, B, A, pushing a new A removes both old A entries before the new
        // one goes to index 0.
        Iterator<Guest> iterator = mItems.iterator();
        while (iterator.hasNext()) {
            Guest guest = iterator.next();
            Profile profile = guest != null ? guest.getProfile() : null;
            if (profile != null && newGuestId.equals(profile.getId())) {
                iterator.remove();
                deleted = true;
            }
        }

        int position = ZERO;
        mItems.add(position, newGuest);
        if (deleted) {
            //что-то удалили. придется все обновить целиком
            notifyDataSetChanged();
        } else {
            //ничего не удаляли
            notifyItemInserted(hasHeader() ? position + 1 : position);
        }
    }

    /**
     * A null guest or a missing profile counts as allowed; only a guest whose profile is blocked,
     * or deleted or being deleted, is filtered out.
     */
    private final boolean isGuestBlockedOrDeleted(Guest newGuest){
        return newGuest != null && newGuest.getProfile() != null
               && (newGuest.getProfile().isBlocked() || newGuest.getProfile().isDeletedOrDeleting());
    }

    @Override
    public void addItems(List<Guest> data) {
        // Removes blocked or deleted guests from the caller's own list object, then defers to the
        // base append, which ignores a list left empty.
        if (data != null && !data.isEmpty()) {
            List<Guest> deletedOrBlockedProfileList = new ArrayList<>();
            for (Guest guest : data) {
                if(isGuestBlockedOrDeleted(guest)){
                    deletedOrBlockedProfileList.add(guest);
                }
            }
            if(!deletedOrBlockedProfileList.isEmpty()){
                data.removeAll(deletedOrBlockedProfileList);
            }
        }
        super.addItems(data);
    }
}
