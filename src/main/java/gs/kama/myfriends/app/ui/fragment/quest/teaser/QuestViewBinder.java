/*
 * Binds one quest row from the cursor: cover image, hashtag and a remaining-days line. The cover's
 * click handler reads the contest id stored on the view by bindImage, loads that Contest from the
 * database and hands it to the adapter's contest listener. Covers load through Glide, and a view
 * reloads only when the URL or request size in its tags differs from the current one.
 */
package gs.kama.myfriends.app.ui.fragment.quest.teaser;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.j256.ormlite.dao.Dao;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.model.quest.ContestType;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.util.DateUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;

import java.sql.SQLException;

import org.joda.time.DateTime;
import org.joda.time.Duration;

class QuestViewBinder implements SimpleCursorRecyclerAdapter.ViewBinder {

    private final int mImageWidth;

    private final int mImageHeight;

    private final QuestTeaserAdapter mQuestAdapter;

    /**
     * One listener instance shared by every cover view; the view it receives identifies the
     * contest through its tag.
     */
    private final ProtectedClickListener mClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            Contest contest = getContestFromTag(view);
            // Taps are dropped when the contest is not found or no listener is set.
            if (contest != null && mQuestAdapter != null && mQuestAdapter.contestClickListener != null) {
                mQuestAdapter.contestClickListener.onContestClick(contest);
            }
        }
    };

    QuestViewBinder(QuestTeaserAdapter adapter, int imageWidth, int imageHeight) {
        mQuestAdapter = adapter;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        // columnIndex holds a view id from the adapter's LAYOUT_VIEW_IDS; returning true marks the
        // view handled, false leaves it to the base adapter.
        if (columnIndex == R.id.cover) {
            bindImage((ImageView) view, cursor);
            return true;
        } else if (columnIndex == R.id.tag) {
            bindTag((TextView) view, cursor);
            return true;
        } else if (columnIndex == R.id.time) {
            bindTime((TextView) view, cursor);
            return true;
        } else {
            return false;
        }
    }

    private void bindTag(TextView view, Cursor cursor) {
        String tag = cursor.getString(cursor.getColumnIndex("tag"));
        // A tag of run is shown as #run.
        view.setText(String.format("#%s", tag));
    }

    private void bindTime(TextView view, Cursor cursor) {
        ContestType contestType = ContestType.create(cursor.getString(cursor.getColumnIndex("contest_type")));
        DateTime startDate = new DateTime(cursor.getLong(cursor.getColumnIndex("start_date")));
        DateTime finishDate = new DateTime(cursor.getLong(cursor.getColumnIndex("finish_date")));

        DateTime date;
        String remainKey;
        // Future contests count down to their start, all others to their finish.
        if (contestType != null && contestType == ContestType.FUTURE) {
            remainKey = "$feed.quest.future.remain.title";
            date = startDate;
        } else {
            remainKey = "$feed.quest.remain.title";
            date = finishDate;
        }
        Duration duration = new Duration(DateTime.now(), date);
        // Whole days are truncated and raised to at least 1, e.g. 36 hours left gives 1, 10 hours
        // or an already passed date also gives 1, and 80 hours gives 3.
        long remainDays = duration.getStandardDays();
        if (remainDays < 1) remainDays = 1;

        String remainTitle = Localization.getString(remainKey);
        String remainDaysText = DateUtils.getLocalizationDayCount(remainDays);
        // The localized day-count text carries a {plural} placeholder that is replaced with the
        // number, e.g. 3.
        remainDaysText = remainDaysText.replace("{plural}", Long.toString(remainDays));
        view.setText(String.format("%s %s", remainTitle, remainDaysText));
    }

    /**
     * Bind image.
     *
     * @param view view
     * @param cursor cursor
     */
    private void bindImage(ImageView view, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        long coverId = cursor.getLong(cursor.getColumnIndex("cover_storage_id"));

        // These tags let the shared click handler find the contest behind this cover.
        view.setTag(R.id.TAG_CONTEST_ID, id);
        view.setTag(R.id.TAG_STORAGE_ID, coverId);
        view.setOnClickListener(mClickListener);

        loadImage(view, coverId);
    }

    private void loadImage(final ImageView imageView, long coverId) {

        // The request size is the larger of the two dimensions, e.g. 300 by 200 requests 300.
        int size = Math.max(mImageWidth, mImageHeight);
        Uri uri = MetadataUtils.getImageUrl(size, coverId);

        String imageUri = (String) imageView.getTag(R.id.TAG_URI);
        // A view with no recorded size counts as size 0.
        int currentViewSize = (imageView.getTag(R.id.TAG_VIEW_SIZE) == null ? 0 : (int) imageView.getTag(R.id.TAG_VIEW_SIZE));

        // Recycled views keep their tags, so a view already showing this URL at this size skips
        // the request.
        if (imageUri == null || !imageUri.equalsIgnoreCase(uri.toString()) || currentViewSize != size) {
            // The view shows centered-inside content while loading and after a failure, and
            // switches to center crop only once the image is ready.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            Glide
                    .with(imageView.getContext())
                    .load(uri)
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .apply(new RequestOptions().centerCrop())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageView.setTag(R.id.TAG_IMAGE_FAILED, true);
                            // Returning false in both callbacks lets Glide update the target as
                            // usual; the listeners only record the outcome in a tag.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setTag(R.id.TAG_IMAGE_FAILED, false);
                            return false;
                        }
                    })
                    .into(imageView);
            // The URL and size are recorded as soon as the request is issued, before it completes.
            imageView.setTag(R.id.TAG_URI, uri.toString());
            imageView.setTag(R.id.TAG_VIEW_SIZE, size);
        }
    }

    /**
     * Get contest from view using tag
     *
     * @param view view
     * @return contest contest or null if not found
     */
    private Contest getContestFromTag(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.id.TAG_CONTEST_ID);
        // Only a Long id, as set by bindImage, is looked up; a database error is logged and yields
        // null.
        if ((tag instanceof Long)) {
            long id = (long) tag;
            try {
                return DbUtils.getDbHelper(view.getContext()).<Dao<Contest, Long>, Contest>getDao(Contest.class).queryForId(id);
            } catch (SQLException e) {
                L.e("Cannot load contest with id: " + id, e);
            }
        }
        return null;
    }

}
