/*
 * Holds a feed item's comment list and total count, read by Jackson from the total and list keys,
 * and keeps the two in step as comments are added or removed locally. The list is created lazily,
 * so callers reading it or adding to it never see null. Visibility and like updates find comments
 * by id and change them in place. reset trims the list but leaves the total alone.
 */
package gs.kama.myfriends.app.api.model.feed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Comments implements Serializable {
    private static final long serialVersionUID = 4110083413272663504L;

    @JsonProperty("total")
    private int mTotal;

    @JsonProperty("list")
    private ArrayList<Comment> mComments;

    public int getTotal() {
        return mTotal;
    }

    public final void setTotal(int total) {
        mTotal = total;
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change this object.
     */
    public List<Comment> getCommentsList() {
        if (mComments == null) {
            mComments = new ArrayList<>();
        }
        return mComments;
    }

    /**
     * Keeps only the comment or comments with the highest id; for example, ids 3, 7 and 5 leave
     * just 7. If no id is above zero, nothing is removed, and mTotal never changes here.
     */
    public void reset() {
        if (mComments == null || mComments.isEmpty()) return;

        long maxId = 0;
        for (Comment comment : mComments) {
            if (comment.getId() > maxId) {
                maxId = comment.getId();
            }
        }
        if (maxId > 0) {
            for (Iterator<Comment> iter = mComments.iterator(); iter.hasNext(); ) {
                if (iter.next().getId() != maxId) {
                    iter.remove();
                }
            }
        }
    }

    public void addComment(Comment c) {
        if (mComments == null) {
            mComments = new ArrayList<>();
        }
        mComments.add(c);
        mTotal++;
    }

    /**
     * mTotal drops by one on every call while it is positive, whether or not the id is found.
     * Every non-null entry with a matching id is removed.
     */
    public void removeComment(long commentId) {
        if (mTotal > 0) {
            --mTotal;
        }
        if (mComments == null || mComments.isEmpty()) return;
        for (Iterator<Comment> iter = mComments.iterator(); iter.hasNext(); ) {
            Comment comment = iter.next();
            if (comment == null) {
                continue;
            }
            if (comment.getId() == commentId) {
                iter.remove();
            }
        }
    }

    public void setCommentVisibility(long commentId, boolean visible) {
        if (mComments == null || mComments.isEmpty()) return;

        for (Comment comment : mComments) {
            if (comment == null) {
                continue;
            }
            if (comment.getId() == commentId) {
                comment.setVisible(visible);
            }
        }
    }

    /**
     * Copies like state from the first comment with the same id. setLiked gets false so the count
     * is not nudged, and the exact count is copied on the next line. Returns false when there is
     * no match or the list is empty.
     */
    public boolean updateLikes(Comment sourceComment) {
        if (mComments == null || mComments.isEmpty()) return false;

        for (Comment comment : mComments) {
            if (comment.getId() == sourceComment.getId()) {
                comment.setLiked(sourceComment.isLiked(), false);
                comment.setLikeCount(sourceComment.getLikeCount());
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Comments{" +
                "mTotal=" + mTotal +
                ", mComments=" + mComments +
                '}';
    }
}
