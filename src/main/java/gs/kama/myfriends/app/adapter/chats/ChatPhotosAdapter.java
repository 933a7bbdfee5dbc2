/*
 * Shows a chat's photos as a grid of square cells with a loading footer, on a header adapter that
 * has no header type. The items live in the base class's mItems; addAll and removeItem change them
 * without notifying the adapter. Each cell's height comes from the parent width and the span count
 * set beforehand. A cell shows a server image when its message has a payload, otherwise its local
 * photo path. Clicks and long clicks go to the listener with the cell's position and message id.
 */
package gs.kama.myfriends.app.adapter.chats;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bumptech.glide.Glide;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.HeaderRecyclerViewAdapter;
import gs.kama.myfriends.app.api.model.chats.PhotoChatMessage;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.model.FooterLoading;

import java.util.Iterator;
import java.util.List;

/**
 * Grid of the photos sent in a chat, with a loading footer. Cells selected in the multi selector
 * show the selection mark.
 */
public class ChatPhotosAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Void, PhotoChatMessage, FooterLoading> {

    public interface OnPhotoClickListener {
        void onPhotoClick(View image, int selectedPosition, long messageId);

        void onPhotoLongClick(View image, int selectedPosition, long messageId);
    }

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final MultiSelector mMultiSelector;
    private OnPhotoClickListener mOnPhotoClickListener;
    /**
     * The number of columns; it starts at 1 so the width division in onCreateItemViewHolder works
     * before setSpanCount is called.
     */
    private int mSpanCount = 1;
    private boolean mHasItemsToLoad;

    public ChatPhotosAdapter(Context context, MultiSelector multiSelector) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mMultiSelector = multiSelector;
        // Stable ids are message ids (see getItemId), so a cell keeps its identity when the photos
        // around it change.
        setHasStableIds(true);
    }

    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        mOnPhotoClickListener = listener;
    }

    public void addAll(List<PhotoChatMessage> photos) {
        mItems.addAll(photos);
    }

    public void setHasItemsToLoad(boolean hasItemsToLoad) {
        mHasItemsToLoad = hasItemsToLoad;
    }

    public boolean hasItemsToLoad() {
        return mHasItemsToLoad;
    }

    /**
     * The server id of the last photo loaded, 0 when none is.
     */
    public long getLastPhotoId() {
        // Photos are appended in order, so the last one in the list is the last one loaded.
        return mItems.isEmpty() ? 0 : mItems.get(mItems.size() - 1).getMessageId();
    }

    /**
     * Linear search that returns NO_POSITION (-1) when no photo has the id.
     */
    public int getMessagePositionById(long messageId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Removes every photo with this id, not only the first; removing through the iterator keeps
     * the loop valid as the list shrinks.
     */
    public void removeItem(long messageId) {
        Iterator<PhotoChatMessage> iterator = mItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getMessageId() == messageId) {
                iterator.remove();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The footer has no photo, so it gets NO_ID.
        PhotoChatMessage item = isFooterPosition(position) ? null : getItem(position);
        return item != null ? item.getMessageId() : RecyclerView.NO_ID;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_item_chat_photo_grid, parent, false);
        // Cells are square, with height equal to the column width: a parent of 1080 px over 3
        // columns gives 360 px. While the parent is not yet laid out its width is 0, and the
        // inflated height is kept.
        int size = parent.getWidth() / mSpanCount;
        if (size > 0) {
            view.getLayoutParams().height = size;
        }
        return new PhotoViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PhotoViewHolder) holder).bind(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new FooterHolder(mLayoutInflater.inflate(R.layout.list_item_loading, parent, false));
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid the footer spans every column, so it sits below the photos as one
        // full row.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
        ((FooterHolder) holder).bind();
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final ImageView mImageView;
        private final View mSelectedView;
        private PhotoChatMessage mItem;
        /**
         * The position at bind time, handed to the listener on click.
         */
        private int mPosition;

        PhotoViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            mSelectedView = itemView.findViewById(R.id.selected_indicator);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(int position) {
            mPosition = position;
            mItem = getItem(position);
            Uri uri;
            // A message with a payload is loaded from the server at the list cell size; one
            // without uses its local photo path, and with neither, null is passed to Glide.
            if (mItem.getMessagePayload() != null) {
                uri = MetadataUtils.getChatImageUrl(mContext.getResources().getDimensionPixelSize(R.dimen.list_item_photo), mItem.getMessagePayload().getStorageId());
            } else {
                uri = mItem.getPhotoPath() != null ? Uri.parse(mItem.getPhotoPath()) : null;
            }
            Glide.with(mContext).load(uri).into(mImageView);
            mImageView.setTag(R.id.TAG_MESSAGE_ID, mItem.getMessageId());
            // Selection is checked by position and message id together.
            mSelectedView.setVisibility(mMultiSelector.isSelected(position, mItem.getMessageId()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored before the first bind, while mItem is null, or when no listener
            // is set.
            if (mOnPhotoClickListener != null && mItem != null) {
                mOnPhotoClickListener.onPhotoClick(mImageView, mPosition, mItem.getMessageId());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnPhotoClickListener != null && mItem != null) {
                mOnPhotoClickListener.onPhotoLongClick(mImageView, mPosition, mItem.getMessageId());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
            return false;
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {

        private final int mLoadingViewHeight;

        FooterHolder(View itemView) {
            super(itemView);
            Resources resources = mContext.getResources();
            mLoadingViewHeight = resources.getDimensionPixelSize(R.dimen.loading_view_height);
        }

        void bind() {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // When the footer should not show, its row still exists but takes 1 px and is hidden.
            lp.height = isShowFooter() ? mLoadingViewHeight : 1;
            itemView.setLayoutParams(lp);
            itemView.setVisibility(isShowFooter() ? View.VISIBLE : View.GONE);
        }
    }
}
