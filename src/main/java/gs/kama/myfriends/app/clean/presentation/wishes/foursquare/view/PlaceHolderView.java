/*
 * One venue row in the list. On bind it fills the name, address and distance straight from the
 * venue, then hands the venue to a new presenter. The presenter can push image, name, description
 * and distance back through the IPlaceHolderView calls, and taps on the row go to it. Images load
 * with Glide at their original size with a cross-fade, and the downloaded source data is cached on
 * disk.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter.IPlaceHolderPresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter.PlaceHolderPresenter;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.GlideUtils;

public class PlaceHolderView extends RecyclerView.ViewHolder implements View.OnClickListener, IPlaceHolderView {

    /**
     * Venue from the last bind; may be null.
     */
    private Venue mVenue;

    private ImageView mPlaceImage;
    private TextView mPlaceName;
    private TextView mPlaceDescription;
    private TextView mDistance;

    /**
     * Loads at the image's original pixel size rather than fitting it to the view, and caches only
     * the downloaded source data on disk.
     */
    private RequestOptions mPlaceHolderGlideOptions = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.DATA);
    /**
     * Replaced on each bind with a non-null venue. A bind with null keeps the previous presenter,
     * so taps still reach it.
     */
    private IPlaceHolderPresenter mPresenter;

    public PlaceHolderView(View itemView) {
        super(itemView);
        // The whole row is the click target; taps before the first non-null bind do nothing.
        itemView.setOnClickListener(this);
        mPlaceImage = itemView.findViewById(R.id.place_img);
        mPlaceName = itemView.findViewById(R.id.place_name);
        mPlaceDescription = itemView.findViewById(R.id.place_description);
        mDistance = itemView.findViewById(R.id.distance);
    }

    /**
     * The venue's location and distance must be present, because both are dereferenced without
     * checks. A null venue leaves the old texts and presenter in place.
     */
    public void bind(Venue venue) {
        mVenue = venue;
        if (venue != null) {
            mPlaceName.setText(venue.getName());
            mPlaceDescription.setText(venue.getLocation().getAddress());
            // Distance is shown through toString, with no unit or rounding applied here.
            mDistance.setText(venue.getLocation().getDistance().toString());
            // A new presenter is made on every bind, so nothing from the presenter of the row's
            // previous venue is carried over.
            mPresenter = new PlaceHolderPresenter();
            if (mPresenter != null) {
                mPresenter.init(this, mVenue);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mPresenter != null) {
            mPresenter.onItemClick();
        }
    }

    @Override
    public void showImage(String imageUrl) {
        // Glide ties the request to this ImageView, so a later load into the same view replaces an
        // earlier one that is still pending.
        Glide.with(mPlaceImage.getContext())
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .apply(mPlaceHolderGlideOptions)
                .into(mPlaceImage);
    }

    @Override
    public void showName(String name) {
        mPlaceName.setText(name);
    }

    @Override
    public void showDescription(String description) {
        mPlaceDescription.setText(description);
    }

    @Override
    public void showDistance(String distance) {
        mDistance.setText(distance);
    }
}
