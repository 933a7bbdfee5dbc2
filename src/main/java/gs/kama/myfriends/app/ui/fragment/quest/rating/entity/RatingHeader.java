/*
 * Immutable description of a rating group: title, description, a count and an image resource id.
 */
package gs.kama.myfriends.app.ui.fragment.quest.rating.entity;

public class RatingHeader {
    private final String title;
    private final String description;
    private final int count;
    private final int imageResId;

    /**
     * The fakeCount argument is stored as the count returned by getCount.
     */
    public RatingHeader(String title, String description, int fakeCount, int imageResId) {
        this.title = title;
        this.description = description;
        this.count = fakeCount;
        this.imageResId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the drawable resource id passed in, not a loaded image.
     */
    public int getImage() {
        return imageResId;
    }

    @Override
    public String toString() {
        return "RatingHeader{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", count=" + count +
                ", image='" + imageResId + '\'' +
                '}';
    }
}
