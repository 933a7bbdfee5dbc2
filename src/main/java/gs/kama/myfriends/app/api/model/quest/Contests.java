/*
 * Static builder of sample contests: debug() combines three parallel lists of tags, colors and
 * cover ids by index into Contest objects, then caches the result for every later call. It sets
 * the protected Contest fields directly, which works because both classes share a package. The
 * constructor throws, so the class cannot be instantiated.
 */
package gs.kama.myfriends.app.api.model.quest;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public final class Contests
{
    public static final boolean DEBUG = false;

    private static List<Contest> sContests;

    public static List<Contest> debug()
    {
        // The cached list is returned as is, so its start and finish times stay those computed on
        // the first call.
        if (sContests != null)
        {
            return sContests;
        }

        List<String> tags = tags(),
                colors = colors();
        List<Long> covers = covers();
        List<Contest> contests = new ArrayList<Contest>();

        // The loop runs over the tags list size, so the colors and covers lists must have at least
        // as many entries; all three hold six here.
        for (int i = 0, size = tags.size(); i < size; i++)
        {
            String tag = tags.get(i),
                    color = colors.get(i);
            Long cover = covers.get(i);
            Contest contest = new Contest();
            contest.mId = i;
            // The code is the index times one hundred, so index 2 gives "200".
            contest.mCode = Integer.toString(i * 100);
            contest.mCoverStorageId = cover;
            contest.mEnabled = true;
            contest.mTag = tag;
            contest.mMainColor = color;
            contest.mBackgroundColor = color;
            // Starts three days before and finishes two days after the build time, so every sample
            // is running at that moment.
            contest.mStartTime = DateTime.now().minusDays(3);
            contest.mFinishTime = DateTime.now().plusDays(2);
            contests.add(contest);

        }

        sContests = contests;

        return contests;
    }

    private static List<String> tags()
    {
        List<String> tags = new ArrayList<String>();
        tags.add("piercing");
        tags.add("песок");
        tags.add("fun");
        tags.add("лето");
        tags.add("красота");
        tags.add("кот");

        return tags;
    }

    private static List<String> colors()
    {
        List<String> colors = new ArrayList<String>();
        colors.add("#8A2BE2");
        colors.add("#7FFF00");
        colors.add("#FF7F50");
        colors.add("#DC143C");
        colors.add("#8B008B");
        colors.add("#FF69B4");

        return colors;
    }

    private static List<Long> covers()
    {
        List<Long> covers = new ArrayList<Long>();
        covers.add(449837767581503488L);
        covers.add(438626219466952704L);
        covers.add(449847727795212288L);
        covers.add(449828913368010752L);
        covers.add(446979799638872064L);
        covers.add(449835801199513600L);

        return covers;
    }

    private Contests()
    {
        throw new AssertionError("No instance.");
    }
}
