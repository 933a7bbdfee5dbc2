/*
 * Shows the wish types to choose from as a RecyclerView list. Each row has an icon taken from
 * WishType.getResourceWishType for the type's id, along with the type's localized create-option
 * text. Tapping a row passes the WishType currently bound to it to OnWishTypeChooseListener.
 */
package gs.kama.myfriends.app.adapter.wish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.util.GlideUtils;

import java.util.List;

public class WishTypeAdapter extends RecyclerView.Adapter<WishTypeAdapter.ViewHolder> {

    private final List<WishType> items;
    private final OnWishTypeChooseListener mListener;
    /**
     * Loads each icon at its original size and keeps the fetched source data in the disk cache.
     */
    private RequestOptions mWishGlideOptions = new RequestOptions()
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.DATA);

    public WishTypeAdapter(List<WishType> items, OnWishTypeChooseListener listener) {
        this.items = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wish_select_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the type it is bound to, so a recycled row reports its current type and
        // not an earlier one.
        holder.item = items.get(position);
        Glide.with(holder.icon.getContext()).load(WishType.getResourceWishType(holder.item.getId()).getIconUri())
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .apply(mWishGlideOptions)
                .into(holder.icon);
        holder.content.setText(holder.item.getWishTypeCreateOptionLocalized());

        // A new click listener is attached on every bind. It reads holder.item when tapped, which
        // always reflects the latest bind.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when the adapter was built with a null listener.
                if (null != mListener) {
                    mListener.onWishTypeChosen(holder.item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final ImageView icon;
        public final TextView content;
        public WishType item;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            icon = (ImageView) view.findViewById(R.id.icon);
            content = (TextView) view.findViewById(R.id.content);
        }

        /**
         * Adds the row's visible text to the default description, which helps when logging
         * holders.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + content.getText() + "'";
        }
    }

    public interface OnWishTypeChooseListener {
        void onWishTypeChosen(WishType nameOfCategory);
    }
}
