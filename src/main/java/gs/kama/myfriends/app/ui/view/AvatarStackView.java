/*
 * Draws up to nine participant avatars as an overlapping horizontal row, centred inside this
 * frame. When there are more than nine participants, the ninth slot becomes an "all" marker.
 * Building the row depends on the view's measured width. If setUsers is called before the first
 * layout, the rebuild is deferred into a one-shot Task that onLayout posts once the width is
 * known. Each avatar's image is then chosen from the participant's profile, and clicks on any
 * avatar are forwarded to the single listener given through setOnClickListener.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class AvatarStackView extends FrameLayout {

    private static final int DEFAULT_SIZE = 50;
    /**
     * Each avatar after the first is shifted right by 0.7 of the avatar size, so neighbours
     * overlap by the remaining 0.3.
     */
    private static final float DEFAULT_MARGIN_PERCENT = 0.7f;
    private static final int MAX_AVATARS = 9;

    private final List<Participant> users = new ArrayList<>();
    /**
     * Cached from getWidth in onLayout; zero until the first layout, and updateContent defers
     * while it is not positive.
     */
    private int width;
    private OnClickListener clickListener;
    /**
     * Pending deferred rebuild; it is replaced each time updateContent runs without a width, and
     * it is run only once because of its executed flag.
     */
    private Task updateContentTask;

    public AvatarStackView(Context context) {
        super(context);
    }

    public AvatarStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvatarStackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Copies the list so later changes to the caller's list do not affect this view; null or empty
     * clears the avatars.
     */
    public void setUsers(List<Participant> users) {
        this.users.clear();
        if (users != null && !users.isEmpty()) {
            this.users.addAll(users);
        }
        updateContent();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    private void updateContent() {
        if (width <= 0) {
            createUpdateTask();
            return;
        }

        if (getContext() == null) {
            return;
        }

        removeAllViews();

        if (users.isEmpty()) {
            requestLayout();
            return;
        }

        // Example: count 9 gives multiplier 1 + 0.7 × 8 = 6.6; at density 2 the default size is
        // 100 px. Since 660 exceeds a width of 500, size becomes (int)(500 / 6.6) = 75 and the
        // step is (int)(52.5) = 52.
        int count = users.size() > MAX_AVATARS ? MAX_AVATARS : users.size();
        float multiplier = (1.0f + (DEFAULT_MARGIN_PERCENT * (count - 1)));
        int size = dp(DEFAULT_SIZE);
        if (size * multiplier > width) {
            size = (int) (width / multiplier);
        }
        int diff = (int) (0.7f * size);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        FrameLayout.LayoutParams teamLp;
        FrameLayout root = new FrameLayout(getContext());
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        root.setLayoutParams(params);

        for (int i = 0; i < count; i++) {
            teamLp = new FrameLayout.LayoutParams(size, size);
            teamLp.leftMargin = i * diff;

            // True only for the ninth slot when there are more than nine users. That slot is built
            // as a FrameLayout that stacks a colour-filled avatar and the "all" overlay.
            if (i == (count - 1) && count == MAX_AVATARS && users.size() > MAX_AVATARS) {
                // All avatars item
                FrameLayout allRoot = new FrameLayout(getContext());
                FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(size, size);

                allRoot.setLayoutParams(teamLp);
                allRoot.setOnClickListener(mAvatarClickListener);
                ImageView imageView = (ImageView) inflater.inflate(R.layout.layout_quest_avatar, null);
                imageView.setLayoutParams(frameLp);
                imageView.setImageResource(R.color.quest_all);
                allRoot.addView(imageView);
                View more = inflater.inflate(R.layout.layout_quest_avatar_all, null);
                more.setLayoutParams(frameLp);
                allRoot.addView(more);
                root.addView(allRoot);
            } else {
                ImageView imageView = (ImageView) inflater.inflate(R.layout.layout_quest_avatar, null);
                imageView.setLayoutParams(teamLp);
                imageView.setOnClickListener(mAvatarClickListener);
                root.addView(imageView);
            }
        }

        addView(root);

        requestLayout();

        // Images are bound after the views are attached. Child index i matches users index i, and
        // the "all" slot is skipped because it is a FrameLayout, not an ImageView.
        bindImages(root, size);
    }

    private void bindImages(FrameLayout root, int size) {
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView imageView = (ImageView) child;
                Profile user = users.get(i).getProfile();
                bindAvatar(imageView, user, size);
            }
        }
    }

    /**
     * An empty profile name leaves the defaults of MALE and storage id 0. For the signed-in user,
     * the storage id comes from ProfileWrapper.current() while gender stays MALE. Other users use
     * their own profile's gender and storage id.
     */
    private void bindAvatar(ImageView imageView, Profile user, int avatarSize) {
        String userId = user.getId();
        // Tags the view with the user id so the click listener receives a view that identifies
        // which participant was tapped.
        imageView.setTag(R.id.TAG_USER_ID, userId);

        Gender gender = Gender.MALE;
        long avatarStorageId = 0;
        if (!TextUtils.isEmpty(user.getName())) {
            if (AccountUtils.isCurrentUserId(userId)) {
                ProfileWrapper profileWrapper = ProfileWrapper.current();
                if (profileWrapper != null) {
                    avatarStorageId = profileWrapper.getProfile().getAvatarStorageId();
                }
            } else {
                gender = user.getGender();
                avatarStorageId = user.getAvatarStorageId();
            }
        }

        GlideUtils.updateProfileAvatar(imageView, avatarSize, gender, avatarStorageId);
    }

    private int dp(int dp) {
        // Uses the system display density, not this view's resources; the result is truncated to
        // whole pixels.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void createUpdateTask() {
        updateContentTask = new Task() {
            @Override
            public void run() {
                updateContent();
            }
        };
    }

    /**
     * Marking the task executed before posting means the requestLayout that updateContent
     * triggers, and any later layout, will not post it again.
     */
    private void performUpdateTask() {
        if (updateContentTask != null && !updateContentTask.isExecuted()) {
            updateContentTask.setExecuted(true);
            post(updateContentTask);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Every layout refreshes the width, but a rebuild runs only if a deferred task is still
        // waiting.
        width = getWidth();
        performUpdateTask();
    }

    private final OnClickListener mAvatarClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };

    private static abstract class Task implements Runnable {
        private boolean executed;

        void setExecuted(boolean executed) {
            this.executed = executed;
        }

        boolean isExecuted() {
            return executed;
        }
    }

}
