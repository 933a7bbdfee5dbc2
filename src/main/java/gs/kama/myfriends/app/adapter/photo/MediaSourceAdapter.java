/*
 * Supplies a list of photo-source albums to a spinner-style widget, backed by ArrayAdapter's item
 * list. The closed view shows only the album title, while each drop-down row also shows a photo
 * count and a square cover thumbnail loaded with Glide. Both views cache their child lookups in a
 * ViewHolder stored as the row's tag, so recycled rows skip findViewById.
 */
package gs.kama.myfriends.app.adapter.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.model.albums.PhotoSourceAlbum;
import gs.kama.myfriends.app.util.GlideUtils;

import java.util.List;

public class MediaSourceAdapter extends ArrayAdapter<PhotoSourceAlbum> {

    /**
     * Count text for drop-down rows; the "%d" takes the album's photo count.
     */
    private static final String PHOTOS_COUNT_FORMATTER = "%d photos";

    private final int mLayoutResId;
    private final int mDropDownLayoutResId;
    private final LayoutInflater mLayoutInflater;

    public MediaSourceAdapter(Context context, int layoutResId, int dropDownLayoutResId,
            List<PhotoSourceAlbum> objects) {
        // The layout is also passed to ArrayAdapter, but getView below inflates it itself so it
        // can attach the ViewHolder.
        super(context, layoutResId, objects);
        mLayoutResId = layoutResId;
        mDropDownLayoutResId = dropDownLayoutResId;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh view gets a holder holding only the title; recycled views reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mLayoutResId, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoSourceAlbum album = getItem(position);

        // A null item leaves a recycled view showing its previous title.
        if (album != null) {
            holder.name.setText(album.getTitle());
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // The drop-down layout also provides the count text and the cover image, so its holder
            // fills all three fields.
            convertView = mLayoutInflater.inflate(mDropDownLayoutResId, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.text1);
            holder.count = (TextView) convertView.findViewById(R.id.text2);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoSourceAlbum album = getItem(position);

        if (album != null) {
            holder.name.setText(album.getTitle());
            holder.count.setText(String.format(PHOTOS_COUNT_FORMATTER, album.getPhotosCount()));
            // The cover is requested as a square whose edge is the gallery_preview_width
            // dimension, center-cropped to fill it.
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.gallery_preview_width);
            Glide.with(getContext())
                    .load(album.getThumbnailLink())
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .apply(new RequestOptions()
                            .override(size, size)
                            .centerCrop())
                    .into(holder.cover);
        }

        return convertView;
    }

    /**
     * Cached child views of one row; cover and count stay null for rows made by getView.
     */
    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
