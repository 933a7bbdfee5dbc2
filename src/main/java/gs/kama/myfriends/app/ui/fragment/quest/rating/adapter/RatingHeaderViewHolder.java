/*
 * Holds and fills the sticky header view of one rating group: a title, a description and a
 * background image loaded with Glide into a ParallaxImageView. The adapter creates it through
 * create, binds it for each group, and forwards scroll offsets to parallax. The adapter finds the
 * holder through the view's tag, which the constructor sets.
 */
package gs.kama.myfriends.app.ui.fragment.quest.rating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.fragment.quest.rating.entity.RatingHeader;
import gs.kama.myfriends.app.ui.view.ParallaxImageView;
import gs.kama.myfriends.app.util.GlideUtils;

public class RatingHeaderViewHolder extends RecyclerView.ViewHolder {
    private final Context mContext;
    private final TextView mTitleView;
    private final TextView mDescriptionView;
    private final ParallaxImageView mImageView;

    private final Interpolator mParallaxInterpolator;

    public static RatingHeaderViewHolder create(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quest_rating_header, parent, false);
        return new RatingHeaderViewHolder(view);
    }

    public RatingHeaderViewHolder(final View itemView) {
        super(itemView);
        // RatingAdapter.onHeaderViewTranslated reads this tag to reach the holder from the header
        // view alone.
        itemView.setTag(this);

        mContext = itemView.getContext();

        mTitleView = itemView.findViewById(R.id.title);
        mDescriptionView = itemView.findViewById(R.id.description);
        mImageView = itemView.findViewById(R.id.image);

        mParallaxInterpolator = new AccelerateDecelerateInterpolator();
    }

    public void bind(RecyclerView recyclerView, RatingHeader header) {
        mTitleView.setText(header.getTitle());
        mDescriptionView.setText(header.getDescription());
        // Loads the group image at its original size and cross-fades it in over
        // GlideUtils.FADE_DURATION_MS.
        Glide.with(mContext).load(header.getImage())
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(mImageView);
    }

    public void parallax(float offset, float translation) {
        // The offset is eased with an accelerate-decelerate curve before the image is positioned,
        // so the movement starts and ends slowly; translation is passed on unchanged.
        mImageView.setPosition(mParallaxInterpolator.getInterpolation(offset), translation);
    }

}
